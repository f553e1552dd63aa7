/*
 * Replacement for the download library the app calls (not served here): a small working
 * downloader written from the app's calls. It downloads over HTTP with OkHttp on a background
 * thread and reports on the main thread.
 */
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class PRDownloader {
    private static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private static final Map<Integer, Status> finished = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static OkHttpClient client = new OkHttpClient();

    private PRDownloader() {
    }

    /**
     * The context and the config's database flag are ignored here, unlike PRDownloader, which uses
     * them to keep download state in a database. Only the two timeouts are applied.
     */
    public static void initialize(Context context, PRDownloaderConfig config) {
        client = new OkHttpClient.Builder()
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** QUEUED or RUNNING while a download is under way, its outcome after, UNKNOWN for an unknown id. */
    public static Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) return request.getStatus();
        Status status = finished.get(downloadId);
        return status != null ? status : Status.UNKNOWN;
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.cancel();
    }

    /** For the request: runs it on the download threads with the client set up by initialize. */
    public static void enqueue(DownloadRequest request) {
        requests.put(request.getDownloadId(), request);
        executor.execute(() -> request.run(client));
    }

    /** For the request: its outcome, kept after it leaves the running set. */
    public static void finish(DownloadRequest request) {
        finished.put(request.getDownloadId(), request.getStatus());
        requests.remove(request.getDownloadId());
    }
}
