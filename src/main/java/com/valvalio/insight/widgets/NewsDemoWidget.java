/*
 * Demo widget that gives DemoWidget the image asset "meeting_xinwen.png" and an insertion-ordered
 * map of four news package names, each mapped to itself.
 */
package com.valvalio.insight.widgets;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

public class NewsDemoWidget extends DemoWidget {

	public NewsDemoWidget(Context context) {
		super(context);
	}

	@Override
	protected String image() {
		return "meeting_xinwen.png";
	}

	@Override
	protected Map<String, String> getApps() {
		Map<String, String> map = Maps.newLinkedHashMap();
		map.put("com.netease.newsreader.activity",    "com.netease.newsreader.activity");
		map.put("com.sina.news",    "com.sina.news");
		map.put("com.sohu.newsclient",    "com.sohu.newsclient");
		map.put("com.ss.android.article.news",    "com.ss.android.article.news");
		return map;
	}

}
