/*
 * Job that rebuilds the App table offline: it clears the table, reads the installed apps,
 * categorises them against the app store table, stores them, makes their categories visible and
 * posts an AppSortEvent. helper and context must be injected before onRun.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.dao.AppDao;
import com.valvalio.insight.utils.PackageUtils;
import com.valvalio.insight.welcome.AppSortEvent;
import com.cocosw.framework.app.CocoBus;
import com.valvalio.insight.service.Job;

import java.util.List;

import javax.inject.Inject;

/**
 * Rebuilds the local app table from installed packages and categorises the apps from the app store
 * table. It does not require network.
 */
public class OfflineSortNeoJob extends Job {

    /**
     * transient keeps the injected objects out of Java serialization of the job.
     */
    @Inject
    transient DBHelper helper;
    @Inject
    transient InsightApp context;

    public OfflineSortNeoJob() {
        // Priority 0, the highest, with no network requirement.
        super(0, false, false);
    }

    public void onAdded() {

    }

    public void onRun() throws Throwable {
        // The App table is cleared first, so create starts from empty. If a later step throws, the
        // table is left empty or partial.
        helper.clear(App.class);
        List<App> out = PackageUtils.getAllApp(context);
        // Runs before create, so whatever it sets on the App objects is stored with them.
        PackageUtils.doAppCategory(context, out, helper.getAppStoreDao());
        AppDao appdao = helper.getAppDao();
        appdao.create(out);
        // Every category used by the stored apps is made visible.
        helper.getAppCategoryDao().visible(appdao.getAllCategory(), true);
        // Subscribers receive the list only after it has been stored.
        CocoBus.getInstance().post(new AppSortEvent(out));
    }

    protected void onCancel() {

    }

    /**
     * A throw ends the job without a re-run.
     */
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected int getRetryLimit() {
        return 5;
    }
}
