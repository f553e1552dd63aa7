/*
 * Gives the app's fragments a shared base. Subclasses get a fixed view setup order, and dialogs,
 * toasts and ad-view hiding go to a hosting BaseActivity. The base also manages one interstitial
 * ad: loadInterstitialAd stores a loaded ad in interstitialAd and can show it at once,
 * showInterstitialAd displays it and clears the field, and isAdShown tracks the state between
 * them. Back presses walk down nested children through handleBackPress and getTopChildFragment.
 */
package com.ps.storiesApp.utils

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ps.storiesApp.R
import com.ps.storiesApp.utils.common.FragmentTransactions
import com.ps.storiesApp.utils.common.logException
import com.ps.storiesApp.utils.common.showToast

abstract class BaseFragment : Fragment() {
    /**
     * Null until a load succeeds, after a failed load, and after every showInterstitialAd call.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * The default labels come from getString before the try runs, so the fragment must be
     * attached. Nothing happens when the host is not a BaseActivity.
     */
    fun showAlertDialog(
        message: String,
        positiveClickListener: View.OnClickListener? = null,
        negativeClickListener: View.OnClickListener? = null,
        positiveBtn: String = getString(R.string.ok),
        negativeBtn: String = getString(R.string.cancel)
    ) {
        try {

            if (activity is BaseActivity) {
                (activity as BaseActivity).showAlertDialog(
                    message,
                    positiveClickListener,
                    negativeClickListener, positiveBtn, negativeBtn
                )
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    /**
     * Loading is asynchronous, and context!! throws if the fragment is detached. With isAdReady
     * true the ad is shown on arrival and callback is passed on; otherwise callback is unused. A
     * failed load never calls callback.
     */
    fun loadInterstitialAd(
        tag: String,
        isAdReady: Boolean = false,
        callback: ((Boolean) -> Unit)? = null
    ) {
        var adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context!!, getString(R.string.interstitial_ad_unit), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(tag, adError.message)
                    interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d(tag, "Ad was loaded.")
                    interstitialAd = ad
                    // Set as soon as the ad loads, before display; only the full-screen callbacks
                    // below set it back to false.
                    isAdShown = true
                    if (isAdReady) {
                        showInterstitialAd(tag, callback)
                    }
                }
            })
    }

    /**
     * @param callback invoked with true when the ad is shown on screen and with false when it is dismissed
     */
    fun showInterstitialAd(
        tag: String,
        callback: ((Boolean) -> Unit)?
    ) {
        interstitialAd?.apply {
            // activity!! throws if the fragment is detached. Without an ad, only a log line is
            // written.
            interstitialAd?.show(activity!!)
        } ?: run {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
        if (callback != null) {
            // The callback is attached to the ad object, so nulling the field below keeps it. With
            // a null callback or no ad, nothing resets isAdShown.
            interstitialAd?.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Log.d(tag, "Ad was dismissed.")
                        isAdShown = false
                        callback(false)
                    }

                    // A failed show resets isAdShown but invokes callback with neither true nor
                    // false.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        isAdShown = false
                        Log.d(tag, "Ad failed to show.")
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d(tag, "Ad showed fullscreen content.")
                        callback(true)
                    }
                }
        }
        // A shown ad is used up, so it is dropped and the caller loads the next one.
        interstitialAd = null
    }

    /**
     * A top-level fragment delegates to its top child, recursing down, and returns false when
     * there is none. A nested fragment pops from its parent's child stack; the parent must be a
     * BaseFragment or the cast throws.
     */
    open fun handleBackPress(): Boolean {
        var isBackPressed = false
        if (isNotAttached()) {
            return getTopChildFragment()?.handleBackPress() ?: false

        } else {
            isBackPressed = FragmentTransactions.popChildFragment(getParentFragment() as BaseFragment)
        }
        return isBackPressed
    }

    fun resetActivity() {
        try {
            if (activity is BaseActivity) {
                (activity as BaseActivity).hideAdView()
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    fun isNotAttached() = parentFragment == null

    abstract fun initViews(view: View)

    abstract fun setupListeners()

    abstract fun loadData()

    /**
     * Returns null while the child back stack is empty. The cast throws if the last fragment is
     * not a BaseFragment.
     */
    fun getTopChildFragment(): BaseFragment? {
        // The last added child is on top; replaced children leave the list but not the back stack.
        if (childFragmentManager.fragments.size > 0 && hasChildFragments()) {
            return childFragmentManager.fragments[childFragmentManager.fragments.size - 1] as BaseFragment
        }
        return null
    }

    fun hasChildFragments(): Boolean {
        return childFragmentManager.backStackEntryCount > 0
    }

    var isAdShown: Boolean = false
    /**
     * The fixed order lets listeners and data loading rely on views already bound by initViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setupListeners()
        loadData()
    }


    fun showToast(
        messge: String) {
        if (activity is BaseActivity) {
            (activity as BaseActivity).showToast(messge)
        }
    }
}
