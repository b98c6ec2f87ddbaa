/*
 * Stores and reads app settings in the "mp4playermanager" shared preferences file: a first-run
 * flag and counter, several path strings, a serialized root list and a sort type. Every setter
 * puts one value through the single editor created in the constructor and commits at once. Every
 * getter reads directly from pref with a fixed default.
 */
package com.lordario.mp4player.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPreference {
    public SharedPreferences pref;
    /**
     * Created once and reused by all setters. commit() writes synchronously on the calling thread.
     */
    public SharedPreferences.Editor editor;
    public Context _context;
    public int PRIVATE_MODE = Context.MODE_PRIVATE;


    /**
     * Same file name as PreferenceManager, so both classes read and write one store.
     */
    private static final String SHARED_PREF = "mp4playermanager";

    private static final String PRIMARY_FOLDER = "primary";
    private static final String SECONDARY_FOLDER = "secondary";
    private static final String PHONE_PATH = "phone";

    private static final String FIRST_RUN = "firstrun";
    private static final String FIRST_RUN_COUNT = "firstCount";

    /**
     * setROOTLIST writes the string that PreferenceManager.getROOTLIST returns and
     * Utility.getRootList parses as a JSON array.
     */
    private static final String ROOTLIST_KEY = "rootList";

    private static final String SORT_TYPE = "sortType";

    public PlayerPreference(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(SHARED_PREF, PRIVATE_MODE);
        editor = pref.edit();

    }


    public void setCHECKFIRST(boolean isFirstTime) {
        editor.putBoolean(FIRST_RUN, isFirstTime);
        editor.commit();
    }

    public boolean getCHECKFIRST() {
        // Defaults to true until setCHECKFIRST has stored a value.
        return pref.getBoolean(FIRST_RUN, true);
    }

    public void setCHECKFIRSTCOUNT(Integer counter) {
        editor.putInt(FIRST_RUN_COUNT, counter);
        editor.commit();
    }

    public Integer getCHECKFIRSTCOUNT() {
        // Defaults to 0 until setCHECKFIRSTCOUNT has stored a value.
        return pref.getInt(FIRST_RUN_COUNT, 0);
    }


    public void setPrimary(String path) {
        editor.putString(PRIMARY_FOLDER, path);
        editor.commit();
    }


    public void setSecondary(String path) {
        editor.putString(SECONDARY_FOLDER, path);
        editor.commit();
    }

    public String getKeySecondaryPath() {
        // An empty string is returned when no secondary path has been saved.
        return pref.getString(SECONDARY_FOLDER, "");

    }


    public void setPhone(String path) {
        editor.putString(PHONE_PATH, path);
        editor.commit();
    }

    public void setROOTLIST(String list) {
        editor.putString(ROOTLIST_KEY, list);
        editor.commit();
    }

    public String getROOTLIST() {
        return pref.getString(ROOTLIST_KEY, "");
    }


    public void setSorting(String sortType) {
        editor.putString(SORT_TYPE, sortType);
        editor.commit();
    }

    public String getSorting() {
        // The sort type is a free-form string, and an empty string is returned until one is saved.
        return pref.getString(SORT_TYPE, "");
    }

}
