/*
 * Room data access for the history table. It inserts with replace-on-conflict, deletes one record
 * or all of them, finds one record by id, and returns all records newest first as observable
 * LiveData.
 */
package com.lordario.mp4player.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lordario.mp4player.db.entity.VideoDetail;

import java.util.List;

@Dao
public interface VideoDetailDao {

    /**
     * On a key conflict the existing row is replaced; the returned long is the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertVideoDetail(VideoDetail videoDetail);

    @Delete
    void deleteVideoDetail(VideoDetail videoDetail);

    @Query("DELETE FROM history")
    void deleteAll();

    @Query("SELECT * FROM history WHERE id=:id")
    VideoDetail findVideoDetail(long id);

    @Query("SELECT * FROM history ORDER BY timestamp DESC")
    LiveData<List<VideoDetail>> findAllVideoDetails();
}
