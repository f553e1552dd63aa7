/*
 * Fetches the quotes of one sub-category over Retrofit and shows them in a RecyclerView, with
 * native ads mixed into the same adapter list. Tapping a quote opens TextQuotesDetailsActivity,
 * sometimes after an interstitial. onCreate reads the sub-category and builds the adapter, then
 * starts the quote request and the first native-ad batch side by side. Each ad batch holds up to
 * adInterval ads and is placed adFrequency slots apart, starting from adStartPosition. After a
 * batch is placed, the next one is requested if enough quotes remain below the last ad. nativeAds,
 * adStartPosition and the adapter's items are the state these steps share.
 */
package com.ps.storiesApp.ui.status.quotes

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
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
import com.ps.storiesApp.utils.common.logDebug
import com.ps.storiesApp.utils.common.logException
import com.ps.storiesApp.utils.common.overrideCloseTransition
import com.ps.storiesApp.utils.common.setupToolbarWithTitle
import com.ps.storiesApp.utils.common.showToast
import com.ps.storiesApp.utils.views.ItemClickListener
import com.ps.storiesApp.utils.views.SpacingItemDecoration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TextsQuotesActivity : BaseAdActivity(), ItemClickListener<QuoteViewHolder> {

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: QuotesAdapter
    private var nativeAdLoader: AdLoader? = null
    private lateinit var subCategory: SubCategory
    /**
     * Position of the most recently inserted ad; before the next batch goes in, it is moved one
     * interval further on.
     */
    private var adStartPosition = 0
    private var adCount = 0
    /**
     * Number of ads asked for in each loadAds call.
     */
    private val adInterval = 5
    private val nativeAds = ArrayList<NativeAd>()
    /**
     * Distance between ads in the adapter after they are inserted, so 5 leaves four quotes between
     * two ads.
     */
    private var adFrequency = 5
    private fun loadQuotes() {
        val params = HashMap<String, String>()
        params["categoryID"] = MediaTypes.StatusType.TEXT_QUOTES.typeId.toString()
        params["subCategoryID"] = subCategory.subCategoryId.toString()
        val call = RetrofitClient().apiService?.getQuotesList(params)
        call?.enqueue(object : Callback<ListResponse<QuoteItem>> {
            override fun onResponse(
                call: Call<ListResponse<QuoteItem>>,
                response: Response<ListResponse<QuoteItem>>
            ) {
                // The try keeps a crash out of the callback and still hides the ad view when the
                // body cannot be handled.
                try {
                    if (response.isSuccessful) {
                        val quotesList: List<QuoteItem>? = response.body()?.data
                        if (quotesList != null && quotesList.isNotEmpty()) {
                            adapter.addItems(quotesList as ArrayList<Any>)
                            adapter.notifyDataSetChanged()
                        } else {
                            showToast("No status found for ${subCategory.subCategory}")
                        }
                    } else {
                        // A 404 is reported as an empty result, any other error code as a failure.
                        if (response.code() != 404) showToast(getString(R.string.msg_please_try_again))
                        else showToast("No status found for ${subCategory.subCategory}")
                    }
                    hideAdView()
                } catch (e: Exception) {
                    logException(e)
                    hideAdView()
                }
            }

            // Network failures are only logged, with no toast, unlike the error codes above.
            override fun onFailure(call: Call<ListResponse<QuoteItem>>, t: Throwable) {
                hideAdView()
                logException(t)
            }
        })
    }

    override fun getAdView(): View? {
        return findViewById<RelativeLayout>(R.id.rlAdView)
    }

    private fun setupViews() {
        subCategory = intent.getParcelableExtra<Parcelable>("TITLE") as SubCategory
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbarWithTitle(
            this, toolbar,
            android.R.color.white,
            android.R.color.black,
            subCategory.subCategory ?: "",
            true
        )
        val rlBannerAd: RelativeLayout = findViewById(R.id.rlAdContainer)
        loadBannerAd(rlBannerAd)
        toolbar.findViewById<TextView>(R.id.tvSubTitle).run {
            this.setText(R.string.good_lines)
            visibility = View.VISIBLE
        }
        layoutManager = LinearLayoutManager(this)
        adapter = QuotesAdapter(this)
        loadInterstitialAd("TextsQuotesActivity")
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setUserProperty("screen_view", "TextQuotesStories")
    }

    /**
     * With adStartPosition 0 and five ads, inserts go at 0, 5, 10, 15 and 20. Each insert shifts
     * the later items, so the spacing holds in the final list. The loop stops early once offset
     * reaches the current item count.
     */
    private fun insertNativeAds() {
        if (nativeAds.size <= 0) {
            return
        }
        var offset = adStartPosition
        for (nativeAd in nativeAds) {
            if (offset >= adapter.itemCount) {
                break
            }
            adapter.addItem(offset, nativeAd)
            offset += adFrequency
        }
        // The loop leaves offset one step past the last ad (25 in the example), so one step is
        // taken back to record the ad at 20.
        adStartPosition = offset - adFrequency
        adCount += nativeAds.size
        adapter.notifyDataSetChanged()
        hideAdView()

        // Load more native ads
        if (canShowMoreAds()) loadNativeAd()
    }

    private fun setupRecyclerView() {
        val rvContents = findViewById<RecyclerView>(R.id.rvContents)
        rvContents.layoutManager = layoutManager
        // Adding Item Decoration to add spacing between items in RecyclerView
        val spacingItemDecoration = SpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.dim_8))
        rvContents.addItemDecoration(spacingItemDecoration)
        rvContents.adapter = adapter
        showAdView()
        loadQuotes()
        loadNativeAd()
    }

    private fun loadNativeAd() {
        // Ads from the last batch are already in the adapter, so only the working list is emptied
        // before the next batch.
        nativeAds.clear()

        val adUnitId = getString(R.string.native_ad_id)
        val builder: AdLoader.Builder = AdLoader.Builder(this@TextsQuotesActivity, adUnitId)

        builder.forNativeAd(object : NativeAd.OnNativeAdLoadedListener {
            /** Called when a native ad is loaded.  */
            override fun onNativeAdLoaded(nativeAd: NativeAd) {
                // An ad that arrives after the activity is gone is released at once, because
                // onDestroy has already run and would not reach it.
                if (isDestroyed) {
                    nativeAd.destroy()
                    return
                }
                nativeAds.add(nativeAd)
                logDebug("NativeAd : " + nativeAds.size)
                // The loader reports loading until the last ad of the batch is in, so the batch is
                // inserted once rather than once per ad.
                if (nativeAdLoader?.isLoading == false) {
                    var adPos = adStartPosition
                    // The first batch starts at position 0; each later batch starts one interval
                    // after the last ad, so 20 becomes 25.
                    if (adPos > 0) adPos += adFrequency
                    adStartPosition = adPos
                    insertNativeAds()
                }
            }
        })

        val adOptions: NativeAdOptions = NativeAdOptions.Builder()
            .setMediaAspectRatio(4)
            .build()

        builder.withNativeAdOptions(adOptions)
        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: LoadAdError) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.")
                // Inserts whatever part of the batch did load once the loader has stopped, from
                // one interval past the last ad as above.
                if (nativeAdLoader?.isLoading == false) {
                    if (adStartPosition > 0) adStartPosition += adFrequency
                    insertNativeAds()
                }
            }
        })

        nativeAdLoader = builder.build()
        // Asks for up to adInterval ads in one request; each arrives through onNativeAdLoaded.
        nativeAdLoader?.loadAds(AdRequest.Builder().build(), adInterval)
    }

    private fun canShowMoreAds(): Boolean {
        // Another batch is worth loading only when more than one interval of items lies past the
        // last ad; with 30 items and the last ad at 20, 10 > 5 holds.
        return (adapter.itemCount - adStartPosition > adFrequency)
    }

    private fun setAdapterListener() {
        adapter.setItemClickListener(this)
    }

    /**
     * These accessors read and write the same adStartPosition that insertNativeAds advances, so
     * setting it moves where the next batch begins.
     */
    fun getAdStartPosition(): Int {
        return adStartPosition
    }

    fun setAdStartPosition(adStartPosition: Int) {
        this.adStartPosition = adStartPosition
    }

    fun getAdFrequency(): Int {
        return adFrequency
    }

    override fun onItemClick(itemView: View, viewHolder: QuoteViewHolder) {
        // Adapter slots hold both quotes and native ads, so only a QuoteItem opens the details
        // screen.
        val data = adapter.getItem(viewHolder.adapterPosition)
        if (data is QuoteItem){
            fun openDetails() {
                    val intent = Intent(this@TextsQuotesActivity, TextQuotesDetailsActivity::class.java)
                    intent.putExtra("TITLE", subCategory)
                    intent.putExtra("DATA", data)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
            }
            // With no interstitial ready the details open at once, as in the photo and video lists.
            if (!interstitialLoaded) openDetails() else
            showInterstitialAd("TextsQuotesActivity") { shown ->
                if (!shown) {
                    openDetails()
                    loadInterstitialAd("TextsQuotesActivity")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recyclerview)
        setupViews()
        setAdapterListener()
        setupRecyclerView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overrideCloseTransition(this, MediaTypes.SlideDirection.RIGHT_CLOSE)
    }

    override fun onDestroy() {
        // Collects every NativeAd still in the adapter, plus any in the current batch not yet
        // inserted. distinct keeps an ad found in both from being destroyed twice.
        super.onDestroy()
        ((0 until adapter.itemCount).map { adapter.getItem(it) } + nativeAds).filterIsInstance<NativeAd>()
            .distinct().forEach { it.destroy() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
