package com.zaltevia.boy.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push token in its own small preferences file, so clearing the user data on logout
 * leaves the token in place.
 */
public class PrefManager {

    /**
     * Must differ from "ImakanBoy", the file that clearpreferenceData wipes. Renaming this one
     * loses every stored token.
     */
    private static final String PREF_NAME = "ImakanBoyPush";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setToken(String token) {
        // apply() writes to disk later, but a getToken on this instance right after already sees
        // the value.
        pref.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * Returns the stored push token, or "" when none was stored yet.
     */
    public String getToken() {
        return pref.getString(KEY_TOKEN, "");
    }
}
