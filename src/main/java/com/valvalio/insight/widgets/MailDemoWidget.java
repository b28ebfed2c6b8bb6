/*
 * Demo widget that gives DemoWidget the image asset "home_email.png" and an insertion-ordered map
 * of two package names, each mapped to itself.
 */
package com.valvalio.insight.widgets;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

public class MailDemoWidget extends DemoWidget {

	public MailDemoWidget(Context context) {
		super(context);
	}

	@Override
	protected String image() {
		return "home_email.png";
	}

	@Override
	protected Map<String, String> getApps() {
		Map<String, String> map = Maps.newLinkedHashMap();
		map.put("com.google.android.gm",    "com.google.android.gm");
		map.put("com.android.email",    "com.android.email");
		return map;
	}

}
