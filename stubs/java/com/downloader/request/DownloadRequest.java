/*
 * Replacement for the download library the app calls (not served here): a small working
 * downloader written from the app's calls. It downloads over HTTP with OkHttp on a background
 * thread and reports on the main thread.
 */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int downloadId;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private volatile Status status = Status.QUEUED;
    private OnStartOrResumeListener onStartOrResumeListener;
    /**
     * Stored but never called, since this stub has no pause; PRDownloader calls it when a download
     * is paused.
     */
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        // The same url, folder and file give the same id, as a second request of one file is the same download.
        downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode() & 0x7fffffff;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public Status getStatus() {
        return status;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        PRDownloader.enqueue(this);
        return downloadId;
    }

    public void cancel() {
        if (status == Status.QUEUED || status == Status.RUNNING) {
            status = Status.CANCELLED;
            PRDownloader.finish(this);
            mainThread.post(() -> {
                if (onCancelListener != null) onCancelListener.onCancel();
            });
        }
    }

    /** Called on a download thread. */
    public void run(OkHttpClient client) {
        if (status != Status.QUEUED) return;
        status = Status.RUNNING;
        mainThread.post(() -> {
            if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
        });
        File target = new File(dirPath, fileName);
        File partial = new File(dirPath, fileName + ".temp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                fail(new Error(true, "HTTP " + response.code(), null));
                return;
            }
            long total = response.body().contentLength();
            long current = 0;
            Files.createDirectories(target.getParentFile().toPath());
            // This always writes the temp file from its first byte, with no range request, whereas
            // PRDownloader can resume a paused download from the bytes already saved.
            try (InputStream in = response.body().byteStream(); OutputStream out = Files.newOutputStream(partial.toPath())) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (status == Status.CANCELLED) break;
                    out.write(buffer, 0, n);
                    current += n;
                    Progress progress = new Progress(current, total);
                    mainThread.post(() -> {
                        if (onProgressListener != null) onProgressListener.onProgress(progress);
                    });
                }
            }
            if (status == Status.CANCELLED) {
                partial.delete();
                return;
            }
            Files.move(partial.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            status = Status.COMPLETED;
            PRDownloader.finish(this);
            mainThread.post(() -> {
                if (onDownloadListener != null) onDownloadListener.onDownloadComplete();
            });
        } catch (Exception e) {
            partial.delete();
            if (status != Status.CANCELLED) fail(new Error(false, null, e));
        }
    }

    private void fail(Error error) {
        status = Status.FAILED;
        PRDownloader.finish(this);
        mainThread.post(() -> {
            if (onDownloadListener != null) onDownloadListener.onError(error);
        });
    }
}
