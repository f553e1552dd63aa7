package com.ps.storiesApp;

import android.content.Context;

import com.google.android.gms.ads.o;
import com.ps.storiesApp.database.AppDatabase;
import com.ps.storiesApp.utils.AppOpenManager;

import e.a.g_2;
import e.a.h_2;

import h.z.d.i_2;

public final class ApplicationClass extends d.p.b {

    private static ApplicationClass instance;

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(h.z.d.g_2 marker) {
            this();
        }

        public final ApplicationClass getInstance() {
            return ApplicationClass.getInstance();
        }
    }

    public static final ApplicationClass getInstance() {
        return instance;
    }


    public final AppDatabase getDatabase() {
        AppDatabase.Companion companion = AppDatabase.Companion;
        Context baseContext = getBaseContext();
        i_2.d(baseContext, "baseContext");
        return companion.getDatabase(baseContext);
    }

    @Override
    public void onCreate() {
        h_2 build;
        super.onCreate();
        instance = this;
        AppDatabase.Companion companion = AppDatabase.Companion;
        companion.clearInstance();
        companion.getDatabase(this);
        o.a(this, AdInitListener.INSTANCE);
        h_2.b builder = h_2.f();
        builder.c(true);
        builder.d(30000);
        builder.b(30000);
        build = builder.a();

        g_2.e(this, build);
        new AppOpenManager(this);
    }
}
