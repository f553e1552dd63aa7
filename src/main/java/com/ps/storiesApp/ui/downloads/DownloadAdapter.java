/*
 * Shows downloaded items in a RecyclerView, choosing a photo or video row for each item from its
 * category id. getItemViewType returns that id. onCreateViewHolder builds a PhotoViewHolder when
 * the id equals the photo type id, and a VideoViewHolder otherwise; both use the same row layout.
 * onBindViewHolder picks bindPhotoHolder or bindVideoHolder by holder class, and each loads its
 * thumbnail through the shared ImageLoader with options built once in the constructor. The adapter
 * owns its list: updateItems replaces the contents and removeItem drops one entry, each followed
 * by the matching RecyclerView notification.
 */
package com.ps.storiesApp.ui.downloads;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ps.storiesApp.R;
import com.ps.storiesApp.ui.status.photos.PhotoViewHolder;
import com.ps.storiesApp.ui.status.videos.VideoViewHolder;
import com.ps.storiesApp.utils.MediaTypes.StatusType;
import com.ps.storiesApp.utils.ImageLoader;
import com.ps.storiesApp.utils.common.AndroidUtilsKt;
import com.ps.storiesApp.utils.views.ItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Placeholder options with centre crop, set once in the constructor; null when no ImageLoader
     * instance existed then, and passed on as null to every load.
     */
    private RequestOptions requestOptions;
    /**
     * Stays null until the first updateItems call; until then getItemCount is 0 and getItem
     * returns null.
     */
    private List<DownloadItem> items;
    /**
     * Read only when a holder is created, in onCreateViewHolder.
     */
    private ItemClickListener<? super RecyclerView.ViewHolder> itemClickListener;

    public final void setItemClickListener(ItemClickListener<? super RecyclerView.ViewHolder> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        List<DownloadItem> items = this.items;
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        DownloadItem item = this.getItem(position);
        // A null item maps to view type 0, which onCreateViewHolder turns into a video row unless
        // 0 is the photo type id.
        return item != null ? item.getCategoryId() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            this.bindPhotoHolder((PhotoViewHolder) holder, position);
        } else if (holder instanceof VideoViewHolder) {
            this.bindVideoHolder((VideoViewHolder) holder, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the photo type id, including 0 for a missing item, gets a
        // VideoViewHolder; sharing one layout is why bindVideoHolder shows the play icon itself.
        return viewType == StatusType.PHOTOS.getTypeId() ? (RecyclerView.ViewHolder) (new PhotoViewHolder(AndroidUtilsKt.inflateView(parent, this.inflater, R.layout.item_rv_video_photo_status), this.itemClickListener, 0, 0, true)) : (RecyclerView.ViewHolder) (new VideoViewHolder(AndroidUtilsKt.inflateView(parent, this.inflater, R.layout.item_rv_video_photo_status), this.itemClickListener, 0, 0, true, true));

    }

    public final DownloadItem getItem(int position) {
        List<DownloadItem> items = this.items;
        // With a list present, an index outside it throws from List.get rather than returning
        // null.
        return items != null ? items.get(position) : null;
    }

    public final void bindPhotoHolder(PhotoViewHolder holder, int position) {
        DownloadItem item = this.getItem(position);
        // The stored file path is parsed as a URI and only its path part is loaded, with a missing
        // path becoming an empty string.
        Uri uri = Uri.parse(item != null ? item.getFilePath() : null);
        ImageView thumbnail = holder.getThumbnail();
        if (thumbnail != null) {
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        ImageLoader imageLoader = ImageLoader.Companion.getInstance();
        if (imageLoader != null) {
            Context context = this.context;
            RequestOptions options = this.requestOptions;

            String uriPath = uri.getPath();
            String path = uriPath != null ? uriPath : "";
            ImageView target = holder.getThumbnail();

            imageLoader.loadImageUrl(context, options, path, target);
        }

        ImageView actionButton = holder.getActionButton();
        if (actionButton != null) {
            actionButton.setImageResource(R.drawable.ic_share_direct);
        }

    }

    public final void bindVideoHolder(VideoViewHolder holder, int position) {
        DownloadItem item = this.getItem(position);
        // The layout is shared with photos, so the play icon is made visible here.
        ImageView playIcon = (AppCompatImageView) holder.itemView.findViewById(R.id.ivPlayVideo);

        playIcon.setVisibility(View.VISIBLE);
        ((AppCompatImageView) holder.itemView.findViewById(R.id.ivAction)).setImageResource(R.drawable.ic_share_direct);
        // Unlike photos, the path is wrapped as a file URI and the whole Uri goes to loadImageUri.
        Uri uri = Uri.fromFile(new File(item != null ? item.getFilePath() : null));
        ImageLoader imageLoader = ImageLoader.Companion.getInstance();
        if (imageLoader != null) {
            RequestOptions options = this.requestOptions;

            ImageView target = holder.getThumbnail();

            imageLoader.loadImageUri(this.context, options, uri, target);
        }

    }

    public final void removeItem(int position) {
        List<DownloadItem> items = this.items;
        if (items != null) {
            // The entry is removed before notifyItemRemoved so the RecyclerView sees the new size
            // when it animates.
            items.remove(position);
        }

        this.notifyItemRemoved(position);
    }

    public final void updateItems(List<DownloadItem> downloadedList) {
        // The list is created once and then cleared and refilled, so the adapter keeps its own
        // list and never holds downloadedList itself.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        List<DownloadItem> items = this.items;
        if (items != null) {
            items.clear();
        }

        items = this.items;
        if (items != null) {
            items.addAll(downloadedList);
        }

        // Every row is redrawn, since old and new contents are not compared.
        this.notifyDataSetChanged();
    }

    public DownloadAdapter(Context context) {
        super();
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        this.inflater = layoutInflater;
        ImageLoader imageLoader = ImageLoader.Companion.getInstance();
        this.requestOptions = imageLoader != null ? imageLoader.getPlaceholderOptionsWithScale(R.mipmap.ic_placeholder, ImageView.ScaleType.CENTER_CROP) : null;
    }
}
