/*
 * A JUnit run listener that sets the VM name property once, in testRunStarted, before any test
 * builds a network client. It takes effect only if the test run registers it as a listener.
 */
package com.ps.storiesApp;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Lets Retrofit and OkHttp see the Android platform they see on a device (they test the VM name), so
 * that answers reach the app's callbacks on the main thread under Robolectric too.
 */
public class AndroidHost extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        System.setProperty("java.vm.name", "Dalvik");
    }
}
