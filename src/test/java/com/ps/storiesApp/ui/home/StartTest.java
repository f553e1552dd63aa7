/*
 * Runs the launch path without the stub server. The splash screen hands over to MainActivity after
 * a delay, MainActivity shows three titled tabs with StatusFragment first, and app-open ads are
 * requested both at start and on return from the background. Time is advanced by idling the main
 * looper, and ad requests are counted from the AppOpenManager log lines that report No fill.
 */
package com.ps.storiesApp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.ps.storiesApp.R;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.ui.downloads.DownloadsFragment;
import com.ps.storiesApp.ui.status.StatusFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Each refused ad request logs one No fill line, so this count equals the number of requests
     * that got no ad.
     */
    private static long appOpenAdsRefused() {
        return ShadowLog.getLogsForTag("AppOpenManager").stream().filter(log -> log.msg.equals("No fill.")).count();
    }

    @Test
    public void splashHandsOverToMainWithThreeTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling one second runs the splash screen's delayed hand-over, which is expected to start
        // MainActivity and finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the intent the splash started, so it receives whatever that
        // intent carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = {"Collections", "Popular", "Downloads"};
        for (int i = 0; i < 3; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTitle);
            assertEquals(titles[i], title.getText().toString());
        }
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.flContent);
        assertTrue(shown instanceof StatusFragment);

        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof DownloadsFragment);
    }

    @Test
    public void appOpenAdIsAskedForOnStartAndOnReturnFromTheBackground() {
        // The process lifecycle is started first so that the app-open managers see the app come to
        // the foreground.
        TestApp.startProcessLifecycle();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        // Tearing down the splash leaves MainActivity alone in the foreground, as after a normal
        // launch.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The app-open managers of earlier tests' apps observe the same process lifecycle: each
        // asks once.
        long askedAtStart = appOpenAdsRefused();
        assertTrue(askedAtStart > 0);

        // Stopping and restarting MainActivity sends the process to the background and back, so
        // every manager asks once more and the count doubles; for example, 3 at start becomes 6.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2 * askedAtStart, appOpenAdsRefused());
    }
}
