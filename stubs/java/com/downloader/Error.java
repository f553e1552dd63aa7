/*
 * Replacement for the download library the app calls (not served here): a small working
 * downloader written from the app's calls. It downloads over HTTP with OkHttp on a background
 * thread and reports on the main thread.
 */
package com.downloader;

public class Error {
    private final boolean isServerError;
    private final String serverErrorMessage;
    private final Throwable connectionException;

    public Error(boolean isServerError, String serverErrorMessage, Throwable connectionException) {
        this.isServerError = isServerError;
        this.serverErrorMessage = serverErrorMessage;
        this.connectionException = connectionException;
    }

    public boolean isServerError() {
        return isServerError;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public Throwable getConnectionException() {
        return connectionException;
    }
}
