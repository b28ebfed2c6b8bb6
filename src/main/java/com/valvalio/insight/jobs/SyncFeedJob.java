/*
 * Pulls new feed items from every provider, or from the one chosen provider. It turns them into
 * Feeds rows, writes them all in a single createOrUpdate call, and then marks those same providers
 * as updated. It finishes by posting a FeedSyncEvent with the written list on CocoBus. The class
 * never injects itself, so its fields must be injected before onRun.
 */
package com.valvalio.insight.jobs;

import android.content.Context;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.Feeds;
import com.valvalio.insight.module.Feed;
import com.valvalio.insight.module.Provider;
import com.valvalio.insight.module.ProviderFactory;
import com.valvalio.insight.welcome.FeedSyncEvent;
import com.cocosw.framework.app.CocoBus;
import com.cocosw.framework.log.Log;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 消息流数据拉取任务，向各个Provider拉取
 */
public class SyncFeedJob extends Job {

    /**
     * Unlike SimpleDbJob, onRun here never calls Injector, so these fields must already be set
     * when the queue runs the job.
     */
    @Inject
    transient Lazy<Context> context;

    @Inject
    transient Lazy<DBHelper> helper;

    @Inject
    transient Lazy<ProviderFactory> providers;

    /**
     * Any negative value selects every provider; otherwise only a provider whose id() equals it is
     * synced. For example, new SyncFeedJob(3) touches only the provider with id 3.
     */
    private int provider = -1;

    public SyncFeedJob() {
        // A default job syncs everything at priority 500.
        super(new Params(500));
    }

    /**
     * Here the caller's Params set the priority and queue options instead of the default 500.
     */
    public SyncFeedJob(int provider, Params params) {
        super(params);
        this.provider = provider;
    }

    public SyncFeedJob(int provider) {
        this();
        this.provider = provider;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        Log.d("SyncFeedJob.onRun ====== 收到来电或短信，信息流同步开始 ======");
        DBHelper helper = this.helper.get();
        ArrayList<Feeds> out = new ArrayList<Feeds>();//维护从各个provider传过来的数据
        //遍历所有provider
        for (Provider p : providers.get().getAllProviders()) {
            if (provider <= -1 || p.id() == provider) {//如果已被指定provider则只缓存该provider的数据
                //某个provider的数据
                List<? extends Feed> feeds = p.getFeed(p.getUpdateTime());
                //将抽象的Feed类型转为数据库实体类
                for (Feed f : feeds) {
                    out.add(new Feeds(f));
                }
            }
        }
        //写入数据库
        helper.getFeedDao().createOrUpdate(out);
        //更新时间
        for (Provider p : providers.get().getAllProviders()) {
            // Update times move only after the write succeeds, so a throw from getFeed or
            // createOrUpdate leaves every timestamp alone and the next run fetches the same window
            // again.
            if (provider <= -1 || p.id() == provider) {
                p.updated();
            }
        }
        Log.d("SyncFeedJob.onRun ====== 收到来电或短信，信息流同步结束 ======");
        // The event carries the full list that was written, and it is empty when no provider
        // returned items.
        CocoBus.getInstance().post(new FeedSyncEvent(out));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throw from onRun is not rerun.
        return false;
    }

    @Override
    protected int getRetryLimit() {
        // Caps how many times the queue may run this job.
        return 2;
    }

}
