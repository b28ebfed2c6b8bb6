/*
 * Sends analytics events through MobclickAgent. Each overload turns its arguments into a string
 * map of attributes under fixed keys, and all overloads share the event id parameter.
 */
package com.valvalio.insight.utils;

import android.content.Context;

import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.Favourite;
import com.google.common.collect.Maps;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟工具类
 *
 */
public class UMUtils {

    /**
     * Event with no attributes.
     */
    public static void onEvent(Context ctx, String edId) {
        MobclickAgent.onEvent(ctx, edId);
    }

    public static void onEvent(Context ctx, String edId, String name) {
        HashMap<String, String> data = Maps.newHashMap();
        // The single attribute goes under the key value.
        data.put("value", name);
        MobclickAgent.onEvent(ctx, edId, data);
    }

    public static void onEvent(Context ctx, String edId, App app) {
        HashMap<String, String> data = Maps.newHashMap();
        data.put("pkgname", app.pkgname);
        // className is omitted when null, so the map may lack that key; pkgname and name are
        // always put.
        if (app.className != null)
            data.put("className", app.className);
        data.put("name", app.name);
        MobclickAgent.onEvent(ctx, edId, data);
    }

    public static void onEvent(Context ctx, String edId, App app, int newcat) {
        HashMap<String, String> data = Maps.newHashMap();
        data.put("pkgname", app.pkgname);
        if (app.className != null)
            data.put("className", app.className);
        data.put("name", app.name);
        // The new category number goes under mode as a string.
        data.put("mode", String.valueOf(newcat));
        MobclickAgent.onEvent(ctx, edId, data);
    }

    public static void onEvent(Context ctx, String edId, App app, int ocat, int newcat) {
        HashMap<String, String> data = Maps.newHashMap();
        data.put("pkgname", app.pkgname);
        if (app.className != null)
            data.put("className", app.className);
        data.put("name", app.name);
        // from and to carry the old and new category numbers as strings.
        data.put("from", String.valueOf(ocat));
        data.put("to", String.valueOf(newcat));
        MobclickAgent.onEvent(ctx, edId, data);
    }

    public static void onEvent(Context ctx, String edId, Favourite fav) {
        HashMap<String, String> data = Maps.newHashMap();
        data.put("pkgname", fav.pkgname);
        if (fav.clzname != null)
            data.put("className", fav.clzname);
        data.put("name", fav.name);
        // For a favourite, mode carries its parent value.
        data.put("mode", String.valueOf(fav.parent));
        MobclickAgent.onEvent(ctx, edId, data);
    }
}
