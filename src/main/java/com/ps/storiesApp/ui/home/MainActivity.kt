/*
 * Hosts the home screen: a TabLayout whose three tabs match the HomeTab ordinals and swap
 * StatusFragment, PopularStatusFragment or DownloadsFragment into flContent. The starting tab
 * comes from the SELECTED_TAB intent extra in setupToolbar, and again in onNewIntent. Tab changes
 * from the TabLayout listener and from AppMenuFragment's callback all end in showTabFragment. The
 * toolbar home button opens AppMenuFragment and the favourite menu item opens ShareAppFragment,
 * both replaced into flContent1. A NotificationReceiver is registered in onCreate and released in
 * onDestroy, and onResume asks for storage permission on API 23 and above.
 */
package com.ps.storiesApp.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.ps.storiesApp.R
import com.ps.storiesApp.dialogs.AppCloseDialog
import com.ps.storiesApp.model.PopularStatusFragment
import com.ps.storiesApp.ui.downloads.DownloadsFragment
import com.ps.storiesApp.ui.favorite.MyFavoriteActivity
import com.ps.storiesApp.ui.notification.NotificationReceiver
import com.ps.storiesApp.ui.status.StatusFragment
import com.ps.storiesApp.utils.AppPrefs
import com.ps.storiesApp.utils.BaseActivity
import com.ps.storiesApp.utils.BaseFragment
import com.ps.storiesApp.utils.ImageLoader
import com.ps.storiesApp.utils.MediaTypes
import com.ps.storiesApp.utils.common.FragmentTransactions.replaceFragment
import com.ps.storiesApp.utils.common.setupToolbarResources
import com.ps.storiesApp.utils.common.startActivityWithTransition
import com.ps.storiesApp.utils.views.CustomTextView

