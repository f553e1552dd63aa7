/*
 * Adapts a mixed list of video items and native ads for a RecyclerView. Callers fill the list
 * through addItems and must call setOnItemClickListener before any row is created. getItemViewType
 * picks 1 for ads and 0 otherwise, and onCreateViewHolder uses that to inflate either a video row
 * or an ad template. Video thumbnails load through ImageLoader, and a listener picks the final
 * scale type once each image is ready.
 */
package com.ps.storiesApp.ui.status.videos

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.gms.ads.nativead.NativeAd
import com.ps.storiesApp.R
import com.ps.storiesApp.binding.NativeMediumAdBinding
import com.ps.storiesApp.utils.ImageLoader
import com.ps.storiesApp.utils.common.inflateView
import com.ps.storiesApp.utils.views.BindingViewHolder
import com.ps.storiesApp.utils.views.ItemClickListener

class VideoStatusAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is created lazily by addItems. getItemCount reports 0 until then, so the RecyclerView
     * does not request positions from an uninitialized list.
     */
    private lateinit var videoStatusList: MutableList<Any>
    /**
     * This matches the 0 that getItemViewType returns for non-ad items. Every other view type
     * falls through to the ad branch.
     */
    private var videoViewType = 0
    private val layoutInflater = LayoutInflater.from(context)
    private var templateStyle: NativeTemplateStyle
    private var placeholderRequest =
        ImageLoader.getInstance()?.getPlaceholderOptions(R.mipmap.ic_placeholder)
    private lateinit var onItemClickListener: ItemClickListener<in VideoViewHolder>

    /**
     * The style is built once per adapter and then applied to every ad row as it is bound.
     */
    init {
        val styleBuilder = NativeTemplateStyle.Builder()
        styleBuilder.withPrimaryTextTypeface(
            ResourcesCompat.getFont(context, R.font.poppins_regular)
        )
        templateStyle = styleBuilder.build()
    }

    override fun getItemCount(): Int {
        return if (::videoStatusList.isInitialized) videoStatusList.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a list of [VideoItem, NativeAd, VideoItem] yields view types 0, 1, 0.
        return if (getItem(position) is NativeAd) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val model = getItem(position)
        if (viewHolder is VideoViewHolder) {
            val item = model as VideoItem
            // If the holder has no thumbnail view, binding stops without loading an image.
            val thumbnailImageView = viewHolder.thumbnail ?: return
            // The scale type is reset to CENTER_INSIDE on every bind, so a recycled row does not
            // keep the previous item's fit. ScaleTypeListener replaces it once the new image is
            // ready.
            thumbnailImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            ImageLoader.getInstance()?.loadImageWithListener(context,
                placeholderRequest!!,
                item.thumbUrl ?: "",
                thumbnailImageView,
                ScaleTypeListener(thumbnailImageView, item, this, model))
        } else {
            // Any holder that is not a VideoViewHolder came from the ad branch of
            // onCreateViewHolder.
            val adHolder = viewHolder as BindingViewHolder
            val adBinding = adHolder.binding as NativeMediumAdBinding
            val templateView = adBinding.templateView
            templateView.setStyles(templateStyle)
            templateView.setNativeAd(getItem(position) as NativeAd)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == videoViewType) {
            val itemView = parent.inflateView(layoutInflater,
                R.layout.item_rv_video_photo_status)
            // This reads the lateinit listener, so it throws if setOnItemClickListener has not
            // been called yet.
            VideoViewHolder(itemView, onItemClickListener, 0, 0, false, false)
        } else {
            val binding = NativeMediumAdBinding.inflate(layoutInflater, parent, false)
            BindingViewHolder(binding)
        }
    }

    /**
     * Neither this method nor addItems notifies the RecyclerView, so the caller has to trigger a
     * refresh.
     */
    fun clearItems() {
        if (::videoStatusList.isInitialized) {
            videoStatusList.clear()
        }
    }

    fun getItem(position: Int): Any {
        return videoStatusList[position]
    }

    fun addItems(items: List<Any>?) {
        if (items != null) {
            if (!::videoStatusList.isInitialized) {
                videoStatusList = mutableListOf()
            }
            // Items are appended after existing ones, duplicates are kept, and a null argument
            // changes nothing.
            videoStatusList.addAll(items)
        }
    }

    fun setOnItemClickListener(onItemClickListener: ItemClickListener<in VideoViewHolder>) {
        this.onItemClickListener = onItemClickListener
    }

    // Switches the thumbnail's scale type once the image has been loaded.
    private class ScaleTypeListener(
        private val imageView: ImageView,
        private val item: VideoItem,
        adapter: VideoStatusAdapter,
        private val model: Any
    ) : RequestListener<Drawable?> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable?>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide handle the failure on the target itself.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any,
            target: Target<Drawable?>,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Portrait thumbnails keep their aspect ratio, while other thumbnails are stretched to
            // fill the view.
            imageView.scaleType = if (item.isPortrait) {
                ImageView.ScaleType.FIT_CENTER
            } else {
                ImageView.ScaleType.FIT_XY
            }
            // Returning false lets Glide still set the drawable on the target after the scale type
            // changes.
            return false
        }
    }
}
