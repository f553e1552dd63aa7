/*
 * Shows one quote passed in through intent extras and lets the user favorite, copy or share it,
 * with a native ad and a banner ad around it. onCreate runs initData to read the extras, build the
 * FavoriteViewModel and start the native ad, then wires the click listeners, then calls bindQuote.
 * bindQuote renders the HTML quote and observes the favorite count, so the checkbox follows what
 * is stored. Every favorite action goes through the view model, and each is skipped when
 * ApplicationClass.getInstance() returned null.
 */
package com.ps.storiesApp.ui.status.quotes

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.nativead.NativeAdView
import com.ps.storiesApp.ApplicationClass
import com.ps.storiesApp.R
import com.ps.storiesApp.api.SubCategory
import com.ps.storiesApp.ui.favorite.FavoriteViewModel
import com.ps.storiesApp.utils.BaseAdActivity
import com.ps.storiesApp.utils.MediaTypes
import com.ps.storiesApp.utils.common.htmlToSpanned
import com.ps.storiesApp.utils.common.shareMedia
import com.ps.storiesApp.utils.common.showToast
import com.ps.storiesApp.utils.views.CustomTextView

class TextQuotesDetailsActivity : BaseAdActivity() {

    private lateinit var subCategory: SubCategory
    /**
     * Null when the "DATA" extra is missing; then the text is empty, favorite lookups use item id
     * 0 and checking the box adds nothing.
     */
    private var quote: QuoteItem? = null
    private var favoriteViewModel: FavoriteViewModel? = null

    private fun initData() {
        // The "TITLE" extra must hold a SubCategory, because the cast fails on null or on any
        // other type.
        subCategory = intent.getParcelableExtra<Parcelable>("TITLE") as SubCategory
        quote = intent.getParcelableExtra("DATA")

        val applicationClass = ApplicationClass.getInstance()
        // The view model is built with the application-wide AndroidViewModelFactory but is kept in
        // this activity's own ViewModelStore.
        favoriteViewModel = applicationClass?.let {
            ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(it)
            ).get(FavoriteViewModel::class.java)
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.mipmap.ic_close_white)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        val nativeItem = findViewById<View>(R.id.adNative)
        loadNativeAd(nativeItem.findViewById<NativeAdView>(R.id.adView))
    }

    private fun bindQuote() {
        refreshNativeAds()
        // The quote is held as HTML and shown as styled text; copy and share read this TextView,
        // so they get the rendered words rather than the markup.
        findViewById<CustomTextView>(R.id.tvTextQuotes).text = quote?.quotes?.htmlToSpanned()

        val rlBannerAd: RelativeLayout = findViewById(R.id.rlAdContainer)
        loadBannerAd(rlBannerAd)

        // The count is observed as live data, so the checkbox is corrected whenever the stored
        // favorites change, including after the add or remove below; a count of 1 checks it and 0
        // clears it.
        val favoriteRecentCount = favoriteViewModel?.countFavorites(
            MediaTypes.StatusType.TEXT_QUOTES.typeId,
            quote?.itemId ?: 0
        )
        favoriteRecentCount?.observe(this, object : Observer<Int> {
            override fun onChanged(integer: Int) {
                findViewById<AppCompatCheckBox>(R.id.cbFavorite).isChecked = (integer ?: 0) > 0
            }
        })
    }

    private fun setClickListeners() {
        val cbFavorite = findViewById<AppCompatCheckBox>(R.id.cbFavorite)
        cbFavorite.setOnClickListener {
            // The checkbox has already toggled when the click listener runs, so a checked box
            // means the user just turned the favorite on.
            if (cbFavorite.isChecked) {
                // The sub-category name must be non-null here, or the !! throws.
                val newFavoriteItem = quote?.toFavorite(MediaTypes.StatusType.TEXT_QUOTES.typeId, subCategory.subCategory!!)
                if (newFavoriteItem != null) favoriteViewModel?.addFavorite(newFavoriteItem)
            } else {
                favoriteViewModel?.removeFavorite(quote?.itemId ?: 0)
            }
        }

        findViewById<AppCompatImageView>(R.id.copyButton).setOnClickListener {
            val myClipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val tvTextQuotes = findViewById<CustomTextView>(R.id.tvTextQuotes)
            myClipboard.setPrimaryClip(ClipData.newPlainText("Quotes", tvTextQuotes.text))
            showToast("COPIED")
        }

        findViewById<AppCompatImageView>(R.id.shareButton).setOnClickListener {
            val tvTextQuotes = findViewById<CustomTextView>(R.id.tvTextQuotes)
            shareMedia(
                this, MediaTypes.getTextMime(),
                tvTextQuotes.text.toString().trim(),
                MediaTypes.ShareTarget.ALL
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_textquotes_details)
        // initData must run first because bindQuote reads the quote and view model it sets.
        initData()
        setClickListeners()
        bindQuote()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Zero for both animations closes the screen with no exit transition.
        overridePendingTransition(0, 0)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun getAdView(): View? {
        return null
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handle item selection
        when (item?.itemId) {
            // The toolbar's home button takes the same route as the back key, so the transition
            // change above also applies to it.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
