/*
 * Stand-in for the native-ad template views (not served here): called members only.
 */
package com.google.android.ads.nativetemplates;

import android.graphics.Typeface;

public class NativeTemplateStyle {
    private Typeface primaryTextTypeface;

    public Typeface getPrimaryTextTypeface() {
        return primaryTextTypeface;
    }

    public static class Builder {
        private final NativeTemplateStyle style = new NativeTemplateStyle();

        public Builder withPrimaryTextTypeface(Typeface typeface) {
            style.primaryTextTypeface = typeface;
            return this;
        }

        public NativeTemplateStyle build() {
            return style;
        }
    }
}
