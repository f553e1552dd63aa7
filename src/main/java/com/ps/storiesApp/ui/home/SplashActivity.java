package com.ps.storiesApp.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ps.storiesApp.R;
import com.ps.storiesApp.utils.BaseAdActivity;
import com.ps.storiesApp.utils.MediaTypes;
import com.ps.storiesApp.utils.common.AndroidUtilsKt;
import com.ps.storiesApp.utils.common.TransitionUtils;

/** Splash activity that opens the main screen after one second. */

public final class SplashActivity extends BaseAdActivity {

    private final Handler handler = new Handler();

    @Override
    public View getAdView() {
        // The splash screen has no ad view.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The Handler binds to the main looper of this thread. The callback is removed when the
        // activity is destroyed, so leaving the splash early does not open the main screen.
        handler.postDelayed(   this::moveToMain, 1000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private final void moveToMain() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            TransitionUtils.startActivityWithTransition(this, intent, MediaTypes.SlideDirection.RIGHT_OPEN);
            // Finishing means Back from the main screen does not return here. On any exception it
            // is only logged, and the splash stays open.
            finish();
        }
        catch (Exception e) {
            AndroidUtilsKt.logException(e);
        }
    }
}
