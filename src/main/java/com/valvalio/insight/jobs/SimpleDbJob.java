/*
 * Base class for one-off database jobs. At run time it injects itself through Injector and hands a
 * resolved Context and DBHelper to the subclass's run method.
 */
package com.valvalio.insight.jobs;

import android.content.Context;

import com.valvalio.insight.db.DBHelper;
import com.cocosw.framework.app.Injector;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import dagger.Lazy;

import javax.inject.Inject;

public abstract class SimpleDbJob extends Job {

    /**
     * The field is transient, so serializing a job skips it, and onRun fills it again before use.
     */
    @Inject
    protected transient Lazy<DBHelper> helper;

    @Inject
    protected transient Lazy<Context> context;

    protected SimpleDbJob() {
        // Every subclass runs at job priority 50.
        super(new Params(50));
    }

    @Override
    public void onAdded() {
    }

    protected abstract void run(Context context, DBHelper helper)
            throws Throwable;

    @Override
    public void onRun() throws Throwable {
        // Injection happens on each run, so the fields are set even when the job object was built
        // without Dagger.
        Injector.inject(this);
        run(context.get(), helper.get());
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throw from run ends the job with no rerun.
        return false;
    }
}
