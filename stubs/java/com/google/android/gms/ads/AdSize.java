/*
 * Stand-in for Google Mobile Ads (not served here, and ads need Google's servers): called members
 * only. Every load answers "no fill" through the caller's own failure callback.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerSize(Context context, int width) {
        // The height is fixed at 50 here, whereas the real SDK works it out from the device.
        return new AdSize(width, 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
