/*
 * Holds one process-wide instance of the database that exposes the favorite and download DAOs.
 * Companion.getDatabase builds it lazily on first call through Room.databaseBuilder, which
 * instantiates the concrete AppDatabase_Impl subclass. Every later call returns the same object
 * until clearInstance resets the shared field.
 */
package com.ps.storiesApp.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ps.storiesApp.database.dao.DownloadDao;
import com.ps.storiesApp.database.dao.FavoriteDao;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AppDatabase extends RoomDatabase {

    public abstract FavoriteDao favoriteDao();
    public abstract DownloadDao downloadDao();

    /**
     * Volatile, so a thread that reads it without the lock in getDatabase sees a fully built
     * instance that another thread published.
     */
    private static volatile AppDatabase INSTANCE;

    public static AppDatabase getInstance() {
        return INSTANCE;
    }

    public static void setInstance(AppDatabase INSTANCE) {
        AppDatabase.INSTANCE = INSTANCE;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    public final static Companion Companion =new Companion(null);

    public static final class Companion {
        public final AppDatabase getDatabase(Context context) {
            // The first null check skips the lock once the instance exists. The second check,
            // inside the lock, stops two racing threads from each building a database.
            if (AppDatabase.getInstance() == null) {
                synchronized (AppDatabase.class) {
                    if (AppDatabase.getInstance() == null) {
                        // The application context keeps the database from holding onto a
                        // short-lived context. With fallbackToDestructiveMigration, a schema
                        // version change that has no migration drops and recreates the tables, so
                        // their rows are lost.
                        AppDatabase.setInstance(Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "socialstatus.db")
                                .fallbackToDestructiveMigration()
                                .build());
                    }
                }
            }
            return AppDatabase.getInstance();
        }

        private Companion() {
        }

        public final void clearInstance() {
            // Only drops the stored reference, so the next getDatabase call builds a new database.
            AppDatabase.setInstance(null);
        }

        public Companion(DefaultConstructorMarker marker) {
            // The marker argument is ignored; the Companion field passes null here.
            this();
        }
    }
}
