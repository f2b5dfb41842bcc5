/*
 * Keeps one JsonStore per application context, backed by the json_store preferences file. It gets
 * and puts JSON strings by key, and AdsParser saves the top apps answer here.
 */
package quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last JSON fetched from the ad server, kept for offline use.
 */
public class JsonStore {
    private static JsonStore instance;
    private final Context context;
    private final SharedPreferences preferences;

    private JsonStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("json_store", Context.MODE_PRIVATE);
    }

    public static synchronized JsonStore getInstance(Context context) {
        // The comparison uses the application context, so every activity or service of the app
        // shares one instance; a new one is made only when that context differs.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new JsonStore(context.getApplicationContext());
        return instance;
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String json) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value.
        preferences.edit().putString(key, json).apply();
    }
}
