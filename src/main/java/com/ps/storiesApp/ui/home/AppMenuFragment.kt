/*
 * Shows a full-screen menu over the home screen that marks the tab now on screen and lets the user
 * switch tabs, open favourites, rate the app or read the terms. MainActivity builds it with
 * newInstance, passing the tab position in arguments, and registers itself through
 * setMenuSelectionListener before showing it. Each tab tap first asks for an interstitial, then
 * pops the menu (except for index 3) and passes the index to the listener. The listener either
 * selects a tab or opens the favourites screen. An interstitial is loaded in initViews so one can
 * be ready by the first tap.
 */
package com.ps.storiesApp.ui.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.ps.storiesApp.R
import com.ps.storiesApp.ui.home.MainActivity.HomeTab
import com.ps.storiesApp.utils.BaseActivity
import com.ps.storiesApp.utils.BaseFragment
import com.ps.storiesApp.utils.common.FragmentTransactions.addChildFragment
import com.ps.storiesApp.utils.common.logException
import com.ps.storiesApp.utils.common.FragmentTransactions.popFragment
import com.ps.storiesApp.utils.views.CustomTextView

class AppMenuFragment : BaseFragment() {

    /**
     * Set only through setMenuSelectionListener and not kept in arguments, so it stays null unless
     * the creator sets it; taps then only pop the menu.
     */
    private var menuSelectionListener: TabSelectionListener? = null

    companion object {
        /**
         * The tab index is read back in loadData to mark the current entry; values outside 0 to 2
         * leave every entry unmarked.
         */
        fun newInstance(tab: Int): AppMenuFragment {
            val bundle = Bundle()
            bundle.putInt("SELECTED_TAB", tab)

            val fragment = AppMenuFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    interface TabSelectionListener {
        fun onTabIndexSelected(index: Int)
    }

    /**
     * Tries the store app's market scheme first. When no activity handles it, startActivity throws
     * ActivityNotFoundException and the same package id is opened as a web store page instead.
     */
    private fun openStoreListing() {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=${activity?.packageName}")
            }
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("http://play.google.com/store/apps/details?id=${activity?.packageName}")
            }
            startActivity(intent)
        }
    }

    private fun dispatchTabSelection(tab: Int) {
        // Index 3 opens the favourites screen, so the menu stays on the back stack
        if (tab != 3) {
            // For tabs 0 to 2 the menu is popped before the listener runs, so the chosen tab's
            // content appears with the menu already gone.
            popFragment(activity as BaseActivity, false)
        }
        menuSelectionListener?.onTabIndexSelected(tab)
    }

    /**
     * When the interstitial shown here is dismissed, the next one is loaded.
     */
    private fun showAppMenu() {
        // The callback's flag reports whether an ad was shown; when it is false another load is
        // requested under the same tag so a later tap has an ad to show.
        showInterstitialAd("AppMenuFragment") { shown ->
            if (!shown) {
                loadInterstitialAd("AppMenuFragment")
            }
        }
    }

    /**
     * Loads an interstitial as soon as the view exists, so showAppMenu can display one on the
     * first menu tap.
     */
    override fun initViews(view: View) {
        (activity as BaseActivity).loadInterstitialAd("AppMenuFragment")
    }

    override fun handleBackPress(): Boolean {
        // Back closes only this menu by popping it, and true is returned for every back press.
        popFragment(activity as BaseActivity, false)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.activity_app_menu, container, false)

    override fun loadData() {
        (activity as BaseActivity).loadBannerAd(requireView().findViewById<RelativeLayout>(R.id.rlAdContainer))
        // Example: newInstance(1) stores 1, so tvPopular gets the radio icon. A null arguments
        // bundle gives null, which falls to else and returns without marking any entry.
        val selectedTab = arguments?.getInt("SELECTED_TAB", 0)
        val tabViewId = when (selectedTab) {
            0 -> R.id.tvCollections
            1 -> R.id.tvPopular
            2 -> R.id.tvDownloads
            else -> return
        }
        requireView().findViewById<CustomTextView>(tabViewId)
            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio, 0, 0, 0)
    }

    override fun setupListeners() {
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            popFragment(activity as BaseActivity, false)
        }
        requireView().findViewById<CustomTextView>(R.id.tvRateApp).setOnClickListener {
            openStoreListing()
        }
        requireView().findViewById<CustomTextView>(R.id.tvCollections).setOnClickListener {
            showAppMenu()
            // Each tab entry shows an interstitial first, then switches; the HomeTab ordinal
            // matches the tab position MainActivity uses.
            dispatchTabSelection(HomeTab.COLLECTIONS.ordinal)
        }
        requireView().findViewById<CustomTextView>(R.id.tvPopular).setOnClickListener {
            showAppMenu()
            dispatchTabSelection(HomeTab.POPULAR.ordinal)
        }
        requireView().findViewById<CustomTextView>(R.id.tvDownloads).setOnClickListener {
            showAppMenu()
            dispatchTabSelection(HomeTab.DOWNLOADS.ordinal)
        }
        requireView().findViewById<CustomTextView>(R.id.tvFavourite).setOnClickListener {
            showAppMenu()
            // Index 3 lies past the HomeTab entries; MainActivity treats any index from 3 up as
            // the favourites screen.
            dispatchTabSelection(3)
        }
        requireView().findViewById<CustomTextView>(R.id.tvTermsConditions).setOnClickListener {
            try {
                // The terms page is added as a child inside this menu's flTCContent container. Any
                // exception from the transaction is logged, so the tap does nothing instead of
                // crashing.
                addChildFragment(
                    this@AppMenuFragment,
                    R.id.flTCContent,
                    TermsAndConditionFragment.companion.newInstance(),
                    1,
                    true
                )
            } catch (e: Exception) {
                logException(e)
            }
        }
    }

    fun setMenuSelectionListener(listener: TabSelectionListener) {
        menuSelectionListener = listener
    }
}
