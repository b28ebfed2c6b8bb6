/*
 * A delayed network job that keeps the server's copies of the app list and favourite list in step
 * with local data. onRun asks the server for its counts and compares them with the in-memory app
 * list and the favourite table. It uploads a list only when the server count is negative or
 * differs from the local one. Categories returned for uploaded apps are applied to the app table,
 * and any apps this yields are posted on the event bus as an AppSortEvent.
 */
package com.valvalio.insight.jobs;

import android.content.Context;

import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.bean.UploadApp;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.Favourite;
import com.valvalio.insight.receiver.AppSortEvent;
import com.valvalio.insight.server.DataSource;
import com.valvalio.insight.utils.PackageUtils;
import com.cocosw.framework.app.CocoBus;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import dagger.Lazy;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class AppUploadJob extends Job {
    @Inject
    transient Lazy<DBHelper> helper;
    @Inject
    transient Lazy<Context> context;

    public AppUploadJob() {
        // Priority 50, a 25000 ms delay before the job may run, and a network requirement.
        super(new Params(50).delayInMs(25000)
                .requireNetwork()
        );
    }

    public void onAdded() {

    }

    public void onRun() throws Throwable {
        int num = DataSource.login(context.get());
        int favnum = DataSource.favnum(context.get());
        List<App> applist = InsightApp.getInstance().getApplist();
        List<Favourite> favlist = helper.get().getFavouriteDao().queryForAll();
        List<UploadApp> clist = Collections.<UploadApp>emptyList();
        // A server count of 12 against 12 local apps skips the upload. A count of -1 or 11 uploads
        // every app row and keeps the returned list for categorising.
        if (num < 0 || num != applist.size())
            clist = DataSource.uploadAppList(helper.get().getAppDao().queryForAll());
        // Favourites are uploaded under the same rule, but nothing is done with the result.
        if (favnum < 0 || favnum != favlist.size())
            DataSource.uploadFavList(helper.get().getFavouriteDao().queryForAll());
        // clist stays the empty list when no upload happened, so categorising only follows an app
        // upload.
        if (!clist.isEmpty()) {
            List<App> apps = PackageUtils.doAppCategory(clist,
                    helper.get().getAppDao());
            if (!apps.isEmpty()) {
                post(new AppSortEvent(apps, this));
            }
        }
    }


    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A thrown error is not re-run.
        return false;
    }

    @Override
    protected int getRetryLimit() {
        return 2;
    }
    private void post(AppSortEvent obj) {
        CocoBus.getInstance().post(obj);
    }
}
