/*
 * Stand-in for Firebase (messaging, analytics, crashlytics): their work needs Google's servers,
 * which cannot be had here. Called members only.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A plain service: whoever delivers a message or a new token calls these, as the platform would. */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