class MainActivity : BaseActivity(), TabLayout.OnTabSelectedListener,
    AppMenuFragment.TabSelectionListener {

    /**
     * Kept so onDestroy can unregister the same instance that registerNotificationReceiver
     * registered; null means nothing was registered.
     */
    private var receiver: NotificationReceiver? = null
    /**
     * Position of the tab to show, 0 to 2. Only setupToolbar and onNewIntent set it from the
     * intent; TabLayout taps do not update it.
     */
    private var selectedTab: Int = HomeTab.COLLECTIONS.ordinal

    /**
     * Entry order is the tab order: ordinals 0, 1 and 2 index the TabLayout tabs, pick the
     * fragment in showTabFragment and mark the entry in AppMenuFragment.
     */
    enum class HomeTab(private val title: Int) {
        COLLECTIONS(R.string.collections),
        POPULAR(R.string.popular),
        DOWNLOADS(R.string.downloads);

        fun getTitle(context: Context): String = context.applicationContext.getString(title)
    }

    override fun getAdView(): View? = findViewById<RelativeLayout>(R.id.rlMainAdContainer)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // When no FCM token is stored yet, device registration is requested; a null ImageLoader
        // instance skips the call.
        if (AppPrefs.companion.getFcmToken(applicationContext).isEmpty()) {
            ImageLoader.getInstance()?.registerDeviceIfNeeded()
        }
        setupToolbar()
        setupNotifications()
    }

    private fun setupToolbar() {
        setupToolbarResources(
            this,
            findViewById<Toolbar>(R.id.toolbar),
            android.R.color.white,
            android.R.color.black,
            0,
            R.mipmap.ic_menu
        )
        findViewById<CustomTextView>(R.id.tvTitle).apply {
            visibility = View.GONE
        }
        findViewById<AppCompatImageView>(R.id.ivNavLogo).apply {
            visibility = View.VISIBLE
        }

        // A missing extra gives ordinal 0 (COLLECTIONS). A present one is used as given, e.g.
        // SELECTED_TAB = 2 starts on downloads.
        selectedTab =
            if (intent.hasExtra("SELECTED_TAB")) intent.getIntExtra(
                "SELECTED_TAB", HomeTab.COLLECTIONS.ordinal
            ) else
                HomeTab.COLLECTIONS.ordinal
        setupTabs()
        // The listener is attached before select, so selecting a different tab goes through
        // onTabSelected.
        findViewById<TabLayout>(R.id.tabs)?.addOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.tabs).getTabAt(selectedTab)?.select()

        // Selecting the tab that is already selected reaches only onTabReselected, which does
        // nothing, so the fragment is shown here explicitly; for another tab, onTabSelected has
        // already replaced flContent once.
        showTabFragment(selectedTab)
        loadNativeAd()
        refreshNativeAds()
    }

    private fun setupNotifications() {
        registerNotificationReceiver()
    }

    private fun showTabFragment(tab: Int) {
        // Positions 0 and 1 are matched directly; every other value, including out-of-range ones,
        // shows downloads. Only the popular tab calls showAdView.
        val fragment: BaseFragment = when (tab) {
            0 -> StatusFragment.newInstance()
            1 -> {
                showAdView()
                PopularStatusFragment.newInstance()
            }

            else -> DownloadsFragment.newInstance()
        }

        // replace drops whatever fragment was in flContent; the fragment's class simple name
        // serves as its tag.
        supportFragmentManager.beginTransaction().replace(
            R.id.flContent, fragment, fragment.javaClass.simpleName
        ).commit()

    }

    private fun setupTabs() {
        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        val tabCount = tabLayout.tabCount

        // HomeTab.entries[i] allows at most three tabs in the layout; a fourth would throw
        // IndexOutOfBoundsException.
        for (i in 0 until tabCount) {
            val view = LayoutInflater.from(this@MainActivity).inflate(R.layout.item_home_tab, null)
            view.findViewById<TextView>(R.id.tvTitle).text = HomeTab.entries[i].getTitle(this)
            findViewById<TabLayout>(R.id.tabs)?.getTabAt(i)?.customView = view

            val newMarginPx = resources.getDimensionPixelOffset(R.dimen.dim_8)
            // The TabLayout's first child holds one view per tab, so its i-th child is tab i. That
            // view's start and end padding are set to the dim_8 size in pixels.
            val globalView = findViewById<TabLayout>(R.id.tabs).getChildAt(0) as ViewGroup
            val tabView = globalView.getChildAt(i)
            tabView.setPaddingRelative(newMarginPx, 0, newMarginPx, 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterNotificationReceiver()

    }

    override fun onBackPressed() {
       super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without the extra, selectedTab keeps its previous value, and that tab is selected and
        // shown again.
        if (intent?.hasExtra("SELECTED_TAB") == true) {
            selectedTab = intent.getIntExtra("SELECTED_TAB", HomeTab.COLLECTIONS.ordinal)
        }
        findViewById<TabLayout>(R.id.tabs)?.getTabAt(selectedTab)?.select()
        showTabFragment(selectedTab)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                val tabLayout = findViewById<TabLayout>(R.id.tabs)
                // The live selected position, not the field, is passed, so the menu marks the tab
                // currently on screen.
                val selectedTab = tabLayout.selectedTabPosition
                val fragment = AppMenuFragment.newInstance(selectedTab)
                // Registering this activity routes the menu's tab taps to onTabIndexSelected.
                fragment.setMenuSelectionListener(this)
                replaceFragment(this, R.id.flContent1, fragment, 2, true)
            }

            R.id.menu_favourite -> {
                val fragment = ShareAppFragment.newInstance()
                replaceFragment(this, R.id.flContent1, fragment, 2, true)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        showTabFragment(tab?.position ?: 0)
    }

    /**
     * -------------------------------Notification section----------------------------------
     */
    fun registerNotificationReceiver() {
        // Each call creates a new receiver and a filter for its four actions; inside apply, this
        // refers to the IntentFilter passed to registerReceiver.
        receiver = NotificationReceiver()
        IntentFilter().apply {
            addAction(NotificationReceiver.actionReceiver)
            addAction(NotificationReceiver.actionPlayed)
            addAction(NotificationReceiver.actionDeleted)
            addAction(NotificationReceiver.actionPaused)
            // Guarded by a signature permission, so only this app's own broadcasts reach it.
            registerReceiver(receiver, this, "$packageName.permission.NOTIFICATION_ACTIONS", null)
        }
    }

    fun showAppCloseDialog() {
        // The dialog gets the current native ad. Choosing exit finishes the activity; otherwise
        // the native ads are refreshed for the next showing.
        AppCloseDialog(nativeAd) { diag, exit ->
            diag?.dismiss()
            if (exit) finish()
            else refreshNativeAds()
        }.show(supportFragmentManager, "AppCloseDialog")
    }

    override fun onResume() {
        super.onResume()
        // Runtime permission checks exist from API 23; below that, storage access is granted at
        // install. Only the write permission is checked, but read and write are requested together
        // under request code 1003.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 1003
                )
            }
        }
        if (nativeAdLoaded) {
            showExitDialog()
        }
    }
    fun unregisterNotificationReceiver() {
        // Unregisters only when a receiver was created, so an activity destroyed before
        // registration never calls unregisterReceiver.
        receiver?.let {
            unregisterReceiver(it)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

    override fun onTabReselected(tab: TabLayout.Tab?) = Unit

    override fun onTabIndexSelected(index: Int) {
        // Indices 0 to 2 select a TabLayout tab, which triggers onTabSelected to show its
        // fragment. Index 3, sent by the menu's favourite entry, and any higher index open
        // MyFavoriteActivity with a right slide.
        if (index < 3) {
            findViewById<TabLayout>(R.id.tabs).getTabAt(index)?.select()
        } else {
            startActivityWithTransition(
                this, Intent(this, MyFavoriteActivity::class.java),
                MediaTypes.SlideDirection.RIGHT_OPEN
            )
        }
    }


}
