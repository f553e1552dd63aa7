package com.ps.storiesApp.api;

import android.content.Context;

import com.ps.storiesApp.utils.common.AndroidUtilsKt;

import e.a.j_2;

import h.z.d.i_2;

public final class DownloadHelper {
    private int downloadId;

    public DownloadHelper(Context mContext) {
    }

    public static final int getDownloadId(DownloadHelper helper) {
        return helper.downloadId;
    }

    public final String buildKey(Integer num1, Integer num2) {
        return "{" + num1 + "}_{" + num2 + "}";
    }

    public final int startDownload(String tag, String fileUrl, String fileName, String pathSuffix, DownloadCallback callback) {
        i_2.e(tag, "tag");
        i_2.e(pathSuffix, "pathSuffix");
        i_2.e(callback, "callback");
        e.a.r.a request = e.a.g_2.c(fileUrl, AndroidUtilsKt.getPicturesDirPath(pathSuffix), fileName).a();
        // start or resume
        request.I(new e.a.f_2() {
            @Override
            public final void a() {
                callback.onStart(fileName, DownloadHelper.getDownloadId(DownloadHelper.this), tag);
            }
        });
        request.G(new e.a.d_2() {
            @Override
            public final void onPause() {
                callback.onPause(DownloadHelper.getDownloadId(DownloadHelper.this), tag);
            }
        });
        // cancel
        request.F(new e.a.b() {
            @Override
            public final void a() {
                callback.onCancel(DownloadHelper.getDownloadId(DownloadHelper.this), tag);
            }
        });
        // progress
        request.H(new e.a.e_2() {
            @Override
            public final void a(j_2 progress) {
                DownloadHelper.DownloadCallback downloadCallback = callback;
                int currentId = DownloadHelper.getDownloadId(DownloadHelper.this);
                String currentTag = tag;
                i_2.d(progress, "it");
                downloadCallback.onProgress(currentId, currentTag, progress);
            }
        });
        this.downloadId = request.N(new e.a.c_2() {
            // download complete
            @Override
            public void a() {
                callback.onComplete(DownloadHelper.getDownloadId(DownloadHelper.this), tag);
            }

            // download error
            @Override
            public void b(e.a.a error) {
                callback.onError(DownloadHelper.getDownloadId(DownloadHelper.this), tag, error);
            }
        });
        int id = this.downloadId;
        return id;
    }

    public interface DownloadCallback {
        void onCancel(int id, String tag);

        void onComplete(int id, String tag);

        void onError(int id, String tag, e.a.a error);

        void onPause(int id, String tag);

        void onProgress(int id, String tag, j_2 progress);

        void onStart(String fileName, int id, String tag);
    }
}
