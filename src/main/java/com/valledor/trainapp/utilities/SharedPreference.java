package com.valledor.trainapp.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the version of the copied timetable database in the app's preferences.
 */
public class SharedPreference {

	public static final String PREFS_NAME = "TRAIN_APP_PREFS";
	public static final String DB_VERSION_KEY = "DB_VERSION";

	/**
	 * Until a version is stored, the copied database counts as version 1, the one the first
	 * release shipped.
	 */
	public int getDBVersion(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(DB_VERSION_KEY, 1);
	}

	public void putDBVersion(Context context, int version) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(DB_VERSION_KEY, version);
		editor.commit();
	}
}
