/*
 * Demo widget that gives DemoWidget the image asset "out_music.png" and an insertion-ordered map
 * of ten package names.
 */
package com.valvalio.insight.widgets;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

public class MusicDemoWidget extends DemoWidget {

	public MusicDemoWidget(Context context) {
		super(context);
	}

	@Override
	protected String image() {
		return "out_music.png";
	}

	@Override
	protected Map<String, String> getApps() {
		Map<String, String> map = Maps.newLinkedHashMap();
		map.put("com.kugou.android",    "com.kugou.android");
		// This is the only entry whose value differs from its key: it names a class inside the
		// package.
		map.put("com.sds.android.ttpod",    "com.sds.android.ttpod.component.appwidget.DesktopPlayer2");
		map.put("com.tencent.qqmusic",    "com.tencent.qqmusic");
		map.put("com.duomi.android",    "com.duomi.android");
		map.put("cn.kuwo.player",    "cn.kuwo.player");
		map.put("com.android.music",    "com.android.music");
		map.put("com.miui.player",    "com.miui.player");
		map.put("com.baidu.musicplayer",    "com.baidu.musicplayer");
		map.put("com.sec.android.app.music",    "com.sec.android.app.music");
		map.put("com.baidu.mediacenter",    "com.baidu.mediacenter");
		return map;
	}

}
