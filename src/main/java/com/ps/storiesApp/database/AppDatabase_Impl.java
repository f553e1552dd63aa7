/*
 * Concrete database for the two tables TBL_FAVORITE and TBL_DOWNLOAD. createOpenHelper wraps a
 * schema-version-3 delegate that creates, drops and validates those tables and forwards create,
 * open and destructive-migration events to registered callbacks. createInvalidationTracker names
 * the tables whose changes wake LiveData queries in the DAOs. Each DAO is built lazily once per
 * database and shares this instance's connection and transactions. clearAllTables empties both
 * tables in one transaction and then compacts the file.
 */
package com.ps.storiesApp.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ps.storiesApp.database.dao.DownloadDao;
import com.ps.storiesApp.database.dao.DownloadDaoImpl;
import com.ps.storiesApp.database.dao.FavoriteDao;
import com.ps.storiesApp.database.dao.FavoriteDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO, volatile because favoriteDao reads it outside the lock.
   */
  private volatile FavoriteDao _favoriteDao;

  private volatile DownloadDao _downloadDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty. Only the two listed tables can
    // be observed, and a table left out here would never trigger a LiveData refresh.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TBL_FAVORITE", "TBL_DOWNLOAD");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 is the schema version. The two hash strings after the delegate are the identity
    // hash and the legacy hash, which the helper checks against the value stored in
    // room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Nullable TEXT columns have no NOT NULL clause. ID uses AUTOINCREMENT, so an inserted
        // NULL id gets a fresh rowid that is never reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TBL_FAVORITE` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `CATEGORY` INTEGER NOT NULL, `SUB_CAT_ID` INTEGER NOT NULL, `SUB_CAT` TEXT, `SUB_CAT_ITEM_ID` INTEGER NOT NULL, `TITLE` TEXT, `URL` TEXT, `THUMB` TEXT, `TYPE` INTEGER NOT NULL, `WIDTH` INTEGER NOT NULL, `HEIGHT` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `TBL_DOWNLOAD` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `CATEGORY` INTEGER NOT NULL, `SUB_CAT_ID` INTEGER NOT NULL, `SUB_CAT_ITEM_ID` INTEGER NOT NULL, `URL` TEXT, `FILE_NAME` TEXT, `PATH` TEXT NOT NULL, `TITLE` TEXT, `PROGRESS` INTEGER NOT NULL, `CURRENT_BYTES` INTEGER NOT NULL, `TOTAL_BYTES` INTEGER NOT NULL, `STATUS` INTEGER NOT NULL, `WIDTH` INTEGER NOT NULL, `HEIGHT` INTEGER NOT NULL)");
        // Row 42 of the master table keeps the identity hash. On a later open, a stored hash that
        // differs from the expected one signals a schema change.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '83c051375f17c76ae0d539413106c9b5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // No foreign keys link the tables, so the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS `TBL_FAVORITE`");
        db.execSQL("DROP TABLE IF EXISTS `TBL_DOWNLOAD`");
        // The null check handles a database built with no callbacks. Callbacks run only after both
        // tables are dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the open connection for the base class and sets up invalidation tracking on it
        // before user callbacks run, so tracking is already active when they see the database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Clears full-text-search sync triggers before any migration step touches the schema.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Validation builds the expected TableInfo for each table, reads the real one with
        // TableInfo.read and compares them. The first mismatch returns a failure whose message
        // holds both descriptions, and success is returned only when both tables match.
        final HashMap<String, TableInfo.Column> _columnsTBLFAVORITE = new HashMap<String, TableInfo.Column>(11);
        // Column arguments are name, type, not-null, primary-key position and default. ID is
        // position 1 and every other column is 0, meaning it is not part of the key.
        _columnsTBLFAVORITE.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLFAVORITE.put("CATEGORY", new TableInfo.Column("CATEGORY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLFAVORITE.put("SUB_CAT_ID", new TableInfo.Column("SUB_CAT_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLFAVORITE.put("SUB_CAT", new TableInfo.Column("SUB_CAT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLFAVORITE.put("SUB_CAT_ITEM_ID", new TableInfo.Column("SUB_CAT_ITEM_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLFAVORITE.put("TITLE", new TableInfo.Column("TITLE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLFAVORITE.put("URL", new TableInfo.Column("URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLFAVORITE.put("THUMB", new TableInfo.Column("THUMB", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLFAVORITE.put("TYPE", new TableInfo.Column("TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLFAVORITE.put("WIDTH", new TableInfo.Column("WIDTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLFAVORITE.put("HEIGHT", new TableInfo.Column("HEIGHT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTBLFAVORITE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTBLFAVORITE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTBLFAVORITE = new TableInfo("TBL_FAVORITE", _columnsTBLFAVORITE, _foreignKeysTBLFAVORITE, _indicesTBLFAVORITE);
        final TableInfo _existingTBLFAVORITE = TableInfo.read(db, "TBL_FAVORITE");
        // This returns early, so TBL_DOWNLOAD is not checked when TBL_FAVORITE already differs.
        if (! _infoTBLFAVORITE.equals(_existingTBLFAVORITE)) {
          return new RoomOpenHelper.ValidationResult(false, "TBL_FAVORITE(com.ps.storiesApp.ui.favorite.MyFavoriteClass).\n"
                  + " Expected:\n" + _infoTBLFAVORITE + "\n"
                  + " Found:\n" + _existingTBLFAVORITE);
        }
        final HashMap<String, TableInfo.Column> _columnsTBLDOWNLOAD = new HashMap<String, TableInfo.Column>(14);
        _columnsTBLDOWNLOAD.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLDOWNLOAD.put("CATEGORY", new TableInfo.Column("CATEGORY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLDOWNLOAD.put("SUB_CAT_ID", new TableInfo.Column("SUB_CAT_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLDOWNLOAD.put("SUB_CAT_ITEM_ID", new TableInfo.Column("SUB_CAT_ITEM_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLDOWNLOAD.put("URL", new TableInfo.Column("URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLDOWNLOAD.put("FILE_NAME", new TableInfo.Column("FILE_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // PATH is the only NOT NULL text column, matching the CREATE statement. Inserting a row
        // with a null path therefore fails.
        _columnsTBLDOWNLOAD.put("PATH", new TableInfo.Column("PATH", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLDOWNLOAD.put("TITLE", new TableInfo.Column("TITLE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLDOWNLOAD.put("PROGRESS", new TableInfo.Column("PROGRESS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLDOWNLOAD.put("CURRENT_BYTES", new TableInfo.Column("CURRENT_BYTES", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLDOWNLOAD.put("TOTAL_BYTES", new TableInfo.Column("TOTAL_BYTES", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLDOWNLOAD.put("STATUS", new TableInfo.Column("STATUS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLDOWNLOAD.put("WIDTH", new TableInfo.Column("WIDTH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBLDOWNLOAD.put("HEIGHT", new TableInfo.Column("HEIGHT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTBLDOWNLOAD = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTBLDOWNLOAD = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTBLDOWNLOAD = new TableInfo("TBL_DOWNLOAD", _columnsTBLDOWNLOAD, _foreignKeysTBLDOWNLOAD, _indicesTBLDOWNLOAD);
        final TableInfo _existingTBLDOWNLOAD = TableInfo.read(db, "TBL_DOWNLOAD");
        if (! _infoTBLDOWNLOAD.equals(_existingTBLDOWNLOAD)) {
          return new RoomOpenHelper.ValidationResult(false, "TBL_DOWNLOAD(com.ps.storiesApp.ui.downloads.DownloadDataClass).\n"
                  + " Expected:\n" + _infoTBLDOWNLOAD + "\n"
                  + " Found:\n" + _existingTBLDOWNLOAD);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "83c051375f17c76ae0d539413106c9b5", "78252eb84c0e81e738eeb81bbb570d6a");
    // The file name comes from the builder configuration, which is "socialstatus.db" for
    // AppDatabase. The configured factory turns the callback and name into the real helper.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public FavoriteDao favoriteDao() {
    // Double-checked lazy creation that locks on this database, so both DAOs share one monitor and
    // each is built at most once.
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDaoImpl(this);
        }
        return _favoriteDao;
      }
    }
  }

  @Override
  public DownloadDao downloadDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDaoImpl(this);
        }
        return _downloadDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless main-thread queries were allowed on the builder,
    // which AppDatabase does not do.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables end up empty or neither changes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TBL_FAVORITE`");
      _db.execSQL("DELETE FROM `TBL_DOWNLOAD`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction in finally rolls back if a delete threw. The FULL checkpoint writes the
      // write-ahead log back into the main file, and its cursor is closed at once because only the
      // side effect is needed.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped while an outer transaction
      // is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converter classes its implementation needs. The download
    // list is empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DownloadDao.class, DownloadDaoImpl.getDependencies());
    return _typeConvertersMap;
  }
}
