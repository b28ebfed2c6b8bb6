/*
 * Alarm-clock demo widget: shows an asset image and lists three packages, each keyed and valued by
 * its package name. A fresh LinkedHashMap on each call keeps insertion order and lets DemoWidget
 * remove entries without affecting later calls.
 */
package com.valvalio.insight.widgets;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlarmDemoWidget extends DemoWidget {

    public AlarmDemoWidget(Context context) {
        super(context);
    }

    @Override
    protected String image() {
        return "home_alarmclock_off.png";
    }

    @Override
    protected Map<String, String> getApps() {
        LinkedHashMap<String, String> apps = Maps.newLinkedHashMap();
        apps.put("com.zdworks.android.zdclock", "com.zdworks.android.zdclock");
        apps.put("com.sec.android.app.clockpackage",
                "com.sec.android.app.clockpackage");
        apps.put("com.sec.android.widgetapp.alarmwidget",
                "com.sec.android.widgetapp.alarmwidget");
        return apps;

    }
}
