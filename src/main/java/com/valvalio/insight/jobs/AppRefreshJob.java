package com.valvalio.insight.jobs;

import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.service.Job;
import com.cocosw.framework.log.Log;

import java.sql.SQLException;

public class AppRefreshJob extends Job {

	public AppRefreshJob() {
		super(9, false, false);
	}

	@Override
	protected void onRun() throws Throwable {
		// Forces a reload of the application's app collection by passing true.
		Log.d("AppRefreshJob.onRun");
		try {
			InsightApp.getInstance().getAppCollection(true);
		} catch (SQLException e) {
			Log.d(e);
		}

	}

}
