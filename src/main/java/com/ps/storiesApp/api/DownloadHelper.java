/*
 * Wraps PRDownloader so that each download reports its lifecycle through one DownloadCallback.
 * startDownload builds a request that saves to a pictures-directory path derived from pathSuffix.
 * It attaches listeners that forward each event with the request's download id and the caller's
 * tag, then starts the request and keeps the returned id. The tag lets a single callback tell
 * concurrent downloads apart.
 */
package com.ps.storiesApp.api;

import android.content.Context;

import com.ps.storiesApp.utils.common.AndroidUtilsKt;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadHelper {
    /**
     * Id of the most recent startDownload; each call overwrites it, and getDownloadId reads it.
     */
    private int downloadId;

    public DownloadHelper(Context mContext) {
    }

    public static final int getDownloadId(DownloadHelper helper) {
        return helper.downloadId;
    }

    public final String buildKey(Integer categoryId, Integer contentId) {
        // Example: categoryId 3 and contentId 7 give {3}_{7}, and a null id is printed as null.
        return "{" + categoryId + "}_{" + contentId + "}";
    }

    public final int startDownload(String tag, String fileUrl, String fileName, String pathSuffix, DownloadCallback callback) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(pathSuffix, "pathSuffix");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // All listeners are attached before start below, so they are in place when the request
        // runs.
        DownloadRequest request = PRDownloader.download(fileUrl, AndroidUtilsKt.getPicturesDirPath(pathSuffix), fileName).build();
        // start or resume
        request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public final void onStartOrResume() {
                // Every forwarded event reads its id from the request itself and passes the
                // caller's tag along unchanged.
                callback.onStart(fileName, request.getDownloadId(), tag);
            }
        });
        request.setOnPauseListener(new OnPauseListener() {
            @Override
            public final void onPause() {
                callback.onPause(request.getDownloadId(), tag);
            }
        });
        // cancel
        request.setOnCancelListener(new OnCancelListener() {
            @Override
            public final void onCancel() {
                callback.onCancel(request.getDownloadId(), tag);
            }
        });
        // progress
        request.setOnProgressListener(new OnProgressListener() {
            @Override
            public final void onProgress(Progress progress) {
                Intrinsics.checkNotNullExpressionValue(progress, "it");
                callback.onProgress(request.getDownloadId(), tag, progress);
            }
        });
        // start returns the download id, which is both stored in downloadId and returned to the
        // caller.
        this.downloadId = request.start(new OnDownloadListener() {
            // download complete
            @Override
            public void onDownloadComplete() {
                callback.onComplete(request.getDownloadId(), tag);
            }

            // download error
            @Override
            public void onError(Error error) {
                callback.onError(request.getDownloadId(), tag, error);
            }
        });
        return this.downloadId;
    }

    public interface DownloadCallback {
        void onCancel(int id, String tag);

        void onComplete(int id, String tag);

        void onError(int id, String tag, Error error);

        void onPause(int id, String tag);

        void onProgress(int id, String tag, Progress progress);

        /**
         * Unlike the other callbacks, onStart also carries the file name; it fires both on a fresh
         * start and on a resume.
         */
        void onStart(String fileName, int id, String tag);
    }
}
