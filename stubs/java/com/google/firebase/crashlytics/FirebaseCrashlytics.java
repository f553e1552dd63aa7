/*
 * Stand-in for Firebase (messaging, analytics, crashlytics): their work needs Google's servers,
 * which cannot be had here. Called members only.
 */
package com.google.firebase.crashlytics;

/** Reports go nowhere. */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
    }

    public void log(String message) {
    }

    public void recordException(Throwable throwable) {
    }
}
