package com.valvalio.insight.widgets;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.Map;

public class StockDemoWidget extends DemoWidget {

    public StockDemoWidget(Context context) {
        super(context);
    }

    @Override
    protected String image() {
        return "work_stock.png";
    }

    @Override
    protected Map<String, String> getApps() {
        // LinkedHashMap keeps insertion order; a fresh map is built on every call.
        LinkedHashMap<String, String> apps = Maps.newLinkedHashMap();
        apps.put("cn.emoney.level2","cn.emoney.level2");
        return apps;
    }
}
