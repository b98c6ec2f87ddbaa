/*
 * Converts between Date and epoch-millisecond Long values for Room, so that a null value maps to
 * null in each direction.
 */
package com.lordario.mp4player.db.converter;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {


    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
