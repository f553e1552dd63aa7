/*
 * Exposes the stored downloads to a screen as LiveData and forwards deletions to
 * DownloadRepository. The LiveData is taken from the repository once, in the constructor, so
 * observers keep the same instance for the ViewModel's life.
 */
package com.ps.storiesApp.ui.downloads;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ps.storiesApp.database.repository.DownloadRepository;

import java.util.List;

public final class DownloadViewModel extends AndroidViewModel {
    private DownloadRepository repository;
    private LiveData<List<DownloadItem>> downloads;

    /**
     * position is not used; only downloadId selects the row to delete.
     */
    public final void removeDownload(int position, long downloadId) {
        DownloadRepository repository = this.repository;
        if (repository != null) {
            repository.deleteDownload(downloadId);
        }

    }

    public final LiveData<List<DownloadItem>> getDownloads() {
        return this.downloads;
    }

    public DownloadViewModel(Application application) {
        super(application);
        this.repository = new DownloadRepository(application);
        DownloadRepository repository = this.repository;
        this.downloads = repository != null ? repository.getDownloads() : null;
    }
}
