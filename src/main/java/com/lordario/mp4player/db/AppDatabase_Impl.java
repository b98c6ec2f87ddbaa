/*
 * Opens the history database for AppDatabase and hands out its single VideoDetailDao.
 * createOpenHelper wraps a delegate that creates or drops the one history table and, on each open,
 * compares the table found on disk with the expected five columns, reporting any mismatch with
 * both descriptions. createInvalidationTracker watches only history, clearAllTables empties it
 * inside a transaction, and videoModel builds the dao lazily under double-checked locking.
 */
package com.lordario.mp4player.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lordario.mp4player.db.dao.VideoDetailDao;
import com.lordario.mp4player.db.dao.VideoDetailDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * What Room's compiler makes of AppDatabase, written by hand: Room.databaseBuilder loads it by
 * this name.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile so a thread that reads the field outside the lock sees a fully built dao set by
     * another thread.
     */
    public volatile VideoDetailDao _videoDetailDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 matches the @Database version; the two strings after the delegate are
        // the schema identity hash and legacy hash that RoomOpenHelper checks against the stored
        // value.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Only id is NOT NULL and auto-incremented; timestamp is INTEGER because the Date
                // field passes through DateConverter.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `url` TEXT, `duration` TEXT, `timestamp` INTEGER)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used when Room drops the schema to recreate it.
                _db.execSQL("DROP TABLE IF EXISTS `history`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the open database on RoomDatabase for later queries, then starts change
                // tracking on it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(5);
                // Arguments are name, type, not-null, primary key position and default: id is not
                // null and the first key column, and the other four are nullable with position 0.
                _columnsHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingHistory = TableInfo.read(_db, "history");
                // Any difference in columns, types, nullability or keys fails validation, and Room
                // then refuses to open the database with this message.
                if (!_infoHistory.equals(_existingHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "history(com.lordario.mp4player.db.entity.VideoDetail).\n"
                            + " Expected:\n" + _infoHistory + "\n"
                            + " Found:\n" + _existingHistory);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5d7c5f2e8a3b4c1d9e0f6a7b8c9d0e1f", "");
        // Uses the configured file name with the callback above, and the configured factory
        // creates the helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No views or shadow tables, so both maps are empty; writes to history notify observers,
        // so LiveData queries on it run again.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "history");
    }

    @Override
    public void clearAllTables() {
        // Room skips this check when the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint writes logged pages back to the main file; VACUUM runs only
            // outside a transaction, since SQLite rejects it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public VideoDetailDao videoModel() {
        // Fast path with no lock once the dao exists.
        if (_videoDetailDao != null) {
            return _videoDetailDao;
        }
        synchronized (this) {
            if (_videoDetailDao == null) {
                _videoDetailDao = new VideoDetailDao_Impl(this);
            }
            return _videoDetailDao;
        }
    }
}
