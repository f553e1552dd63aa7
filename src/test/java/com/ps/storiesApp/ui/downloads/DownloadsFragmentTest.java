/*
 * Seeds the download tracker with three rows and files, then checks that the Downloads tab lists
 * only the completed rows, deletes one through a confirmation dialog and opens a photo. savedRow
 * writes a three-byte file under Stories in the external pictures folder, inserts a matching
 * DownloadItem and waits until TestApp.downloadStatus reports the row, since the insert may finish
 * later. The assertions read that tracked status, the file on disk and the intent the list starts.
 */
package com.ps.storiesApp.ui.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.Status;
import com.google.android.material.tabs.TabLayout;
import com.ps.storiesApp.R;
import com.ps.storiesApp.ServerTest;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.ui.home.MainActivity;
import com.ps.storiesApp.ui.status.photos.PhotoItem;
import com.ps.storiesApp.ui.status.photos.PhotoStatusDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadsFragmentTest extends ServerTest {

    /**
     * The URL is built from name, so a row saved as Videos/111101.mp4 can later be looked up by
     * the same URL to confirm that its tracked row is gone.
     */
    private static File savedRow(int category, int subCatId, int contentId, String name, Status status) throws Exception {
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(pictures, "Stories/" + name);
        // mkdirs creates Stories/Videos or Stories/Photos first, because Files.write throws when
        // the parent folder is missing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        DownloadItem item = new DownloadItem();
        item.setCategoryId(category);
        item.setSubCatId(subCatId);
        item.setContentId(contentId);
        item.setUrl("http://127.0.0.1/media/" + name);
        item.setFilePath(file.getPath());
        item.setFileName(file.getName());
        item.setStatus(status.ordinal());
        new DownloadTracker().insertDownload(item);
        TestApp.waitFor(() -> TestApp.downloadStatus(item.getUrl()) == status.ordinal());
        return file;
    }

    @Test
    public void listsCompletedDownloadsDeletesOneAndOpensAPhoto() throws Exception {
        File video = savedRow(1, 11, 101, "Videos/111101.mp4", Status.COMPLETED);
        // The QUEUED row must not be listed: with one video and one photo completed, the list is
        // expected to show exactly two rows.
        savedRow(2, 21, 202, "Photos/221202.png", Status.QUEUED);
        savedRow(2, 21, 201, "Photos/221201.png", Status.COMPLETED);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof DownloadsFragment);
        RecyclerView rows = main.getSupportFragmentManager().findFragmentById(R.id.flContent).requireView().findViewById(R.id.rvContents);
        // Both the adapter count and the laid-out child count are waited on, so the view holders
        // at positions 0 and 1 exist before anything is clicked.
        TestApp.waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);

        // Position 0 is the video row here, as the later check that the video file no longer
        // exists confirms.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("alert") != null);
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("alert");
        assertEquals(main.getString(R.string.msg_delete), ((android.widget.TextView) confirm.getDialog().findViewById(R.id.tvMessage)).getText().toString());
        confirm.getDialog().findViewById(R.id.btnOk).performClick();
        // The row leaves the adapter as soon as OK is pressed, while removal of the tracked row is
        // waited for because it completes later.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertFalse(video.exists());
        TestApp.waitFor(() -> TestApp.downloadStatus("http://127.0.0.1/media/Videos/111101.mp4") == -1);

        TestApp.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // After the deletion, position 0 holds the completed photo with content id 201, and
        // tapping its thumbnail must open the photo details carrying that id.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumbnail).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoStatusDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(201, ((PhotoItem) details.getParcelableExtra("DATA")).getItemId());
    }
}
