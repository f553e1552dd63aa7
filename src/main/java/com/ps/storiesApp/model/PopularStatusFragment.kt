/*
 * Fetches popular statuses and a batch of native ads at the same time, merges them into menuItems
 * with an ad every few statuses, and passes the merged list to PopularStatusAdapter. Whichever
 * load finishes second triggers the merge: the status response inserts ads already buffered in
 * nativeAds, and the end of an ad batch inserts them when statuses are present. adStep and
 * adOffset carry the insertion point across batches, so each new batch continues after the last
 * placed ad. Clicking a status stores it and opens its detail screen, possibly after an
 * interstitial ad.
 */
package com.ps.storiesApp.model

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.ps.storiesApp.R
import com.ps.storiesApp.api.ListResponse
import com.ps.storiesApp.api.RetrofitClient
import com.ps.storiesApp.api.SubCategory
import com.ps.storiesApp.ui.status.photos.PhotoStatusDetailsActivity
import com.ps.storiesApp.ui.status.quotes.TextQuotesDetailsActivity
import com.ps.storiesApp.ui.status.videos.VideoStatusDetailsActivity
import com.ps.storiesApp.utils.BaseActivity
import com.ps.storiesApp.utils.BaseFragment
import com.ps.storiesApp.utils.MediaTypes
import com.ps.storiesApp.utils.common.isNetworkAvailable
import com.ps.storiesApp.utils.common.logDebug
import com.ps.storiesApp.utils.common.logException
import com.ps.storiesApp.utils.common.startActivityWithTransition
import com.ps.storiesApp.utils.views.ItemClickListener
import com.ps.storiesApp.utils.views.SpacingItemDecoration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PopularStatusFragment : BaseFragment(), ItemClickListener<RecyclerView.ViewHolder> {
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: PopularStatusAdapter
    private var selectedStatus: StatusItem? = null
    private var popularCall: Call<ListResponse<StatusItem>>? = null
    private var adLoader: AdLoader? = null
    /**
     * Gap between ads, set on each insertion to 5, or to the status count when there are 5 or
     * fewer.
     */
    private var adStep = 0
    /**
     * Index in menuItems where the next batch's first ad goes; 0 means no batch has been placed
     * yet.
     */
    private var adOffset = 0
    /**
     * Number of ads asked for in each loadAds request.
     */
    private var adInterval = 10
    /**
     * Ads received in the current batch; ads already inserted stay here until a new batch is
     * requested.
     */
    private val nativeAds = mutableListOf<NativeAd>()
    /**
     * Master list of StatusItem and NativeAd entries in display order; the adapter copies it into
     * its own list.
     */
    private val menuItems = mutableListOf<Any>()

    /**
     * Decides whether enough rows follow the last ad to justify another batch. Example: 100
     * statuses with 10 ads placed at 5 through 50 give 110 rows, adStep 5 and adOffset 55, so
     * offset is 110 - 50 = 60, which is above 5, and more ads load. With 20 statuses the count is
     * 24 and adOffset is 25, so offset is 4 and loading stops.
     */
    private fun shouldLoadMoreAds(): Boolean {
        val count = adapter.itemCount
        val offset = count - (adOffset - adStep)
        return offset > adStep
    }

    private fun loadPopularStatuses() {
        val loader = RetrofitClient().apiService
        // The request always asks for the video type id.
        val params = hashMapOf("type" to MediaTypes.StatusType.VIDEOS.typeId)
        popularCall = loader?.getPopular(params)
        popularCall?.enqueue(object : Callback<ListResponse<StatusItem>> {
            override fun onResponse(call: Call<ListResponse<StatusItem>>, response: Response<ListResponse<StatusItem>>) {
                val tempCall = popularCall
                // A call canceled in onDestroy must not touch the fragment, so its response is
                // dropped.
                if (tempCall == null || tempCall.isCanceled) return
                try {
                    if (response.isSuccessful) {
                        val list = response.body()?.data
                        // Statuses go into menuItems first. If ads arrived earlier they are merged
                        // now; otherwise the list is shown as is and ads are merged when their
                        // batch completes.
                        if (!list.isNullOrEmpty()) {
                            menuItems.addAll(list)
                            if (nativeAds.size > 0) insertAdsInMenuItems()
                            else {
                                adapter.addItems(menuItems)
                                adapter.notifyDataSetChanged()
                            }
                        } else showToast("No popular status found")
                    } else {
                        // A 404 is reported to the user as an empty result, any other code as a
                        // failure.
                        if (response.code() != 404) showToast(getString(R.string.msg_please_try_again))
                        else showToast("No popular status found")
                    }
                    // Reached on every uncanceled response that does not throw, including error
                    // codes and empty lists.
                    resetActivity()
                } catch (e: Exception) {
                    logException(e)
                    resetActivity()
                }
            }

            override fun onFailure(call: Call<ListResponse<StatusItem>>, t: Throwable) {
                val tempCall = popularCall
                // Retrofit also reports a canceled call through onFailure, so that case is ignored
                // here.
                if (tempCall != null && !tempCall.isCanceled) {
                    resetActivity()
                    logException(t)
                }
            }
        })
    }

    private fun openDetails() {
        // Takes the status stored by onItemClick; without one, nothing happens.
        val status = selectedStatus ?: return
        try {
            val subCategory = SubCategory().apply {
                subCategoryId = status.subCategoryId
                this.subCategory = status.subCategoryTitle
            }
            // The extras shared by every detail screen are set before the target class is chosen.
            val intent = Intent()
            intent.putExtra("CATEGORY_ID", status.categoryId)
            intent.putExtra("TITLE", subCategory)

            activity?.let { c ->
                try {
                    val categoryId = status.categoryId
                    // The category id picks both the detail activity and the converted form put in
                    // the DATA extra.
                    when (categoryId) {
                        MediaTypes.StatusType.VIDEOS.typeId -> {
                            intent.setClass(c, VideoStatusDetailsActivity::class.java)
                            val videoStatus = status.toVideoStatus()
                            intent.putExtra("DATA", videoStatus)
                        }
                        MediaTypes.StatusType.PHOTOS.typeId -> {
                            intent.setClass(c, PhotoStatusDetailsActivity::class.java)
                            val photoStatus = status.toPhotoStatus()
                            intent.putExtra("DATA", photoStatus)
                        }
                        MediaTypes.StatusType.TEXT_QUOTES.typeId -> {
                            intent.setClass(c, TextQuotesDetailsActivity::class.java)
                            val quoteStatus = status.toQuoteStatus()
                            intent.putExtra("DATA", quoteStatus)
                        }
                    }
                    // The host activity must be a BaseActivity; any other type throws, and the
                    // exception is only logged.
                    startActivityWithTransition(c as BaseActivity, intent, MediaTypes.SlideDirection.TOP_OPEN)
                } catch (e: Exception) {
                    logException(e)
                }
            }
            // Cleared even when the fragment has no activity, so one stored click opens at most
            // one screen.
            selectedStatus = null
        } catch (e: Exception) {
            logException(e)
        }
    }

    private fun insertAdsInMenuItems() {
        logDebug("insertAdsInMenuItems")
        // Does nothing until both statuses and ads are present, so whichever arrives first waits
        // in its list.
        if (menuItems.size == 0 || nativeAds.size == 0) return
        logDebug("insertAdsInMenuItems ${menuItems.size} -> ${nativeAds.size}")

        // With more than 5 statuses, one ad goes in every 5 positions of the growing list.
        // Example: 20 items and adOffset 0 place ads at 5, 10, 15 and 20. The next index, 25, is
        // past the new size of 24, so the remaining ads are skipped and adOffset becomes 25. With
        // 5 or fewer the step is the list's size, so no ad is placed and no more are loaded.
        adStep = if (menuItems.size > 5) 5 else menuItems.size
        // Place one ad every adStep items, continuing after the last inserted ad
        var index: Int = if (adOffset == 0) adStep else adOffset + adStep
        nativeAds.forEach { ad ->
            if (index >= menuItems.size) return@forEach
            menuItems.add(index, ad)
            index += adStep
        }

        adOffset = index
        if (isAdded) {
            // The adapter is cleared and refilled from the whole merged list rather than updated
            // in place.
            adapter.clearItems()
            adapter.addItems(menuItems)
            adapter.notifyDataSetChanged()
            resetActivity()

            if (shouldLoadMoreAds()) {
                // Placed ads stay in menuItems, so clearing the buffer does not stop onDestroy
                // from destroying them.
                nativeAds.clear()
                loadNativeAd()
            }
        }
    }

    private fun loadNativeAd() {
        // requireContext throws if the fragment is not attached when a new batch is requested.
        val builder = AdLoader.Builder(requireContext(), getString(R.string.native_ad_id))
        builder.forNativeAd { ad: NativeAd ->
            // A removed fragment is not detached, but no longer added.
            if (!isAdded) {
                ad.destroy()
                return@forNativeAd
            }
            nativeAds.add(ad)
            Log.i("PopularStatusFragment", "NativeAd : ${nativeAds.size}")
            // Each ad of the batch arrives through this callback. Merging waits until the loader
            // reports it is no longer loading, so a whole batch is inserted at once.
            if (adLoader != null && !adLoader!!.isLoading()) {
                insertAdsInMenuItems()
            }
        }

        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(p0: LoadAdError) {
                super.onAdFailedToLoad(p0)
                Log.e("PopularStatusFragment", "The previous native ad failed to load. Attempting to load another.")
                // A failure also ends the batch, so any ads received before it are still merged
                // here.
                if (adLoader != null && !adLoader!!.isLoading()) {
                    insertAdsInMenuItems()
                }
            }
        })

        val adOptions = NativeAdOptions.Builder()
            .setMediaAspectRatio(4)
            .build()
        builder.withNativeAdOptions(adOptions)

        // adLoader is assigned before loadAds starts, so the callbacks above see this loader; a
        // later batch replaces it.
        adLoader = builder.build()
        adLoader?.loadAds(AdRequest.Builder().build(), adInterval)
    }

    override fun initViews(view: View) {
        layoutManager = LinearLayoutManager(context)
        // The adapter is created here, so initViews must run before loadData and setupListeners
        // use it.
        adapter = PopularStatusAdapter(requireContext())

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.visibility = View.GONE

        loadInterstitialAd("PopularStatusFragment")
    }

    override fun loadData() {
        val activity = requireActivity() as BaseActivity
        activity.loadBannerAd(requireView().findViewById<RelativeLayout>(R.id.rlAdContainer))

        requireView().findViewById<RecyclerView>(R.id.rvContents).layoutManager = layoutManager
        val itemDecoration = SpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.dim_8))
        requireView().findViewById<RecyclerView>(R.id.rvContents).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.rvContents).adapter = adapter

        // Ads and statuses load in parallel and only when a network is available; without one,
        // neither is requested.
        if (context?.isNetworkAvailable() == true) {
            loadNativeAd()
            loadPopularStatuses()

        } else {
            resetActivity()
            showToast(getString(R.string.msg_internet_not_available))
        }
    }

    override fun setupListeners() {
        adapter.setOnItemClickListener(this)
    }

    override fun onItemClick(
        view: View,
        holder: RecyclerView.ViewHolder,
    ) {
        // Ad rows are ignored; only a StatusItem is stored and opened.
        val item = adapter.getItem(holder.adapterPosition)
        if (item is StatusItem) {
            selectedStatus = item
            if (isAdShown) {
                // Details open only when the interstitial callback reports false.
                showInterstitialAd("PopularStatusFragment") {
                    if (!it) openDetails()
                }
            } else openDetails()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.activity_recyclerview, container, false)

    override fun onDestroy() {
        super.onDestroy()
        popularCall?.cancel()
        resetActivity()
        (menuItems + nativeAds).filterIsInstance<NativeAd>().distinct().forEach { it.destroy() }
    }

    companion object {
        fun newInstance() = PopularStatusFragment()
    }
}
