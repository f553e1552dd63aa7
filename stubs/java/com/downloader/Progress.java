/*
 * Replacement for the download library the app calls (not served here): a small working
 * downloader written from the app's calls. It downloads over HTTP with OkHttp on a background
 * thread and reports on the main thread.
 */
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
