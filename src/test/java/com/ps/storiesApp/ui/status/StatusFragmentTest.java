/*
 * Starts the home screen against the test server, checks the subcategory lists it builds, then
 * checks the intent a tap sends. A second case cuts the network before start. It checks that the
 * screen reports this without calling the server and leaves the list empty. Both cases read
 * started intents, toasts and connectivity through Robolectric shadows.
 */
package com.ps.storiesApp.ui.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.storiesApp.R;
import com.ps.storiesApp.ServerTest;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.api.SubCategory;
import com.ps.storiesApp.ui.home.MainActivity;
import com.ps.storiesApp.ui.status.photos.PhotoStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusFragmentTest extends ServerTest {
    @Test
    public void listsSubcategoriesByTypeAndOpensTheTappedOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        // "Love" is the last label expected, so once it shows every section has loaded.
        TestApp.waitFor(() -> TestApp.visibleTexts(screen).contains("Love"));
        String texts = String.join("|", TestApp.visibleTexts(screen));
        // Labels are joined with "|" in screen order, and each type heading comes before its
        // subcategories. A label is capitalised ("City lights"), while the SubCategory passed on
        // keeps the lower case name ("city lights").
        assertTrue(texts, texts.contains("Videos|Nature|Photos|Sunrise|City lights|Quotes|Love"));

        RecyclerView photos = main.findViewById(R.id.rvPhotos);
        // Position 1 in the photo list is the second photo subcategory, City lights, which the
        // extras below show as id 22.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoStatusActivity.class.getName(), started.getComponent().getClassName());
        SubCategory title = started.getParcelableExtra("TITLE");
        assertEquals(22, title.getSubCategoryId());
        assertEquals("city lights", title.getSubCategory());
    }

    @Test
    public void offlineShowsTheMessageAndSendsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.msg_internet_not_available), ShadowToast.getTextOfLatestToast());
        // The recorded call names must not include categoryApi, so the connection check has to
        // come before any request.
        assertTrue(server.calls.toString(), !server.calls.contains("categoryApi"));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvPhotos)).getAdapter().getItemCount());
    }
}
