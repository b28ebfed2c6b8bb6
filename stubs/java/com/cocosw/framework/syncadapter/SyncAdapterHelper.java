/*
 * Stand-in for the maker's com.cocosw.framework.syncadapter.SyncAdapterHelper: sets up the app's
 * sync account (accountType; the authority is packageName + ".provider", the SyncProvider of the
 * manifest) and switches, schedules and triggers the system sync of that account.
 */
package com.cocosw.framework.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.os.Bundle;

import java.util.List;

public class SyncAdapterHelper {

    private final Account account;
    private final String authority;

    /**
     * Adds the account (accountName of accountType) when it does not exist yet and makes it
     * syncable.
     */
    public SyncAdapterHelper(Context context, String accountName, String accountType, String packageName) {
        this.account = new Account(accountName, accountType);
        this.authority = packageName + ".provider";
        AccountManager manager = AccountManager.get(context);
        boolean exists = false;
        for (Account a : manager.getAccountsByType(accountType)) {
            if (a.equals(account)) {
                exists = true;
            }
        }
        if (!exists) {
            manager.addAccountExplicitly(account, null, null);
        }
        ContentResolver.setIsSyncable(account, authority, 1);
    }

    /**
     * Lets the system sync the account by itself (network tickles and the periodic syncs).
     */
    public void turnOnSync() {
        ContentResolver.setSyncAutomatically(account, authority, true);
    }

    /**
     * Syncs every minutes minutes (replacing the earlier period).
     */
    public void periodicSync(int minutes) {
        ContentResolver.addPeriodicSync(account, authority, new Bundle(), minutes * 60L);
    }

    /**
     * Asks for a sync now, ahead of the schedule.
     */
    public void triggerSyncImmediately() {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, authority, extras);
    }

    public boolean isAutoSync() {
        return ContentResolver.getMasterSyncAutomatically()
                && ContentResolver.getSyncAutomatically(account, authority);
    }

    public List<PeriodicSync> getPeriodicSyncs() {
        return ContentResolver.getPeriodicSyncs(account, authority);
    }
}
