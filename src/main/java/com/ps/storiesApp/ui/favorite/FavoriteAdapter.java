/*
 * Shows a list of FavoriteItem records in a RecyclerView as photo, video or quote rows, chosen by
 * each item's category id. getItemViewType hands that id to onCreateViewHolder, which picks the
 * layout and holder class. onBindViewHolder then picks a bind method by holder class, so the two
 * choices must stay in step. The view mode fixed at construction sets the row size and some icon
 * and title choices. Every row forwards taps to one shared listener, which is read when the tap
 * happens.
 */
package com.ps.storiesApp.ui.favorite;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ps.storiesApp.R;
import com.ps.storiesApp.utils.ImageLoader;
import com.ps.storiesApp.utils.MediaTypes;
import com.ps.storiesApp.utils.common.AndroidUtilsKt;
import com.ps.storiesApp.utils.views.ItemClickListener;
import com.ps.storiesApp.ui.status.photos.PhotoViewHolder;
import com.ps.storiesApp.ui.status.quotes.QuoteViewHolder;
import com.ps.storiesApp.ui.status.videos.VideoViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private final Context context;
    private List<FavoriteItem> items;
    private ItemClickListener<? super RecyclerView.ViewHolder> onItemClickListener;

    private RequestOptions imageOptions;
    /**
     * Mode 1 gives the tall-row sizes, and any other value gives square cells; the same value also
     * picks the photo action icon and the video title visibility.
     */
    private final int viewMode;
    private int itemWidth;
    private int itemHeight;

    public FavoriteAdapter(Context context, int viewMode) {
        this.context = context;
        this.viewMode = viewMode;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        ImageLoader  imageLoader = ImageLoader.getInstance();
        // Built once and shared by every bind; if no ImageLoader instance exists this stays null,
        // and the bind methods then skip loading anyway.
        imageOptions = (imageLoader!=null)
                ?  imageLoader.getPlaceholderOptionsWithScale(R.mipmap.ic_placeholder, ImageView.ScaleType.CENTER_CROP)
                : null;

        Resources resources = context.getResources();
        // For example, viewMode 1 leaves itemWidth at -1 and itemHeight at the dim_180 offset,
        // while viewMode 2 sets both to the dim_100 offset.
        if (viewMode==1) {
            itemWidth = -1;
            this.itemHeight = resources.getDimensionPixelOffset(R.dimen.dim_180);
        }

        else
            this.itemWidth =this.itemHeight =  resources.getDimensionPixelOffset(R.dimen.dim_100);
    }


    /**
     * A null list is ignored and the old items stay. The list is kept by reference, not copied, so
     * later changes by the caller show up only after this is called again; each call redraws all
     * rows.
     */
    public final void setItems(List<FavoriteItem> items) {
        if (items == null) return;
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Only stored here; the row click handlers read this field at click time, so a listener set
     * after rows are bound still gets their taps.
     */
    public final void setOnItemClickListener(ItemClickListener<? super RecyclerView.ViewHolder> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The category id is used directly as the view type, so it must equal a
        // MediaTypes.StatusType id or the row falls through to the quote layout.
        int typeId = items.get(position).getCategoryId();
        return typeId;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Any holder that is neither photo nor video is cast to QuoteViewHolder, which holds
        // because onCreateViewHolder creates only these three classes.
        if(holder instanceof PhotoViewHolder)
            bindPhotoHolder((PhotoViewHolder) holder, position);
        else if (holder instanceof VideoViewHolder)
            bindVideoHolder((VideoViewHolder) holder, position);
        else
            bindQuoteHolder((QuoteViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Photo and video rows share one layout and differ only in holder class; every unmatched
        // type id becomes a quote row.
        if (viewType == MediaTypes.StatusType.PHOTOS.getTypeId()) {
            View view_n = AndroidUtilsKt.inflateView(parent, this.inflater, R.layout.item_rv_video_photo_status);
            return new PhotoViewHolder(view_n, onItemClickListener, itemHeight, itemWidth, false);
        } else if (viewType == MediaTypes.StatusType.VIDEOS.getTypeId()) {
            View view_n = AndroidUtilsKt.inflateView(parent, this.inflater, R.layout.item_rv_video_photo_status);
            return new VideoViewHolder(view_n, onItemClickListener, itemHeight, itemWidth, false,false);
        } else {
            View view_n = AndroidUtilsKt.inflateView(parent, this.inflater, R.layout.item_rv_text_quotes);
            // In mode 1 the quote holder gets height 0 instead of the dim_180 height, while any
            // other mode gets the square size.
            return new QuoteViewHolder(view_n, onItemClickListener, viewMode == 1 ? 0 : itemHeight, itemWidth);
        }
    }

    private void bindPhotoHolder(final PhotoViewHolder holder, int position) {
        // Get the current favorite item
        FavoriteItem favorite = getItem(position);
        ImageView thumbnail = holder.getThumbnail();
        // The scale type is set on every bind, so recycled holders all end up the same.
        if(thumbnail!=null) thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ImageLoader   imageLoader = ImageLoader.getInstance();
        // A null photo URL is passed on as an empty string.
        if (imageLoader!=null)  imageLoader.loadImageUrl(this.context,imageOptions, favorite.getPhotoUrl() != null ? favorite.getPhotoUrl() : "",holder.getThumbnail());
        ImageView actionButton = holder.getActionButton();
        // Mode 1 shows the share icon; any other mode shows the view icon.
        if(actionButton!=null)  actionButton.setImageResource( viewMode==1 ? R.drawable.ic_share_direct : R.mipmap.ic_view);
        // Photos never show the title
        TextView titleview = holder.getTitleView();
        if(titleview!=null) titleview.setVisibility(View.GONE);
        // A new click handler is set on each bind, replacing the one from the holder's previous
        // item; the listener receives the holder rather than the bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                ItemClickListener itemClickListener = onItemClickListener;
                if(itemClickListener != null) {

                    itemClickListener.onItemClick(it, holder);
                }
            }
        });
    }

    private void bindQuoteHolder(final QuoteViewHolder holder, int position) {
        // Get the current favorite item
        FavoriteItem favorite = getItem(position);

        TextView quotetv = holder.getQuoteText();
        // The quote is rendered from HTML through htmlToSpanned; a null quote sets null text, so a
        // recycled row does not keep its old quote.
        if (quotetv!=null) quotetv.setText(favorite.getQuote()!=null ? AndroidUtilsKt.htmlToSpanned(favorite.getQuote()) : null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                ItemClickListener itemClickListener = onItemClickListener;
                if(itemClickListener != null) {

                    itemClickListener.onItemClick(it, holder);
                }
            }
        });
    }

    private void bindVideoHolder(final VideoViewHolder holder, int position) {
        // Get the current favorite item
        FavoriteItem favorite = getItem(position);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // A null thumbnail URL is passed on as an empty string; the play icon is set on each bind
        // whatever the mode.
        if (imageLoader!=null)  imageLoader.loadImageUrl(context,imageOptions,favorite.getVideoThumbUrl() != null ? favorite.getVideoThumbUrl() : "",holder.getThumbnail());
        ImageView actionIcon = holder.getActionIcon();
        if(actionIcon!=null)  actionIcon.setImageResource( R.mipmap.ic_play);
        // GONE the title when in grid
        TextView titleview = holder.getTitleView();
        // The title is shown only in mode 1 and hidden in any other mode.
        if(titleview!=null) titleview.setVisibility(viewMode==1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                ItemClickListener itemClickListener = onItemClickListener;
                if(itemClickListener != null) {

                    itemClickListener.onItemClick(it, holder);
                }
            }
        });
    }


    /**
     * Reads the current list directly; a position outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public final FavoriteItem getItem(int position) {
        return items.get(position);
    }
}
