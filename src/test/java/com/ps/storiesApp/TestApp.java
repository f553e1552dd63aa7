/*
 * Static helpers shared by the tests. startServer wires a fresh ApiServer into the app, and
 * startProcessLifecycle creates the startup provider. waitFor drives the main looper until a
 * condition holds, and the query and view helpers read the database and the screen. Every failure
 * surfaces as an AssertionError, so it fails the calling test.
 */
package com.ps.storiesApp;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.bumptech.glide.Glide;
import com.ps.storiesApp.api.RetrofitClient;
import com.ps.storiesApp.database.AppDatabase;
import com.ps.storiesApp.stubs.ApiServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Test helpers: the API replacement behind the app's base-URL setting, and waiting on the main looper. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * Starts the replacement server and points the app's API client at it. Glide is torn down too:
     * its singleton outlives the test's application, cache folder included.
     */
    public static ApiServer startServer() throws Exception {
        Glide.tearDown();
        ApiServer server = new ApiServer();
        System.setProperty("storiesApp.baseUrl", server.baseUrl());
        // Clearing the stored Retrofit after setting the property keeps any client built for an
        // earlier server from being reused.
        RetrofitClient.setRetrofit(null);
        return server;
    }

    /**
     * Creates the manifest's androidx.startup provider, as Android does when it starts the app's
     * process (Robolectric makes no providers); it starts the process lifecycle.
     */
    public static void startProcessLifecycle() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.ps.storiesApp.androidx-startup");
    }

    /** Runs the main looper until the condition holds (answers and downloads arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 400 rounds: each advances the looper clock by 20 ms (8 s in all) and sleeps 25
        // ms of real time for other threads (10 s in all).
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The check comes after idling, so even a condition that is already true costs one 20
            // ms idle first.
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt also ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** STATUS of the TBL_DOWNLOAD row with this URL, or -1. */
    public static int downloadStatus(String url) {
        return queryInt("SELECT STATUS FROM TBL_DOWNLOAD WHERE URL = ?", url);
    }

    /** The first column of the first row of a query on the app's database, or -1; read off the main thread as Room requires. */
    public static int queryInt(String sql, Object... args) {
        try {
            // A new single-thread executor is used for each call, and get() blocks the caller
            // until the query finishes.
            return Executors.newSingleThreadExecutor().submit(() -> {
                try (Cursor row = AppDatabase.getInstance().query(sql, args)) {
                    // An empty result also gives -1, so it cannot be told apart from a stored -1;
                    // try-with-resources closes the cursor.
                    return row.moveToFirst() ? row.getInt(0) : -1;
                }
            }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree
        // contributes nothing.
        if (!view.isShown()) return texts;
        // Buttons and EditTexts count too, since they extend TextView; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first in child order, so a parent's own text comes before its children's.
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
