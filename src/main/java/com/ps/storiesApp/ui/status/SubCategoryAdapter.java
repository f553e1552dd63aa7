/*
 * Backs a RecyclerView of subcategories. Callers append SubCategory records with addSubcategories,
 * and each bound row shows the capitalised name and an icon loaded from a fixed upload URL
 * followed by the record's icon name. Image options are built once in the constructor from the
 * shared ImageLoader and reused for every row. Row clicks go to the single ItemClickListener the
 * adapter holds, together with the clicked view and its holder.
 */
package com.ps.storiesApp.ui.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ps.storiesApp.R;
import com.ps.storiesApp.api.SubCategory;
import com.ps.storiesApp.utils.ImageLoader;
import com.ps.storiesApp.utils.common.AndroidUtilsKt;
import com.ps.storiesApp.utils.views.ItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {

    private final Context context;
    private LayoutInflater inflater;
    private List<SubCategory> subcategories;
    private RequestOptions imageOptions;
    /**
     * Read when a row is clicked, not when its holder is built, so a listener set after rows exist
     * still receives clicks.
     */
    private ItemClickListener<? super SubCategoryViewHolder> onItemClickListener;

    public SubCategoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        ImageLoader imageLoader = ImageLoader.Companion.getInstance();
        // Transparent placeholder with center-crop scaling. It stays null when no ImageLoader
        // instance exists yet, and then the requireNonNull calls in onBindViewHolder throw.
        imageOptions = imageLoader != null
                ? imageLoader.getPlaceholderOptionsWithScale(
                        android.R.color.transparent,
                        ImageView.ScaleType.CENTER_CROP)
                : null;
    }

    /**
     * Creates the list on first use and appends in order. It sends no change notification, so new
     * rows appear only after the caller notifies the adapter. Passing null throws from addAll.
     */
    public final void addSubcategories(List<SubCategory> subcategoryList) {
        if (subcategories == null) {
            subcategories = new ArrayList<>();
        }

        subcategories.addAll(subcategoryList);
    }

    public final void setOnItemClickListener(ItemClickListener<? super SubCategoryViewHolder> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Zero until the first addSubcategories call.
        return subcategories != null ? subcategories.size() : 0;
    }

    public final SubCategory getSubcategory(int position) {
        // Null only before any list exists; an index outside the list throws
        // IndexOutOfBoundsException.
        return subcategories != null ? subcategories.get(position) : null;
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, int position) {
        SubCategory subCategory = getSubcategory(position);
        if (subCategory == null) {
            return;
        }

        try {
            TextView titleView = holder.getTitleView();
            if (titleView != null) {
                String name = subCategory.getSubCategory();
                titleView.setText(name != null ? AndroidUtilsKt.capitalizeFirst(name) : null);
            }
            ImageLoader imageLoader = ImageLoader.Companion.getInstance();
            if (imageLoader != null) {
                // Any exception here, including a NullPointerException from missing options or a
                // missing image view, goes to the catch block.
                imageLoader.loadImageWithListener(
                        context,
                        Objects.requireNonNull(imageOptions),
                        "https://cdn.example/assets/uploads/" + subCategory.getIcon(),
                        Objects.requireNonNull(holder.getImageView()),
                        new GlideImageListener()
                );
            }
        } catch (Exception e) {
            // subCategory cannot be null here because of the early return above, so the log and
            // the retry use the same icon name and URL.
            AndroidUtilsKt.logDebug(subCategory.getIcon() + " Resource not found");
            // Retry the load without a request listener
            ImageLoader imageLoader = ImageLoader.Companion.getInstance();
            if (imageLoader != null) {
                imageLoader.loadImageUrl(
                        context, Objects.requireNonNull(imageOptions),
                        "https://cdn.example/assets/uploads/" + subCategory.getIcon(),
                        Objects.requireNonNull(holder.getImageView())
                );
            }
        }
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubCategoryViewHolder(AndroidUtilsKt.inflateView(parent, inflater, R.layout.item_rv_subcat));
    }

    /**
     * Inner rather than static so onClick can read the adapter's current onItemClickListener; the
     * whole row is the click target.
     */
    public final class SubCategoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private AppCompatImageView imageView;
        private AppCompatTextView titleView;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivSubCat);
            titleView = itemView.findViewById(R.id.tvSubTitle);
            itemView.setOnClickListener(this);
        }

        public final AppCompatImageView getImageView() {
            return imageView;
        }

        public final AppCompatTextView getTitleView() {
            return titleView;
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(Objects.requireNonNull(view), this);
            }
        }
    }
}
