/*
 * A base class that gives each test method a fresh API server in server. TestApp.startServer also
 * resets the app's API client, so no test reaches an earlier test's server.
 */
package com.ps.storiesApp;

import com.ps.storiesApp.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;

/** A test against the API replacement, started before each test and stopped after it. */
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
