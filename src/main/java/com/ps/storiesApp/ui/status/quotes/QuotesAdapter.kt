/*
 * Shows a RecyclerView list that mixes quote entries with Google native ads. getItemViewType gives
 * the ad type to each NativeAd and the text type to everything else. onCreateViewHolder then
 * inflates a binding-backed holder or a quote holder to match, and onBindViewHolder fills it,
 * sending ads through bindNativeAd. The backing list is null until the first add, and neither add
 * method notifies the RecyclerView, so callers must do that. setItemClickListener has to run
 * before the first quote row is created.
 */
package com.ps.storiesApp.ui.status.quotes

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import com.ps.storiesApp.R
import com.ps.storiesApp.binding.AdUnifiedBinding
import com.ps.storiesApp.utils.common.htmlToSpanned
import com.ps.storiesApp.utils.common.inflateView
import com.ps.storiesApp.utils.common.logException
import com.ps.storiesApp.utils.views.BindingViewHolder
import com.ps.storiesApp.utils.views.ItemClickListener

class QuotesAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val adViewType = 1
    private val textViewType = 0
    /**
     * Holds quotes and NativeAd objects side by side. It stays null until addItem or addItems
     * creates it, and getItemCount reports that as 0 rows.
     */
    private var items: MutableList<Any?>? = null
    private val inflater = LayoutInflater.from(context)
    /**
     * Handed to every QuoteViewHolder. Reading it before setItemClickListener runs throws, so it
     * must be set before rows are built.
     */
    private lateinit var onItemClickListener: ItemClickListener<QuoteViewHolder>

    override fun getItemCount() = items?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // A null entry, or a null list, is not a NativeAd, so it counts as a text row.
        val item = items?.get(position)
        return if (item is NativeAd) adViewType else textViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The branch follows the holder class, which onCreateViewHolder chose from the same
        // position's view type, so quote holders pair with non-ad items.
        when (holder is QuoteViewHolder) {
            true -> {
                // Every non-ad item must be a QuoteItem. Any other type throws here.
                val quoteItem = getItem(position) as QuoteItem
                (holder as QuoteViewHolder).quoteText?.text = quoteItem.quotes?.let { it.htmlToSpanned() }
            }
            else -> {
                // Only holders built in the adViewType branch get here, so the item is a NativeAd
                // and the binding is an AdUnifiedBinding.
                val nativeAd = getItem(position) as NativeAd
                // Bind the native ad to the ad layout.
                val adUnifiedBinding = (holder as BindingViewHolder).binding as AdUnifiedBinding
                bindNativeAd(nativeAd, adUnifiedBinding)
            }
        }
    }

    /**
     * Copies each ad asset into its view and registers that view on adView, then attaches the ad
     * last with setNativeAd. Any exception is logged and swallowed, so a bad ad leaves its row
     * partly filled instead of crashing the list.
     */
    private fun bindNativeAd(nativeAd: NativeAd, adUnifiedBinding: AdUnifiedBinding){
        try {
            adUnifiedBinding.headlineView.text = nativeAd.headline
            adUnifiedBinding.adView.headlineView = adUnifiedBinding.headlineView
            adUnifiedBinding.bodyView.text = nativeAd.body
            adUnifiedBinding.adView.bodyView = adUnifiedBinding.bodyView

            adUnifiedBinding.callToActionButton.text = nativeAd.callToAction
            adUnifiedBinding.adView.callToActionView = adUnifiedBinding.callToActionButton


            val icon: NativeAd.Image? = nativeAd.icon
            if (icon == null) {
                // A missing icon gives up its space with GONE. The optional assets below use
                // INVISIBLE and keep their room in the layout.
                adUnifiedBinding.iconView.visibility = View.GONE
            } else {
                adUnifiedBinding.iconView.setImageDrawable(icon.drawable)
                adUnifiedBinding.iconView.visibility = View.VISIBLE
            }
            adUnifiedBinding.adView.iconView = adUnifiedBinding.iconView

            if (nativeAd.price == null) {
                adUnifiedBinding.priceView.visibility = View.INVISIBLE
            } else {
                adUnifiedBinding.priceView.visibility = View.VISIBLE
                adUnifiedBinding.priceView.text = nativeAd.price
            }
            adUnifiedBinding.adView.priceView = adUnifiedBinding.priceView
            if (nativeAd.store == null) {
                adUnifiedBinding.storeView.visibility = View.INVISIBLE
            } else {
                adUnifiedBinding.storeView.visibility = View.VISIBLE
                adUnifiedBinding.storeView.text = nativeAd.store
            }
            adUnifiedBinding.adView.storeView = adUnifiedBinding.storeView

            // Set the star rating if available.
            if (nativeAd.starRating == null) {
                adUnifiedBinding.starRatingBar.visibility = View.INVISIBLE
            } else {
                val rating = nativeAd.starRating
                adUnifiedBinding.starRatingBar.rating = rating?.toFloat() ?: 0f
                adUnifiedBinding.starRatingBar.visibility = View.VISIBLE
            }
            adUnifiedBinding.adView.starRatingView = adUnifiedBinding.starRatingBar
            if (nativeAd.advertiser == null) {
                adUnifiedBinding.advertiserView.visibility = View.INVISIBLE
            } else {
                adUnifiedBinding.advertiserView.text = nativeAd.advertiser
                adUnifiedBinding.advertiserView.visibility = View.VISIBLE
            }
            adUnifiedBinding.adView.advertiserView = adUnifiedBinding.advertiserView


            // Assign native ad object to the native view.
            adUnifiedBinding.adView.mediaView = adUnifiedBinding.mediaView
            // Runs after every asset view is assigned, so the ad view knows all of them when the
            // ad is attached.
            adUnifiedBinding.adView.setNativeAd(nativeAd)
        } catch(ex: Exception){
            logException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when(viewType){
            adViewType -> {
                val adUnifiedBinding = AdUnifiedBinding.inflate(inflater,parent, false)
                 BindingViewHolder(adUnifiedBinding)
            }
            else -> {
                val view = parent.inflateView(inflater, R.layout.item_rv_text_quotes)
                QuoteViewHolder(view, onItemClickListener, 0, 0)
            }
        }
    }


    /**
     * Inserts at position and shifts later items down. The position must be from 0 to the current
     * size, or the list throws.
     */
    fun addItem(position:Int, data:Any){
        if (items==null) items = mutableListOf()
        items?.add(position, data)
    }

    fun getItem(position: Int) = items?.get(position)

    /**
     * Appends after existing items without clearing, so entries already present are kept and
     * duplicates are allowed.
     */
    fun addItems(quoteList: List<Any>) {
        if (items==null) items = mutableListOf()
        items?.addAll(quoteList)
    }

    fun setItemClickListener(onItemClickListener: ItemClickListener<QuoteViewHolder>) {
        this.onItemClickListener = onItemClickListener
    }
}
