/*
 * Replacement for the download library the app calls (not served here): a small working
 * downloader written from the app's calls. It downloads over HTTP with OkHttp on a background
 * thread and reports on the main thread.
 */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
