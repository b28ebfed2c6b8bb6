/* Stand-in for the tree.love download provider's DownloadService: on start, sets the pending downloads going. */
package tree.love.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The downloads themselves run on the threads of DownloadEngine; each start of the service hands
 * the pending ones (including those cut off with an earlier process) to it, then stops.
 */
public class DownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadEngine.get(this).startPending();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
