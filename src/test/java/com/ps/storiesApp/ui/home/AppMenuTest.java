/*
 * Checks the side menu that the home button opens in flContent1: which entry is marked as current,
 * switching tabs, the terms page and the favourites entry. startMain builds a new MainActivity
 * before each test, and openMenu fires the home item and waits until AppMenuFragment fills
 * flContent1. Choosing Downloads closes the menu, so openMenu is called again before each later
 * step.
 */
package com.ps.storiesApp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ps.storiesApp.R;
import com.ps.storiesApp.ServerTest;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.ui.downloads.DownloadsFragment;
import com.ps.storiesApp.ui.favorite.MyFavoriteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AppMenuTest extends ServerTest {
    private MainActivity main;

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment openMenu() {
        // android.R.id.home is the action bar's home item, which serves as the menu trigger here.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.flContent1) instanceof AppMenuFragment);
        return main.getSupportFragmentManager().findFragmentById(R.id.flContent1);
    }

    @Test
    public void switchesTabsShowsTheTermsAndOpensFavourites() {
        Fragment menu = openMenu();
        // Only the current tab's entry carries a left compound drawable: at start Collections has
        // one and Downloads has none.
        assertNotNull(((TextView) menu.requireView().findViewById(R.id.tvCollections)).getCompoundDrawables()[0]);
        assertNull(((TextView) menu.requireView().findViewById(R.id.tvDownloads)).getCompoundDrawables()[0]);

        menu.requireView().findViewById(R.id.tvDownloads).performClick();
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof DownloadsFragment);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.flContent1));

        menu = openMenu();
        menu.requireView().findViewById(R.id.tvTermsConditions).performClick();
        // The lambda needs an effectively final variable, and menu is reassigned above, so it is
        // copied first.
        Fragment menuShown = menu;
        TestApp.waitFor(() -> menuShown.getChildFragmentManager().findFragmentById(R.id.flTCContent) instanceof TermsAndConditionFragment);
        WebView terms = menu.getChildFragmentManager().findFragmentById(R.id.flTCContent).requireView().findViewById(R.id.webViewTC);
        // The terms fragment loads a fixed page into its WebView, and the shadow reports the last
        // URL that was loaded.
        assertEquals("https://legal-pages.example/terms_and_condition.html", shadowOf(terms).getLastLoadedUrl());
        // Back closes both the terms page and the menu, which empties flContent1.
        main.onBackPressed();
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.flContent1) == null);
        // The page may finish loading after the terms screen is gone.
        shadowOf(terms).getWebViewClient().onPageFinished(terms, shadowOf(terms).getLastLoadedUrl());

        // Favourites opens a separate activity rather than a fragment, so it is read as a started
        // intent.
        openMenu().requireView().findViewById(R.id.tvFavourite).performClick();
        Intent favourites = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFavoriteActivity.class.getName(), favourites.getComponent().getClassName());
    }
}
