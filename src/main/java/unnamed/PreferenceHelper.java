/*
 * Static wrappers around named private SharedPreferences files. Every call looks the file up
 * again, and each put writes one key with apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the SharedPreferences file named by the caller.
 */
public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get that follows already sees the new value.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String file, String key) {
        // A missing key gives null.
        return prefs(context, file).getString(key, null);
    }

    public static int getInt(Context context, String file, String key) {
        return getInt(context, file, key, 0);
    }

    /**
     * A missing key gives the default; the shorter overload passes 0.
     */
    public static int getInt(Context context, String file, String key, int defaultValue) {
        return prefs(context, file).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return getBooleanWithDefault(context, file, key, false);
    }

    /**
     * A missing key gives the default; the shorter overload passes false.
     */
    public static boolean getBooleanWithDefault(Context context, String file, String key, boolean defaultValue) {
        return prefs(context, file).getBoolean(key, defaultValue);
    }
}
