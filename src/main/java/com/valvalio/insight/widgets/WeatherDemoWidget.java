/*
 * DemoWidget variant that names its preview image and lists weather app package names, all mapped
 * to one and the same package value.
 */
package com.valvalio.insight.widgets;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

public class WeatherDemoWidget extends DemoWidget {

	public WeatherDemoWidget(Context context) {
		super(context);
	}

	@Override
	protected String image() {
		return "home_weather.png";
	}

	@Override
	protected Map<String, String> getApps() {
		// A linked map keeps insertion order, so iteration sees the packages in the order listed
		// here.
		Map<String, String> map = Maps.newLinkedHashMap();
		map.put("com.moji.mjweather", "com.moji.mjweather");
		map.put("sina.mobile.tianqitong", "com.moji.mjweather");
		map.put("com.miui.weather", "com.moji.mjweather");
		map.put("com.huawei.android.totemweather", "com.moji.mjweather");
		map.put("com.android.weather.hf", "com.moji.mjweather");
		map.put("com.sec.android.widgetapp.ap.hero.cmaweather", "com.moji.mjweather");

		return map;
	}

}
