/*
 * Writes download records through the database DAO off the main thread. insertDownload and
 * insertDownloadWithCallback queue an InsertDownloadTask, and updateStatus queues an
 * UpdateStatusTask, all on the serial executor. The DAO is looked up once in the constructor from
 * the application's database. If either is missing, the DAO stays null and every task does nothing
 * but return its default. An insert's result reaches the caller only through the optional
 * LiveData, which is set on the main thread after the task ends.
 */
package com.ps.storiesApp.ui.downloads;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.ps.storiesApp.ApplicationClass;
import com.ps.storiesApp.database.AppDatabase;
import com.ps.storiesApp.database.dao.DownloadDao;

/**
 * Inserts downloads and updates their status in the database on background threads.
 */
public final class DownloadTracker {
    /**
     * Null when the application or its database was unavailable at construction; assigned only in
     * the constructor.
     */
    private DownloadDao dao;

    public final void insertDownload(DownloadItem downloadData) {
        // Tasks run one after another in the order given, so the duplicate check of one insert
        // sees the row of the one before, and a status update follows the insert of its row.
        new InsertDownloadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new DownloadItem[]{downloadData});
    }

    /**
     * downloadId receives the value insert returned, or 0 when a matching row already existed or
     * there was no DAO.
     */
    public final void insertDownloadWithCallback(DownloadItem downloadData, MutableLiveData<Long> downloadId) {
        new InsertDownloadTask(downloadId).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new DownloadItem[]{downloadData});
    }

    /**
     * Id and status travel in the task's fields, so an empty Integer array is passed as its
     * parameters.
     */
    public final void updateStatus(long downloadId, int status) {
        (new DownloadTracker.UpdateStatusTask(downloadId, status)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[0]);
    }

    public DownloadTracker() {
        ApplicationClass application = ApplicationClass.Companion.getInstance();
        DownloadDao downloadDao = null;
        if (application != null) {
            AppDatabase database = application.getDatabase();
            if (database != null) {
                downloadDao = database.downloadDao();
            }
        }

        this.dao = downloadDao;
    }

    public final class InsertDownloadTask extends AsyncTask<DownloadItem, Void, Long> {
        /**
         * Null when built with the no-argument constructor, and then the result is dropped.
         */
        private MutableLiveData<Long> callback;

        public InsertDownloadTask() {
        }

        public InsertDownloadTask(MutableLiveData<Long> downloadId) {
            this();
            this.callback = downloadId;
        }

        @Override
        protected Long doInBackground(DownloadItem... downloadClass) {
            //if the download is exists the download will not add into the table.
            DownloadItem item = downloadClass[0];
            // Each id falls back to 0 when the item is null.
            int categoryId = item != null ? item.getCategoryId() : 0;

            item = downloadClass[0];
            int subCatId = item != null ? item.getSubCatId() : 0;

            item = downloadClass[0];
            int contentId = item != null ? item.getContentId() : 0;

            DownloadDao downloadDao = DownloadTracker.this.dao;
            long result = 0L;
            // Category, sub-category and content id together decide duplicates. For example, if a
            // row with ids 2, 5 and 17 exists, another item with those ids returns 0 and adds
            // nothing.
            if (downloadDao != null && downloadDao.countDownloads(categoryId, subCatId, contentId) == 0) {
                downloadDao = DownloadTracker.this.dao;
                if (downloadDao != null) {
                    // The value insert returns becomes the task result.
                    result = downloadDao.insert(downloadClass[0]);
                }

                return result;
            }

            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            MutableLiveData<Long> callback = this.callback;
            if (callback != null) {
                // onPostExecute runs on the main thread, so setValue can be used directly.
                callback.setValue(result);
            }

        }
    }

    public final class UpdateStatusTask extends AsyncTask<Integer, Void, Integer> {
        private final long downloadId;
        private final int status;

        @Override
        protected Integer doInBackground(Integer... params) {
            DownloadDao downloadDao = DownloadTracker.this.dao;
            if (downloadDao != null) {
                downloadDao.updateStatus(this.status, this.downloadId);
            }

            // The returned 0 carries nothing; onPostExecute only calls the superclass.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }

        public UpdateStatusTask(long downloadId, int status) {
            this.downloadId = downloadId;
            this.status = status;
        }
    }
}
