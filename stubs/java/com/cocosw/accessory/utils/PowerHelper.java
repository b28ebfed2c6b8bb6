/* Stand-in for the maker's accessory library (com.cocosw.accessory.utils.PowerHelper): reports
 * battery low/okay and charger connected/disconnected broadcasts. */
package com.cocosw.accessory.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the power broadcasts for one listener.
 */
public class PowerHelper {

    /**
     * Receives the power state changes.
     */
    public interface GeneralPowerStatus {
        void batteryLow();

        void batteryOK();

        /** The charger was plugged in. */
        void connected();

        /** The charger was unplugged. */
        void disconnected();
    }

    private BroadcastReceiver receiver;

    /**
     * Starts passing the power broadcasts received by the context to the listener.
     */
    public void register(Context context, final GeneralPowerStatus status) {
        unregister(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                    status.batteryLow();
                } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
                    status.batteryOK();
                } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    status.connected();
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    status.disconnected();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Stops the broadcasts registered with this context.
     */
    public void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
