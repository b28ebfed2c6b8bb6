/*
 * Runs background Jobs one intent at a time on the IntentService worker thread, keeping them in a
 * sorted set. add packs a job into an intent; onHandleIntent queues it, sets its context, injects
 * it and calls onAdded, then runs the queued jobs in priority order. A job that fails can stay
 * queued for another pass, and while any job is left the handler calls itself with an empty
 * intent. connectionEstablished starts the service with no job, so network jobs held back while
 * offline get another pass.
 */
package com.valvalio.insight.service;

import android.app.IntentService;
import android.content.Intent;

import com.valvalio.insight.app.InsightApp;
import com.cocosw.accessory.connectivity.NetworkConnectivity;
import com.cocosw.accessory.utils.AsyncTask;
import com.cocosw.framework.app.Injector;
import com.cocosw.framework.log.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**  
 * 后台任务，串行
 * 
 */
public class JobService extends IntentService implements
        NetworkConnectivity.NetworkMonitorListener {

    /**
     * TreeSet ordered by Job.compareTo: by priority, then in the order the jobs were made.
     */
    private SortedSet<Job> queue = Collections
            .synchronizedSortedSet(new TreeSet<Job>());
    /**
     * Counts the passes made by the self-call at the end of onHandleIntent; once it is above 10,
     * the handler calls saveQueue and returns without running any jobs.
     */
    private int time;
    /**
     * Cached connectivity, read at construction and then set by connectionEstablished and
     * connectionLost.
     */
    private boolean network;

    public JobService() {
        super("JobService");
        NetworkConnectivity.getInstance(this).addNetworkMonitorListener(this);
        network = NetworkConnectivity.getInstance().isConnected();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Job job = (Job) intent.getSerializableExtra("job");
        if (job != null) {
            queue.add(job);
            // context is transient in Job, so it is set here on the job taken from the intent.
            job.context = this;
            Injector.inject(job);
            Log.i("有一个背景任务在执行" + job.toString());
            job.onAdded();
        } else if (!network) {
            // needWan ends true only when every queued job needs the network, which includes an
            // empty queue; in that case nothing could run offline.
            boolean needWan = true;
            for (Job j : queue) {
                needWan &= j.needNetwork;
            }
            if (needWan) {
                saveQueue();
                return;
            }
        }
        if (time > 10) {
            saveQueue();
            return;
        }
        // 执行所有后台
        Iterator<Job> j = queue.iterator();
        while (j.hasNext()) {
            job = j.next();
            try {
                if (job.needNetwork && !network) {
                    continue;
                }
                job.onRun();
                j.remove();
            } catch (Throwable throwable) {
                // With the default limit of 20, retryTimes values 0 through 19 give twenty
                // retries; when retryTimes is 20, the next failure removes the job.
                if (job.shouldReRunOnThrowable(throwable)
                        && job.getRetryLimit() > job.retryTimes) {
                    job.retryTimes++;
                    continue;
                }
                j.remove();
            }
        }

        if (!queue.isEmpty()) {
            time++;
            onHandleIntent(new Intent());
        }
        saveQueue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkConnectivity.getInstance().removeNetworkMonitorListener(this);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                saveQueue();
                return null;
            }
        }.execute();
    }

    private void saveQueue() {
    }

    /**
     * Service中添加后台任务
     * 
     * @param job
     */
    public static void add(Job job) {
        InsightApp.getInstance().startService(
                new Intent(InsightApp.getInstance(), JobService.class)
                        .putExtra("job", job));
    }

    @Override
    public void connectionEstablished() {
        InsightApp.getInstance().startService(
                new Intent(InsightApp.getInstance(), JobService.class));
        network = true;
    }

    @Override
    public void connectionLost() {
        network = false;
    }

    @Override
    public void connectionCheckInProgress() {

    }
}
