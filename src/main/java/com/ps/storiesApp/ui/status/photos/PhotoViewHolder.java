/*
 * Holds the views of one photo row and sends each tap to one ItemClickListener together with the
 * clicked view, so the listener tells the thumbnail, the share action and the optional delete icon
 * apart by that view. The constructor can override the row's size. It shows the delete icon and
 * the bottom bar only when isDownloadNeeded is true.
 */
package com.ps.storiesApp.ui.status.photos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.storiesApp.R;
import com.ps.storiesApp.utils.views.ItemClickListener;

import java.util.Objects;

public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ItemClickListener<? super PhotoViewHolder> clickListener;

    private ImageView thumbnail;

    private ImageView actionButton;

    private View transparentOverlay;

    private TextView title;

    public PhotoViewHolder(View itemView, ItemClickListener<? super PhotoViewHolder> itemClickListener, int height, int width, boolean isDownloadNeeded) {
        super(itemView);
        this.clickListener = itemClickListener;
        // A zero height or width keeps the size from the inflated layout. Otherwise the existing
        // LayoutParams object is changed in place, and a row without LayoutParams keeps its size.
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
        this.thumbnail = itemView.findViewById(R.id.ivThumbnail);
        this.actionButton = itemView.findViewById(R.id.ivAction);
        this.title = itemView.findViewById(R.id.tvTitle);
        this.transparentOverlay = itemView.findViewById(R.id.viewTransparent);

        // The delete icon and bottom bar keep the layout's default visibility unless this flag is
        // set; a delete tap goes to the same onClick as the other buttons.
        if (isDownloadNeeded) {
            itemView.findViewById(R.id.ivDelete).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.ivDelete).setOnClickListener(this);
            itemView.findViewById(R.id.viewBottomBar).setVisibility(View.VISIBLE);
        }
        if (actionButton != null) {
            actionButton.setImageResource(R.drawable.ic_share_direct);
        }

        if (actionButton != null) {
            actionButton.setOnClickListener(this);
        }
        if (thumbnail != null) {
            thumbnail.setOnClickListener(this);
        }
    }

    public final ImageView getActionButton() {
        return this.actionButton;
    }


    public final ImageView getThumbnail() {
        return this.thumbnail;
    }

    public final TextView getTitleView() {
        return this.title;
    }

    @Override
    public void onClick(View view) {
        ItemClickListener<? super PhotoViewHolder> itemClickListener = clickListener;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(Objects.requireNonNull(view), this);
        }
    }

}
