/*
 * Shows a full-screen app-open ad each time the whole app process comes to the foreground, and
 * keeps one loaded ad ready for the next time. The constructor registers the instance for
 * per-activity callbacks, which track the activity the ad is shown over, and for process lifecycle
 * events, whose ON_START runs onStart. onStart shows the held ad if it is fresh and nothing is on
 * screen; otherwise it requests a new one. The load callback stores the ad and its load time, and
 * the show callbacks clear the ad and request the next one, so loading and showing alternate
 * through the shared appOpenAd field.
 */
package com.ps.storiesApp.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ps.storiesApp.ApplicationClass;
import com.ps.storiesApp.R;
import com.ps.storiesApp.utils.common.AndroidUtilsKt;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private final String TAG;
    private final ApplicationClass application;
    /**
     * The single held ad; null until a load succeeds, and set back to null once it is dismissed or
     * fails to show.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    /**
     * Wall-clock time in milliseconds of the last successful load, set in onAdLoaded.
     */
    private long loadTime = 0;
    /**
     * True from the moment an ad is on screen until it is dismissed; blocks a second show
     * meanwhile.
     */
    private boolean isShowingAd = false;

    public AppOpenManager(ApplicationClass myApplication) {
        this.TAG = "AppOpenManager";
        this.application = myApplication;
        // The instance has to be built before activities appear, or currentActivity stays null
        // until the next activity is created or resumed.
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        return adRequest;
    }

    /**
     * Fires when the process as a whole comes to the foreground, not on every activity start,
     * because the observer is on ProcessLifecycleOwner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    /**
     * Example: with hours 4 the limit is 14,400,000 ms, so an ad loaded 3 h 59 min ago passes and
     * one loaded 4 h ago does not.
     */
    private boolean wasLoadedWithinHours(long hours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000L;
        return dateDifference < numMilliSecondsPerHour * hours;
    }

    /**
     * An ad counts as usable only for four hours after it loaded.
     */
    private boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    /**
     * Returns early only when a fresh ad is already held.
     */
    public final void loadAd() {
        if (isAdAvailable()) {
            return;
        }

        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.e(TAG, adError.getMessage());
                ResponseInfo responseInfo = adError.getResponseInfo();
                String responseJson = responseInfo != null ? AndroidUtilsKt.pojoToJSONString(responseInfo) : null;
                Log.e(TAG, responseJson != null ? responseJson : "");
            }

            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                AppOpenManager.this.appOpenAd = appOpenAd;
                AppOpenManager.this.loadTime = (new Date()).getTime();
            }
        };
        AdRequest adRequest = createAdRequest();

        ApplicationClass application = this.application;
        String appOpenAdUnitId = application.getString(R.string.app_open_ad_unit_id);
        AppOpenAd.AppOpenAdLoadCallback loadCallback = this.loadCallback;
        if (loadCallback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadCallback");
            throw null;
        }

        // Requests a portrait app-open ad for the unit id from string resources; the result
        // arrives in loadCallback.
        AppOpenAd.load(application, appOpenAdUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private void showAdIfAvailable() {
        // Both checks are needed: isShowingAd stops a second show while one is on screen, and
        // isAdAvailable rejects a missing or stale ad.
        if (!this.isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            AppOpenManager.this.appOpenAd = null;
                            AppOpenManager.this.isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.e(TAG, adError.getMessage());
                            // An ad that failed to show is dropped and a new one requested.
                            AppOpenManager.this.appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // The flag is set only once the ad is actually on screen, not when
                            // show is called.
                            AppOpenManager.this.isShowingAd = true;
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // The ad appears over the activity last created or resumed.
            appOpenAd.show(this.currentActivity);

        } else {
            Log.d(this.TAG, "Can not show ad.");
            // A missing or stale ad leads to a new request instead, which can only be shown on a
            // later onStart.
            this.loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Another screen may already be the current one.
        if (this.currentActivity == activity) this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming updates the target too, so going back to an earlier screen makes it current
        // again.
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
