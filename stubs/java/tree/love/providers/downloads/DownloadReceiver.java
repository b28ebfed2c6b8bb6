/* Stand-in for the tree.love download provider's DownloadReceiver: handles clicks on and dismissals of download notifications. */
package tree.love.providers.downloads;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;

/**
 * A click on a notification is passed on to the app as
 * {@code android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED}; a hide request removes the
 * notification of that download for good. Both intents name the download by its URI.
 */
public class DownloadReceiver extends BroadcastReceiver {
    static final String ACTION_NOTIFICATION_CLICKED = "android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED";
    static final String EXTRA_CLICK_DOWNLOAD_IDS = "extra_click_download_ids";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        long id = ContentUris.parseId(intent.getData());
        if (DownloadEngine.ACTION_LIST.equals(intent.getAction())) {
            Intent clicked = new Intent(ACTION_NOTIFICATION_CLICKED);
            clicked.setPackage(context.getPackageName());
            clicked.putExtra(EXTRA_CLICK_DOWNLOAD_IDS, new long[]{id});
            context.sendBroadcast(clicked);
        } else if (DownloadEngine.ACTION_HIDE.equals(intent.getAction())) {
            DownloadEngine.get(context).hide(id);
        }
    }
}
