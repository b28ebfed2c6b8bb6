/* Stand-in for the maker's accessory library (com.cocosw.accessory.utils.UID): a stable device id
 * and a description of the phone. */
package com.cocosw.accessory.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.UUID;

/**
 * Device identity.
 */
public class UID {

    private static final String PREFS = "cocosw_uid";
    private static final String KEY = "uid";
    /** The ANDROID_ID that many early devices shared. */
    private static final String BROKEN_ID = "9774d56d682e549c";

    /**
     * The device's ANDROID_ID; when there is none usable, a random id made once and kept in the
     * app's preferences.
     */
    public static String deviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0 && !BROKEN_ID.equals(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }

    /**
     * The device id and what the telephony service tells without extra permissions: operator,
     * SIM operator, network country and phone type.
     */
    public static HashMap<String, String> getPhoneState(Context context) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("uid", deviceID(context));
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            data.put("operator", StringUtils.replaceNull(tm.getNetworkOperatorName()));
            data.put("sim_operator", StringUtils.replaceNull(tm.getSimOperator()));
            data.put("country", StringUtils.replaceNull(tm.getNetworkCountryIso()));
            data.put("phone_type", String.valueOf(tm.getPhoneType()));
        }
        return data;
    }
}
