/*
 * Wraps FavoriteDao for UI code: it exposes all favorites and per-item counts as LiveData, and
 * runs inserts and deletes as AsyncTasks on the shared thread-pool executor. The DAO and the
 * favorites LiveData are created once in the constructor from AppDatabase. If that call returns
 * null, the getters return null and both tasks skip the DAO. Adding first reads the existing
 * count, and the item is inserted only when that count is zero.
 */
package com.ps.storiesApp.database.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.ps.storiesApp.database.AppDatabase;
import com.ps.storiesApp.database.dao.FavoriteDao;
import com.ps.storiesApp.ui.favorite.FavoriteItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

@SuppressWarnings("Duplicates")
public final class FavoriteRepository {
  private final Application application;
  private FavoriteDao favoriteDao;
  private LiveData<List<FavoriteItem>> favorites;

  public FavoriteRepository(final Application application) {
    Intrinsics.checkNotNullParameter(application, "application");
    this.application = application;
    final AppDatabase database = AppDatabase.Companion.getDatabase(this.application);
    favoriteDao = database != null ? database.favoriteDao() : null;
    favorites = favoriteDao != null ? favoriteDao.getAllFavorites() : null;
  }

  public final LiveData<Integer> countFavorite(int categoryId, int subCatItemId) {
    if (favoriteDao != null)
      return favoriteDao.getFavoriteCount(categoryId, subCatItemId);
    else
      return null;
  }

  public final LiveData<List<FavoriteItem>> getFavorites() {
    return this.favorites;
  }

  public final void addFavorite(FavoriteItem favoriteItem) {
    Intrinsics.checkNotNullParameter(favoriteItem, "myFavoriteClass");
    // Type 1 is the value the DAO's list, count and delete queries filter on, so items added here
    // are the ones those queries see.
    favoriteItem.setType(1);
    new AddFavoriteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, favoriteItem);
  }

  public final void removeFavorite(int subcatItemId) {
    new RemoveFavoriteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subcatItemId);
  }

  private final class AddFavoriteTask extends AsyncTask<FavoriteItem, Void, String> {

    @Override
    protected String doInBackground(FavoriteItem... args) {
      Intrinsics.checkNotNullParameter(args, "args");
      // A null argument is looked up as category 0 and item 0.
      final LiveData<Integer> countData = countFavorite((args[0] != null) ? args[0].getCategoryId() : 0, (args[0] != null) ? args[0].getSubCatItemId() : 0);
      Integer count;
      // getValue returns whatever the LiveData currently holds, without waiting for a query to
      // run; a null LiveData or a null value counts as 0, which lets the insert proceed.
      if (countData == null || (count = countData.getValue()) == null) {
        count = 0;
      }
      if (count == 0) {
        FavoriteDao dao = getFavoriteDao(FavoriteRepository.this);
        if (null != dao) {
            Intrinsics.checkNotNull(args[0]);
            dao.insert(args[0]);
        }
      }
      return null;
    }
  }

  private final class RemoveFavoriteTask extends AsyncTask<Integer, Void, String> {

    @Override
    protected String doInBackground(Integer... args) {
      Intrinsics.checkNotNullParameter(args, "args");
      FavoriteDao dao = getFavoriteDao(FavoriteRepository.this);
      if (null != dao) {
        Intrinsics.checkNotNull(args[0]);
        // Removes the type-1 rows for this sub-category item id; a null argument fails
        // checkNotNull before any delete runs.
        dao.remove(args[0]);
      }
      return null;
    }
  }

  /**
   * Static accessor that the inner task classes use to reach the repository's DAO.
   */
  public static final FavoriteDao getFavoriteDao(FavoriteRepository $this) {
    return $this.favoriteDao;
  }
}
