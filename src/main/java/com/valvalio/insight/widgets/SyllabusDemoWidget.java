/*
 * Demo widget that gives DemoWidget the image asset "study_chaojikechengbiao.png" and a map
 * holding one package name mapped to itself.
 */
package com.valvalio.insight.widgets;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

public class SyllabusDemoWidget extends DemoWidget {

	public SyllabusDemoWidget(Context context) {
		super(context);
	}

	@Override
	protected String image() {
		return "study_chaojikechengbiao.png";
	}

	@Override
	protected Map<String, String> getApps() {
		Map<String, String> map = Maps.newLinkedHashMap();
		map.put("com.xtuone.android.syllabus",    "com.xtuone.android.syllabus");
		return map;
	}

}
