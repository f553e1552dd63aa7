/*
 * Holds the text view of one quote row and forwards taps anywhere on the row to one
 * ItemClickListener, with the clicked view and this holder. A non-zero height or width passed to
 * the constructor replaces the inflated layout's size.
 */
package com.ps.storiesApp.ui.status.quotes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.storiesApp.R;
import com.ps.storiesApp.utils.views.ItemClickListener;

import java.util.Objects;

public final class QuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ItemClickListener<QuoteViewHolder> clickListener;

    private TextView quoteText;

    public final TextView getQuoteText() {
        return this.quoteText;
    }

    public QuoteViewHolder(View itemView, ItemClickListener<? super QuoteViewHolder> itemClickListener, int height, int width) {
        super(itemView);

        // Unchecked cast that narrows the wildcard type. The listener is only ever passed this
        // holder, which a listener of any supertype accepts.
        this.clickListener = (ItemClickListener<QuoteViewHolder>) itemClickListener;
        if (height != 0) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null) {
                params.height = height;
            }
        }
        if (width != 0) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null) {
                params.width = width;
            }
        }
        quoteText = itemView.findViewById(R.id.tvTextQuotes);
        ImageView moreButton = itemView.findViewById(R.id.ivMore);

        // The row itself, not a child view, is the only view wired to onClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ItemClickListener<QuoteViewHolder> itemClickListener = clickListener;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(Objects.requireNonNull(view), this);
        }
    }

}
