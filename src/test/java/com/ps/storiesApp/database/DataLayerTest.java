/*
 * Robolectric tests of the Room-backed stores. One test inserts a download twice through
 * DownloadTracker, checks that one row remains, and then marks it completed. The other adds,
 * lists, counts and removes a favorite through FavoriteRepository. LiveData values are awaited by
 * driving the main looper through TestApp.waitFor, while direct DAO calls run on a background
 * thread.
 */
package com.ps.storiesApp.database;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.downloader.Status;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.database.repository.FavoriteRepository;
import com.ps.storiesApp.ui.downloads.DownloadItem;
import com.ps.storiesApp.ui.downloads.DownloadTracker;
import com.ps.storiesApp.ui.favorite.FavoriteItem;
import com.ps.storiesApp.ui.status.photos.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /** Room refuses queries on the main thread. */
    private static <T> T offMain(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    private static <T> T observed(LiveData<T> data, java.util.function.Predicate<T> until) {
        // A one-slot array lets the observer lambda store the latest value.
        Object[] last = new Object[1];
        data.observeForever(value -> last[0] = value);
        // Waits until a non-null value passes until, then returns it through an unchecked cast.
        TestApp.waitFor(() -> last[0] != null && until.test((T) last[0]));
        return (T) last[0];
    }

    @Test
    public void downloadsAreInsertedOnceCountedAndCompleted() throws Exception {
        DownloadItem item = new DownloadItem();
        item.setCategoryId(2);
        item.setSubCatId(21);
        item.setContentId(201);
        item.setUrl("http://127.0.0.1/media/sunrise.png");
        DownloadTracker tracker = new DownloadTracker();
        tracker.insertDownload(item);
        var dao = AppDatabase.getInstance().downloadDao();
        // The test does not read the row at once; it waits for the row to appear with STATUS equal
        // to Status.QUEUED's ordinal.
        TestApp.waitFor(() -> TestApp.downloadStatus(item.getUrl()) == Status.QUEUED.ordinal());
        MutableLiveData<Long> second = new MutableLiveData<>();
        tracker.insertDownloadWithCallback(item, second);
        // Inserting the same item again must post 0L, and the table must still hold exactly one
        // row.
        assertEquals(0L, (long) observed(second, id -> true));
        assertEquals(1, TestApp.queryInt("SELECT count(*) FROM TBL_DOWNLOAD"));
        assertEquals(1, (int) offMain(() -> dao.countDownloads(2, 21, 201)));

        // queryInt returns an int, which is widened to long for updateStatus.
        long id = TestApp.queryInt("SELECT ID FROM TBL_DOWNLOAD WHERE URL = ?", item.getUrl());
        tracker.updateStatus(id, Status.COMPLETED.ordinal());
        // Waits until the completed list is non-empty, then checks that its first row carries
        // content id 201 and that the count for 2, 21, 201 is still 1.
        List<DownloadItem> completed = observed(dao.getDownloadsByStatus(Status.COMPLETED.ordinal()), list -> !list.isEmpty());
        assertEquals(201, completed.get(0).getContentId());
        assertEquals(1, (int) offMain(() -> dao.countDownloads(2, 21, 201)));
    }

    @Test
    public void favoritesAreListedCountedAndRemoved() {
        PhotoItem photo = new PhotoItem();
        photo.setItemId(201);
        photo.setSubCategoryId(21);
        photo.setImage("http://127.0.0.1/media/sunrise.png");
        FavoriteRepository repository = new FavoriteRepository(RuntimeEnvironment.getApplication());
        // 2 is the type id and "sunrise" the subcategory name, matching the arguments
        // NotificationReceiver passes to toFavorite.
        repository.addFavorite(photo.toFavorite(2, "sunrise"));

        List<FavoriteItem> listed = observed(repository.getFavorites(), list -> list.size() == 1);
        assertEquals("sunrise", listed.get(0).getSubCategory());
        assertEquals(201, listed.get(0).getPhotoData().getItemId());
        // The count is looked up by type 2 and item 201, and must reach 1.
        observed(repository.countFavorite(2, 201), count -> count == 1);

        // The favorite is removed by item id 201, and the test then waits for the list to become
        // empty.
        repository.removeFavorite(201);
        observed(repository.getFavorites(), List::isEmpty);
    }
}
