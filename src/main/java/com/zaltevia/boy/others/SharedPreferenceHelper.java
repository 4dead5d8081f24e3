package com.zaltevia.boy.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's "ImakanBoy" preferences file. Several screens open the same file
 * directly, so the file name and the keys must stay as they are.
 */
public class SharedPreferenceHelper {

    /**
     * Renaming this file loses every stored login value.
     */
    private static final String PREF_NAME = "ImakanBoy";

    private final SharedPreferences sharedPreferences;

    public SharedPreferenceHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and disk later, so a read right after sees the value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Removes every stored value, the user and the bearer token included.
     */
    public void clearpreferenceData() {
        // Clears only this file. The push token lives in PrefManager's file and stays.
        sharedPreferences.edit().clear().apply();
    }
}
