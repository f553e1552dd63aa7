/*
 * Renders a mixed list of PhotoItem and NativeAd entries in a RecyclerView, choosing the row type
 * from each entry's runtime class. Ad rows are bound into a native template view, using a style
 * built once in init. Photo rows load item.image into the holder's thumbnail through ImageLoader,
 * with placeholder options also built in init. The backing list is created on the first addItems
 * call, so getItemCount and clearItems handle the time before it exists. Callers replace the
 * contents by calling clearItems, then addItems, then notifyDataSetChanged.
 */
package com.ps.storiesApp.ui.status.photos

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.nativead.NativeAd
import com.ps.storiesApp.R
import com.ps.storiesApp.binding.NativeSmallAdBinding
import com.ps.storiesApp.utils.ImageLoader
import com.ps.storiesApp.utils.common.inflateView
import com.ps.storiesApp.utils.views.BindingViewHolder
import com.ps.storiesApp.utils.views.ItemClickListener

class PhotoStatusAdapter(
    private val context: Context,
    itemClickListener: ItemClickListener<in PhotoViewHolder>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created lazily by addItems and shared with getItem, which throws if it is called before any
     * items are added.
     */
    private lateinit var photoStatusList: MutableList<Any>
    private val photoViewType = 0
    private val adViewType = 1
    private var placeholderOptions: RequestOptions? = null
    private val onItemClickListener: ItemClickListener<in PhotoViewHolder>
    private val templateStyle: NativeTemplateStyle
    private val inflater = LayoutInflater.from(context)
    override fun getItemCount(): Int {
        return if (::photoStatusList.isInitialized) photoStatusList.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Any NativeAd gets the ad row type, and every other entry is treated as a photo.
        return if (getItem(position) is NativeAd) adViewType else photoViewType
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Only ad rows are created as BindingViewHolder, so this holder's binding and item are
        // always a native ad.
        if (holder is BindingViewHolder) {
            val templateView: TemplateView = (holder.binding as NativeSmallAdBinding).templateView
            templateView.setStyles(templateStyle)
            val nativeAd = getItem(position)
            nativeAd as NativeAd
            templateView.setNativeAd(nativeAd)

        } else {
            // Precondition: photo entries need a non-null image and the holder a non-null
            // thumbnail, because the non-null assertions below throw otherwise.
            val item = getItem(position) as PhotoItem
            val mVH = holder as PhotoViewHolder
            if (mVH.thumbnail != null) {
                mVH.thumbnail!!.scaleType = ImageView.ScaleType.FIT_XY
            }
            ImageLoader.getInstance()
                ?.loadImageUrl(context, placeholderOptions!!, item.image!!, mVH.thumbnail!!)
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Ad rows inflate the small native ad binding, and photo rows share the photo and video
        // item layout.
        return if (viewType == adViewType) {
            BindingViewHolder(NativeSmallAdBinding.inflate(inflater, parent, false))
        } else {
            PhotoViewHolder(
                parent.inflateView(inflater, R.layout.item_rv_video_photo_status),
                onItemClickListener,
                0,
                0,
                false
            )
        }

    }

    fun clearItems() {
        if (::photoStatusList.isInitialized) {
            photoStatusList.clear()
        }
    }

    fun getItem(position: Int): Any {
        return photoStatusList[position]
    }

    /**
     * Appends to the current contents instead of replacing them.
     */
    fun addItems(photoStatusList: List<Any>) {
        if (!this::photoStatusList.isInitialized) {
            this.photoStatusList = ArrayList()
        }
        this.photoStatusList.addAll(photoStatusList)
    }

    init {
        // The placeholder options are built once and reused for every photo bind. They stay null
        // if ImageLoader has no instance.
        placeholderOptions = ImageLoader.getInstance()?.getPlaceholderOptionsWithScale(
            R.mipmap.ic_placeholder, ImageView.ScaleType.FIT_CENTER
        )
        val styles: NativeTemplateStyle =
            NativeTemplateStyle.Builder()
                .withPrimaryTextTypeface(ResourcesCompat.getFont(context, R.font.poppins_regular))
                .build()
        templateStyle = styles
        onItemClickListener = itemClickListener
    }
}
