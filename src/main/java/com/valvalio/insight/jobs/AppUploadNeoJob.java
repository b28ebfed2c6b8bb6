/*
 * Keeps the server's app and favourite lists in line with local data. onRun reads the server's
 * counts through DataSource and re-uploads a whole list when its count is negative or differs from
 * the local size. When the app upload returns categorised entries, it applies them through the app
 * DAO and posts an AppSortEvent for the apps that changed.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.bean.UploadApp;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.Favourite;
import com.valvalio.insight.receiver.AppSortEvent;
import com.valvalio.insight.server.DataSource;
import com.valvalio.insight.service.Job;
import com.valvalio.insight.utils.PackageUtils;
import com.cocosw.framework.app.CocoBus;

import dagger.Lazy;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * 上传所有应用
 */
public class AppUploadNeoJob extends Job {

	/**
	 * Lazy means the database helper is obtained only on the first helper.get() inside onRun, and
	 * transient keeps it out of Java serialisation.
	 */
	@Inject
	transient Lazy<DBHelper> helper;

	public AppUploadNeoJob() {
		super(7, true, true);
	}

	@Override
	protected void onRun() throws Throwable {
		final int num = DataSource.login(getContext());
		final int favnum = DataSource.favnum(getContext());
		final List<App> applist = InsightApp.getInstance().getApplist();
		final List<Favourite> favlist = helper.get().getFavouriteDao().queryForAll();

		List<UploadApp> clist = Collections.emptyList();

		// Example: if the server reports 40 apps and applist holds 42, every stored app row is
		// uploaded. A negative count forces an upload too. Otherwise clist stays empty and no
		// categorising happens.
		if (num < 0 || num != applist.size())
			clist = DataSource.uploadAppList(helper.get().getAppDao()
					.queryForAll());

		if (favnum < 0 || favnum != favlist.size())
			DataSource.uploadFavList(helper.get().getFavouriteDao()
					.queryForAll());

		// Server端分类后的list
		if (!clist.isEmpty()) {
			List<App> apps = PackageUtils.doAppCategory(clist, helper.get()
					.getAppDao());
			// The event is posted only when the category step returned at least one app.
			if (!apps.isEmpty())
				post(new AppSortEvent(apps, this));
		}

	}

	private void post(AppSortEvent obj) {
		CocoBus.getInstance().post(obj);
	}

	@Override
	public String toString() {
		return "应用上传 " + new Date();
	}

}
