package com.ps.storiesApp;

import com.google.android.gms.ads.a0.c_2;

final class AdInitListener implements c_2 {
    public static final AdInitListener INSTANCE = new AdInitListener();

    // The initialization status is not used.
    @Override
    public final void a(com.google.android.gms.ads.a0.b status) {
    }
}
