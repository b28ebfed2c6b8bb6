/*
 * Records a newly installed package in the local database and announces it. onRun skips blank
 * package names and calls installAppsDB to get the App rows for the package. It then adds each
 * app's package name to the application's package cache and posts an AppInstallEvent with the
 * install flag set to true on CocoBus. The injected DBHelper is the only way installAppsDB reaches
 * the app, app store and favourite DAOs.
 */
package com.valvalio.insight.jobs;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.Favourite;
import com.valvalio.insight.receiver.AppInstallEvent;
import com.valvalio.insight.service.Job;
import com.valvalio.insight.service.JobService;
import com.valvalio.insight.utils.PackageUtils;
import com.cocosw.accessory.utils.StringUtils;
import com.cocosw.framework.app.CocoBus;
import com.cocosw.framework.log.Log;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

public class AppInstallJob extends Job {

	@Inject
	DBHelper helper;

	private String packagename;

	public AppInstallJob(String packagename) {
		super(9, false, false);
		this.packagename = packagename;
	}

	@Override
	protected void onRun() throws Throwable {
		Log.d("AppInstallJob.onRun : " + packagename);
		// A blank name returns before any database work, so no event is posted.
		if (StringUtils.isBlank(packagename))
			return;
		List<App> apps = installAppsDB(getContext(), packagename);

		for (App app : apps) {
			InsightApp.getInstance().getPackageCache()
					.putNewApp(app.pkgname);
		}
		post(new AppInstallEvent(packagename, apps, true));
	}

	private List<App> installAppsDB(Context context, String packagename)
			throws SQLException, PackageManager.NameNotFoundException {
		// Whether stored rows already exist for the package decides between a first install and a
		// reinstall.
		List<App> existApp = helper.getAppDao().getApps(packagename);
		List<App> result = PackageUtils
				.getAppsByPackageName(context, packagename);

		// First install: the fresh apps are categorised against the app store DAO and then written
		// one by one with createIfNotExists.
		if (existApp.isEmpty()) {
			PackageUtils.doAppCategory(context, result,
					helper.getAppStoreDao());
			for (App app : result)
				app = helper.getAppDao().createIfNotExists(app);
		} else {
			// Reinstall: merge stored apps and favourites with the fresh package info
			existApp = PackageUtils.updateAppInfoForReinstall(existApp, result);
			List<Favourite> favs = helper.getFavouriteDao().getFavs(packagename);
			favs = PackageUtils.updateFavInfoForReinstall(favs, existApp);
			// On reinstall the merged rows are written by separately queued BeanJobs, not in this
			// job. The merged stored list becomes the result, so the event carries those apps.
			JobService.add(new BeanJob<App>(BeanJob.DB.CREATEORUPDATE, existApp
					.toArray(new App[existApp.size()])));
			// A favourite write is queued only when the package has favourites, which avoids an
			// empty batch.
			if (!favs.isEmpty())
				JobService.add(new BeanJob<Favourite>(BeanJob.DB.CREATEORUPDATE, favs
						.toArray(new Favourite[favs.size()])));
			result = existApp;
		}
		return result;
	}

	private void post(AppInstallEvent obj) {
		CocoBus.getInstance().post(obj);
	}

}
