/* Replacement for the tanklib library (the maker's own, not to be had): string settings kept in the app's SharedPreferences. */
package com.app.tanklib;

import android.content.Context;
import android.content.SharedPreferences;

public class TPreferences {
    private static final String NAME = "tanklib";
    private static TPreferences instance;

    private TPreferences() {
    }

    public static synchronized TPreferences getInstance() {
        if (instance == null) {
            instance = new TPreferences();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** A null value removes the key, so getStringData gives null again. */
    public void setStringData(String key, String value) {
        if (value == null) {
            preferences().edit().remove(key).apply();
        } else {
            preferences().edit().putString(key, value).apply();
        }
    }

    /** The stored value, or null when the key was never set. */
    public String getStringData(String key) {
        return preferences().getString(key, null);
    }
}
