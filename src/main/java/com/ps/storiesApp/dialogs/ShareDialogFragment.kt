/*
 * Shows a modal dialog that asks the user for share text for a status category, can show a native
 * ad, and reports the user's choice through a callback. onCreateDialog inflates the bound layout,
 * fills the ad view through populateNativeAd, wires both buttons to dialogListener and builds a
 * dialog the user cannot cancel. The listener gets the dialog, true with the entered text for a
 * normal share, or false with an empty string for a direct share. The default listener only
 * dismisses. The ad and listener live only in constructor fields, so a copy the system recreates
 * is closed in onCreate.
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
import com.ps.storiesApp.binding.ShareDialogBinding
import com.ps.storiesApp.utils.MediaTypes
import com.ps.storiesApp.utils.common.logException
import com.ps.storiesApp.utils.common.isEditTextEmpty
import com.ps.storiesApp.utils.common.showFragmentToast

/**
 * The category's string form becomes the layout's share content. The ad and listener are kept only
 * in memory, not in fragment arguments.
 */
class ShareDialogFragment(
    private val category: MediaTypes.StatusType = MediaTypes.StatusType.PHOTOS,
    private val nativeAd: NativeAd? = null,
    private val dialogListener: (Dialog, Boolean, String) -> Unit = { dialog, _, _ -> dialog.dismiss() }
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy the system restores after recreation has lost its ad and listener, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    // Finds each asset view by id, copies every asset the ad has into its view, hides the ones it
    // lacks, then registers the view with the ad. A null ad leaves the layout as inflated. Any
    // exception is logged and swallowed, so the dialog still opens with the ad partly filled.
    private fun populateNativeAd(nativeAd: NativeAd?, adView: NativeAdView) {


        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        if (nativeAd != null) {
            try {
                adView.mediaView = adView.findViewById(R.id.ad_media)

                // Set other ad asset views.
                adView.headlineView = adView.findViewById<AppCompatTextView>(R.id.ad_headline)
                adView.bodyView = adView.findViewById<AppCompatTextView>(R.id.ad_body)
                adView.callToActionView = adView.findViewById<AppCompatButton>(R.id.ad_call_to_action)
                adView.iconView = adView.findViewById<AppCompatImageView>(R.id.ad_icon)

                adView.advertiserView = adView.findViewById<AppCompatTextView>(R.id.ad_advertiser)
                adView.starRatingView = adView.findViewById<RatingBar>(R.id.ad_stars)
                adView.priceView = adView.findViewById<AppCompatTextView>(R.id.ad_price)
                adView.storeView = adView.findViewById<AppCompatTextView>(R.id.ad_store)

                // An `is` check also fails when findViewById found no view, so an asset whose view
                // is absent from the layout is skipped.
                if (adView.headlineView is TextView) {
                    (adView.headlineView as TextView).text = nativeAd.headline
                }
                if (adView.bodyView is TextView) {
                    (adView.bodyView as TextView).text = nativeAd.body
                }
                if (adView.callToActionView is TextView) {
                    (adView.callToActionView as Button).text = nativeAd.callToAction
                }

                // The icon may be missing, so check that it exists before using it.
                val icon = nativeAd.icon
                // A missing icon uses GONE so its space collapses. The missing price, store,
                // rating and advertiser below use INVISIBLE and keep their space.
                if (icon == null) {
                    adView.iconView?.visibility = View.GONE
                } else {
                    if (adView.iconView is ImageView) {
                        (adView.iconView as ImageView).setImageDrawable(icon.drawable)
                    }
                    adView.iconView?.visibility = View.VISIBLE
                }

                // Check if the price asset is in the native ad.
                if (nativeAd.price == null) {
                    adView.priceView?.visibility = View.INVISIBLE
                } else {
                    adView.priceView?.visibility = View.VISIBLE
                    if (adView.priceView is TextView) {
                        (adView.priceView as TextView).text = nativeAd.price
                    }
                }

                // Check if the store asset is in the native ad.
                if (nativeAd.store == null) {
                    adView.storeView?.visibility = View.INVISIBLE
                } else {
                    if (adView.storeView is TextView) {
                        (adView.storeView as TextView).text = nativeAd.store
                    }
                    adView.storeView?.visibility = View.VISIBLE
                }

                // Check if the star rank value is in the native ad.
                if (nativeAd.starRating == null) {
                    adView.starRatingView?.visibility = View.INVISIBLE
                } else {
                    // starRating is converted to Float for the RatingBar. The null check just
                    // above guards the `!!`.
                    if (adView.starRatingView is RatingBar) {
                        (adView.starRatingView as RatingBar).rating =
                            nativeAd.starRating!!.toFloat()
                    }
                    adView.starRatingView?.visibility = View.VISIBLE
                }

                // Check if the advertiser asset is in the native ad.
                if (nativeAd.advertiser == null) {
                    adView.advertiserView?.visibility = View.INVISIBLE
                } else {
                    if (adView.advertiserView is TextView) {
                        (adView.advertiserView as TextView).text = nativeAd.advertiser
                    }
                    adView.advertiserView?.visibility = View.VISIBLE
                }

                // Registers the populated ad view with this native ad.
                adView.setNativeAd(nativeAd)
            } catch (e: Exception) {
                logException(e)
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        val binding = ShareDialogBinding.inflate(LayoutInflater.from(context), null, false)
        // Lets live data bound in the layout update while this fragment's lifecycle is active.
        binding.lifecycleOwner = this
        builder.setView(binding.root)
        binding.setShareContent(category.toString())
        val nativeAdView = binding.adLayout.adView
        populateNativeAd(nativeAd, nativeAdView)

        binding.shareButton.setOnClickListener {
            // With empty text a toast appears, the dialog stays open and the listener is not
            // called.
            if (binding.shareContentEditText.isEditTextEmpty()) {
                showFragmentToast(R.string.msg_enter_share_content)
            } else {
                // The dialog is not dismissed here. Closing it is left to the listener, which the
                // default does.
                dialogListener(
                    requireDialog(),
                    true,
                    binding.shareContentEditText.text.toString()
                )
            }
        }
        binding.directShareButton.setOnClickListener {
            // Direct share skips the text check and always passes false with an empty string.
            dialogListener(requireDialog(), false, "")
        }

        val dialog = builder.create()
        dialog.setCancelable(false)
        // DialogFragment later applies its own cancelable flag to the dialog. Clearing it here
        // keeps back presses from closing the dialog, so only the listener can close it.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background)
        // requestFeature must run before the dialog's content is installed. The AlertDialog has
        // not been shown yet, so its content is not in place.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    // Only calls super. The binding is local to onCreateDialog, so nothing is released here.
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
