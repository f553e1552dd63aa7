/*
 * Checks device registration with the stub server. The first MainActivity start registers once,
 * sending the saved device id, the FCM token and type 0. A second start sends nothing new, and a
 * new token passed to the messaging service is sent as a second registration while the registered
 * flag stays set.
 */
package com.ps.storiesApp.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.ps.storiesApp.ServerTest;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.ui.home.MainActivity;
import com.ps.storiesApp.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest extends ServerTest {
    @Test
    public void firstStartRegistersOnceAndANewTokenIsSent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitFor(() -> AppPrefs.companion.isRegistered(app));
        assertEquals(1, server.devices.size());
        // The device id read from Stories/deviceId.txt in the external pictures folder must equal
        // the uniqueId that was sent.
        File idFile = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stories/deviceId.txt");
        assertEquals(Files.readString(idFile.toPath()), server.devices.get(0).get("uniqueId"));
        assertEquals(AppPrefs.companion.getFcmToken(app), server.devices.get(0).get("token"));
        assertEquals("0", server.devices.get(0).get("type"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Six categoryApi calls in total are waited for before the device count is checked, so a
        // second registration from this start would have had time to arrive.
        TestApp.waitFor(() -> server.calls.stream().filter("categoryApi"::equals).count() == 6);
        assertEquals(1, server.devices.size());

        // onNewToken is called directly on a created service, with no messaging backend involved.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("another-token");
        TestApp.waitFor(() -> server.devices.size() == 2);
        assertEquals("another-token", server.devices.get(1).get("token"));
        assertTrue(AppPrefs.companion.isRegistered(app));
    }
}
