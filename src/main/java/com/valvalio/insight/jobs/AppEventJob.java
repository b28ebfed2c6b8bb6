/*
 * A queued network job that reports one app action to the server: a CATEGORY operation goes to
 * DataSource.appCategory, and every other operation goes to DataSource.appOperate.
 */
package com.valvalio.insight.jobs;

import android.content.Context;

import com.valvalio.insight.bean.AppOperate;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.server.DataSource;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import dagger.Lazy;

import javax.inject.Inject;

public class AppEventJob extends Job {
    private final OPERATE op;
    private AppOperate appOperate;
    @Inject
    protected transient Lazy<DBHelper> helper;

    @Inject
    protected transient Lazy<Context> context;

    public AppEventJob(OPERATE op, AppOperate appOperate) {
        // Priority 500 with a network requirement, so the queue holds the job until a connection
        // is available.
        super(new Params(500).requireNetwork());
        this.op = op;
        this.appOperate = appOperate;
    }

    public void onAdded() {
    }

    public void onRun() throws Throwable {
        run();
    }

    protected void onCancel() {

    }

    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false means a thrown error ends the job without a retry.
        return false;
    }

    protected void run() {
        if (op.equals(OPERATE.CATEGORY))
            DataSource.appCategory(appOperate);
        else
            DataSource.appOperate(appOperate);
    }

    public enum OPERATE {
        LAUNCH, ADD, DEL, CATEGORY
    }

}
