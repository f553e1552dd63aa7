/*
 * Sets up one RecyclerView row for a video: optional fixed size, thumbnail, visible title and a
 * play icon in the action slot, plus a delete button and bottom bar in trimming mode. Every click
 * it wires, on the row, thumbnail, option buttons and, when enabled, the action icon and delete
 * button, goes through onClick, which hands the clicked view and this holder to the listener.
 */
package com.ps.storiesApp.ui.status.videos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.storiesApp.R;
import com.ps.storiesApp.utils.views.ItemClickListener;

public final class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView getActionIcon() {
        return this.actionIcon;
    }

    public final ImageView getThumbnail() {
        return this.thumbnail;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    private ImageView actionIcon;
    private ImageView thumbnail;

    private TextView titleView;
    private View transparentOverlay;
    private final ItemClickListener<VideoViewHolder> listener;

    public VideoViewHolder(View itemView, ItemClickListener<? super VideoViewHolder> listener, int height, int width, boolean enableActionClick, boolean isTrimming) {
        super(itemView);
        // The listener accepts VideoViewHolder or a supertype, and onClick passes it only this
        // holder.
        this.listener = (ItemClickListener<VideoViewHolder>) listener;
        // A size of 0 keeps the layout's own value; any other, e.g. 300, replaces it, but only
        // when the item view already has layout params.
        if (height != 0) {

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
            }
        }

        if (width != 0) {

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
            }
        }

        this.thumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
        this.actionIcon = (ImageView) itemView.findViewById(R.id.ivAction);
        this.titleView = (TextView) itemView.findViewById(R.id.tvTitle);

        if (this.titleView != null) {
            this.titleView.setVisibility(View.VISIBLE);
        }

        this.transparentOverlay = itemView.findViewById(R.id.viewTransparent);
        ProgressBar progressView = (ProgressBar) itemView.findViewById(R.id.progressBar);

        if (this.actionIcon != null) {
            this.actionIcon.setImageResource(R.mipmap.ic_play);
        }

        // In trimming mode ivDelete and viewBottomBar are used without null checks, so the layout
        // must contain both.
        if (isTrimming) {
            ImageView ivDelete = itemView.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(View.VISIBLE);

            View viewBottomBar = itemView.findViewById(R.id.viewBottomBar);
            viewBottomBar.setVisibility(View.VISIBLE);

            itemView.findViewById(R.id.ivDelete).setOnClickListener(this);
        }

        if (enableActionClick) {
            if (this.actionIcon != null) {
                this.actionIcon.setOnClickListener(this);
            }
        }

        // ivItemOption and ivItemExtraOption are likewise required in every layout this holder is
        // used with.
        itemView.findViewById(R.id.ivItemOption).setOnClickListener(this);
        itemView.setOnClickListener(this);
        // The thumbnail reports its own clicks, so a screen can tell them from the row's.
        if (this.thumbnail != null) {
            this.thumbnail.setOnClickListener(this);
        }
        itemView.findViewById(R.id.ivItemExtraOption).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks are ignored.
        if (this.listener != null) {
            this.listener.onItemClick(v, this);
        }
    }
}
