/*
 * Restarts a service when a broadcast arrives. It loads the class named in the SERVICE_CLASS_NAME
 * extra by reflection and starts it with a RESTART category. Any failure is logged instead of
 * thrown.
 */
package com.ps.storiesApp.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ps.storiesApp.utils.common.AndroidUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class RestartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String className;
            // A null intent or a missing extra becomes an empty name, which Class.forName cannot
            // load, so control ends up in the catch block.
            if (intent == null || (className = intent.getStringExtra("SERVICE_CLASS_NAME")) == null) {
                className = "";
            }
            Class<?> cls = Class.forName(className);
            Intrinsics.checkNotNullExpressionValue(cls, "Class.forName(className)");
            Intent serviceIntent = new Intent(context != null ? context.getApplicationContext() : null, cls);
            serviceIntent.addCategory("RESTART");
            if (context != null) {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            AndroidUtilsKt.logException(e);
        }
    }
}
