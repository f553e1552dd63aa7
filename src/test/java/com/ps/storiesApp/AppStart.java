/*
 * A single Robolectric test that launches the manifest's launcher activity, replays the activity
 * that launcher starts, and records what that next screen shows. TestApp supplies the API server,
 * the startup provider and the looper waits. Visible texts are printed to standard output and the
 * screen is saved as a PNG under target.
 */
package com.ps.storiesApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ps.storiesApp.stubs.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): starts the app from its launcher
 * activity against the API replacement, prints the screen it lands on and writes its picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ApiServer server = TestApp.startServer();
        TestApp.startProcessLifecycle();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ps.storiesApp");
        // The class comes from the manifest's launch intent, so the test follows whichever
        // activity is marked as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // One second of main-looper time lets work posted by the launcher run. If no activity was
        // started in that time, next is null and the following line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric records started intents without creating their activities, so the next
        // screen is built here from the recorded intent.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        View screen = main.getWindow().getDecorView();
        // Waits until more than three non-empty texts are shown; otherwise waitFor fails with an
        // AssertionError.
        TestApp.waitFor(() -> TestApp.visibleTexts(screen).size() > 3);
        System.out.println("Resumed: " + main.getClass().getName());
        for (String text : TestApp.visibleTexts(screen)) System.out.println("  " + text);
        // createBitmap throws if the decor view has not been laid out, since its width or height
        // is then 0.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
        server.stop();
    }
}
