/*
 * Gives read-only access to the same "mp4playermanager" preferences file that PlayerPreference
 * writes, exposing only the stored root list.
 */
package com.lordario.mp4player.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
	public SharedPreferences pref  ;    
	public Context _context;   
	public int PRIVATE_MODE = Context.MODE_PRIVATE;   

	private static final String SHARED_PREF = "mp4playermanager";

    private static final String ROOTLIST_KEY = "rootList";

	public  PreferenceManager(Context context)
	{
		this._context = context;        
		pref = _context.getSharedPreferences(SHARED_PREF, PRIVATE_MODE); 

	}

    /**
     * Returns an empty string when nothing has been saved under the root list key.
     */
    public String getROOTLIST() {
        return pref.getString(ROOTLIST_KEY, "");
    }





}
