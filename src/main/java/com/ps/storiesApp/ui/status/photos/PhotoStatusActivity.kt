/*
 * Shows a two-column grid of photo statuses for the SubCategory passed in the launching intent,
 * mixes native ads into that grid, and shows interstitial ads before some detail screens. onCreate
 * builds the views and starts the interstitial and banner ads, then setupRecyclerView starts a
 * native ad batch and the status request at the same time. Whichever of the two finishes second
 * reaches insertNativeAds with both lists filled. insertNativeAds splices ads into statusList and
 * rebuilds the adapter from it. statusList, nativeAds and nextAdIndex are the state shared between
 * these callbacks.
 */
package com.ps.storiesApp.ui.status.photos

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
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
import com.ps.storiesApp.utils.common.logDebug
import com.ps.storiesApp.utils.common.overrideCloseTransition
import com.ps.storiesApp.utils.common.setupToolbarWithTitle
import com.ps.storiesApp.utils.common.logException
import com.ps.storiesApp.utils.common.showToast
import com.ps.storiesApp.utils.views.ItemClickListener
import com.ps.storiesApp.utils.views.SpacingItemDecoration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhotoStatusActivity : BaseAdActivity(), ItemClickListener<PhotoViewHolder> {
    /**
     * Holds a two-column GridLayoutManager, assigned in setupViews.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: PhotoStatusAdapter
    /**
     * Set in setupViews and used for the request parameters, the toolbar title and the details
     * screen extra.
     */
    private lateinit var subCat: SubCategory

    private var nativeAdLoader: AdLoader? = null
    /**
     * Counts photo taps, and its parity decides whether an interstitial is shown first (see
     * onItemClick).
     */
    private var clickCount = 0
    /**
     * An adapter position that counts ad rows too, so it indexes the same list as adapter.getItem.
     */
    private var selectedIndex = -1

    /**
     * The number of native ads requested in each loadAds batch.
     */
    private var adLoadCount = 10
    val adSpacing = 5
    /**
     * The statusList index where the next ad goes. insertNativeAds moves it forward by adSpacing
     * for each ad it places.
     */
    var nextAdIndex = adSpacing
    private var insertedAdCount = 0


    /**
     * The master list of PhotoItem and NativeAd entries. The adapter gets a copy of it after every
     * change.
     */
    private val statusList: MutableList<Any> = ArrayList()
    /**
     * Ads from the current batch. The list is cleared only when a new batch is requested.
     */
    private val nativeAds: MutableList<NativeAd> = ArrayList()

    private fun needsMoreAds(): Boolean {
        // Example: with 30 photos and a batch of only 2 ads, the ads land at 5 and 10 and
        // nextAdIndex becomes 15. 32 - 15 > 5, so another batch is needed.
        return ((this.adapter.itemCount - this.nextAdIndex) > adSpacing)
    }

    private fun loadStatuses() {

        val params: MutableMap<String, String> = HashMap()
        params["categoryID"] = MediaTypes.StatusType.PHOTOS.typeId.toString()
        params["subCategoryID"] = subCat.subCategoryId.toString()

        RetrofitClient().apiService?.getPhotoList(params)?.enqueue(object : Callback<ListResponse<PhotoItem>> {
            override fun onResponse(call: Call<ListResponse<PhotoItem>>, response: Response<ListResponse<PhotoItem>>) {
                try {
                    val data = response.body()?.data
                    // A successful response with a null or empty list falls through to the "no
                    // status" toast below.
                    if (response.isSuccessful && data != null && data.isNotEmpty()) {
                        statusList.addAll(data)

                        // If ads arrived first, insertNativeAds builds the adapter contents.
                        // Otherwise the photos are shown alone until a batch completes.
                        if (nativeAds.size > 0) {
                            insertNativeAds()
                        } else {
                            adapter.addItems(statusList)
                            adapter.notifyDataSetChanged()
                        }
                    } else if (response.isSuccessful) {
                        showToast("No status found for " + subCat.subCategory)
                    } else if (response.code() == 404) {
                        showToast("No status found for " + subCat.subCategory)
                    } else {
                        // Any other error code is reported as a failure.
                        showToast(getString(R.string.msg_please_try_again))
                    }
                    // Reached on every handled outcome, and the catch block repeats it, so the
                    // view shown in setupRecyclerView is always hidden.
                    hideAdView()
                } catch (e: Exception) {
                    logException(e)
                    hideAdView()
                }
            }

            override fun onFailure(call: Call<ListResponse<PhotoItem>>, t: Throwable) {
                hideAdView()
                logException(t)
            }
        })
    }

    private fun openDetails() {
        val intent = Intent(this, PhotoStatusDetailsActivity::class.java)
        intent.putExtra("TITLE", subCat)
        // Only photo rows produce PhotoViewHolder clicks, so the entry at selectedIndex is a
        // PhotoItem.
        intent.putExtra("DATA", adapter.getItem(selectedIndex) as PhotoItem)
        this.startActivity(intent)
        this.overridePendingTransition(0, 0)
    }

    private fun setupViews() {
        // Precondition: the launching intent must carry a SubCategory under "TITLE". Otherwise
        // this cast throws in onCreate.
        subCat = intent.getParcelableExtra<Parcelable>("TITLE") as SubCategory
        setupToolbarWithTitle(
            this, findViewById<Toolbar>(R.id.toolbar), android.R.color.white, android.R.color.black,
            subCat.subCategory ?: "", true
        )
        loadBannerAd(findViewById<RelativeLayout>(R.id.rlAdContainer))
        layoutManager = GridLayoutManager(this, 2)
        adapter = PhotoStatusAdapter(this, this)
        val instance = FirebaseAnalytics.getInstance(this)
        instance.setUserProperty("screen_view", "PhotoStories")
        loadInterstitialAd("PhotoStatusActivity")
    }

    /**
     * Inserts the loaded native ads into the status list after every [adSpacing] items
     */
    private fun insertNativeAds() {
        logDebug("insertAdsInMenuItems")
        if ((statusList.size == 0) || (nativeAds.size == 0)) {
            return
        }

        logDebug("insertAdsInMenuItems ${statusList.size} -> ${nativeAds.size}")
        // Example: with nextAdIndex 5, 20 photos and 10 ads, ads go in at 5, 10, 15 and 20. The
        // list grows to 24, offset 25 fails the size check, and nextAdIndex becomes 25.
        var offset = nextAdIndex

        for (ad in nativeAds) {
            // Ads that do not fit stay in nativeAds, and onDestroy destroys them later.
            if (offset >= statusList.size) {
                break
            }
            statusList.add(offset, ad)
            offset += adSpacing
        }
        nextAdIndex = offset
        insertedAdCount += nativeAds.size

        // The adapter appends in addItems, so it is cleared first to avoid duplicate rows.
        adapter.clearItems()
        adapter.addItems(statusList)
        adapter.notifyDataSetChanged()

        hideAdView()

        // The old batch is dropped only here, before the next request, so insertNativeAds never
        // places the same ad twice.
        if (needsMoreAds()) {
            nativeAds.clear()
            loadNativeAd()
        }
    }

    private fun loadNativeAd() {
        val builder = AdLoader.Builder(this, getString(R.string.native_ad_id))
        builder.forNativeAd { nativeAd: NativeAd ->
            if (this.isDestroyed) {
                nativeAd.destroy()
                return@forNativeAd
            } else {
                nativeAds.add(nativeAd)
            }
            logDebug("NativeAd : ${nativeAds.size}")
            // Runs only for the ad that finishes the batch, so insertion happens once per batch
            // and not once per ad.
            if (nativeAdLoader != null && !nativeAdLoader!!.isLoading) {
                // Each completed batch first moves the insert position forward by one more gap,
                // for example from 5 to 10 before the first insertion.
                if (nextAdIndex > 0) {
                    this.nextAdIndex += adSpacing
                }
                insertNativeAds()
            }

        }
        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: LoadAdError) {

                // Handle the failure by logging, altering the UI, and so on.
                Log.e("PhotoStatusActivity", "The previous native ad failed to load. Attempting to load another.")
                // When the batch ends on a failure, the ads collected so far are still inserted.
                if (nativeAdLoader != null && !nativeAdLoader!!.isLoading) {
                    insertNativeAds()
                }
            }
        })
        val adOptionsBuilder = NativeAdOptions.Builder()
        adOptionsBuilder.setMediaAspectRatio(4)
        builder.withNativeAdOptions(adOptionsBuilder.build())
        nativeAdLoader = builder.build()
        // Requests up to adLoadCount ads. Each one comes back through the forNativeAd callback
        // above.
        nativeAdLoader?.loadAds(AdRequest.Builder().build(), adLoadCount)
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.rvContents).layoutManager = layoutManager
        val decoration = SpacingItemDecoration(
            resources
                .getDimensionPixelOffset(R.dimen.dim_8)
        )

        findViewById<RecyclerView>(R.id.rvContents).addItemDecoration(decoration)

        findViewById<RecyclerView>(R.id.rvContents).adapter = adapter
        // The ad batch is started before the status request. The adapter must already be attached,
        // because either callback may fill it.
        loadNativeAd()
        showAdView()
        loadStatuses()
    }

    private fun initData() {

    }

    override fun onItemClick(view: View, vh: PhotoViewHolder) {
        when (view.id) {
            R.id.ivAction,
            R.id.ivThumbnail -> {
                selectedIndex = vh.adapterPosition
                clickCount++
                if ((clickCount != 1 && clickCount % 2 != 0) || !interstitialLoaded) {
                    openDetails()
                } else {
                    // Details open, and the next interstitial is requested, only when the callback
                    // receives false.
                    showInterstitialAd("PhotoStatusActivity") { isDismissed ->
                        if (!isDismissed) {
                            openDetails()
                            loadInterstitialAd("PhotoStatusActivity")
                        }
                    }
                }
            }
        }
    }

    override fun getAdView() = findViewById<RelativeLayout>(R.id.rlAdView)

    override fun onBackPressed() {
        super.onBackPressed()
        overrideCloseTransition(this, MediaTypes.SlideDirection.RIGHT_CLOSE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recyclerview)
        setupViews()
        initData()
        setupRecyclerView()
    }

    /**
     * Releases every NativeAd once, whether it was placed in statusList or left unplaced in
     * nativeAds. distinct keeps an ad held in both lists from being destroyed twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        (statusList + nativeAds).filterIsInstance<NativeAd>().distinct().forEach { it.destroy() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {

            // The back navigation runs here, and the item still goes on to the superclass handler
            // below.
            android.R.id.home -> onBackPressed()

        }

        return super.onOptionsItemSelected(item)
    }
}
