/*
 * Holds the app's fixed media constants: slide directions, the three status categories with their
 * title resources, numeric ids and labels, share targets with app package names and request codes,
 * and wildcard MIME strings. StatusType and ShareTarget each have a companion that turns a stored
 * number back into a constant, falling back to a default for unknown numbers, so ids passed
 * through intents can be decoded again. The MIME strings can be read either statically or through
 * the MediaTypeAccessor instance in companion.
 */
package com.ps.storiesApp.utils;

import com.ps.storiesApp.R;
import com.ps.storiesApp.utils.common.AndroidUtilsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Enumerated types and MIME type constants used across the app.
 */
public final class  MediaTypes {

    /**
     * Slide direction for UI animations and overlays.
     */
    public enum SlideDirection {
        /** Right slide opening */
        RIGHT_OPEN,
        /** Right slide closing */
        RIGHT_CLOSE,
        /** Top slide opening */
        TOP_OPEN,
        /** Top slide closing */
        TOP_CLOSE,
        /** No slide/animation */
        NONE
    }

    /**
     * Instance access to the MIME type constants.
     */
    public static final class MediaTypeAccessor {
        private MediaTypeAccessor() {
        }

        public MediaTypeAccessor(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * These read the same static fields as the outer getters, so both routes return identical
         * strings.
         */
        public final String getImageMime() { return imageMime; }
        public final String getVideoMime() { return videoMime; }
        public final String getTextMime() { return textMime; }
    }

    /**
     * Media categories supported by status and picker flows.
     * @property titleResId String resource for display
     * @property typeId Integer id used in Intents and routing
     */
    public enum StatusType {
        /** Videos */
        VIDEOS(R.string.video_status, 1, "Videos"),
        /** Photos */
        PHOTOS(R.string.photo_status, 2,"Photos"),
        /** Text Quotes */
        TEXT_QUOTES(R.string.text_status_quotes, 3, "Quotes");

        /**
         * Holds fromTypeId, the reverse of getTypeId.
         */
        public static final StatusType.Companion companion = new StatusType.Companion(null);

        public final String getLabel() {
            return label;
        }

        private final String label;
        private final int typeId;
        private final int titleResId;

        public final int getTypeId() { return this.typeId; }
        public final int getTitleResId() { return this.titleResId; }

        /**
         * typeId is the number stored in intents and decoded by fromTypeId, so changing it changes
         * how existing values are read back.
         */
        StatusType(int titleResId, int typeId, String label) {
            this.titleResId = titleResId;
            this.typeId = typeId;
            this.label = label;
        }

        @Override
        public String toString() {
            if(this == VIDEOS) {
                return "video";
            } else if(this == PHOTOS) {
                return "picture";
            }
            return "quotes";
        }

        public static final class Companion {
            public final StatusType fromTypeId(int id) {
                // Unknown ids, e.g. 0 or 4, fall back to VIDEOS instead of failing.
                switch (id) {
                    case 1:
                        return VIDEOS;
                    case 2:
                        return MediaTypes.StatusType.PHOTOS;
                    case 3:
                        return MediaTypes.StatusType.TEXT_QUOTES;
                    default:
                        return VIDEOS;
                }
            }

            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * Each target pairs an app package name with its own request code; NONE carries an empty
     * package name.
     */
    public enum ShareTarget {
        WHATSAPP("com.whatsapp", 1001),
        INSTAGRAM("com.instagram.android", 1002),
        MESSAGE("com.google.android.apps.messaging", 1006),
        ALL("all", 1003),
        FACEBOOK("com.facebook.katana", 1004),
        NONE("", 1007);
        
        private final int code;
        public final int getCode() { return this.code; }
        
        private ShareTarget(String packageName, int code) {
            this.packageName = packageName;
            this.code = code;
        }
        
        /**
         * Checks the candidates in a fixed order and returns the first installed one; when none is
         * installed the last candidate is returned anyway, so the result is never empty.
         */
        private final String resolveFacebookPackage() {
            if (AndroidUtilsKt.isPackageInstalled("com.facebook.katana"))
                return "com.facebook.katana";

            if (AndroidUtilsKt.isPackageInstalled("com.facebook.lite"))
                return "com.facebook.lite";

            if (AndroidUtilsKt.isPackageInstalled("com.facebook.orca"))
                return "com.facebook.orca";

            return "com.facebook.mlite";
        }

        public final String getResolvedPackageName() {
            // Only FACEBOOK checks installed packages, again on every call; every other constant
            // returns its stored name.
            return this == MediaTypes.ShareTarget.FACEBOOK ? resolveFacebookPackage() : this.packageName;
        }

        
        private final String packageName;

        public static final Companion companion = new Companion(null);

        
        public static final class Companion {
            
            /**
             * Linear search over all constants; an unknown code, e.g. 1005, maps to ALL.
             */
            public final MediaTypes.ShareTarget fromCode(int code) {
                MediaTypes.ShareTarget[] targets = MediaTypes.ShareTarget.values();
                
                for (MediaTypes.ShareTarget it : targets) {
                    if (it.code == code) {
                        return it;
                    }
                }

                return MediaTypes.ShareTarget.ALL;
            }

            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    // MIME types
    public static String getImageMime() {
        return imageMime;
    }

    private static String imageMime = "image/*";

    public static String getVideoMime() {
        return videoMime;
    }

    private static String videoMime = "video/*";

    public static String getTextMime() {
        return textMime;
    }

    private static String textMime = "text/*";

    /**
     * Instance handle exposing the same MIME strings as the static getters.
     */
    public static final MediaTypeAccessor companion = new MediaTypeAccessor(null);
}
