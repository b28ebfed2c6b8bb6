/*
 * Applies a saved Mode's device settings and schedules switching between modes by time.
 * changeModeConfig reads numbered config entries from the Mode and passes each one to a change*
 * method. Each change* method returns early on -1; otherwise it turns the code into a concrete
 * value for a set* method that calls AudioManager, WifiManager, BluetoothAdapter,
 * ConnectivityManager or Settings. The other helpers read the current mode held by InsightApp,
 * compare it with the database copy, map ids and categories onto the static tables, and register
 * or cancel daily AlarmManager broadcasts to ModeChangeReceiver.
 */
package com.valvalio.insight.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.db.dao.ModeDao;
import com.valvalio.insight.receiver.ModeChangeReceiver;
import com.cocosw.accessory.utils.ListUtils;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.framework.log.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class ModeUtils {

    /**
     * Only static members are used; the private constructor blocks instantiation.
     */
    private ModeUtils() {
    }

    /**
     * Screen-off timeouts in milliseconds, indexed by the sleep config code 0-6 in
     * changeSleepStatus; the last entry, -1, is written as is for the never option.
     */
    public static int[] sleepTime = new int[]{
            15 * 1000, 30 * 1000, 60 * 1000, 2 * 60 * 1000, 5 * 60 * 1000, 10 * 60 * 1000, -1
    };

    /**
     * Event names indexed by mode id minus one for ids 1-6; getModeAddEvent sends every id of 7 or
     * more to the last entry.
     */
    public static final String[] mode_add_events = {
            "id_mode_add_default", "id_mode_add_work",
            "id_mode_add_outdoor", "id_mode_add_study",
            "id_mode_add_sleep", "id_mode_add_meeting", "id_mode_add_custom"
    };

    public static final String[] mode_del_events = {
            "id_mode_del_default", "id_mode_del_work",
            "id_mode_del_outdoor", "id_mode_del_study",
            "id_mode_del_sleep", "id_mode_del_meeting",
            "id_mode_del_custom"
    };

    /**
     * Icons for location categories 1-4, read at index category-1; locationColors is indexed the
     * same way, so both arrays must keep the same length and order.
     */
    public static final int[] locationIcons = new int[]{
            R.drawable.ic_food,
            R.drawable.ic_play,
            R.drawable.ic_hotel,
            R.drawable.ic_life
    };

    /**
     * Colour ints paired by position with locationIcons.
     */
    public static final int[] locationColors = new int[]{
            -561918,
            -1349513,
            -2716982,
            -11286451
    };


    /**
     * Switches mobile data through reflection: it reads the private mService field of the
     * ConnectivityManager instance and invokes setMobileDataEnabled(boolean) on that object. Any
     * exception, such as a missing field or method or a refused call, is swallowed, so callers get
     * no sign of whether the change happened.
     */
    public static void setMobileDataStatus(Context context, boolean enabled) {
        try {
            ConnectivityManager conman = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Class connectivityManagerClass = Class.forName(conman.getClass()
                    .getName());
            Field connectivityManagerField = connectivityManagerClass
                    .getDeclaredField("mService");
            connectivityManagerField.setAccessible(true);
            Object connectivityManager = connectivityManagerField.get(conman);
            Class connectivityManagerClass1 = Class
                    .forName(connectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = connectivityManagerClass1
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
        } catch (Exception ignored) {
        }
    }

    public static boolean getWiFiStatus(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Exceptions from WifiManager are swallowed, so the caller cannot tell whether the toggle was
     * refused.
     */
    public static void setWiFiStatus(Context context, boolean enabled) {
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(enabled);
        } catch (Exception ignored) {
        }
    }

    /**
     * Turns Wi-Fi on as a side effect if it is off, then reads saved networks only once the
     * adapter reports WIFI_STATE_ENABLED. Enabling is asynchronous, so right after switching on,
     * the state check can fail and the empty list is returned; the radio is left on either way.
     */
    public static List<WifiConfiguration> getWifiConfigurations(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        List<WifiConfiguration> wifiConfigurations = Collections.emptyList();
        if (wifiManager.isWifiEnabled()
                && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            wifiConfigurations = wifiManager.getConfiguredNetworks();
        }
        return wifiConfigurations;
    }

    public static void setBluetoothStatus(Context context, boolean enabled) {
        // Devices without Bluetooth get a null adapter here, and the call then does nothing.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (enabled) {
                bluetoothAdapter.enable();
            } else {
                bluetoothAdapter.disable();
            }
        }
    }


    public static void setRingerMode(Context context, int ringerMode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(ringerMode);
    }

    public static int getCurrentSoundVolume(Context context, int streamType) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.getStreamVolume(streamType);
    }

    /**
     * @param context
     * @param currentVolume
     * @return current value of this stream type，if set failure,return 0
     */
    public static int setCurrentSoundVolume(Context context, int streamType, int currentVolume) {
        // Starts at 0, so a null AudioManager or a caught exception returns 0; on success the
        // volume is read back after setting, so the caller sees what the system applied, which may
        // differ from the requested value.
        int volume = 0;
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                // Flags 0 means no volume panel and no feedback sound.
                mAudioManager.setStreamVolume(streamType, currentVolume, 0);
                volume = mAudioManager.getStreamVolume(streamType);
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return volume;
    }

    public static int getMaxSoundVolume(Context context, int streamType) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.getStreamMaxVolume(streamType);
    }

    public static void setVibrateSetting(Context context, int vibrateType, int vibrateSetting) {
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Failures are logged and swallowed, so setVibrationStatus continues with its
            // remaining steps.
            mAudioManager.setVibrateSetting(vibrateType, vibrateSetting);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * When enabling, a ring volume of 0 moves the ringer to vibrate. When disabling, a nonzero
     * ring volume restores normal mode, and a zero volume leaves the ringer mode unchanged. Both
     * branches then set vibration for ringer and notifications and, when UIUtils.hasICSMR1 holds,
     * mirror it into VIBRATE_WHEN_RINGING.
     */
    public static void setVibrationStatus(Context context, boolean isOpen) {
        if (isOpen) {
            if (getCurrentSoundVolume(context, AudioManager.STREAM_RING) == 0) {
                setRingerMode(context, AudioManager.RINGER_MODE_VIBRATE);
            }
            setVibrateSetting(context, AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
            setVibrateSetting(context, AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
            if (UIUtils.hasICSMR1()) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
            }
        } else {
            if (getCurrentSoundVolume(context, AudioManager.STREAM_RING) != 0) {
                setRingerMode(context, AudioManager.RINGER_MODE_NORMAL);
            }
            setVibrateSetting(context, AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
            setVibrateSetting(context, AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
            if (UIUtils.hasICSMR1()) {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.VIBRATE_WHEN_RINGING, 0);
            }
        }
    }

    public static void setRotateStatus(Context context, boolean enabled) {
        // Writes 1 or 0 to ACCELEROMETER_ROTATION.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /**
     * Acts only on API 10 and below; on newer versions nothing happens. It reads the allowed
     * location providers and sends a broadcast only when the presence of gps differs from the
     * request. The same broadcast is sent in both directions, so that state check is what stops a
     * repeated call from changing the setting again. Exceptions are only logged.
     */
    public static void setGpsStatus(Context context, boolean enabled) {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                String str = Settings.Secure.getString(context
                        .getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if ((!str.contains("gps")) && enabled) {
                    Intent poke = new Intent();
                    poke.setClassName("com.android.settings",
                            "com.android.settings.widget.SettingsAppWidgetProvider");
                    poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                    poke.setData(Uri.parse("3"));
                    context.sendBroadcast(poke);
                }
                if ((str.contains("gps")) && !enabled) {
                    Intent poke = new Intent();
                    poke.setClassName("com.android.settings",
                            "com.android.settings.widget.SettingsAppWidgetProvider");
                    poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                    poke.setData(Uri.parse("3"));
                    context.sendBroadcast(poke);
                }
            }

        } catch (Exception e) {
            Log.d("Location", "exception thrown in enabling GPS " + e);
        }
    }

    public static void setAirPlaneStatus(Context context, boolean enabled) {
        // Only on API 17 and below: writes AIRPLANE_MODE_ON, then broadcasts
        // ACTION_AIRPLANE_MODE_CHANGED with a state extra so listeners learn of it; on newer
        // versions nothing happens.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enabled ? 1 : 0);
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", enabled);
            context.sendBroadcast(intent);
        }
    }

    public static boolean getSyncStatus() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void setSyncStatus(boolean enabled) {
        // Master switch for automatic sync across all accounts.
        ContentResolver.setMasterSyncAutomatically(enabled);
    }

    /**
     * @param context
     * @param enabled true:auto brightness,false:manual brightness
     */
    public static void setAutoBrightness(Context context, boolean enabled) {
        if (enabled) {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    /**
     * @param context
     * @param brightnessLevel 0-255
     * @return current brightness level of screen
     */
    public static int setBrightnessLevel(Context context, int brightnessLevel) {
        // Levels below 1 become 1, e.g. 0 becomes 1; manual mode is written here too, so the level
        // applies even when the caller has not called setAutoBrightness(false) first.
        int level = brightnessLevel < 1 ? 1 : brightnessLevel;
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
        return level;
    }

    /**
     * @param context
     * @param seconds milliseconds
     */
    public static int setScreenOffTimeout(Context context, int seconds) {
        // The value goes straight into SCREEN_OFF_TIMEOUT, which the system reads as milliseconds,
        // so a sleepTime entry of 15000 means 15 s; the same value is returned unchanged.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, seconds);

        return seconds;
    }

    /**
     * 更改情景设置项。
     *
     * @param context {@link Context}
     * @param mode    包含配置{@link Mode}
     */
    public static void changeModeConfig(Context context, Mode mode) {
        // Config key 2 drives system, ring and notification volume together, and key 3 drives
        // media; each lookup passes -1 as the fallback, which each change method treats as leaving
        // that setting alone.
        changeSoundVolume(context, AudioManager.STREAM_SYSTEM, mode.getConfigAsInteger(2, -1));//系统音量
        changeSoundVolume(context, AudioManager.STREAM_RING, mode.getConfigAsInteger(2, -1));//铃声音量
        changeSoundVolume(context, AudioManager.STREAM_NOTIFICATION, mode.getConfigAsInteger(2, -1));//通知音量
        changeSoundVolume(context, AudioManager.STREAM_MUSIC, mode.getConfigAsInteger(3, -1));//媒体音量

        // Vibration is applied after the ring volume is set because changeVibration and
        // setVibrationStatus read the ring volume to choose a ringer mode.
        changeVibration(context, mode.getConfigAsInteger(4, -1));//震动

        changeWIFIStatus(context, mode.getConfigAsInteger(5, -1));//wifi
        changeMobileDataStatus(context, mode.getConfigAsInteger(6, -1));//移动数据
        changeBluetoothStatus(context, mode.getConfigAsInteger(7, -1));//蓝牙
        changeGpsStatus(context, mode.getConfigAsInteger(12, -1));//gps

        changeRotateStatus(context, mode.getConfigAsInteger(8, -1));//自动转屏
        changeSleepStatus(context, mode.getConfigAsInteger(9, -1));//休眠
        // Key 10 picks the brightness option; key 11 is used only by the fixed option 3 and falls
        // back to 255 when absent.
        changeBrightnessMode(context, mode.getConfigAsInteger(10, -1),
                mode.getConfigAsInteger(11, 255));
        changeAirPlaneStatus(context, mode.getConfigAsInteger(14, -1));//飞行模式

    }


    /**
     * @param streamType
     * @param config     0-低 1-中 2-高 3-关闭
     */
    public static void changeSoundVolume(Context context, int streamType, int config) {
        // Codes map to fractions of the stream maximum using integer division: for a maximum of
        // 15, low gives 5, medium 7, high 15 and off 0. Any other code reaches default and changes
        // nothing.
        if (config == -1) {
            return;
        }
        int maxVolume = getMaxSoundVolume(context, streamType);

        switch (config) {
            case 0:
                int small = maxVolume / 3;
                ModeUtils.setCurrentSoundVolume(context, streamType, small);
                break;
            case 1:
                int middle = maxVolume / 2;
                ModeUtils.setCurrentSoundVolume(context, streamType, middle);
                break;
            case 2:
                ModeUtils.setCurrentSoundVolume(context, streamType, maxVolume);
                break;
            case 3:
                ModeUtils.setCurrentSoundVolume(context, streamType, 0);
                break;
            default:
                break;
        }
    }

    public static void changeVibration(Context context, int config) {
        if (config == -1) {
            return;
        }
        if (config == 0) {//关闭震动判断一次铃声音量，如果是静音，则转换为mute,否则为震动
            if (getCurrentSoundVolume(context, AudioManager.STREAM_RING) == 0) {
                // With a zero ring volume, setVibrationStatus(false) would not change the ringer
                // mode, so this branch is what moves it to silent; returning also leaves the
                // vibrate settings untouched.
                setRingerMode(context, AudioManager.RINGER_MODE_SILENT);
                return;
            }
        }
        // Every code other than 1 counts as off, e.g. 2 disables vibration.
        setVibrationStatus(context, getStatus(config));
    }

    /**
     * @param config 0-关闭，1-打开
     */
    public static void changeWIFIStatus(Context context, int config) {
        if (config == -1) {
            return;
        }
        setWiFiStatus(context, getStatus(config));
    }

    /**
     * @param config 0-关闭，1-打开
     */
    public static void changeMobileDataStatus(Context context, int config) {
        if (config == -1) {
            return;
        }
        setMobileDataStatus(context, getStatus(config));
    }

    /**
     * @param config 0-关闭，1-打开
     */
    public static void changeBluetoothStatus(Context context, int config) {
        if (config == -1) {
            return;
        }
        setBluetoothStatus(context, getStatus(config));
    }

    /**
     * @param config 0-关闭，1-打开
     */
    public static void changeGpsStatus(Context context, int config) {
        if (config == -1) {
            return;
        }
        setGpsStatus(context, getStatus(config));
    }

    /**
     * @param config 0-关闭，1-打开
     */
    public static void changeRotateStatus(Context context, int config) {
        if (config == -1) {
            return;
        }
        setRotateStatus(context, getStatus(config));
    }

    /**
     * @param config 0-15s,1-30s,2-1min,3-2min,4-5min,5-10min,6-never
     */
    public static void changeSleepStatus(Context context, int config) {
        if (config == -1) {
            return;
        }
        // config must be 0-6; any other value except -1 throws ArrayIndexOutOfBoundsException.
        // Option 6 writes -1 as the timeout.
        setScreenOffTimeout(context, sleepTime[config]);
    }

    /**
     * @param config 0-auto,1-dark,2-bright 3-fixed
     */
    public static void changeBrightnessMode(Context context, int config, int brightnessLevel) {
        if (config == -1) {
            return;
        }
        // Options 1 and 2 use fixed levels 127 and 255; only option 3 uses brightnessLevel, which
        // setBrightnessLevel raises to at least 1.
        switch (config) {
            case 0:
                setAutoBrightness(context, true);
                break;
            case 1:
                setAutoBrightness(context, false);
                setBrightnessLevel(context, 127);
                break;
            case 2:
                setAutoBrightness(context, false);
                setBrightnessLevel(context, 255);
                break;
            case 3://put a brightness level
                setAutoBrightness(context, false);
                setBrightnessLevel(context, brightnessLevel);
                break;
            default:
                break;
        }
    }

    /**
     * @param config 0-关闭，1-打开
     */
    public static void changeAirPlaneStatus(Context context, int config) {
        if (config == -1) {
            return;
        }
        setAirPlaneStatus(context, getStatus(config));
    }


    /**
     * Only 1 maps to true; 0 and every other code map to false.
     */
    private static boolean getStatus(int config) {
        if (config == 1) {
            return true;
        } else {
            return false;
        }
    }


    public static Mode getCurrentMode() {
        // Unlike isCurrentMode, this does not guard against a missing app instance or mode.
        return InsightApp.getInstance().getMode();
    }

    /**
     * 当前情景是否有效。
     */
    public static boolean isCurrentModeValid(ModeDao modeDao) {
        // Looks up the current mode's id in the database and reports its enable flag; a missing
        // row or an SQLException gives false.
        boolean valid = false;
        try {
            Mode mode = modeDao.queryForId(getCurrentMode().getId());
            if (mode != null) {
                valid = mode.enable;
            }
        } catch (SQLException e) {
            Log.d(e);
        }
        return valid;
    }

    public static boolean isCurrentMode(int id) {
        // False when the app instance or its mode is absent, instead of throwing.
        return InsightApp.getInstance() != null
                && InsightApp.getInstance().getMode() != null
                && id == InsightApp.getInstance().getMode().getId();
    }

    public static boolean isCurrentModeModify(ModeDao modeDao) {
        Mode cuMode = getCurrentMode();
        Mode dbMode = modeDao.getMode(cuMode.getId());
        // True only when the database copy exists, is enabled and differs from the in-memory mode
        // in name, icon or color; no other fields are compared. The current mode and its name and
        // icon must be non-null.
        return dbMode != null && dbMode.enable && (!cuMode.name.equals(dbMode.name)
                || !cuMode.icon.equals(dbMode.icon) || cuMode.color != dbMode.color);
    }

    public static String getModeAddEvent(int id) {
        // Ids 1-6 map to indexes 0-5, e.g. id 3 gives the third entry; any id of 7 or more gets
        // the last entry. An id of 0 or below gives a negative index and throws.
        return id < 7 ? mode_add_events[id - 1] : mode_add_events[6];
    }

    public static String getModeDelEvent(int id) {
        // Same id mapping as getModeAddEvent, applied to mode_del_events.
        return id < 7 ? mode_del_events[id - 1] : mode_del_events[6];
    }

    public static int getLocationTagIcon(short category) {
        // category must be 1-4, e.g. 1 gives ic_food; other values throw
        // ArrayIndexOutOfBoundsException.
        return locationIcons[category - 1];
    }

    public static int getLocationTagColor(short category) {
        return locationColors[category - 1];
    }

    public static boolean isCurrentMode(Mode mode) {
        return isCurrentMode(mode.id);
    }

    /**
     * Registers two daily repeating RTC alarms per timed mode: one at the start time, and one
     * MINUTE_IN_MILLIS after the end time. Both broadcast the same action to ModeChangeReceiver
     * with no extras, so the broadcasts differ only by request code. RTC alarms follow wall-clock
     * time but do not wake a sleeping device.
     */
    public static void startModeChangeByTime(Context context) {
        Log.d("ModeUtils.startModeChangeByTime ...");
        List<Mode> modeList = ModeHelper.getInstance().getModeWithTime();
        if (!ListUtils.isEmpty(modeList)){
            for (Mode mode:modeList) {
                long startTime = ModeHelper.getInstance().getChangeTime(mode.startTime);
                long endTime = ModeHelper.getInstance().getChangeTime(mode.endTime)+DateUtils.MINUTE_IN_MILLIS;
                Intent intent = new Intent(context,ModeChangeReceiver.class);
                intent.setAction("com.valvalio.insight.action.MODE_CHANGE_ACTION");
                // Request code id*10 marks the start alarm and id*10+1 the end alarm.
                // stopModeChangeByTime rebuilds the same intent and request codes so cancel
                // matches these PendingIntents.
                PendingIntent sender = PendingIntent.getBroadcast(context, mode.id * 10, intent, 0);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // If startTime has already passed, the first delivery happens at once, then every
                // INTERVAL_DAY.
                am.setRepeating(AlarmManager.RTC, startTime, AlarmManager.INTERVAL_DAY, sender);


                Intent intent2 = new Intent(context,ModeChangeReceiver.class);
                intent2.setAction("com.valvalio.insight.action.MODE_CHANGE_ACTION");
                // With flags 0 and a matching intent, calling this again reuses the same
                // PendingIntent, and setRepeating replaces the earlier alarm instead of adding a
                // second one.
                PendingIntent sender2 = PendingIntent.getBroadcast(context, mode.id * 10 + 1, intent2, 0);
                am.setRepeating(AlarmManager.RTC, endTime, AlarmManager.INTERVAL_DAY, sender2);
            }
        }



    }
    /**
     * Cancels both request codes for every mode, not only timed ones, so alarms left from modes
     * whose times were cleared are removed too. Each intent must match the scheduled one in
     * component and action for cancel to find it.
     */
    public static void stopModeChangeByTime(Context context) {
        Log.d("ModeUtils.stopModeChangeByTime ...");
        List<Mode> modeList = ModeHelper.getInstance().getAllModeList();
        if (!ListUtils.isEmpty(modeList)){
            for (Mode mode:modeList){
                Intent intent = new Intent(context,ModeChangeReceiver.class);
                intent.setAction("com.valvalio.insight.action.MODE_CHANGE_ACTION");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, mode.id * 10, intent, 0);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(pendingIntent);

                Intent intent2 = new Intent(context,ModeChangeReceiver.class);
                intent2.setAction("com.valvalio.insight.action.MODE_CHANGE_ACTION");
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, mode.id * 10 + 1, intent2, 0);
                AlarmManager am2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am2.cancel(pendingIntent2);
            }
        }
    }
}
