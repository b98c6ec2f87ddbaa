package com.lordario.mp4player.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One played video in the history table.
 */
@Entity(tableName = "history")
public class VideoDetail {

    /**
     * With autoGenerate, an id of 0 on insert lets the database assign the next value.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String title;

    public String url;

    public String duration;

    public Date timestamp;

    public VideoDetail() {
    }

    /**
     * Leaves id at 0 so inserting this object generates a new id.
     */
    public VideoDetail(String title, String url, Date timestamp, String duration) {
        this.title = title;
        this.url = url;
        this.timestamp = timestamp;
        this.duration = duration;
    }
}
