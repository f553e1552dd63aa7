/*
 * Supplies one shared listener that ApplicationClass passes to MobileAds.initialize, so ad startup
 * completes without any follow-up work.
 */
package com.ps.storiesApp;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class AdInitListener implements OnInitializationCompleteListener {
    public static final AdInitListener INSTANCE = new AdInitListener();

    // The initialization status is not used.
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }
}
