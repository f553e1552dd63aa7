/*
 * Provides an abstract activity base that adds Google Mobile Ads, Play in-app updates, analytics
 * keys and back-press routing to AppCompatActivity. Native ads go through loadNativeAd, which
 * builds and stores an AdLoader, and refreshNativeAds, which sends the request. The loaded ad
 * either fills a supplied NativeAdView or feeds the exit dialog built in showExitDialog.
 * Interstitials are loaded into a private field, shown once and dropped, and InterstitialCallback
 * reports show and dismiss back through a lambda. onCreate starts the update check in every
 * subclass except SplashActivity and tracks the top BaseFragment, so onBackPressed can let that
 * fragment handle the press first.
 */
package com.ps.storiesApp.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ps.storiesApp.R
import com.ps.storiesApp.dialogs.AppUpdateDialog
import com.ps.storiesApp.ui.home.MainActivity
import com.ps.storiesApp.ui.home.SplashActivity
import com.ps.storiesApp.utils.common.getRateAppIntent
import com.ps.storiesApp.utils.common.logDebug
import com.ps.storiesApp.utils.common.logException
import com.ps.storiesApp.utils.common.showToast

/**
 * Lets code refer to this class by the shorter name; both names denote the same type.
 */
typealias BaseActivity = BaseAdActivity

abstract class BaseAdActivity : AppCompatActivity() {

    /**
     * Holds the latest native ad delivered by the loader. It stays null until the first delivery
     * and is passed to AppUpdateDialog even when null.
     */
    var nativeAd: NativeAd? = null
    /**
     * Set true in onAdLoaded and reset to false by refreshNativeAds before each new request.
     */
    var nativeAdLoaded: Boolean = false
    /**
     * The ready interstitial. It is cleared on load failure and after every showInterstitialAd
     * call, so each loaded ad is shown at most once.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Becomes true when an interstitial loads and false once it is dismissed or fails to show;
     * showInterstitialAd itself does not reset it.
     */
    var interstitialLoaded: Boolean = false
    /**
     * Gates the automatic opening of the exit dialog after a native load; it is turned off when
     * the user declines the update in that dialog.
     */
    var exitDialogEnabled: Boolean = true

    /**
     * Built by loadNativeAd and reused by refreshNativeAds. It is null until loadNativeAd runs, so
     * refreshNativeAds does nothing before that.
     */
    private var nativeAdLoader: AdLoader? = null
    /**
     * The fragment offered the back press first, maintained by the back-stack listener registered
     * in onCreate.
     */
    private var topFragment: BaseFragment? = null
    /**
     * Kept so showExitDialog can skip opening a second dialog while one is still showing.
     */
    private var closeDialog: AppUpdateDialog? = null

    /**
     * Subclasses return the view that showAdView and hideAdView toggle and that onCreate gives a
     * no-op click listener; returning null turns those steps into no-ops.
     */
    abstract fun getAdView(): View?

    private val adSize: AdSize
        get() {
            // Converts the full display width to dp for an anchored adaptive banner; for example,
            // 1080 px at density 2.75 gives 392 dp after truncation.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            // getRealMetrics measures the whole physical display, including system decoration
            // areas, rather than only the app window.
            display.getRealMetrics(outMetrics)
            val density = outMetrics.density
            val adWidthPixels = outMetrics.widthPixels
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(this, adWidth)
        }

    /**
     * Shows a non-cancelable alert whose OK button opens this app's store listing.
     */
    fun showUpdateFailedAlert() {
        showAlertDialog(
            "App update failed, Please update the app from Play store",
            View.OnClickListener {
                val appPackageName = packageName
                // Tries the market: scheme first, which needs a store app to resolve it; when no
                // activity handles it, the same listing opens as a web URL.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
            })
    }

    /**
     * The plain request shared by native and banner loads; no targeting or extras are added.
     */
    private fun buildAdRequest(): AdRequest {
        return AdRequest.Builder()
            .build()
    }

