/*
 * Runs the same provider-to-database feed sync as SyncFeedJob on the app's own Job base. It
 * gathers Feeds rows from the selected providers, writes them in one createOrUpdate call, then
 * marks the providers updated and posts a FeedSyncEvent. It has no logging and no retry or cancel
 * overrides of its own.
 */
package com.valvalio.insight.jobs;

import android.content.Context;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.Feeds;
import com.valvalio.insight.module.Feed;
import com.valvalio.insight.module.Provider;
import com.valvalio.insight.module.ProviderFactory;
import com.valvalio.insight.service.Job;
import com.valvalio.insight.welcome.FeedSyncEvent;
import com.cocosw.framework.app.CocoBus;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Same feed sync as SyncFeedJob, but built on com.valvalio.insight.service.Job rather than the
 * job-queue library's Job.
 */
public class SyncFeedNeoJob extends Job {

    @Inject
    transient Lazy<Context> context;

    @Inject
    transient Lazy<DBHelper> helper;

    @Inject
    transient Lazy<ProviderFactory> providers;

    /**
     * A value of -1 or lower syncs all providers; any other value limits the sync to the provider
     * whose id() matches.
     */
    private int provider = -1;


    public SyncFeedNeoJob() {
        // Both constructors reach this call, so every instance passes the same base-class
        // arguments.
        super(8, false, true);
    }

    public SyncFeedNeoJob(int provider) {
        // Chaining to this() keeps the base arguments fixed and only narrows the provider.
        this();
        this.provider = provider;
    }

    @Override
    protected void onRun() throws Throwable {
        DBHelper helper = this.helper.get();
        ArrayList<Feeds> out = new ArrayList<Feeds>();
        for (Provider p : providers.get().getAllProviders()) {
            if (provider <= -1 || p.id() == provider) {
                List<? extends Feed> feeds = p.getFeed(p.getUpdateTime());
                for (Feed f : feeds) {
                    out.add(new Feeds(f));
                }
            }
        }
        helper.getFeedDao().createOrUpdate(out);
        // This second pass happens only after the write returns, so a failed fetch or write leaves
        // every update time unchanged.
        for (Provider p : providers.get().getAllProviders()) {
            if (provider <= -1 || p.id() == provider) {
                p.updated();
            }
        }
        // Subscribers get the same list that was written, even when it is empty.
        post(new FeedSyncEvent(out));
    }


    private void post(FeedSyncEvent obj) {
        CocoBus.getInstance().post(obj);
    }
}
