/* Stand-in for the maker's accessory library (com.cocosw.accessory.utils.StringUtils): null-safe
 * string checks. */
package com.cocosw.accessory.utils;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    /**
     * True for null, empty, or whitespace only.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The string itself, or "" for null.
     */
    public static String replaceNull(String str) {
        return str == null ? "" : str;
    }
}