    /**
     * Queries Play for update info asynchronously; every decision is made in the success listener.
     */
    fun checkForAppUpdate() {
        val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(applicationContext)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            Log.i(
                "BaseActivity",
                "AppUpdateManager -> Current version is : 32"
            )
            Log.i("BaseActivity", "AppUpdateManager -> Newly version available is : " + appUpdateInfo.availableVersionCode())
            Log.i(
                "BaseActivity",
                "AppUpdateManager -> Is new version available is : " + appUpdateInfo.updateAvailability().toString()
            )
            Log.i(
                "BaseActivity",
                "AppUpdateManager -> Is update type allowed FLEXIBLE : " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                    .toString()
            )
            Log.i(
                "BaseActivity",
                "AppUpdateManager -> Is update type allowed IMMEDIATE : " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    .toString()
            )
            // IMMEDIATE is preferred when both types are allowed. Both flows use request code
            // 1009, which onActivityResult matches to report the outcome.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    Log.i("BaseActivity", "AppUpdateManager -> execute condition")
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE, this, 1009
                    )
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    Log.i("BaseActivity", "AppUpdateManager -> execute condition")
                    // A flexible update downloads in the background and is installed once it has
                    // downloaded.
                    appUpdateManager.registerListener { state ->
                        if (state.installStatus() == InstallStatus.DOWNLOADED) appUpdateManager.completeUpdate()
                    }
                    // The install listener is registered before the flow starts, so it is in place
                    // for every state change the flow produces.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 1009)
                }
            }
        }
    }

    /**
     * Hides the subclass ad view; any exception from getAdView or from the view is logged rather
     * than thrown.
     */
    fun hideAdView() {
        try {
            getAdView()?.visibility = View.GONE
        } catch (e: Exception) {
            logException(e)
        }
    }

    /**
     * Only configures and stores the loader; no request is sent until refreshNativeAds calls
     * loadAds. With an adView the ad fills that view on load; without one the load opens the exit
     * dialog.
     */
    fun loadNativeAd(adView: NativeAdView? = null) {
        val builder = AdLoader.Builder(this, getString(R.string.native_ad_id))
        builder.withNativeAdOptions(
            NativeAdOptions.Builder()
                .setMediaAspectRatio(4)
                .build()
        )
        // Each delivered ad replaces the previous reference in nativeAd.
        builder.forNativeAd { ad: NativeAd? ->
            nativeAd = ad
        }
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // A failed load still opens the exit dialog while it is enabled; nativeAd may then
                // be null or stale.
                if (exitDialogEnabled)
                    showExitDialog()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                nativeAdLoaded = true
                // The adView captured by this call is used for every later refresh, because the
                // listener is built only once.
                if (adView != null) {
                    populateNativeAdView(nativeAd, adView)
                } else {
                    if (exitDialogEnabled)
                        showExitDialog()
                }
            }
        }).build()
        nativeAdLoader = adLoader
    }

    /**
     * Loads a fresh interstitial on each call. With isImmediate the ad is shown as soon as it
     * arrives and callback is forwarded to showInterstitialAd; otherwise callback is not used.
     */
    fun loadInterstitialAd(tag: String, isImmediate: Boolean = false, callback: ((Boolean) -> Unit)? = null) {
        val adRequest: AdRequest =
            AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            getString(R.string.interstitial_ad_unit),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(tag, adError.message)
                    // Clearing the reference means a later showInterstitialAd only logs.
                    interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d(tag, "Ad was loaded.")
                    interstitialAd = ad
                    interstitialLoaded = true
                    if (isImmediate) {
                        showInterstitialAd(tag, callback)
                    }
                }
            })
    }

    /**
     * Binds each asset view by id, fills it from the ad and then registers the ad with
     * setNativeAd. Any lookup or cast exception is logged and leaves the view partly filled.
     */
    private fun populateNativeAdView(nativeAd: NativeAd?, adView: NativeAdView) {
        // A null ad leaves the view unchanged, and no ad is registered.
        if (nativeAd == null) {
            return
        }
        try {
            adView.setMediaView(adView.findViewById(R.id.ad_media))
            adView.headlineView = adView.findViewById<AppCompatTextView>(R.id.ad_headline)
            adView.bodyView = adView.findViewById<AppCompatTextView>(R.id.ad_body)
            adView.callToActionView = adView.findViewById<AppCompatButton>(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById<AppCompatImageView>(R.id.ad_icon)
            adView.advertiserView = adView.findViewById<AppCompatTextView>(R.id.ad_advertiser)
            adView.starRatingView = adView.findViewById<RatingBar>(R.id.ad_stars)
            adView.priceView = adView.findViewById<AppCompatTextView>(R.id.ad_price)
            adView.storeView = adView.findViewById<AppCompatTextView>(R.id.ad_store)

            if (adView.headlineView is TextView) {
                (adView.headlineView as TextView).text = nativeAd.headline
            }
            if (adView.bodyView is TextView) {
                (adView.bodyView as TextView).text = nativeAd.body
            }
            if (adView.callToActionView is TextView) {
                (adView.callToActionView as Button).text = nativeAd.callToAction
            }
            // Missing assets are hidden in two ways: a missing icon collapses its view with GONE,
            // while a missing price, store, rating or advertiser uses INVISIBLE, which keeps the
            // layout space.
            val icon = nativeAd.icon
            if (icon == null) {
                adView.iconView?.visibility = View.GONE
            } else {
                if (adView.iconView is ImageView) {
                    (adView.iconView as ImageView).setImageDrawable(
                        icon.drawable
                    )
                }
                adView.iconView?.visibility = View.VISIBLE
            }
            if (nativeAd.price == null) {
                adView.priceView?.visibility = View.INVISIBLE
            } else {
                adView.priceView?.visibility = View.VISIBLE
                if (adView.priceView is TextView) {
                    (adView.priceView as TextView).text = nativeAd.price
                }
            }
            if (nativeAd.store == null) {
                adView.storeView?.visibility = View.INVISIBLE
            } else {
                if (adView.storeView is TextView) {
                    (adView.storeView as TextView).text = nativeAd.store
                }
                adView.storeView?.visibility = View.VISIBLE
            }
            if (nativeAd.starRating == null) {
                adView.starRatingView?.visibility = View.INVISIBLE
            } else {
                if (adView.starRatingView is RatingBar) {
                    (adView.starRatingView as RatingBar).rating =
                        nativeAd.starRating!!.toFloat()
                }
                adView.starRatingView?.visibility = View.VISIBLE
            }
            if (nativeAd.advertiser == null) {
                adView.advertiserView?.visibility = View.INVISIBLE
            } else {
                if (adView.advertiserView is TextView) {
                    (adView.advertiserView as TextView).text = nativeAd.advertiser
                }
                adView.advertiserView?.visibility = View.VISIBLE
            }

            // The ad is registered last, after all asset views are assigned, so the ad view is
            // associated with those views.
            adView.setNativeAd(nativeAd)
        } catch (ex: Exception) {
            logException(ex)
        }
    }

    /**
     * Resets the loaded flag and requests one ad from the stored loader.
     */
    fun refreshNativeAds() {
        nativeAdLoaded = false
        nativeAdLoader?.loadAds(buildAdRequest(), 1)
    }

    /**
     * Stores the screen name as a Crashlytics custom key named after the analytics screen_view
     * event; each call overwrites it, so only the latest screen is kept.
     */
    fun logScreenView(screenName: String) {
        FirebaseCrashlytics.getInstance().setCustomKey(FirebaseAnalytics.Event.SCREEN_VIEW, screenName)
    }

    fun showAlertDialog(
        message: String,
        listener: View.OnClickListener? = null,
        negativeListener: View.OnClickListener? = null,
        positiveBtn:String = getString(R.string.ok),
        negativeBtn:String = getString(R.string.cancel)) {
        try {
            // An empty message shows nothing and only logs. The dialog is non-cancelable, so back
            // presses and outside taps do not dismiss it.
            if (message.isNotEmpty()) {
                val messageDialogFragment = MessageDialogFragment.companion.newInstance(message, positiveBtn, negativeBtn)
                messageDialogFragment.setPositiveListener(listener)
                messageDialogFragment.setNegativeListener(negativeListener)
                messageDialogFragment.isCancelable = false
                // If show throws, for example after the state has been saved, the exception lands
                // in the catch below.
                messageDialogFragment.show(supportFragmentManager, "alert")
            } else {
                logDebug("Message should have value")
            }
        } catch (ex: Exception) {
            logException(ex)
        }
    }

    fun showExitDialog() {
        // Returns early while the previous dialog is visible, so repeated ad callbacks do not open
        // duplicates.
        if (closeDialog?.dialog?.isShowing != null && closeDialog?.dialog?.isShowing == true) {
            return
        }

        // Missing update data counts as version 0. A stored 33 opens the dialog, while 32 or no
        // data opens nothing.
        val appUpdateData = AppPrefs.companion.getAppUpdateData(applicationContext)
        // Offer the update dialog only when a newer version code than this build is published
        if ((appUpdateData?.newVersionCode ?: 0) > 32) {
            closeDialog = AppUpdateDialog(nativeAd) { appDialog, isUpdate ->
                appDialog?.dismiss()
                // Accepting launches the rate-app intent and finishes the activity. Declining
                // stops automatic reopening and loads a fresh native ad.
                if (isUpdate) {
                    startActivity(
                        getRateAppIntent()
                    )
                    finish()
                } else {
                    exitDialogEnabled = false
                    refreshNativeAds()
                }
            }
            closeDialog?.show(supportFragmentManager, "AppCloseDialog")
        }
    }

    /**
     * Handles only request 1009. RESULT_OK shows a toast, a cancel or Play's update-failed code
     * leads to the store-page alert, and any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1009) {
            when (resultCode) {
                Activity.RESULT_OK -> showToast("App updated successfully")
                RESULT_CANCELED, ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                    showUpdateFailedAlert()
                }
            }
        }
    }

    override fun onBackPressed() {
        // The top fragment gets the first chance; the activity acts only when there is none or
        // handleBackPress returns false.
        if (topFragment == null || (topFragment != null && !topFragment!!.handleBackPress())) {
            // On MainActivity, when the back stack holds at most 1 entry, showAppCloseDialog
            // replaces the default back behaviour.
            if (this is MainActivity && this.supportFragmentManager
                    .backStackEntryCount <= 1
            ) {
                showAppCloseDialog()
            }else{
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Getting the instance initialises analytics for this context; the returned object is not
        // kept.
        FirebaseAnalytics.getInstance(this)
        // A no-op listener makes the ad view consume taps so they do not reach the views beneath
        // it.
        getAdView()?.setOnClickListener(EmptyClickListener)
        supportFragmentManager
            .addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    // Reads the last fragment only when fragments are at least as many as
                    // back-stack entries and the stack is not empty; for example, 2 fragments and
                    // 1 entry picks fragments[1]. A fragment that is not a BaseFragment leaves the
                    // previous topFragment in place.
                    if (supportFragmentManager
                            .fragments.size >= supportFragmentManager
                            .backStackEntryCount && supportFragmentManager
                            .backStackEntryCount > 0
                    ) {
                        // Tracks the last entry of fragments as topFragment only when it is a
                        // BaseFragment.
                        val fragment = supportFragmentManager
                            .fragments[supportFragmentManager
                            .fragments.size - 1]
                        if (fragment is BaseFragment) {
                            topFragment = fragment
                        }
                    } else {
                        // An empty back stack clears topFragment, so back presses go straight to
                        // the activity's own handling.
                        topFragment = null
                    }
                }
            })
        // The splash screen skips the update check.
        if (this !is SplashActivity) {
            checkForAppUpdate()
        }
    }

    /**
     * Creates a new banner on each call and appends it to the container, sized by adSize, so
     * calling twice adds two banners.
     */
    fun loadBannerAd(adContainer: ViewGroup) {
        val adView = AdView(this)
        adView.adSize = adSize
        adView.adUnitId = getString(R.string.banner_ad_unit_id)
        adContainer.addView(adView)
        val adRequest = buildAdRequest()
        adView.loadAd(adRequest)
    }

    /**
     * The callback receives true when the ad shows and false when it is dismissed. A show failure only clears
     * interstitialLoaded and never invokes it.
     */
    class InterstitialCallback(private val callback: ((Boolean) -> Unit), private val activity: BaseAdActivity, private val tag: String): FullScreenContentCallback(){
        override fun onAdDismissedFullScreenContent() {
            // Clears the loaded flag before reporting false to the caller.
            activity.interstitialLoaded = false
            // Called when fullscreen content is dismissed.
            Log.d(tag, "Ad was dismissed.")
            callback.invoke(false)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // Called when fullscreen content failed to show.
            Log.d(tag, "Ad failed to show.")
            // A show failure clears the flag without invoking the callback.
            activity.interstitialLoaded = false
        }

        override fun onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            Log.d(tag, "Ad showed fullscreen content.")
            callback.invoke(true)
        }
    }

    /**
     * A shared, stateless listener that swallows clicks.
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    fun showInterstitialAd(tag: String, callback: ((Boolean) -> Unit)? = null) {

        // When no ad is ready this only logs. The callback is then never attached or invoked. A
        // shown ad is used up, so it is dropped and the caller loads the next one.
        interstitialAd?.let { ad ->
            ad.show(this@BaseAdActivity)
        } ?: run {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
        // The callback object holds this activity so it can clear interstitialLoaded when the ad
        // ends.
        callback?.let {
            interstitialAd?.setFullScreenContentCallback(InterstitialCallback(it, this, tag))
        }
        interstitialAd = null
    }

    /**
     * The counterpart of hideAdView: makes the subclass ad view visible again and logs any
     * exception.
     */
    fun showAdView() {
        try {
            getAdView()?.visibility = View.VISIBLE
        } catch (e: Exception) {
            logException(e)
        }
    }
}
