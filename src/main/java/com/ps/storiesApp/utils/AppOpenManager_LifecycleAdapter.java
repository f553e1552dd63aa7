/*
 * Dispatches process lifecycle events to AppOpenManager without reflection: calls flagged onAny
 * are ignored, and only ON_START reaches onStart.
 */
package com.ps.storiesApp.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager owner;

    AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
        this.owner = owner;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, onStart runs only if the logger approves the call, which
            // keeps it from running twice for one event.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.owner.onStart();
            }
        }
    }
}
