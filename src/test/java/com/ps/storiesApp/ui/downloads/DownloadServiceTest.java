/*
 * Exercises the download service's queue: each start intent carries one download, a later intent
 * waits until the earlier download ends, and the service stops itself once the queue drains. The
 * download helper builds the intent every test uses, and video gives the place where a finished
 * video is expected. Outcomes are read through TestApp.downloadStatus, compared with
 * com.downloader Status ordinals, and through the notifications, broadcasts and started services
 * recorded by Robolectric shadows.
 */
package com.ps.storiesApp.ui.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.downloader.Status;
import com.ps.storiesApp.ServerTest;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.api.RestartServiceReceiver;
import com.ps.storiesApp.stubs.ApiServer;
import com.ps.storiesApp.utils.MediaTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends ServerTest {

    /**
     * Builds one start intent. The same fileName fills both FILE_NAME and TITLE, and category,
     * sub-category id, width and height are fixed, so only the URL, the name and contentId differ
     * between downloads.
     */
    private static Intent download(String url, String fileName, int contentId) {
        return new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("DOWNLOAD_URL", url).putExtra("FILE_NAME", fileName).putExtra("TITLE", fileName)
                .putExtra("CATEGORY", MediaTypes.StatusType.VIDEOS).putExtra("SUB_CAT_ID", 11)
                .putExtra("CONTENT_ID", contentId).putExtra("WIDTH", 64).putExtra("HEIGHT", 36);
    }

    /**
     * A VIDEOS download is expected under Stories/Videos inside the app's external pictures
     * directory, and the byte comparisons read the saved file from there.
     */
    private static File video(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stories/Videos/" + name);
    }

    @Test
    public void downloadsQueuedIntentsInTurnAndStops() throws Exception {
        String first = server.baseUrl() + "media/ocean.mp4";
        String second = server.baseUrl() + "media/rain.mp4";
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, download(first, "ocean.mp4", 101))
                .create().startCommand(0, 1);
        // This second start, with start id 2, arrives while the first download may still be
        // running, so it is placed in the queue behind it.
        service.withIntent(download(second, "rain.mp4", 102)).startCommand(0, 2);

        // Waiting only on the second URL is enough, because the first download is asserted
        // COMPLETED right after, which holds only if the queue ran them in turn.
        TestApp.waitFor(() -> TestApp.downloadStatus(second) == Status.COMPLETED.ordinal());
        assertEquals(Status.COMPLETED.ordinal(), TestApp.downloadStatus(first));
        assertArrayEquals(Files.readAllBytes(ApiServer.DATA.resolve("media/ocean.mp4")), Files.readAllBytes(video("ocean.mp4").toPath()));
        assertArrayEquals(Files.readAllBytes(ApiServer.DATA.resolve("media/rain.mp4")), Files.readAllBytes(video("rain.mp4").toPath()));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The completion notification is found by the request code held in
        // DownloadService.NotificationIds, not by a content id.
        Notification done = shadowOf(notifications).getNotification(DownloadService.NotificationIds.INSTANCE.getRequestCode());
        assertEquals("Download has completed.", shadowOf(done).getContentTitle().toString());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Destroying the service is expected to broadcast to RestartServiceReceiver, and
        // delivering that intent to a new receiver by hand must start DownloadService again.
        service.destroy();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(RestartServiceReceiver.class.getName(), restart.getComponent().getClassName());
        new RestartServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), restart);
        assertEquals(DownloadService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theNotificationsCancelActionCancelsARunningDownloadAndTheQueueGoesOn() throws Exception {
        // A loopback socket that is bound but never accepted and never answers keeps the first
        // download hanging, so it is still running when Cancel is tapped.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/never.mp4";
            String queued = server.baseUrl() + "media/rain.mp4";
            ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, download(url, "never.mp4", 103))
                    .create().startCommand(0, 1);
            service.withIntent(download(queued, "rain.mp4", 104)).startCommand(0, 2);
            // The tests treat -1 as no tracked row for that URL, so any other value means the
            // service has begun the download.
            TestApp.waitFor(() -> TestApp.downloadStatus(url) != -1);
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // The progress notification is the only one with actions, and its first action is
            // expected to be Cancel.
            Notification progress = shadowOf(notifications).getAllNotifications().stream()
                    .filter(n -> n.actions != null).findFirst().get();
            assertEquals("Cancel", progress.actions[0].title.toString());
            progress.actions[0].actionIntent.send();
            TestApp.waitFor(() -> TestApp.downloadStatus(url) == Status.CANCELLED.ordinal());
            TestApp.waitFor(() -> TestApp.downloadStatus(queued) == Status.COMPLETED.ordinal());
            // After both downloads end, no notification with actions remains, so the cancelled
            // download's progress notification was removed.
            assertTrue(shadowOf(notifications).getAllNotifications().stream().noneMatch(n -> n.actions != null));
            assertNotEquals(Status.COMPLETED.ordinal(), TestApp.downloadStatus(url));
        }
    }

    @Test
    public void aFailedDownloadLetsTheQueuedOneRun() {
        // The stub server has no such file, so this download fails, and the test checks that the
        // failure neither blocks the queued download nor keeps the service running.
        String missing = server.baseUrl() + "media/missing.mp4";
        String queued = server.baseUrl() + "media/ocean.mp4";
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, download(missing, "missing.mp4", 105))
                .create().startCommand(0, 1);
        service.withIntent(download(queued, "ocean.mp4", 106)).startCommand(0, 2);
        TestApp.waitFor(() -> TestApp.downloadStatus(queued) == Status.COMPLETED.ordinal());
        assertEquals(Status.FAILED.ordinal(), TestApp.downloadStatus(missing));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
