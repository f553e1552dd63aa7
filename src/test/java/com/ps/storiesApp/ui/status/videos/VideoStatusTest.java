/*
 * Follows one video from the nature list through its details screen. The path covers playback, a
 * pause and resume cycle, download and the full screen player, against the test server with
 * storage granted before each case. The details activity is kept in an ActivityController so that
 * its lifecycle can be driven by hand. The full screen activity is built from the intent that
 * details starts, with its seek position replaced, and its result is checked. A second case denies
 * write storage and checks that the share-to-all button asks for it and opens the share dialog
 * only after the result.
 */
package com.ps.storiesApp.ui.status.videos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.downloader.Status;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoStatusTest extends ServerTest {
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void listsOpensPlaysDownloadsAndStreamsAVideo() throws Exception {
        SubCategory nature = new SubCategory();
        nature.setSubCategoryId(11);
        nature.setSubCategory("nature");
        VideoStatusActivity list = Robolectric.buildActivity(VideoStatusActivity.class,
                new Intent().putExtra("TITLE", nature)).setup().get();
        RecyclerView videos = list.findViewById(R.id.rvContents);
        // Two laid-out rows are needed before the view holder at position 1 can be found.
        TestApp.waitFor(() -> videos.getChildCount() == 2);
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoStatusDetailsActivity.class.getName(), details.getComponent().getClassName());

        ActivityController<VideoStatusDetailsActivity> shownDetails = Robolectric.buildActivity(VideoStatusDetailsActivity.class, details).setup();
        VideoStatusDetailsActivity screen = shownDetails.get();
        // The title comes from the clicked item, the second in the list.
        assertEquals("Summer rain", ((TextView) screen.findViewById(R.id.tvContentTitle)).getText().toString());
        // Waits for the server to record exactly one view for (1, 102), and for the play icon to
        // show.
        TestApp.waitFor(() -> server.views(1, 102) == 1 && screen.findViewById(R.id.ivPlayVideo).isShown());

        screen.findViewById(R.id.ivPlayVideo).performClick();
        // Clicking play is what gives the PlayerView a player set to the item's URL and to play
        // when ready.
        Player player = ((PlayerView) screen.findViewById(R.id.videoView)).getPlayer();
        String video = server.baseUrl() + "media/rain.mp4";
        assertEquals(video, player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(true, player.getPlayWhenReady());
        // Back from the background, a new player resumes where the old one was.
        player.seekTo(3000);
        // This chain runs onPause, onStop, onRestart, onStart and onResume on the same activity
        // instance. The test expects a different player instance afterwards.
        shownDetails.pause().stop().restart().resume();
        Player resumed = ((PlayerView) screen.findViewById(R.id.videoView)).getPlayer();
        assertNotSame(player, resumed);
        // The check is at least, not equal, because the new player may play on past 3000 ms before
        // the position is read.
        assertTrue(resumed.getCurrentPosition() >= 3000);

        screen.findViewById(R.id.btnDownload).performClick();
        // The download finishes on a background thread, so the success toast is waited for.
        TestApp.waitFor(() -> screen.getString(R.string.msg_download_successfully).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stories/Videos/111102.mp4");
        assertArrayEquals(Files.readAllBytes(ApiServer.DATA.resolve("media/rain.mp4")), Files.readAllBytes(saved.toPath()));
        // Waits until the downloader reports COMPLETED, so the next click meets a finished
        // download and answers at once with the already-downloaded toast.
        TestApp.waitFor(() -> TestApp.downloadStatus(video) == Status.COMPLETED.ordinal());
        screen.findViewById(R.id.btnDownload).performClick();
        assertEquals(screen.getString(R.string.msg_already_downloaded), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.ivFullScreen).performClick();
        // Full screen starts VideoStreamActivity with the video URL, a size of 64 by 36 and a seek
        // position.
        Intent stream = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoStreamActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals(video, stream.getStringExtra("DOWNLOAD_URL"));
        assertEquals(64, stream.getIntExtra("WIDTH", 0));
        assertEquals(36, stream.getIntExtra("HEIGHT", 0));
        // Only presence is checked, because the position depends on how far playback got.
        assertEquals(true, stream.hasExtra("SEEK_TO"));

        // SEEK_TO is overwritten with 4000 as a long, so the full screen player is expected at or
        // past 4 seconds.
        VideoStreamActivity fullScreen = Robolectric.buildActivity(VideoStreamActivity.class, stream.putExtra("SEEK_TO", 4000L)).setup().get();
        Player streaming = ((PlayerView) fullScreen.findViewById(R.id.videoView)).getPlayer();
        assertEquals(video, streaming.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(streaming.getCurrentPosition() >= 4000);
        fullScreen.findViewById(R.id.ivFullScreenExit).performClick();
        // Leaving full screen finishes with RESULT_OK and hands a SEEK_TO back in the result
        // intent.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(fullScreen).getResultCode());
        assertEquals(true, shadowOf(fullScreen).getResultIntent().hasExtra("SEEK_TO"));
    }

    @Test
    public void aShareWaitsForTheStoragePermission() {
        // Only write storage is denied; the setup already granted read.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SubCategory nature = new SubCategory();
        nature.setSubCategoryId(11);
        VideoItem ocean = new VideoItem();
        ocean.setVideoId(101);
        ocean.setSubCategoryId(11);
        ocean.setVideoUrl(server.baseUrl() + "media/ocean.mp4");
        VideoStatusDetailsActivity screen = Robolectric.buildActivity(VideoStatusDetailsActivity.class,
                new Intent().putExtra("TITLE", nature).putExtra("DATA", ocean)).setup().get();
        // The ivAll button's permission request carries ShareTarget.ALL's code.
        screen.findViewById(R.id.ivAll).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(MediaTypes.ShareTarget.ALL.getCode(), asked.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand after the grant, with both entries granted, and only
        // then does the share dialog appear.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestApp.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ShareDialog") != null);
    }
}
