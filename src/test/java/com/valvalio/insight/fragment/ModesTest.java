/*
 * Tests how stored modes become active through the home screen Main: a tap in the Menu, time
 * alarms, a Wi-Fi network and a location fix. Each test edits some of modes 1 to 4 with stored and
 * save before firstRunDone and launch, so Main starts with that setup. It then drives Main with
 * taps, alarm PendingIntents or simulated network and location changes, and reads the active id
 * through currentMode. Menu lookup, the toolbox card list and the alarm filter are helpers the
 * tests share. Mode 1 is the one the app is in while no trigger has matched.
 */
package com.valvalio.insight.fragment;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.activity.ConversationActivity;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.fragment.toolbox.ToolBox;
import com.valvalio.insight.receiver.ModeChangeReceiver;
import com.valvalio.insight.utils.ModeHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModesTest extends AppHarness {

    private DBHelper helper() {
        return OpenHelperManager.getHelper(app(), DBHelper.class);
    }

    /**
     * Loads the mode row for id from the DAO and marks it enabled before a test edits it, so every
     * mode a test configures and saves is enabled.
     */
    private Mode stored(int id) throws Exception {
        Mode mode = helper().getModeDao().getMode(id);
        mode.enable = true;
        return mode;
    }

    /** Stores a mode as an earlier visit to the mode screens would have left it. */
    private void save(Mode mode) throws Exception {
        helper().getModeDao().update(mode);
        // The refresh comes after the DAO write, so the ModeHelper singleton rereads the row just
        // updated rather than what it held before.
        ModeHelper.getInstance().refresh();
    }

    /**
     * Returns the first Menu fragment attached to Main, or null when none is attached.
     */
    static Menu menu(Main home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Menu) {
                return (Menu) f;
            }
        }
        return null;
    }

    static void tapMode(Menu menu, String name) {
        ListView list = menu.getList();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Mode && name.equals(((Mode) item).name)) {
                // The view argument is the child at the item's on-screen index, which is the
                // adapter position minus the first visible position: position 1 with position 0
                // first on screen gives child 1. The position is passed again as the row id.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                return;
            }
        }
        throw new AssertionError("no mode " + name + " in the menu");
    }

    private static Fragment fragmentOf(android.app.Activity screen) {
        return ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /**
     * Lists the simple class names of the toolbox's cards and skips the adapter's last entry: with
     * getCount() 3, only indexes 0 and 1 are read, so a size of 2 means three adapter entries.
     */
    private List<String> cards(Main home) {
        ToolBox toolBox = (ToolBox) home.getToolbox();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < toolBox.getAdapter().getCount() - 1; i++) {
            out.add(toolBox.getItem(i).getClass().getSimpleName());
        }
        return out;
    }

    private int currentMode() {
        return app().getMode().getId();
    }

    @Test
    public void menuSwitchesModeWithItsThemeWidgetsAndSettings() throws Exception {
        // Mode 3 is configured, enabled and stored before launch, so Main starts with it already
        // in the menu as the second of two entries.
        Mode drive = stored(3);
        drive.config(9, 2);
        save(drive);
        firstRunDone();
        final Main home = (Main) launch();
        Menu menu = menu(home);
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("驾车", menu.getItem(1).name);

        tapMode(menu, "驾车");
        final ContentResolver settings = app().getContentResolver();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition holds only once both effects of the tap are in place, the timeout
                // written and the toolbox rebuilt, so the asserts below don't race either one; 60
                // * 1000 is 60000 ms, one minute, and the -1 default means an unset value never
                // matches.
                return Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, -1) == 60 * 1000
                        && cards(home).size() == 2;
            }
        });
        assertEquals(3, currentMode());
        assertEquals(0xFF117AB3, app().getThemeColor());
        assertEquals("[MusicDemoWidget, FavWidget]", cards(home).toString());
        // The mode's device settings: loud ring and media, rotation on, Wi-Fi off, Bluetooth on,
        // automatic brightness, one minute screen timeout.
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(60 * 1000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
        assertFalse(((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // Settings, Feedback and Icon packs open their screens; the footer opens the mode list.
        menu.mSetting.performClick();
        assertTrue(fragmentOf(next(home)) instanceof Preference);
        menu.mShare.performClick();
        assertTrue(next(home) instanceof ConversationActivity);
        menu.mAbout.performClick();
        assertTrue(fragmentOf(next(home)) instanceof IconManager);
        menu.getFooterView().performClick();
        assertTrue(fragmentOf(next(home)) instanceof ModeSetting);
    }

    @Test
    public void timeAlarmSwitchesModeUnlessSwitchedByHand() throws Exception {
        // Condition 0 with a window from 00:00:00 to 23:59:00 on all seven days, 0 to 6, makes
        // mode 2 match at any run time outside the day's last minute.
        Mode work = stored(2);
        work.condition = 0;
        work.startTime = Time.valueOf("00:00:00");
        work.endTime = Time.valueOf("23:59:00");
        work.days = "0,1,2,3,4,5,6";
        save(work);
        firstRunDone();
        Main home = (Main) launch();

        // Main sets a start and an end alarm, repeating daily, for the timed mode.
        List<ShadowAlarmManager.ScheduledAlarm> modeAlarms = modeAlarms();
        assertEquals(2, modeAlarms.size());
        // 24 * 60 * 60 * 1000L is 86,400,000 ms, one day; the L keeps the product a long like
        // getIntervalMs().
        assertEquals(24 * 60 * 60 * 1000L, modeAlarms.get(0).getIntervalMs());

        // Firing the first alarm's PendingIntent, then running the looper and pending jobs, moves
        // the app from mode 1 to mode 2.
        modeAlarms.get(0).operation.send();
        idle();
        runJobs();
        assertEquals(2, currentMode());

        // A switch by hand while a mode matches is kept when the next alarm fires.
        tapMode(menu(home), "默认");
        idle();
        assertEquals(1, currentMode());
        // The second alarm fires while mode 1 was picked by hand, and the mode stays 1, so the
        // hand choice wins over the alarm.
        modeAlarms.get(1).operation.send();
        idle();
        runJobs();
        assertEquals(1, currentMode());
    }

    /** Timed modes 1 and 2 each keep their own start and end alarm. */
    @Test
    public void eachTimedModeKeepsBothAlarms() throws Exception {
        for (int id = 1; id <= 2; id++) {
            Mode mode = stored(id);
            // For id 1 the window is 02:00:00 to 03:00:00, for id 2 04:00:00 to 05:00:00; the "0"
            // prefix gives each one-digit hour two digits.
            mode.startTime = Time.valueOf("0" + (2 * id) + ":00:00");
            mode.endTime = Time.valueOf("0" + (2 * id + 1) + ":00:00");
            save(mode);
        }
        firstRunDone();
        launch();
        // Two timed modes, each with a start and an end alarm, give 4 ModeChangeReceiver alarms.
        assertEquals(4, modeAlarms().size());
    }

    /**
     * Keeps only scheduled alarms whose saved intent names ModeChangeReceiver, in the shadow's
     * scheduled order, so other alarms don't change the counts and indexes the tests use.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> modeAlarms() {
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> modeAlarms = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if (ModeChangeReceiver.class.getName().equals(saved.getComponent().getClassName())) {
                modeAlarms.add(alarm);
            }
        }
        return modeAlarms;
    }

    @Test
    public void wifiAndLocationSwitchMode() throws Exception {
        Mode drive = stored(3);
        // Condition 1 ties mode 3 to the Wi-Fi SSID; condition 2 below ties mode 4 to a point and
        // a place name.
        drive.condition = 1;
        drive.wifiapname = "CarNet";
        save(drive);
        Mode meeting = stored(4);
        meeting.condition = 2;
        meeting.latitude = 39.9341;
        meeting.longitude = 116.4552;
        meeting.addressname = "三里屯路19号";
        save(meeting);
        firstRunDone();
        launch();
        // Neither trigger has happened yet, so launch leaves the app in mode 1.
        assertEquals(1, currentMode());

        // Joining the mode's Wi-Fi network switches to it.
        joinWifi("CarNet");
        assertEquals(3, currentMode());

        // Off that network, a fix within the meeting place's radius switches to that mode.
        joinWifi("Other");
        // Joining "Other" first takes away mode 3's network, so when the fix arrives the only mode
        // that matches is mode 4.
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix lies 0.0004 degrees north and east of the meeting point, a few tens of metres
        // away.
        fix.setLatitude(39.9345);
        fix.setLongitude(116.4556);
        // A current timestamp, since a new Location's time is 0.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return currentMode() == 4;
            }
        });
        assertEquals(4, currentMode());
    }

    @Test
    public void wifiDoesNotOverrideATimedMode() throws Exception {
        // Mode 2 gets the same all-day, all-week window as in the alarm test, but no alarm is
        // fired here; mode 3 is the Wi-Fi mode.
        Mode work = stored(2);
        work.startTime = Time.valueOf("00:00:00");
        work.endTime = Time.valueOf("23:59:00");
        work.days = "0,1,2,3,4,5,6";
        save(work);
        Mode drive = stored(3);
        drive.condition = 1;
        drive.wifiapname = "CarNet";
        save(drive);
        firstRunDone();
        launch();
        joinWifi("CarNet");
        // The mode stays 1: the CarNet match does not switch to mode 3 while mode 2's window
        // covers the current time, and mode 2 itself only arrives with an alarm.
        assertEquals(1, currentMode());
    }

    /**
     * Sets the SSID on a shadow WifiInfo, makes Wi-Fi the active network type, and only then
     * signals the change, so anything that reacts to the signal reads the new SSID.
     */
    private void joinWifi(String ssid) throws Exception {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        network(ConnectivityManager.TYPE_WIFI);
        networkChanged();
    }
}
