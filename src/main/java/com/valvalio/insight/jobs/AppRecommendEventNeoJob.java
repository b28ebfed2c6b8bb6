/*
 * Forwards one AppRecommendOperate to DataSource.appRecommendOperate when the job runs. onRun only
 * calls run, the overridable step that does the forwarding.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.bean.AppRecommendOperate;
import com.valvalio.insight.server.DataSource;
import com.valvalio.insight.service.Job;

public class AppRecommendEventNeoJob extends Job {

	private AppRecommendOperate appRecommendOperate;

	public AppRecommendEventNeoJob(AppRecommendOperate appRecommendOperate) {
		super(1, true, true);
		this.appRecommendOperate = appRecommendOperate;
	}

	@Override
	protected void onRun() throws Throwable {
		run();
	}

	protected void run() {
		DataSource.appRecommendOperate(appRecommendOperate);
	}

}
