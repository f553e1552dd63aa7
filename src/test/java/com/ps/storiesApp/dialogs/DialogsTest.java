/*
 * Robolectric tests of MainActivity's dialogs, each with a fresh API server from ServerTest. They
 * cover the exit prompt on back, its removal when the activity is recreated, stored forced and
 * optional update prompts, and the alert after a cancelled in-app update. Both the exit and update
 * prompts are found under the tag AppCloseDialog. shown waits on the main looper for the fragment
 * and returns its Dialog.
 */
package com.ps.storiesApp.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ps.storiesApp.R;
import com.ps.storiesApp.ServerTest;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.api.AppUpdateData;
import com.ps.storiesApp.ui.home.MainActivity;
import com.ps.storiesApp.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends ServerTest {

    private static Dialog shown(MainActivity main, String tag) {
        // Waits only for the fragment to be added, not for its dialog to be showing.
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Dialog close = shown(main, "AppCloseDialog");
        // btnNo must close the dialog and leave the activity running.
        close.findViewById(R.id.btnNo).performClick();
        assertFalse(close.isShowing());
        assertFalse(main.isFinishing());

        // Runs the dismissed fragment's pending removal before the second back press.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        // shown alone could match an old fragment, so this waits until the tag's dialog is
        // actually showing.
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("AppCloseDialog") != null
                && ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AppCloseDialog")).getDialog().isShowing());
        shown(main, "AppCloseDialog").findViewById(R.id.btnYes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void anOpenExitDialogClosesWhenTheScreenIsRecreated() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().onBackPressed();
        shown(main.get(), "AppCloseDialog");
        // After recreate the tag must be absent, meaning the dialog is not carried over to the new
        // activity.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("AppCloseDialog"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aStoredForcedUpdateIsOfferedWhenTheNativeAdFailsAndBackKeepsIt() {
        // Saved before MainActivity is built. It differs from the optional case below only in its
        // third argument, true here, and its message.
        AppPrefs.companion.saveAppUpdateData(RuntimeEnvironment.getApplication(), new AppUpdateData(40, "3.0", true, "Please update", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog update = shown(main, "AppCloseDialog");
        assertEquals("Please update", ((TextView) update.findViewById(R.id.tvMessage)).getText().toString());
        // getTextSize is in pixels, so the xhdpi qualifier fixes the density and lets dim_8 be
        // compared exactly, to a tolerance of 0f.
        assertEquals(main.getResources().getDimensionPixelOffset(R.dimen.dim_8),
                ((TextView) update.findViewById(R.id.tvMessage)).getTextSize(), 0f);
        // The forced prompt hides btnNo, so it can only be closed by updating.
        assertEquals(View.GONE, update.findViewById(R.id.btnNo).getVisibility());
        // Back on the dialog must not dismiss it; idle runs any posted dismissal before the
        // checks.
        update.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(update.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void anOptionalUpdateClosesWithNo() {
        // Same as the forced case except the third argument is false.
        AppPrefs.companion.saveAppUpdateData(RuntimeEnvironment.getApplication(), new AppUpdateData(40, "3.0", false, "Update?", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog update = shown(main, "AppCloseDialog");
        // On the optional prompt, btnNo closes the dialog without finishing the activity.
        update.findViewById(R.id.btnNo).performClick();
        assertFalse(update.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aCancelledInAppUpdateShowsTheUpdateFailedAlert() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Replays request code 1009 as cancelled with no data; this is a different code from the
        // 1008 that startVideoStream uses.
        shadowOf(main).callOnActivityResult(1009, Activity.RESULT_CANCELED, null);
        // The failure alert uses its own tag, alert, and its message is checked word for word.
        Dialog alert = shown(main, "alert");
        assertEquals("App update failed, Please update the app from Play store",
                ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
    }
}
