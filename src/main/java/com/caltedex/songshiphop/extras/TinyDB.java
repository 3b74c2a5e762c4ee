/*
 * Wraps one private SharedPreferences file with typed getters and setters. Writes use apply, so
 * they are saved to disk asynchronously, but reads on the same preferences see them at once. Lists
 * are kept as one JSON array string and rebuilt element by element on read.
 */
package com.caltedex.songshiphop.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * The app's preferences, kept in the SharedPreferences file named Config.BASE_PREFERENCE.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = appContext.getSharedPreferences(Config.BASE_PREFERENCE, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply rather than commit: the caller does not wait for the disk write and gets no
        // success result.
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The JSON array stored under key, each element parsed as mClass; empty when nothing is stored.
     */
    public <T> ArrayList<T> getListObject(String key, Class<T> mClass) {
        ArrayList<T> objects = new ArrayList<T>();
        // A null result means nothing is stored under key, and the empty list is returned.
        String json = preferences.getString(key, null);
        if (json != null) {
            Gson gson = new Gson();
            // The stored string must be a JSON array; any other JSON makes getAsJsonArray throw.
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                // Each element is converted on its own, so the list really holds mClass instances.
                objects.add(gson.fromJson(element, mClass));
            }
        }
        return objects;
    }
}
