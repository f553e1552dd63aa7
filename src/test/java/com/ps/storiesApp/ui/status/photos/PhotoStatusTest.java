/*
 * Walks one photo from list to details, then saves and shares it, against the test server with
 * storage granted before every case. The list is opened for subcategory 21. The intent it starts
 * for the first thumbnail is replayed to build the details activity. That one screen then serves
 * for save, repeat save and share. A second case denies write storage and checks that share asks
 * for it, and opens the share dialog only once the result arrives.
 */
package com.ps.storiesApp.ui.status.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.Status;
import com.ps.storiesApp.R;
import com.ps.storiesApp.ServerTest;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.api.SubCategory;
import com.ps.storiesApp.stubs.ApiServer;
import com.ps.storiesApp.utils.MediaTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoStatusTest extends ServerTest {
    @Before
    public void grantStorage() {
        // Granted before each test because saving writes into the app's external pictures folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void listsOpensSavesAndSharesAPhoto() throws Exception {
        SubCategory sunrise = new SubCategory();
        sunrise.setSubCategoryId(21);
        sunrise.setSubCategory("sunrise");
        PhotoStatusActivity list = Robolectric.buildActivity(PhotoStatusActivity.class,
                new Intent().putExtra("TITLE", sunrise)).setup().get();
        RecyclerView photos = list.findViewById(R.id.rvContents);
        // Both counts are needed. The adapter can hold two items before its rows are laid out, and
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        TestApp.waitFor(() -> photos.getAdapter().getItemCount() == 2 && photos.getChildCount() == 2);
        // The click goes to the thumbnail view inside the row, which is what opens the details
        // screen.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumbnail).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(PhotoStatusDetailsActivity.class.getName(), details.getComponent().getClassName());
        PhotoItem photo = details.getParcelableExtra("DATA");
        assertEquals(201, photo.getItemId());

        PhotoStatusDetailsActivity screen = Robolectric.buildActivity(PhotoStatusDetailsActivity.class, details).setup().get();
        View shown = screen.findViewById(R.id.ivPhotoStatus);
        // Height stays 0 until layout has run, so the ratio check waits for it.
        TestApp.waitFor(() -> shown.getHeight() > 0);
        // Height is width times 9 / 16 in integer math. A width of 480 gives 270, and a width of
        // 100 gives 56.
        assertEquals(shown.getWidth() * 9 / 16, shown.getHeight());
        Button save = screen.findViewById(R.id.btnSave);
        save.performClick();
        // The button text switches to the saved label when the save finishes, and the toast is
        // checked after that.
        TestApp.waitFor(() -> save.getText().toString().equals(screen.getString(R.string.saved)));
        assertEquals(screen.getString(R.string.msg_photo_saved), ShadowToast.getTextOfLatestToast());
        File saved = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stories/Photos/221201.png");
        // The saved file must match, byte for byte, the file the server holds for
        // media/sunrise.png.
        assertArrayEquals(Files.readAllBytes(ApiServer.DATA.resolve("media/sunrise.png")), Files.readAllBytes(saved.toPath()));
        // Waits until the downloader reports COMPLETED for the image URL, so the second click
        // meets a finished download.
        TestApp.waitFor(() -> TestApp.downloadStatus(photo.getImage()) == Status.COMPLETED.ordinal());

        save.performClick();
        // No wait here, because the repeat click answers at once with the already-saved toast.
        assertEquals(screen.getString(R.string.msg_you_have_already_saved), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.ivShare).performClick();
        TestApp.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ShareDialog") != null);
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ShareDialog")).getDialog();
        dialog.findViewById(R.id.btnShare).performClick();
        // An empty share text only brings a toast, and the dialog stays open for input.
        assertEquals(screen.getString(R.string.msg_enter_share_content), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etShareContent)).setText("Good morning");
        dialog.findViewById(R.id.btnShare).performClick();
        // The share goes out as a chooser wrapping an ACTION_SEND. That intent carries the typed
        // text and a content URI under the com.ps.storiesApp.provider authority, with the saved
        // file's relative path.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Good morning", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.ps.storiesApp.provider/pictures/Stories/Photos/221201.png", stream.toString());
    }

    @Test
    public void aShareWaitsForTheStoragePermission() {
        // Only write storage is denied; read stays granted from the setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SubCategory city = new SubCategory();
        city.setSubCategoryId(22);
        PhotoItem photo = new PhotoItem();
        photo.setItemId(203);
        photo.setSubCategoryId(22);
        photo.setImage(server.baseUrl() + "media/city.png");
        PhotoStatusDetailsActivity screen = Robolectric.buildActivity(PhotoStatusDetailsActivity.class,
                new Intent().putExtra("TITLE", city).putExtra("DATA", photo)).setup().get();
        screen.findViewById(R.id.ivShare).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The request code is that of ShareTarget.ALL, so the answer can be routed back to this
        // share.
        assertEquals(MediaTypes.ShareTarget.ALL.getCode(), asked.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand after the grant, with both entries marked granted.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The share dialog appears only after this result.
        TestApp.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ShareDialog") != null);
    }
}
