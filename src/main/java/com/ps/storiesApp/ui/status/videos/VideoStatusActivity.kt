/*
 * Lists the video statuses of one subcategory and weaves native ads into that list. onCreate reads
 * the subcategory, builds the adapter and layout manager, then starts a native ad batch and the
 * video request together. Whichever of the two completes second triggers insertAdsInMenuItems,
 * which places ads at fixed gaps in menuItems and rebuilds the adapter from it. adOffset carries
 * the last placed position across batches, so each new batch continues further down the list. Row
 * clicks may first offer an interstitial before opening the detail screen, and onDestroy releases
 * the native ads still held.
 */
package com.ps.storiesApp.ui.status.videos

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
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
import com.google.firebase.analytics.FirebaseAnalytics
import com.ps.storiesApp.R
import com.ps.storiesApp.api.ListResponse
import com.ps.storiesApp.api.RetrofitClient
import com.ps.storiesApp.api.SubCategory
import com.ps.storiesApp.utils.BaseAdActivity
import com.ps.storiesApp.utils.MediaTypes
import com.ps.storiesApp.utils.MediaTypes.SlideDirection
import com.ps.storiesApp.utils.common.logDebug
import com.ps.storiesApp.utils.common.logException
import com.ps.storiesApp.utils.common.overrideCloseTransition
import com.ps.storiesApp.utils.common.setupToolbarWithTitle
import com.ps.storiesApp.utils.common.showToast
import com.ps.storiesApp.utils.common.startActivityWithTransition
import com.ps.storiesApp.utils.views.ItemClickListener
import com.ps.storiesApp.utils.views.SpacingItemDecoration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoStatusActivity : BaseAdActivity(), ItemClickListener<VideoViewHolder> {

    /**
     * Counts row clicks to decide when an interstitial is offered.
     */
    private var clickCount = 0
    private lateinit var adapter: VideoStatusAdapter
    private lateinit var subCategory: SubCategory
    private lateinit var layoutManager: LinearLayoutManager
    private var analytics: FirebaseAnalytics? = null

    private var adInterval = 0
    /**
     * Position of the last ad placed, or 0 before any. The next batch starts one interval after
     * it.
     */
    private var adOffset = 0
    private var adLoader: AdLoader? = null
    /**
     * Ads from the current loader batch, kept until placed or released.
     */
    private val nativeAds = mutableListOf<NativeAd>()
    /**
     * The full list of videos plus placed ads that the adapter is rebuilt from.
     */
    private val menuItems = mutableListOf<Any>()
    /**
     * Row of the last click, read later by openVideoDetails, possibly from inside an interstitial
     * callback.
     */
    private var selectedPosition:Int = -1
    /**
     * Maximum number of ads asked for in one loadAds call.
     */
    private var adRequestLimit = 10


    override fun getAdView(): View? =
        findViewById<RelativeLayout>(R.id.rlAdView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_recyclerview)

        // initIntentAndToolbar must run first. It creates the lateinit adapter and layout manager
        // that the next two calls use.
        initIntentAndToolbar()
        registerItemClickListener()
        setupRecyclerView()
        logContentSelected()
    }

    /**
     * True while another ad fits one interval after the last ad placed. Example: with 23 items, an
     * interval of 4 and an offset of 12, 23 - 12 = 11 > 4, so another batch is requested.
     */
    private fun canInsertMoreAds() = (adapter.itemCount - adOffset) > adInterval

    private fun loadVideoStatuses() {
        val retrofitClient = RetrofitClient()

        val param = HashMap<String, String>().apply {
            put("categoryID", MediaTypes.StatusType.VIDEOS.typeId.toString())
            put("subCategoryID", subCategory.subCategoryId.toString())
        }
        // Every outcome of the request, including a thrown exception, ends in hideAdView, matching
        // the showAdView call made just before the request.
        retrofitClient.apiService?.getVideosList(param)?.enqueue(object : Callback<ListResponse<VideoItem>>{
            override fun onResponse(call: Call<ListResponse<VideoItem>>, response: Response<ListResponse<VideoItem>>) {
                try {
                    if (response.isSuccessful) {
                        val videos = response.body()?.data
                        // A successful reply with a null or empty data list is reported as no
                        // results.
                        if (videos.isNullOrEmpty()) {
                            showToast("No status found for ${subCategory.subCategory}")
                        } else{
                            menuItems.addAll(videos)

                            // If ads are already waiting, insertion also pushes menuItems to the
                            // adapter. Otherwise the videos show now and ads are woven in once the
                            // loader finishes.
                            if (nativeAds.size>0) {
                                insertAdsInMenuItems()
                            } else{
                                adapter.addItems(menuItems)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    } else{
                        // A 404 is reported as an empty result, any other error code as a failure.
                        if (response.code() != 404) showToast(getString(R.string.msg_please_try_again))
                        else showToast("No status found for ${subCategory.subCategory}")
                    }
                    hideAdView()
                } catch (ex:Exception){
                    logException(ex)
                    hideAdView()
                }
            }

            override fun onFailure(call: Call<ListResponse<VideoItem>>, t: Throwable) {
                hideAdView()
                logException(t)
            }
        })
    }

    private fun openVideoDetails(){
        val item = adapter.getItem(selectedPosition)
        // Ad rows are ignored. Only a VideoItem opens the detail screen, with the subcategory
        // under TITLE and the item under DATA.
        if (item is VideoItem){
            val newIntent = Intent(this, VideoStatusDetailsActivity::class.java).apply {
                putExtra("TITLE", subCategory)
                putExtra("DATA", item)
            }
            startActivityWithTransition(this, newIntent, SlideDirection.TOP_OPEN)
        }
    }

    private fun initIntentAndToolbar(){
        // The TITLE extra must hold a SubCategory. If it is missing, this cast throws.
        subCategory = intent.getParcelableExtra<SubCategory>("TITLE") as SubCategory

        setupToolbarWithTitle(
            this, findViewById<Toolbar>(R.id.toolbar),
            android.R.color.white,
            android.R.color.black,
            subCategory.subCategory ?: "",
            true
        )

        val adContainer = findViewById<RelativeLayout>(R.id.rlAdContainer)
        loadBannerAd(adContainer)

        layoutManager = LinearLayoutManager(this)

        adapter = VideoStatusAdapter(this)

        analytics = FirebaseAnalytics.getInstance(this)
        analytics?.setUserProperty("screen_view", "VideoStories")
        loadInterstitialAd("VideoStatusActivity")
    }

    private fun insertAdsInMenuItems() {
        logDebug("insertAdsInMenuItems")
        // Returns when either list is empty. The other request calls this again when it completes.
        if (menuItems.size == 0 || nativeAds.size == 0) {
            return
        }
        logDebug("insertAdsInMenuItems ${menuItems.size} -> ${nativeAds.size}")

        // With more than 5 items an ad goes every 4 positions. Otherwise the interval is the
        // list's size, so no ad is placed and no more are loaded.
        adInterval = if (menuItems.size > 5) {
            4
        } else{
            menuItems.size
        }

        // A later batch starts one interval past the last placed ad. For example, an offset of 12
        // and an interval of 4 give index 16.
        var index = if (adOffset!=0){
            adInterval + adOffset
        } else{
            adInterval
        }

        var j=0
        for (ad in nativeAds) {
            // Each insert shifts later items down by one, and index steps by the interval from the
            // new position. Ads that would fall past the end stay unplaced.
            if(index >= menuItems.size) break
            menuItems.add(index, ad)
            index += adInterval
            Log.i("VideoStatusActivity", "insertAdsInMenuItems -> $j | index -> $index")
            j++
        }

        // index has already stepped past the last ad, so subtracting one interval gives its
        // position. With 20 videos and 3 ads, ads land at 4, 8 and 12, index ends at 16 and
        // adOffset becomes 12. A second batch of 3 then lands at 16, 20 and 24 in a 26-item list,
        // adOffset becomes 24, and 26 - 24 is not over 4, so loading stops. If no ad fits,
        // adOffset stays unchanged.
        adOffset = index - adInterval
        Log.i("VideoStatusActivity", "insertAdsInMenuItems -> $adOffset")

        // A loader callback can arrive after the screen is gone, and the adapter is then left
        // alone.
        if (!isDestroyed) {
            // The adapter is rebuilt from menuItems as a whole because the inserts shift positions
            // of rows already shown.
            adapter.clearItems()
            adapter.addItems(menuItems)
            adapter.notifyDataSetChanged()
            hideAdView()

            if (canInsertMoreAds()) {
                // Ads already placed are dropped before the next batch loads, so they are not
                // inserted again; those that found no place are released.
                nativeAds.filterNot { it in menuItems }.forEach { it.destroy() }
                nativeAds.clear()
                loadNativeAds()
            }
        }
    }


    private fun loadNativeAds() {
        // Each call builds a fresh loader and replaces adLoader, so the isLoading checks below see
        // only the current batch.
        val builder = AdLoader.Builder(this, getString(R.string.native_ad_id))

        builder.forNativeAd(object: NativeAd.OnNativeAdLoadedListener {
            override fun onNativeAdLoaded(nativeAd: NativeAd) {
                // An ad arriving after destruction is released at once, since onDestroy has
                // already run.
                if (isDestroyed) {
                    nativeAd.destroy()
                    return
                }
                nativeAds.add(nativeAd)
                logDebug("NativeAd : ${nativeAds.size}")
                // Insertion waits until the loader has delivered its whole batch, so a batch is
                // placed with one adapter rebuild rather than one per ad.
                if (adLoader!=null && adLoader?.isLoading==false){
                    insertAdsInMenuItems()
                }
            }
        })

        builder.withAdListener(object: AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.")
                // A failure can still end the batch. Any ads already collected are placed, and
                // insertAdsInMenuItems returns early if there are none.
                if (adLoader!=null && adLoader?.isLoading==false){
                    insertAdsInMenuItems()
                }
            }
        })
        val nativeAdOptions = NativeAdOptions.Builder()
        nativeAdOptions.setMediaAspectRatio(4)
        builder.withNativeAdOptions(nativeAdOptions.build())
        this.adLoader = builder.build()
        this.adLoader?.loadAds(AdRequest.Builder().build(), adRequestLimit)
    }

    private fun setupRecyclerView(){
        findViewById<RecyclerView>(R.id.rvContents).apply {
            layoutManager = this@VideoStatusActivity.layoutManager
            addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.dim_8)))
            adapter = this@VideoStatusActivity.adapter
        }
        // Ads and videos load at the same time. showAdView pairs with the hideAdView calls in the
        // video request callbacks.
        loadNativeAds()
        showAdView()
        loadVideoStatuses()
    }

    private fun logContentSelected(){
        Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, "VIDEO_STATUS")
            putString(FirebaseAnalytics.Param.ITEM_NAME, "Show video status list")
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text")
            analytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, this)
        }
    }

    private fun registerItemClickListener(){
        adapter.setOnItemClickListener(this)
    }

    override fun onItemClick(view: View, holder: VideoViewHolder) {
        selectedPosition = holder.adapterPosition
        // An interstitial is offered on the first click and on every even click when one is
        // loaded. Clicks 1, 2, 4 and 6 qualify, while click 3 opens the details straight away.
        clickCount++
        if ((clickCount==1 || clickCount % 2 == 0) && interstitialLoaded){
            // Details open and a new interstitial loads here only when the callback reports that
            // the ad was not shown.
            showInterstitialAd("VideoStatusActivity") { shown ->
                if (!shown) {
                    openVideoDetails()
                    loadInterstitialAd("VideoStatusActivity")
                }
            }
        } else {
            openVideoDetails()
        }

    }

    // Handle option selected
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow goes through onBackPressed so the close transition applies.
                // The super result is still returned.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed has started finishing the screen.
        overrideCloseTransition(this, SlideDirection.RIGHT_CLOSE)
    }

    // Inflate menu
    override fun onDestroy() {
        // Placed ads can sit in both menuItems and nativeAds, so the combined list is
        // de-duplicated and each ad is destroyed once.
        super.onDestroy()
        (menuItems + nativeAds).filterIsInstance<NativeAd>().distinct().forEach { it.destroy() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.info, menu)
        return super.onCreateOptionsMenu(menu)
    }
}
