/*
 * Room data access for the TBL_FAVORITE table: it inserts FavoriteItem rows, exposes type-1
 * favorites and a type-1 count as LiveData, and deletes type-1 rows by SUB_CAT_ITEM_ID. The
 * constructor prepares reusable statements against the shared RoomDatabase. Writes run inside a
 * begin, mark-successful, end transaction, so an exception rolls the change back. Both queries are
 * wrapped by the invalidation tracker, which reruns their Callable whenever TBL_FAVORITE changes
 * and pushes the new result to observers. Each query's RoomSQLiteQuery stays held for the
 * LiveData's lifetime and is released only when its Callable is finalized.
 */
package com.ps.storiesApp.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ps.storiesApp.ui.favorite.FavoriteItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class FavoriteDaoImpl implements FavoriteDao {
  private final RoomDatabase database;

  /**
   * Compiled once and reused for every insert; its query text and its bind order together define
   * which parameter fills which column.
   */
  private final EntityInsertionAdapter<FavoriteItem> insertionAdapter;

  /**
   * Shared delete statement for TYPE = 1 rows; the acquire and release pair in remove keeps it
   * reusable across calls.
   */
  private final SharedSQLiteStatement deleteAdapter;

  public FavoriteDaoImpl(final RoomDatabase _db) {
    this.database = _db;
    this.insertionAdapter = new EntityInsertionAdapter<FavoriteItem>(_db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so id 0 binds NULL while id 7 binds 7. OR ABORT
        // makes a constraint conflict throw, and the caller's transaction then rolls back.
        return "INSERT OR ABORT INTO `TBL_FAVORITE` (`ID`,`CATEGORY`,`SUB_CAT_ID`,`SUB_CAT`,`SUB_CAT_ITEM_ID`,`TITLE`,`URL`,`THUMB`,`TYPE`,`WIDTH`,`HEIGHT`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final FavoriteItem entity) {
        // Parameter indexes are 1-based and must follow the column list in createQuery. Strings
        // are null-checked because bindString rejects null, so absent text is stored as SQL NULL.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCategoryId());
        statement.bindLong(3, entity.getSubCatId());
        if (entity.getSubCat() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSubCat());
        }
        statement.bindLong(5, entity.getSubCatItemId());
        if (entity.getTitle() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTitle());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUrl());
        }
        if (entity.getThumb() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getThumb());
        }
        statement.bindLong(9, entity.getType());
        statement.bindLong(10, entity.getWidth());
        statement.bindLong(11, entity.getHeight());
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(_db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TBL_FAVORITE WHERE TYPE = 1 AND SUB_CAT_ITEM_ID = ?";
        return _query;
      }
    };
    // Built but never kept; no method runs this statement.
    new SharedSQLiteStatement(_db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TBL_FAVORITE WHERE TYPE = 2 AND SUB_CAT_ITEM_ID = ?";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, since every bound and read column is an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final FavoriteItem favoriteItem) {
    // Room's check that this blocking call is not made inside a coroutine-suspending transaction
    // on this thread.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(favoriteItem);
      // Without this mark, endTransaction rolls the insert back; an exception from insert skips
      // this line and so discards the row.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<FavoriteItem>> getAllFavorites() {
    // Only TYPE = 1 rows are returned, the type that FavoriteRepository.addFavorite sets.
    final String _sql = "Select * from TBL_FAVORITE WHERE TYPE = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query is not run inside a transaction; the tracker invokes call again after
    // each change to TBL_FAVORITE while the LiveData is observed.
    return database.getInvalidationTracker().createLiveData(new String[]{"TBL_FAVORITE"}, false, new Callable<List<FavoriteItem>>() {
      @Override
      public List<FavoriteItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Indexes are resolved by column name on every run, so the mapping does not depend on
          // the SELECT * column order; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfSubCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_CAT_ID");
          final int _cursorIndexOfSubCat = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_CAT");
          final int _cursorIndexOfSubCatItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_CAT_ITEM_ID");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "URL");
          final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "THUMB");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "WIDTH");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "HEIGHT");
          // Sized from the row count; an empty table yields an empty list, never null.
          final List<FavoriteItem> _result = new ArrayList<FavoriteItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavoriteItem _item;
            _item = new FavoriteItem();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            _item.setCategoryId(_tmpCategoryId);
            final int _tmpSubCatId;
            _tmpSubCatId = _cursor.getInt(_cursorIndexOfSubCatId);
            _item.setSubCatId(_tmpSubCatId);
            final String _tmpSubCat;
            // Text columns keep SQL NULL as a null field, while int columns are read directly with
            // getInt.
            if (_cursor.isNull(_cursorIndexOfSubCat)) {
              _tmpSubCat = null;
            } else {
              _tmpSubCat = _cursor.getString(_cursorIndexOfSubCat);
            }
            _item.setSubCat(_tmpSubCat);
            final int _tmpSubCatItemId;
            _tmpSubCatItemId = _cursor.getInt(_cursorIndexOfSubCatItemId);
            _item.setSubCatItemId(_tmpSubCatItemId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            _item.setUrl(_tmpUrl);
            final String _tmpThumb;
            if (_cursor.isNull(_cursorIndexOfThumb)) {
              _tmpThumb = null;
            } else {
              _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
            }
            _item.setThumb(_tmpThumb);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            _item.setWidth(_tmpWidth);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query to RoomSQLiteQuery's cache once the Callable, and with it the
        // LiveData, is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> getFavoriteCount(final int itemId, final int subcatItemId) {
    // count(*) always yields exactly one row, so observers receive the number of matches, for
    // example 0 before an item is favorited and 1 after one insert.
    final String _sql = "Select count(*) from TBL_FAVORITE WHERE TYPE = 1 AND CATEGORY = ? AND SUB_CAT_ITEM_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // itemId is matched against the CATEGORY column and subcatItemId against SUB_CAT_ITEM_ID.
    _statement.bindLong(_argIndex, itemId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subcatItemId);
    return database.getInvalidationTracker().createLiveData(new String[]{"TBL_FAVORITE"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          // The null branches belong to the general cursor path; for this aggregate moveToFirst
          // succeeds and the value is never NULL.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void remove(final int subcatItemId) {
    database.assertNotSuspendingTransaction();
    // The compiled statement is borrowed and must be given back; the finally block releases it
    // even if the delete throws.
    final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
    int _argIndex = 1;
    // Deletes every TYPE = 1 row with this SUB_CAT_ITEM_ID regardless of CATEGORY, so remove(42)
    // clears all type-1 rows holding 42.
    _stmt.bindLong(_argIndex, subcatItemId);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAdapter.release(_stmt);
    }
  }
}
