/*
 * Removes a package from the local database and announces the removal. onRun skips blank names,
 * deletes the package's rows through the app DAO and then the favourite DAO, and posts an
 * AppInstallEvent with no app list and the flag set to false on CocoBus.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.receiver.AppInstallEvent;
import com.valvalio.insight.service.Job;
import com.cocosw.accessory.utils.StringUtils;
import com.cocosw.framework.app.CocoBus;
import com.cocosw.framework.log.Log;

import java.sql.SQLException;

import javax.inject.Inject;

public class AppUninstallJob extends Job {

	@Inject
	DBHelper helper;

	private String packagename;

	public AppUninstallJob(String packagename) {
		super(9, false, false);
		this.packagename = packagename;
	}

	@Override
	protected void onRun() throws Throwable {
		Log.d("AppUninstallJob.onRun : " + packagename);
		if (StringUtils.isBlank(packagename))
			return;
		uninstallAppsDB(packagename);
		// The event is posted only after both deletions return. An SQLException from either
		// deletion leaves onRun before the post.
		post(new AppInstallEvent(packagename, null, false));
	}

	private void uninstallAppsDB(String packagename) throws SQLException {
		helper.getAppDao().uninstallApp(packagename);
		helper.getFavouriteDao().uninstallApp(packagename);
	}

	private void post(AppInstallEvent obj) {
		CocoBus.getInstance().post(obj);
	}

}
