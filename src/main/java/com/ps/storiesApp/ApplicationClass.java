/*
 * Sets up the app process when it starts. onCreate stores the application as a static singleton,
 * clears and reopens the shared database, starts the Mobile Ads SDK, configures PRDownloader and
 * then builds AppOpenManager. getInstance and getDatabase give other code access to this state, so
 * they return useful results only after onCreate has run.
 */
package com.ps.storiesApp;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.google.android.gms.ads.MobileAds;
import com.ps.storiesApp.database.AppDatabase;
import com.ps.storiesApp.utils.AppOpenManager;

import kotlin.jvm.internal.Intrinsics;

public final class ApplicationClass extends MultiDexApplication {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static ApplicationClass instance;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final ApplicationClass getInstance() {
            return ApplicationClass.getInstance();
        }
    }

    public static final ApplicationClass getInstance() {
        return instance;
    }


    /**
     * Hands the base context to the database, checked non-null, while onCreate passes the
     * application object itself.
     */
    public final AppDatabase getDatabase() {
        AppDatabase.Companion companion = AppDatabase.Companion;
        Context baseContext = getBaseContext();
        Intrinsics.checkNotNullExpressionValue(baseContext, "baseContext");
        return companion.getDatabase(baseContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppDatabase.Companion companion = AppDatabase.Companion;
        // clearInstance runs before getDatabase, so the database is requested again only after any
        // held instance has been cleared.
        companion.clearInstance();
        companion.getDatabase(this);
        MobileAds.initialize(this, AdInitListener.INSTANCE);
        PRDownloaderConfig.Builder builder = PRDownloaderConfig.newBuilder();
        builder.setDatabaseEnabled(true);
        // Both timeouts are in milliseconds, so 30000 gives 30 seconds for reading and for
        // connecting.
        builder.setReadTimeout(30000);
        builder.setConnectTimeout(30000);
        PRDownloader.initialize(this, builder.build());
        new AppOpenManager(this);
    }
}
