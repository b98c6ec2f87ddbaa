/*
 * Implements VideoDetailDao against a RoomDatabase by binding VideoDetail fields to SQL statements
 * and mapping cursor rows back to objects. Inserts and deletes each run in their own transaction,
 * and the delete-all statement is pooled and reused across calls. findAllVideoDetails returns
 * LiveData that first queries when it becomes active and queries again whenever the history table
 * changes. findVideoDetail queries once on the calling thread and returns null when no row
 * matches. Dates go through DateConverter both ways, and a NULL timestamp stays null.
 */
package com.lordario.mp4player.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lordario.mp4player.db.converter.DateConverter;
import com.lordario.mp4player.db.entity.VideoDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class VideoDetailDao_Impl implements VideoDetailDao {
    /**
     * Statement helpers are built once in the constructor and reused for every call.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertionAdapterOfVideoDetail;
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfVideoDetail;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public VideoDetailDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideoDetail = new EntityInsertionAdapter<VideoDetail>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an unset id is not stored as 0; any other
                // id is written as given and, under OR REPLACE, replaces the row it conflicts
                // with.
                return "INSERT OR REPLACE INTO `history`(`id`,`title`,`url`,`duration`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoDetail value) {
                // Bind positions 1 to 5 follow the column order in the INSERT; id is a primitive
                // and is always bound, while each nullable field gets an explicit NULL.
                stmt.bindLong(1, value.id);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.url == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.url);
                }
                if (value.duration == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.duration);
                }
                final Long _tmp;
                // The Date becomes epoch milliseconds, and a null Date is stored as NULL.
                _tmp = DateConverter.toTimestamp(value.timestamp);
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }
            }
        };
        this.__deletionAdapterOfVideoDetail = new EntityDeletionOrUpdateAdapter<VideoDetail>(__db) {
            @Override
            public String createQuery() {
                // Only the id is matched, so the other fields of the passed record play no part in
                // which row is deleted.
                return "DELETE FROM `history` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoDetail value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM history";
                return _query;
            }
        };
    }

    @Override
    public long insertVideoDetail(VideoDetail videoDetail) {
        // The insert commits only if setTransactionSuccessful runs; if the insert throws,
        // endTransaction in finally rolls it back and the exception propagates.
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfVideoDetail.insertAndReturnId(videoDetail);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteVideoDetail(VideoDetail videoDetail) {
        __db.beginTransaction();
        try {
            // Binds the record's id and runs the delete; a record whose id matches no row deletes
            // nothing.
            __deletionAdapterOfVideoDetail.handle(videoDetail);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The pooled statement is acquired before the transaction and released in finally, after
        // endTransaction, so it goes back to the pool even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public LiveData<List<VideoDetail>> findAllVideoDetails() {
        final String _sql = "SELECT * FROM history ORDER BY timestamp DESC";
        // The query has no arguments, hence a bind count of 0; the same statement object is reused
        // by every recompute.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // compute runs when the LiveData becomes active and again after each invalidate(), and
        // each result is posted to observers.
        return new ComputableLiveData<List<VideoDetail>>() {
            public InvalidationTracker.Observer _observer;

            @Override
            public List<VideoDetail> compute() {
                // The table observer is created and registered once, on the first compute; it is
                // added as a weak observer, so it lasts only while something else holds a
                // reference to this object.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("history") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Any write to history marks the data stale and triggers a fresh
                            // query.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up once per query, not per row;
                    // getColumnIndexOrThrow throws if a column is missing.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                    final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                    // The list is sized from the row count, and an empty table gives an empty
                    // list, not null.
                    final List<VideoDetail> _result = new ArrayList<VideoDetail>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final VideoDetail _item;
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpDuration;
                        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                        final Date _tmpTimestamp;
                        final Long _tmp;
                        // getLong cannot return null, so NULL is checked first to keep a missing
                        // timestamp as a null Date.
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        _tmpTimestamp = DateConverter.toDate(_tmp);
                        // The constructor takes title, url, timestamp and duration in that order;
                        // id is not a constructor argument and is set afterwards.
                        _item = new VideoDetail(_tmpTitle,_tmpUrl,_tmpTimestamp,_tmpDuration);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.id = _tmpId;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement must outlive this call because
                    // later recomputes run it again.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The pooled query goes back to the pool only when this object is finalized, since
                // every recompute reuses it.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public VideoDetail findVideoDetail(long id) {
        final String _sql = "SELECT * FROM history WHERE id=?";
        // One argument slot, filled with the id at position 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final VideoDetail _result;
            // Only the first row is read; with no matching row the result is null.
            if(_cursor.moveToFirst()) {
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpDuration;
                _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                final Date _tmpTimestamp;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
                }
                _tmpTimestamp = DateConverter.toDate(_tmp);
                _result = new VideoDetail(_tmpTitle,_tmpUrl,_tmpTimestamp,_tmpDuration);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.id = _tmpId;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the LiveData query, this statement is used once, so it is released here along
            // with the cursor.
            _statement.release();
        }
    }
}
