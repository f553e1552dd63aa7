package com.ps.storiesApp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ps.storiesApp.utils.common.AndroidUtilsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Simple SharedPreferences wrapper used by app-level helpers.
 *
 * <p>Write operations are implemented with [SharedPreferences.Editor.apply]
 * which is asynchronous (non-blocking). Use `commit()` when you need the
 * write to be persisted synchronously.</p>
 */
public final class AppPrefs {
    /**
     * All values live in one private preferences file whose name is userKey, so renaming it hides
     * every stored value.
     */
    private static String userKey;

    public static final String getUserKey() {
        return userKey;
    }


    private static String fcmTokenKey ;

    public static final String getFcmTokenKey() {
        return fcmTokenKey;
    }

    private static String uniqueIdKey ;

    public static final String getUniqueIdKey() {
        return uniqueIdKey;
    }

    private static String registerStatusKey ;

    public static final String getRegisterStatusKey() {
        return registerStatusKey;
    }

    private static String appUpdateDataKey ;

    public static final String getAppUpdateDataKey() {
        return appUpdateDataKey;
    }

    static {
        userKey = "USER";
        fcmTokenKey = "FCM_TOKEN";
        uniqueIdKey = "UNIQUE_ID";
        registerStatusKey = "REGISTER_STATUS";
        appUpdateDataKey = "APP_UPDATE_DATA";
    }

    public AppPrefs() {
    }

    public static final Companion companion = new Companion(null);



    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the FCM token previously saved with [saveFcmToken]. If no
         * token is present returns an empty string.
         */
        public final String getFcmToken(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            String token = context.getSharedPreferences(AppPrefs.getUserKey(), Context.MODE_PRIVATE)
                    .getString(AppPrefs.getFcmTokenKey(), "") ;
            // A missing entry gives "", never null, so callers test for emptiness, not null.
            return token != null ? token : "";
        }

        /**
         * Saves the FCM registration token asynchronously.
         */
        public final void saveFcmToken(Context context, String token) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(token, "token");
            SharedPreferences.Editor editor = context.getSharedPreferences(AppPrefs.getUserKey(), android.content.Context.MODE_PRIVATE).edit();
            editor.putString(AppPrefs.getFcmTokenKey(), token);
            // A read right after this call in the same process sees the new token, even though the
            // disk write may still be pending.
            editor.apply();
        }

        /**
         * Returns the persistent unique device id previously saved with
         * [saveUniqueId]. If not present returns an empty string.
         */
        public final String getUniqueId(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            String uniqueId = context.getSharedPreferences(AppPrefs.getUserKey(), Context.MODE_PRIVATE)
                    .getString(AppPrefs.getUniqueIdKey(), "") ;
            return uniqueId != null ? uniqueId : "";
        }


        /**
         * Saves a persistent unique id for the device/user asynchronously.
         */
        public final void saveUniqueId(Context context, String uniqueId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(uniqueId, "uniqueID");
            SharedPreferences.Editor editor = context.getSharedPreferences(AppPrefs.getUserKey(), Context.MODE_PRIVATE).edit();
            editor.putString(AppPrefs.getUniqueIdKey(), uniqueId);
            editor.apply();
        }

        /**
         * Returns true when the device has been marked as registered.
         */
        public final boolean isRegistered(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Defaults to false when the flag was never written.
            return context.getSharedPreferences(AppPrefs.getUserKey(), Context.MODE_PRIVATE)
                    .getBoolean(AppPrefs.getRegisterStatusKey(), false);
        }

        /**
         * Marks the device as registered asynchronously.
         */
        public final void markRegistered(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences.Editor editor = context.getSharedPreferences(AppPrefs.getUserKey(), Context.MODE_PRIVATE).edit();
            // Only ever writes true; nothing in this class clears the flag.
            editor.putBoolean(AppPrefs.getRegisterStatusKey(), true);
            editor.apply();
        }



        /**
         * Saves the app update data as a JSON string asynchronously.
         */
        public final void saveAppUpdateData(Context context, com.ps.storiesApp.api.AppUpdateData appUpdateData) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(appUpdateData, "appUpdateData");
            SharedPreferences.Editor editor = context.getSharedPreferences(getUserKey(), Context.MODE_PRIVATE).edit();
            // The object is stored as a JSON string, so reading it back depends on AppUpdateData
            // keeping a form that fromJson can rebuild.
            String  value = AndroidUtilsKt.pojoToJSONString(appUpdateData);
            editor.putString(AppPrefs.getAppUpdateDataKey(), value);
            editor.apply();
        }

        /**
         * Returns the AppUpdateData  saved as JSON.
         */
        public final com.ps.storiesApp.api.AppUpdateData getAppUpdateData(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            String jsonData =   context.getSharedPreferences(getUserKey(), Context.MODE_PRIVATE)
                    .getString(AppPrefs.getAppUpdateDataKey(), "") ;
            // A missing or empty entry gives null without calling the parser.
            if(jsonData == null || jsonData.isEmpty()) return null;
            return AndroidUtilsKt.jsonToPOJO(jsonData, com.ps.storiesApp.api.AppUpdateData.class);
        }

    }

}
