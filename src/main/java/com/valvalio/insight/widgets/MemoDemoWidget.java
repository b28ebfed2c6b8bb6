/*
 * Demo widget that gives DemoWidget the image asset "work_memo.png" and an insertion-ordered map
 * of three package names, each mapped to itself.
 */
package com.valvalio.insight.widgets;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

public class MemoDemoWidget extends DemoWidget {

	public MemoDemoWidget(Context context) {
		super(context);
	}

	@Override
	protected String image() {
		return "work_memo.png";
	}

	@Override
	protected Map<String, String> getApps() {
		Map<String, String> map = Maps.newLinkedHashMap();
		map.put("com.anydo",    "com.anydo");
		map.put("com.hustunique.tuudo",    "com.hustunique.tuudo");
		map.put("com.zte.notewidget",    "com.zte.notewidget");
		return map;
	}

}
