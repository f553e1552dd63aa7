/*
 * Shows a confirmation dialog that cannot be cancelled, with Yes and No buttons and an optional
 * native ad embedded in the same layout. onCreateDialog inflates dialog_app_close and passes its
 * ad view to setOnLoadData, which fills the view only when an ad was supplied. It then wires No to
 * report false and Yes to report true through dialogListener. The ad and the listener exist only
 * as constructor fields, so they last only as long as this fragment instance.
 */
package com.ps.storiesApp.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.ps.storiesApp.R
import com.ps.storiesApp.utils.common.logException

/**
 * Both parameters have defaults, so an instance built without arguments shows no ad and both
 * buttons simply dismiss. A caller-supplied listener replaces that default and must dismiss the
 * dialog itself when the dialog should close.
 */
class AppCloseDialog(
    private val nativeAd: NativeAd? = null,
    private val dialogListener: (Dialog, Boolean) -> Unit = { dialog, _ -> dialog.dismiss() }
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy the system restores after recreation has lost its ad and listener, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        val viewBinding = LayoutInflater.from(context).inflate(R.layout.dialog_app_close, null, false)
        builder.setView(viewBinding)

        val adNative = viewBinding.findViewById<View>(R.id.adNative)
        val adView = adNative.findViewById<NativeAdView>(R.id.adView)
        // When nativeAd is null this does nothing and the ad layout stays as inflated.
        setOnLoadData(nativeAd, adView)

        viewBinding.findViewById<AppCompatTextView>(R.id.btnNo).setOnClickListener {
            // requireDialog returns the dialog built below, so the listener can dismiss exactly
            // this window.
            dialogListener.invoke(requireDialog(), false)
        }

        viewBinding.findViewById<AppCompatTextView>(R.id.btnYes).setOnClickListener {
            dialogListener.invoke(requireDialog(), true)
        }

        // The fragment flag and the dialog's own flags are both set, so Back and taps outside
        // never close it; only the listener can.
        isCancelable = false
        return builder.create().also {
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)

            // The window is reached through safe calls, so a null window skips the styling instead
            // of throwing.
            it.window?.setBackgroundDrawableResource(R.drawable.dialog_background)
            it.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Registers each asset view with the NativeAdView, fills the assets the ad provides, hides the
    // rest, and binds the ad last so the SDK sees the finished view.
    private fun setOnLoadData(nativeAd: NativeAd?, adView: NativeAdView) {
        if (nativeAd != null) {
            try {
                // Set the media view.
                adView.mediaView = adView.findViewById(R.id.ad_media)

                // Set other ad assets.
                adView.headlineView = adView.findViewById<AppCompatTextView>(R.id.ad_headline)
                adView.bodyView = adView.findViewById<AppCompatTextView>(R.id.ad_body)
                adView.callToActionView = adView.findViewById<AppCompatButton>(R.id.ad_call_to_action)
                adView.iconView = adView.findViewById<AppCompatImageView>(R.id.ad_icon)
                adView.advertiserView = adView.findViewById<AppCompatTextView>(R.id.ad_advertiser)
                adView.starRatingView = adView.findViewById<RatingBar>(R.id.ad_stars)
                adView.priceView = adView.findViewById<AppCompatTextView>(R.id.ad_price)
                adView.storeView = adView.findViewById<AppCompatTextView>(R.id.ad_store)

                // A missing id gives null and `null is TextView` is false, so absent or
                // differently typed views are skipped rather than cast.
                if (adView.headlineView is TextView) {
                    (adView.headlineView as TextView).text = nativeAd.headline
                }

                if (adView.bodyView is TextView) {
                    (adView.bodyView as TextView).text = nativeAd.body
                }

                if (adView.callToActionView is TextView) {
                    (adView.callToActionView as Button).text = nativeAd.callToAction
                }

                val icon = nativeAd.icon
                if (icon == null) {
                    // A missing icon uses GONE and frees its space, while price, store, rating and
                    // advertiser below use INVISIBLE and keep theirs.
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
                    // The `!!` follows the null check above, and a rating such as 4.5 becomes 4.5f
                    // for the RatingBar.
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


                // This method tells the Google Mobile Ads SDK that you have finished populating your
                // native ad view with this native ad.
                adView.setNativeAd(nativeAd)
            } catch (e: Exception) {
                // Any failure while filling is logged and swallowed, so the dialog still appears,
                // possibly with a partly filled or unbound ad.
                logException(e)
            }
        }
    }
}
