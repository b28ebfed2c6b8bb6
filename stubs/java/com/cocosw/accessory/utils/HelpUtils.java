/* Stand-in for the maker's accessory library (com.cocosw.accessory.utils.HelpUtils): remembers which
 * one-time hints have been shown. */
package com.cocosw.accessory.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time hints, kept in a private preference file keyed by the hint name.
 */
public class HelpUtils {

    private static final String PREFS = "cocosw_help";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Whether the hint of this name has been shown already.
     */
    public static boolean hasSeenTutorial(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /**
     * True the first time it is asked for a key; the key is then marked as seen.
     */
    public static boolean needShowHelp(Context context, String key) {
        if (hasSeenTutorial(context, key)) {
            return false;
        }
        prefs(context).edit().putBoolean(key, true).apply();
        return true;
    }
}
