/*
 * Job that hands the apps still uncategorised to DataSource.categoryApps, stores the categories it
 * returns through PackageUtils.doAppCategory, and posts an AppSortEvent carrying the sorted apps
 * and this job. The database is reached only through the injected Lazy. The firsttime flag, set by
 * the second constructor, adds a step that makes categories visible.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.bean.UploadApp;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.receiver.AppSortEvent;
import com.valvalio.insight.server.DataSource;
import com.valvalio.insight.utils.PackageUtils;
import com.cocosw.framework.app.CocoBus;
import com.valvalio.insight.service.Job;

import dagger.Lazy;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Apps category analysis
 */
public class OnlineSortNeoJob extends Job {

    @Inject
    transient Lazy<DBHelper> helper;

    /**
     * Set only by the second constructor; false otherwise.
     */
    private boolean firsttime;

    public OnlineSortNeoJob() {
        // Priority 10, after the app upload (7), and only run once a network is available.
        super(10, true, false);
    }

    public OnlineSortNeoJob(boolean firsttime) {
        this();
        this.firsttime = firsttime;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // Lazy.get returns the same DBHelper on every call, so the repeated get calls below share
        // one instance.
        List<App> appList = helper.get().getAppDao().queryUnCategoryApps();
        // Starts empty so that with no uncategorised apps nothing is requested and the rest of the
        // run is skipped.
        List<UploadApp> clist = Collections.emptyList();
        if (!appList.isEmpty())
            clist = DataSource.categoryApps(appList);
        if (!clist.isEmpty()) {
            List<App> apps = PackageUtils.doAppCategory(clist, helper.get().getAppDao());
            // Only on the first run: categories from getAllCategory are made visible, and category
            // 0 is hidden when no app is in it.
            if (firsttime) {
                helper.get().getAppCategoryDao().visible(helper.get().getAppDao().getAllCategory(), true);
                if (helper.get().getAppDao().queryByCategory(App.Category.UNKNOWN).isEmpty())
                    helper.get().getAppCategoryDao().hide(App.Category.UNKNOWN);
            }
            // Listeners are only told when at least one app was sorted.
            if (!apps.isEmpty()) post(new AppSortEvent(apps, this));
        }
    }

    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A thrown error ends the job; it is not re-run.
        return false;
    }

    @Override
    protected int getRetryLimit() {
        return 2;
    }

    private void post(AppSortEvent obj) {
        // Posted on the shared CocoBus instance, the same bus OfflineSortNeoJob posts to.
        CocoBus.getInstance().post(obj);
    }

}
