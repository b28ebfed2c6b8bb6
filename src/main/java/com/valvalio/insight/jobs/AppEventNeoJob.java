/*
 * Sends one app operation to the server data source: a CATEGORY operation goes to
 * DataSource.appCategory and every other operation goes to DataSource.appOperate. onRun only calls
 * run, which a subclass can override.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.bean.AppOperate;
import com.valvalio.insight.server.DataSource;
import com.valvalio.insight.service.Job;

import java.io.Serializable;

public class AppEventNeoJob extends Job {

	public enum OPERATE implements Serializable {
		LAUNCH, ADD, DEL, CATEGORY
	}

	private final OPERATE op;

	private AppOperate appOperate;

	public AppEventNeoJob(OPERATE op, AppOperate appOperate) {
		super(1, true, true);
		this.op = op;
		this.appOperate = appOperate;
	}

	@Override
	protected void onRun() throws Throwable {
		run();
	}

	protected void run() {
		// op must not be null, because calling equals on a null op throws NullPointerException
		// here.
		if (op.equals(OPERATE.CATEGORY))
			DataSource.appCategory(appOperate);
		else
			DataSource.appOperate(appOperate);
	}

}
