/*
 * A network-bound job that sends one recommendation action to the server by passing it to
 * DataSource.appRecommendOperate when the queue runs it.
 */
package com.valvalio.insight.jobs;

import android.content.Context;

import com.valvalio.insight.bean.AppRecommendOperate;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.server.DataSource;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import dagger.Lazy;

import javax.inject.Inject;

public class AppRecommendEventJob extends Job {
    @Inject
    protected transient Lazy<DBHelper> helper;

    @Inject
    protected transient Lazy<Context> context;
    private AppRecommendOperate appRecommendOperate;

    public AppRecommendEventJob(AppRecommendOperate appRecommendOperate) {
        // Priority 500; requireNetwork keeps the job waiting until a connection exists.
        super(new Params(500).requireNetwork());
        this.appRecommendOperate = appRecommendOperate;
    }

    public void onAdded() {
    }

    public void onRun() throws Throwable {
        run();
    }

    protected void onCancel() {

    }

    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Failures are not retried: the job is dropped on the first throwable.
        return false;
    }

    protected void run() {
        DataSource.appRecommendOperate(appRecommendOperate);
    }
}
