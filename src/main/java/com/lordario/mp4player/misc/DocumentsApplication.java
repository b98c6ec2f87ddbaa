package com.lordario.mp4player.misc;

import android.app.Application;

/**
 * The app's Application; getInstance() hands the running one to code without a context of its own.
 */
public class DocumentsApplication extends Application {

    public static DocumentsApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null until the application's onCreate has run.
        instance = this;
    }

    public static DocumentsApplication getInstance() {
        return instance;
    }
}
