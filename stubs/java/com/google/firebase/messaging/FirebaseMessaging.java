/*
 * Stand-in for Firebase (messaging, analytics, crashlytics): their work needs Google's servers,
 * which cannot be had here. Called members only.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Hands out a token of its own, the same one for the life of the process. */
public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        // The task is already complete here, whereas the real one completes after Firebase's
        // servers answer.
        return Tasks.forResult(token);
    }
}
