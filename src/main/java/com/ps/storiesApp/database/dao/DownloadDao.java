/*
 * Declares the operations on TBL_DOWNLOAD rows as DownloadItem: insert returning the row id, a
 * live list filtered by status, counts by URL or by the category triple, a status update and
 * delete by id.
 */
package com.ps.storiesApp.database.dao;

import androidx.lifecycle.LiveData;

import com.ps.storiesApp.ui.downloads.DownloadItem;

import java.util.List;

public interface DownloadDao {

    long insert(DownloadItem downloadItem);

    LiveData<List<DownloadItem>> getDownloadsByStatus(int status);

    int countByUrl(String url);

    int countDownloads(int category, int subCatId, int contentId);

    void updateStatus(int status, long id);

    int deleteById(long id);
}
