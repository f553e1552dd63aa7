/*
 * Implements DownloadDao on TBL_DOWNLOAD through the RoomDatabase passed in. Writes use statements
 * compiled once in the constructor; each write acquires one, binds it, runs inside its own
 * transaction and releases it in finally. The count queries take a pooled RoomSQLiteQuery, run it
 * through DBUtil.query and release it after closing the cursor. getDownloadsByStatus returns
 * LiveData whose query runs again whenever the invalidation tracker reports a change to
 * TBL_DOWNLOAD.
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

import com.ps.storiesApp.ui.downloads.DownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class DownloadDaoImpl implements DownloadDao {
  /**
   * Supplies the connection, transactions and invalidation tracker that every method uses.
   */
  private final RoomDatabase __db;

  /**
   * Compiled insert that binds DownloadItem fields in the column order of its SQL.
   */
  private final EntityInsertionAdapter<DownloadItem> __insertionAdapterOfDownloadItem;

  /**
   * Shared statements are compiled once and handed out by acquire. Every acquire must be matched
   * by a release, which is why the releases sit in finally blocks.
   */
  private final SharedSQLiteStatement __updateStatusAsRoomSQLiteQuery;

  private final SharedSQLiteStatement __deleteByIdAsRoomSQLiteQuery;

  public DownloadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadItem = new EntityInsertionAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id.
        // For example, an item with id 0 gets id 1 in a never-used table. A nonzero id is inserted
        // as given, and INSERT OR ABORT fails with a constraint error if that id already exists.
        return "INSERT OR ABORT INTO `TBL_DOWNLOAD` (`ID`,`CATEGORY`,`SUB_CAT_ID`,`SUB_CAT_ITEM_ID`,`URL`,`FILE_NAME`,`PATH`,`TITLE`,`PROGRESS`,`CURRENT_BYTES`,`TOTAL_BYTES`,`STATUS`,`WIDTH`,`HEIGHT`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        // Indexes 1 to 14 follow the column list: contentId goes to SUB_CAT_ITEM_ID,
        // downloadedBytes to CURRENT_BYTES and filePath to PATH.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCategoryId());
        stmt.bindLong(3, value.getSubCatId());
        stmt.bindLong(4, value.getContentId());
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileName());
        }
        // A null path binds NULL, which the NOT NULL PATH column rejects, so the insert aborts.
        if (value.getFilePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFilePath());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        stmt.bindLong(9, value.getProgress());
        stmt.bindLong(10, value.getDownloadedBytes());
        stmt.bindLong(11, value.getTotalBytes());
        stmt.bindLong(12, value.getStatus());
        stmt.bindLong(13, value.getWidth());
        stmt.bindLong(14, value.getHeight());
      }
    };
    // Progress update statement; built but never kept.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE TBL_DOWNLOAD SET PROGRESS = ?, CURRENT_BYTES = ?, TOTAL_BYTES = ? WHERE ID = ?";
        return _query;
      }
    };
    this.__updateStatusAsRoomSQLiteQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE TBL_DOWNLOAD SET STATUS = ? WHERE ID = ?";
        return _query;
      }
    };
    this.__deleteByIdAsRoomSQLiteQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TBL_DOWNLOAD WHERE ID = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final DownloadItem downloadItem) {
    // Throws if called while a suspending Room transaction is active on this database.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Returns the rowid SQLite assigned. If the insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back.
      final long _result = this.__insertionAdapterOfDownloadItem.insertAndReturnId(downloadItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(final long id) {
    this.__db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction, so it
    // goes back to the shared slot even when the delete fails.
    final SupportSQLiteStatement _stmt = this.__deleteByIdAsRoomSQLiteQuery.acquire();
    _stmt.bindLong(1, id);
    this.__db.beginTransaction();
    try {
      // Returns the number of rows deleted. ID is the primary key, so the result is 1 for an
      // existing id and 0 otherwise.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
      this.__deleteByIdAsRoomSQLiteQuery.release(_stmt);
    }
  }

  @Override
  public void updateStatus(final int status, final long id) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__updateStatusAsRoomSQLiteQuery.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    this.__db.beginTransaction();
    try {
      // The affected-row count is discarded, so an unknown id changes nothing and reports nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__updateStatusAsRoomSQLiteQuery.release(_stmt);
    }
  }

  @Override
  public LiveData<List<DownloadItem>> getDownloadsByStatus(final int status) {
    final String _sql = "SELECT * FROM TBL_DOWNLOAD WHERE STATUS = ?";
    // The query is bound once here and reused on every re-run of the callable. It is released only
    // in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    // The false flag means each run is not wrapped in a transaction. The tracker re-runs call off
    // the main thread after TBL_DOWNLOAD changes while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[] {"TBL_DOWNLOAD"}, false, new Callable<List<DownloadItem>>() {
      @Override
      public List<DownloadItem> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name on each run, so the table's column order does not
          // matter. A missing column throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfSubCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_CAT_ID");
          final int _cursorIndexOfSubCatItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_CAT_ITEM_ID");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "URL");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "FILE_NAME");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "PATH");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "PROGRESS");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "CURRENT_BYTES");
          final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "TOTAL_BYTES");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "WIDTH");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "HEIGHT");
          // Sized to the cursor's row count, so the list does not have to grow while it is filled.
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadItem _item;
            _item = new DownloadItem();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpCategory;
            _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
            _item.setCategoryId(_tmpCategory);
            final int _tmpSubCatId;
            _tmpSubCatId = _cursor.getInt(_cursorIndexOfSubCatId);
            _item.setSubCatId(_tmpSubCatId);
            final int _tmpSubcatId;
            _tmpSubcatId = _cursor.getInt(_cursorIndexOfSubCatItemId);
            _item.setContentId(_tmpSubcatId);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            _item.setUrl(_tmpUrl);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _item.setFileName(_tmpFileName);
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpPath);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final int _tmpProgress;
            // Byte counts below are read with getLong, so sizes above 2,147,483,647 bytes are not
            // truncated the way getInt would truncate them.
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _item.setProgress(_tmpProgress);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _item.setDownloadedBytes(_tmpDownloadedBytes);
            final long _tmpTotalBytes;
            _tmpTotalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
            _item.setTotalBytes(_tmpTotalBytes);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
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
        // Returns the pooled query only when the callable object is finalized, not when observers
        // leave.
        _statement.release();
      }
    });
  }

  @Override
  public int countByUrl(final String url) {
    final String _sql = "SELECT count(*) FROM TBL_DOWNLOAD WHERE URL = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // In SQL, URL = NULL is never true, so a null url always counts 0 rows.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _result;
      // count(*) returns one row, so the zero branch is reached only if that row is missing.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countDownloads(final int category, final int subCatId, final int contentId) {
    final String _sql = "SELECT count(*) FROM TBL_DOWNLOAD WHERE CATEGORY = ? AND SUB_CAT_ID = ? AND SUB_CAT_ITEM_ID = ?";
    // Arguments bind in the order CATEGORY, SUB_CAT_ID, SUB_CAT_ITEM_ID. For example, (2, 5, 7)
    // counts the rows whose three columns equal 2, 5 and 7.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, category);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subCatId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, contentId);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getDependencies() {
    // No type converters are needed; AppDatabase_Impl reads this list in
    // getRequiredTypeConverters.
    return Collections.emptyList();
  }
}
