/*
 * Drives two failure paths through real activities against the test server and checks the toast
 * each one shows. The first opens the photo list for a subcategory the server has no items for.
 * The second opens a photo's details screen and saves a file the server cannot serve. Both wait on
 * the latest toast, because the result is not ready when setup returns.
 */
package com.ps.storiesApp.ui.status;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.ps.storiesApp.R;
import com.ps.storiesApp.ServerTest;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.api.SubCategory;
import com.ps.storiesApp.ui.status.photos.PhotoItem;
import com.ps.storiesApp.ui.status.photos.PhotoStatusActivity;
import com.ps.storiesApp.ui.status.photos.PhotoStatusDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the screens say when the API has nothing or a file cannot be fetched. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest extends ServerTest {
    @Test
    public void anEmptySubcategorySaysSo() {
        SubCategory empty = new SubCategory();
        // The test treats id 99 as holding no items. The name set next is what the expected toast
        // quotes, so "empty" gives "No status found for empty".
        empty.setSubCategoryId(99);
        empty.setSubCategory("empty");
        Robolectric.buildActivity(PhotoStatusActivity.class, new Intent().putExtra("TITLE", empty)).setup();
        TestApp.waitFor(() -> "No status found for empty".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMissingPhotoFileFailsTheSave() {
        // Storage write is granted first so that the save click reaches the download rather than a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SubCategory sunrise = new SubCategory();
        sunrise.setSubCategoryId(21);
        PhotoItem missing = new PhotoItem();
        missing.setItemId(299);
        missing.setSubCategoryId(21);
        missing.setImage(server.baseUrl() + "media/missing.png");
        PhotoStatusDetailsActivity screen = Robolectric.buildActivity(PhotoStatusDetailsActivity.class,
                new Intent().putExtra("TITLE", sunrise).putExtra("DATA", missing)).setup().get();
        screen.findViewById(R.id.btnSave).performClick();
        TestApp.waitFor(() -> screen.getString(R.string.msg_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button still reads the plain save label, not the saved one.
        assertEquals(screen.getString(R.string.save), ((android.widget.Button) screen.findViewById(R.id.btnSave)).getText().toString());
    }
}
