/*
 * Demo widget that gives DemoWidget the image asset "work_baidusearch.png" and a map holding one
 * package name mapped to itself.
 */
package com.valvalio.insight.widgets;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

public class SearchDemoWidget extends DemoWidget {

	public SearchDemoWidget(Context context) {
		super(context);
	}

	@Override
	protected String image() {
		return "work_baidusearch.png";
	}

	@Override
	protected Map<String, String> getApps() {
		Map<String, String> map = Maps.newLinkedHashMap();
		map.put("com.baidu.searchbox",    "com.baidu.searchbox");
		return map;
	}

}
