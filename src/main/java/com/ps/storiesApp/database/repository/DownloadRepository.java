/*
 * Gives UI code the completed downloads as LiveData and deletes downloads by id on a background
 * thread. The DAO and the LiveData are fetched once in the constructor. When AppDatabase returns
 * null, both stay null, getDownloads returns null and a delete task does nothing and yields 0.
 */
package com.ps.storiesApp.database.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.ps.storiesApp.database.AppDatabase;
import com.ps.storiesApp.database.dao.DownloadDao;
import com.ps.storiesApp.ui.downloads.DownloadItem;

import com.downloader.Status;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DownloadRepository {

  private DownloadDao downloadDao;
  private LiveData<List<DownloadItem>> downloads;

  public DownloadRepository(final Application application) {
    Intrinsics.checkNotNullParameter(application, "application");
    final AppDatabase database = AppDatabase.Companion.getDatabase(application);
    downloadDao = database != null ? database.downloadDao() : null;
    // Status.COMPLETED.ordinal() is the stored status value, so this filter depends on the enum's
    // declaration order.
    downloads = downloadDao != null ? downloadDao.getDownloadsByStatus(Status.COMPLETED.ordinal()) : null;
  }

  public final LiveData<List<DownloadItem>> getDownloads() {
    return this.downloads;
  }

  public final void deleteDownload(long downloadId) {
    new DeleteDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadId);
  }

  public final class DeleteDownloadTask extends AsyncTask<Long, Void, Integer> {

    @Override
    protected Integer doInBackground(Long... params) {
      Intrinsics.checkNotNullParameter(params, "params");
      // Runs on the shared thread pool; a null id is passed to the DAO as 0, and the DAO's return
      // value becomes the task result.
      return downloadDao != null ? downloadDao.deleteById((params[0] != null) ? params[0].longValue() : 0) : 0;
    }
  }
}
