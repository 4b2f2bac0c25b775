/*
 * Wraps one private SharedPreferences file behind a single lazily created instance built from the
 * application context, so every caller shares the same store.
 */
package com.dorrovio.shuaishuaile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrovio.shuaishuaile.App;

/**
 * The app's local key-value store. Absent strings read as "", absent ints as 0.
 */
public class Sp {

    private static Sp instance;

    private final SharedPreferences preferences;

    private Sp(Context context) {
        preferences = context.getSharedPreferences("shuaishuaile", Context.MODE_PRIVATE);
    }

    /**
     * synchronized keeps two threads from each building an instance on the first call.
     */
    public static synchronized Sp getInstance() {
        if (instance == null) {
            instance = new Sp(App.getApplication());
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply commits to memory at once and writes to disk later, so an immediate getString
        // already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }
}
