package com.valvalio.insight.fragment;

import android.os.Bundle;
import android.view.View;

import com.valvalio.insight.R;
import com.valvalio.insight.core.InsightFragment;
import com.cocosw.accessory.utils.PackageUtils;

public class About extends InsightFragment<Void> {

	@Override
	public int layoutId() {
		return R.layout.ui_about;
	}

	@Override
	protected void setupUI(View view, Bundle savedInstanceState)
			throws Exception {
		q.id(R.id.textView).text(
				String.format("%s\n%s\n%s", getText(R.string.knowyou),
						PackageUtils.getAppVersionNumber(context),
						PackageUtils.readMetaData("UMENG_CHANNEL", context)));
		q.id(R.id.copyright).text(
				"示例科技公司 版权所有\nCopyright©2014 All Rights Reserved.");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.about);
		// Hides the home icon while the up indicator enabled above stays visible.
		getActionBar().setDisplayShowHomeEnabled(false);
	}

}
