package com.lordario.mp4player.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.lordario.mp4player.db.converter.DateConverter;
import com.lordario.mp4player.db.dao.VideoDetailDao;
import com.lordario.mp4player.db.entity.VideoDetail;

/**
 * The play history database. One instance serves the whole app; queries may run on the calling
 * thread, since ListPresenter calls the dao directly.
 */
@Database(entities = {VideoDetail.class}, version = 1)
@TypeConverters(DateConverter.class)
public abstract class AppDatabase extends RoomDatabase {

    // Tests close it and set it back to null between runs so that each test gets a new database.
    public static AppDatabase INSTANCE;

    public abstract VideoDetailDao videoModel();

    public static AppDatabase getDatabase(Context context) {
        // The second check inside the lock stops two threads that both saw null from building two
        // databases.
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding on to an activity.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "mp4player.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
