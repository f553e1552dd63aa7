/*
 * Stand-in for Google Mobile Ads (not served here, and ads need Google's servers): called members
 * only. Every load answers "no fill" through the caller's own failure callback.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // This calls back at once, whereas the real SDK answers once setup has finished.
        if (listener != null) listener.onInitializationComplete(new InitializationStatus());
    }
}
