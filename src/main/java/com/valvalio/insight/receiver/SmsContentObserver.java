package com.valvalio.insight.receiver;

import android.database.ContentObserver;
import android.net.Uri;

import com.valvalio.insight.jobs.SyncFeedNeoJob;
import com.valvalio.insight.service.JobService;

public class SmsContentObserver extends ContentObserver {

    public static final Uri SMS_URI = Uri.parse("content://sms");

    public SmsContentObserver() {
        // Null handler makes onChange run on a binder thread, not the main looper.
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        JobService.add(new SyncFeedNeoJob(0));
    }
}
