/*
 * Shows a mixed list of status items and native ads in a RecyclerView and picks a row type for
 * each item. getItemViewType returns a StatusItem's categoryId, or 0 for anything else.
 * onCreateViewHolder turns that number into a native-ad binding or a photo, video or quote holder.
 * onBindViewHolder then dispatches on the holder's class and fills it from the item at that
 * position. Items are added and cleared from outside, and neither addItems nor clearItems notifies
 * the RecyclerView, so the caller must call notifyDataSetChanged itself.
 */
package com.ps.storiesApp.model

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.gms.ads.nativead.NativeAd
import com.ps.storiesApp.R
import com.ps.storiesApp.binding.NativeMediumAdBinding
import com.ps.storiesApp.ui.status.photos.PhotoViewHolder
import com.ps.storiesApp.ui.status.quotes.QuoteViewHolder
import com.ps.storiesApp.ui.status.videos.VideoViewHolder
import com.ps.storiesApp.utils.ImageLoader
import com.ps.storiesApp.utils.MediaTypes
import com.ps.storiesApp.utils.common.htmlToSpanned
import com.ps.storiesApp.utils.common.inflateView
import com.ps.storiesApp.utils.views.BindingViewHolder
import com.ps.storiesApp.utils.views.ItemClickListener

class PopularStatusAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until the first addItems call; until then getItemCount reports 0 and getItem
     * returns null.
     */
    private var items: MutableList<Any>? = null
    private var itemClickListener: ItemClickListener<in RecyclerView.ViewHolder>? = null
    private val inflater = LayoutInflater.from(context)
    private var requestOptions: RequestOptions? = null
    private val defaultViewType = 0
    /**
     * One style shared by every ad row, built once in init and applied to each template before its
     * ad is set.
     */
    private val nativeStyle: NativeTemplateStyle

    init {
        // requestOptions is force-unwrapped when photos and videos are bound, so
        // ImageLoader.getInstance() must be set before this adapter is created.
        requestOptions = ImageLoader.getInstance()?.getPlaceholderOptionsWithScale(
            R.mipmap.ic_placeholder, ImageView.ScaleType.CENTER_CROP
        )

        val fontFamilyMedium = ResourcesCompat.getFont(context, R.font.poppins_regular)
        // Only the primary text typeface is customised; the rest of the ad template keeps its
        // default style.
        val builder = NativeTemplateStyle.Builder()
            .withPrimaryTextTypeface(fontFamilyMedium)
        nativeStyle = builder.build()
    }

    /**
     * Appends to whatever is already held, so a caller replacing the list must call clearItems
     * first, as the fragment does before re-adding its merged list.
     */
    fun addItems(popularStatusList: List<Any>) {
        if (items == null) items = mutableListOf()
        items?.addAll(popularStatusList)
    }

    fun setOnItemClickListener(onItemClickListener: ItemClickListener<in RecyclerView.ViewHolder>) {
        this.itemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Row types are the status category ids, so 0 is reserved for ads; a StatusItem whose
     * categoryId matches neither the photo nor the video id gets a quote row.
     */
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        is StatusItem -> item.categoryId
        else -> defaultViewType
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Ad rows are the only BindingViewHolder instances and their item is cast to NativeAd; any
        // holder that is neither photo nor video is taken to be a QuoteViewHolder.
        if (holder is BindingViewHolder) {
            val binding = holder.binding as NativeMediumAdBinding
            val template = binding.templateView
            template.setStyles(nativeStyle)
            val nativeAd = getItem(position) as NativeAd
            template.setNativeAd(nativeAd)
        } else when (holder) {
            is PhotoViewHolder -> bindPhotoStatus(holder, position)
            is VideoViewHolder -> bindVideoStatus(holder, position)
            else -> bindQuoteStatus(holder as QuoteViewHolder, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder = when (viewType) {
        defaultViewType -> {
            val binding = NativeMediumAdBinding.inflate(inflater, parent, false)
            BindingViewHolder(binding)
        }
        MediaTypes.StatusType.PHOTOS.typeId -> {
            // Photo and video rows share one layout and differ only in holder class.
            val view = parent.inflateView(inflater, R.layout.item_rv_video_photo_status)
            PhotoViewHolder(view, itemClickListener, 0, 0, false)
        }
        MediaTypes.StatusType.VIDEOS.typeId -> {
            val view = parent.inflateView(inflater, R.layout.item_rv_video_photo_status)
            VideoViewHolder(view, itemClickListener, 0, 0, false, false)
        }
        else -> {
            val view = parent.inflateView(inflater, R.layout.item_rv_text_quotes)
            QuoteViewHolder(view, itemClickListener, 0, 0)
        }
    }

    fun clearItems() = items?.clear()

    /**
     * Once items exists, a position outside the list throws, as MutableList.get does.
     */
    fun getItem(position: Int): Any? = items?.get(position)

    private fun bindPhotoStatus(
        holder: PhotoViewHolder,
        position: Int,
    ) {
        val item = getItem(position) as? StatusItem
        if (item != null) {
            holder.getThumbnail()?.run {
                // The photo is shown whole inside the view, while the placeholder options crop; a
                // null image URL is passed as an empty string.
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                ImageLoader.getInstance()?.loadImageUrl(context, requestOptions!!, item.image ?: "", this)
            }
        }
    }

    private fun bindQuoteStatus(
        holder: QuoteViewHolder,
        position: Int,
    ) {
        (getItem(position) as? StatusItem)?.run {
            // Quote text is stored as HTML and rendered as spans; a null quote leaves the text
            // empty.
            holder.getQuoteText()?.text = quotes?.htmlToSpanned()
        }
    }

    private fun bindVideoStatus(
        holder: VideoViewHolder,
        position: Int,
    ) {
        (getItem(position) as? StatusItem)?.run {
            // Loads the video's thumb URL, or an empty string when it is null, into the holder's
            // thumbnail, which must not be null.
            ImageLoader.getInstance()?.loadImageUrl(
                context, requestOptions!!, thumb ?: "", holder.getThumbnail()!!
            )
        }
    }
}
