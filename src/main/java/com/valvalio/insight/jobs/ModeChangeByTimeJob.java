/*
 * Asks ModeHelper to change the mode for the current time, passing the job's context, and leaves
 * all deciding to ModeHelper.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.service.Job;
import com.valvalio.insight.utils.ModeHelper;

public class ModeChangeByTimeJob extends Job {

	public ModeChangeByTimeJob() {
		super(3, false, false);
	}

	@Override
	protected void onRun() throws Throwable {
		ModeHelper.getInstance().changeModeByTime(getContext());
	}

}
