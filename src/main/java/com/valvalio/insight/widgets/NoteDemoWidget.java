/*
 * Demo widget that gives DemoWidget the image asset "work_notes.png" and an insertion-ordered map
 * of two package names, each mapped to itself.
 */
package com.valvalio.insight.widgets;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

public class NoteDemoWidget extends DemoWidget {

	public NoteDemoWidget(Context context) {
		super(context);
	}

	@Override
	protected String image() {
		return "work_notes.png";
	}

	@Override
	protected Map<String, String> getApps() {
		Map<String, String> map = Maps.newLinkedHashMap();
		map.put("com.youdao.note",    "com.youdao.note");
		map.put("com.android.calendar",    "com.android.calendar");
		return map;
	}

}
