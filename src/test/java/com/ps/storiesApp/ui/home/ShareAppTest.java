/*
 * Opens the share panel from the menu_favourite item and tries each of its three buttons: the
 * category request dialog, sharing the app as plain text, and rating it. The dialog is submitted
 * twice. The first tap, with the category empty, only shows a toast and sends nothing. The second
 * tap, with both fields filled, closes the dialog and posts exactly one request to the stub
 * server.
 */
package com.ps.storiesApp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ps.storiesApp.R;
import com.ps.storiesApp.ServerTest;
import com.ps.storiesApp.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest extends ServerTest {
    @Test
    public void requestsACategorySharesAndRatesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Despite its name, R.id.menu_favourite opens the share panel in flContent1, not the
        // favourites list.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favourite));
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.flContent1) instanceof ShareAppFragment);
        Fragment share = main.getSupportFragmentManager().findFragmentById(R.id.flContent1);
        assertEquals("Version 2.17", ((TextView) share.requireView().findViewById(R.id.tvVersion)).getText().toString());

        share.requireView().findViewById(R.id.ivAddCat).performClick();
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("RequestCategoryDialog") != null);
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RequestCategoryDialog")).getDialog();
        // With the category empty, only a toast appears, and the later size check of 1 proves no
        // request was sent.
        dialog.findViewById(R.id.btnDone).performClick();
        assertEquals(main.getString(R.string.msg_enter_category), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etCategory)).setText("Nature");
        ((EditText) dialog.findViewById(R.id.etDescription)).setText(" Trees ");
        dialog.findViewById(R.id.btnDone).performClick();
        TestApp.waitFor(() -> !dialog.isShowing());
        // The description was typed as " Trees " and arrives as Trees, so it is trimmed before
        // sending, while the category is sent as entered.
        assertEquals(Map.of("category", "Nature", "description", "Trees"), server.categoryRequests.get(0));
        assertEquals(1, server.categoryRequests.size());
        assertEquals(main.getString(R.string.msg_request_sent), ShadowToast.getTextOfLatestToast());

        share.requireView().findViewById(R.id.ivShareApp).performClick();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text has to contain the app's store listing address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.ps.storiesApp"));

        // With no store app on this host, Love app opens the web listing.
        share.requireView().findViewById(R.id.ivLoveApp).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.ps.storiesApp", shadowOf(main).getNextStartedActivity().getDataString());
        // Opening the listing leaves MainActivity running, and the activity does not finish.
        assertFalse(main.isFinishing());
    }
}
