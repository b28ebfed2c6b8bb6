/*
 * Demo widget that gives DemoWidget the image asset "sleep_ximalaya.png" and a map holding one
 * package name mapped to itself.
 */
package com.valvalio.insight.widgets;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

public class SleepMusicDemoWidget extends DemoWidget {

	public SleepMusicDemoWidget(Context context) {
		super(context);
	}

	@Override
	protected String image() {
		return "sleep_ximalaya.png";
	}

	@Override
	protected Map<String, String> getApps() {
		Map<String, String> map = Maps.newLinkedHashMap();
		map.put("com.ximalaya.ting.android",    "com.ximalaya.ting.android");
		return map;
	}

}
