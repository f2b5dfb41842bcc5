/*
 * Static helpers over the private prefs file. Each call looks the file up again from the given
 * context, and strings are written with apply.
 */
package quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept between runs: the push token and the cached house ads.
 */
public class PrefsUtil {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * contains tells a stored key from a missing one; RegistrationIntentService relies on this to
     * write the token only once.
     */
    public static boolean isSet(Context context, String key) {
        return preferences(context).contains(key);
    }

    public static String getString(Context context, String key) {
        // Null when the key was never set.
        return preferences(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
