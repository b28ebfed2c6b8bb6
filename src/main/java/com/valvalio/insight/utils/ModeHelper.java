/*
 * Singleton that picks the active Mode and announces changes as ModeChangeEvent posts on the Otto
 * Bus. It tries a weekday time window first, then the connected Wi-Fi SSID, then the closest saved
 * location, and falls back to the default mode. initModes loads the enabled modes from DBHelper
 * into cached lists, and every lookup reads those lists, so they stay stale until refresh is
 * called. One Time instance is shared and reset to now by each helper that reads it.
 */
package com.valvalio.insight.utils;

import android.content.Context;
import android.location.Criteria;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.mode.ModeChangeEvent;
import com.valvalio.insight.service.LocationService;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.cocosw.accessory.utils.ListUtils;
import com.cocosw.framework.app.Injector;
import com.cocosw.framework.log.Log;
import com.squareup.otto.Bus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class ModeHelper implements Serializable {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private transient static volatile ModeHelper      modeHelper;
    /**
     * Indexed by Time.weekDay, where 0 is Sunday, to give the codes stored in mode.days: Sunday
     * gives "6", Monday gives "0" and Saturday gives "5".
     */
    private static String[]                           WEEKDAYS   = { "6", "0", "1",
            "2", "3", "4", "5" };
    private transient Time                            time;
    @Inject
    transient DBHelper                                helper;
    transient Calendar                                mCalendar;
    @Inject
    transient Bus                                     bus;
    /**
     * Holds the enabled modes. Lookups scan it in order and return the first match.
     */
    private transient List<Mode>                      modeList   = Collections.emptyList();
    // 有位置的mode
    private transient List<Mode>                      modeLocList   = Collections.emptyList();
    /**
     * Must be a mutable list, because initModes clears and refills it in place. Calling clear on
     * the immutable emptyList would throw.
     */
    private transient List<Mode> modeTimeList = Collections.emptyList();
    // 所有的mode
    private transient List<Mode>                      allModeList   = Collections.emptyList();

    /**
     * The order matters. Injection must come before bus.register and initModes, because both use
     * injected fields. modeTimeList must be replaced before initModes clears it.
     */
    private ModeHelper() {
        Injector.inject(this);
        bus.register(this);
        time = new Time();
        time.setToNow();
        modeTimeList = new ArrayList<Mode>();
        mCalendar = Calendar.getInstance();
        initModes();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from building two instances.
     */
    public static ModeHelper getInstance() {
        if (modeHelper == null) {
            synchronized (ModeHelper.class) {
                if (modeHelper == null) {
                    modeHelper = new ModeHelper();
                }
            }
        }
        return modeHelper;
    }

    /**
     * 依次根据时间、WIFI、位置进行模式匹配切换 都无匹配则切换为默认模式
     */
    public void changeModeByTime(Context context) {
        // A time-window match always wins and ends the search, even when it is already the current
        // mode. Wi-Fi and location are only consulted when no time window matches.
        time.setToNow();
        Log.d("changeModeByTime 根据时间进行场景切换 time : "
                + getThisTime(time));
        Mode mode = getModeByTimeScope();
        if (mode != null) {
            Log.d("changeModeByTime mode : " + mode.name);
        } else {
            Log.d("changeModeByTime mode is null ");
        }
        // 如果当前时间和场景匹配 则不考虑上次的场景 跟随场景自动变化
        if (mode != null) {
            // 常规场景
            if (mode.condition == 0) {
                // Skipping the post when the mode is already current avoids sending repeated
                // events for the same mode.
                if (!ModeUtils.isCurrentMode(mode.id)) {
                    Log.d("changeModeByTime 当前时间和场景匹配 进行基于时间切换 mode : "
                            + mode.name);
                    post(new ModeChangeEvent(mode)
                            .reason(ModeChangeEvent.REASON.TIME));
                }
            }

        } else {
            // The null-context exit comes after the time check, so time-based switching still
            // works without a Context.
            if (context == null) {
                return;
            }
            // 无效模式，前往其它途径寻找对应场景
            // 判断wifi连接点是否配置
            mode = getModeByWifi(context);
            if (mode != null) {
                if (!ModeUtils.isCurrentMode(mode.id)) {

                    Log.d("changeModeByTime 当前WIFI和场景匹配，切换为 mode : " + mode.name);
                    post(new ModeChangeEvent(mode)
                            .reason(ModeChangeEvent.REASON.WIFI));
                }
            } else {
                // 判断定位点上是否配置
                AMapLocation l = getLastKnowLocation(context);
                // The location step runs only when Wi-Fi found nothing. A null location skips
                // straight to the default fallback.
                if (l != null) {
                    mode = getModeByLocation(l);
                    if (mode != null) {
                        if (!ModeUtils.isCurrentMode(mode.id)) {

                            Log.d("changeModeByTime 当前位置和场景匹配，切换为 mode : "
                                    + mode.name);
                            post(new ModeChangeEvent(mode)
                                    .reason(ModeChangeEvent.REASON.LOCATION));
                        }
                        // Returning here after a location match, even one that is already current,
                        // keeps the default fallback from overriding it.
                        return;
                    }
                }
                // The default is posted only when it is not already current, and it carries reason
                // TIME.
                if ((mode == null) && !ModeUtils.isCurrentMode(Mode.DEFAULT)) {
                    // If the DAO returns null for the default mode, mode.name throws. The
                    // exception is logged and nothing is posted.
                    try {
                        mode = helper.getModeDao().getMode(Mode.DEFAULT);
                        Log.d("changeModeByTime 没有与当前时间、WIFI、位置匹配的模式，切换为 mode : "
                                + mode.name);
                        post(new ModeChangeEvent(mode)
                                .reason(ModeChangeEvent.REASON.TIME));
                    } catch (NullPointerException e) {
                        Log.e(e);
                    }

                } else {
                    Log.d("changeModeByTime 不进行任何模式切换");
                }
            }

        }

    }

    /**
     * 是否应用模式
     */
    public boolean isModeMatched(Context context) {
        // Returns true when any of time, Wi-Fi or location yields a mode. getModeByLocation
        // returns null for a null location, so a missing fix just means no match.
        Mode mode = getModeByTimeScope();
        if (mode == null && getModeByWifi(context) == null) {
            AMapLocation l = getLastKnowLocation(context);
            if (getModeByLocation(l) == null) {
                return false;
            }
        }
        return true;
    }

    public Mode getModeByTimeScope() {
        try {
            time.setToNow();
            // Seconds are zeroed, so the comparison works to the minute and a window end at 17:00
            // still matches during 17:00:59.
            java.sql.Time thisTime = getThisTime(time);
            String todayOfWeek = getWeekday(time);
            String yestodayOfWeek = getYesterday(Integer.parseInt(todayOfWeek));
            // Only condition-0 modes are considered, so this never returns a Wi-Fi or other kind
            // of mode.
            for (Mode mode : modeList) {
                // 常规时间
                if (mode.condition == 0) {
                    // A same-day window with start before end. Both bounds are inclusive, and
                    // today's code must be in days. For example, 09:00–17:00 matches at 09:00 and
                    // at 17:00.
                    if ((mode.startTime != null) && (mode.endTime != null)
                            && (mode.days != null)
                            && mode.startTime.before(mode.endTime)) {
                        if (((thisTime.equals(mode.startTime) || thisTime
                                .after(mode.startTime)) && (thisTime
                                .equals(mode.endTime) || thisTime
                                .before(mode.endTime)))
                                && mode.days.contains(todayOfWeek)) {
                            return mode;
                        }
                    } else if ((mode.startTime != null)
                            && (mode.endTime != null) && (mode.days != null)
                            && mode.endTime.before(mode.startTime)) {

                        // An overnight window, where end is before start, for example 22:00–06:00.
                        // At 23:00 the first branch matches, and at 05:00 the second does. Either
                        // today's or yesterday's code in days is accepted for both parts. When
                        // start equals end, neither branch applies and the mode is skipped.
                        if ((thisTime.equals(mode.startTime) || thisTime
                                .after(mode.startTime))
                                && ((mode.days.contains(todayOfWeek) || mode.days
                                        .contains(yestodayOfWeek)))) {
                            return mode;
                        } else if ((thisTime.equals(mode.endTime) || thisTime
                                .before(mode.endTime))
                                && ((mode.days.contains(todayOfWeek) || mode.days
                                        .contains(yestodayOfWeek)))) {
                            return mode;
                        }
                    }

                }

            }

        } catch (Exception e) {
           // Any failure, such as a bad weekday parse or a malformed time string, is logged and
           // the method falls through to null.
           Log.d(e);
        }

        return null;
    }

    /**
     * 根据Wifi接入点信息判定Mode
     */
    public Mode getModeByWifi(Context context) {
        String currentWifi = getCurrentSsid(context);
        if (currentWifi == null) {
            return null;
        }
        // If the current mode already names this SSID, it is returned whatever its condition, so
        // reconnecting does not pick a different mode.
        if (InsightApp.getInstance() != null) {
            Mode currentMode = ModeUtils.getCurrentMode();
            // 当前场景没有重复切换
            if (currentMode != null) {
                if ((currentWifi != null)
                        && currentWifi.equals(currentMode.wifiapname)) {
                    return currentMode;
                }
            }

        }
        // Otherwise the first enabled mode with condition 1 and this SSID wins.
        if ((modeList != null) && !ListUtils.isEmpty(modeList)) {
            for (Mode mode : modeList) {
                if (currentWifi.equals(mode.wifiapname)) {
                    if (mode.condition == 1) {
                        return mode;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Posts a Wi-Fi switch only if no time window is active, an SSID is known, and the current
     * mode does not already use that SSID. It then picks the first enabled condition-1 mode with
     * that SSID.
     */
    public void changeModeByWifi(Context context) {
        // 根据时间切换的场景，如果wifi切换的时候，同时mode对应的时间段仍旧有效的情况下，保持不变
        Mode mtmode = getInstance().getModeByTimeScope();
        if (mtmode != null) {
            return;
        }
        String currentWifi = getCurrentSsid(context);
        if (currentWifi == null) {
            return;
        }
        if (InsightApp.getInstance() != null) {
            Mode currentMode = ModeUtils.getCurrentMode();
            // 当前场景没有重复切换
            if (currentMode != null) {
                if ((currentWifi != null)
                        && currentWifi.equals(currentMode.wifiapname)) {
                    return;
                }
            }

        }
        if ((modeList != null) && !ListUtils.isEmpty(modeList)) {
            for (Mode mode : modeList) {
                if (currentWifi.equals(mode.wifiapname)) {
                    if (mode.condition == 1) {
                        Log.d("根据wifi接入点进行切换 " + currentWifi);
                        post(new ModeChangeEvent(mode)
                                .reason(ModeChangeEvent.REASON.WIFI));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns null when there is no WifiManager, no connection info or an empty SSID, and also on
     * any Exception or Error. The double quotes Android puts around SSIDs are removed, so
     * "\"Home\"" becomes Home.
     */
    private String getCurrentSsid(Context context) {
        String ssid = null;
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && !TextUtils.isEmpty(info.getSSID())) {
                ssid = info.getSSID();
                ssid = ssid.replaceAll("\"", "");
            }
        } catch (Exception e) {
            Log.e(e);
        } catch (Error e) {
            Log.e(e);
        }
        return ssid;
    }

    /**
     * Asks for the best enabled provider using an empty Criteria. Returns null when there is none.
     */
    public AMapLocation getLastKnowLocation(Context context) {
        LocationManagerProxy mLocationManagerProxy = LocationManagerProxy
                .getInstance(context);
        Criteria criteria = new Criteria();
        String locationProvider = mLocationManagerProxy.getBestProvider(
                criteria, true);
        if (TextUtils.isEmpty(locationProvider)) {
            return null;
        }
        return mLocationManagerProxy
                .getLastKnownLocation(locationProvider);
    }

    /**
     * Follows the same chain as changeModeByTime but returns the result instead of posting it.
     * When nothing matches, it reads the default mode from the DAO.
     */
    public Mode getCurrentMode(Context context) {
        Mode mode = getModeByTimeScope();
        if (mode == null) {
            // 判断wifi连接点是否配置
            mode = getModeByWifi(context);
            if (mode == null) {
                AMapLocation l = getLastKnowLocation(context);
                if (l == null) {
                    return helper.getModeDao().getMode(Mode.DEFAULT);
                }

                mode = getModeByLocation(l);
                if (mode == null) {
                    return helper.getModeDao().getMode(Mode.DEFAULT);
                }
            }
        }
        return mode;

    }

    /**
     * Searches only modeLocList, the enabled modes that have a location.
     */
    public Mode getModeByLocation(AMapLocation l) {
        return getClosestMode(modeLocList, l);

    }

    /**
     * Starts with a limit of 500, so only modes within 500 of the fix, in getDistance's units,
     * qualify. Distances are cut to int, so 500.9 counts as 500 and still matches. The <= test
     * means a later mode at an equal distance replaces an earlier one. For example, with modes at
     * 120 and 300, the one at 120 wins.
     */
    public Mode getClosestMode(List<Mode> modeList, AMapLocation l) {
        if (l == null) {
            return null;
        }
        int distance = 500;
        Mode cmode = null;
        if ((modeList != null) && !ListUtils.isEmpty(modeList)) {
            for (Mode mode : modeList) {
                int ldis = (int) LocationService.LocationHelper.getDistance(mode.latitude,
                        mode.longitude, l.getLatitude(),
                        l.getLongitude());
                if (ldis <= distance) {
                    distance = ldis;
                    cmode = mode;
                }
            }
        }
        return cmode;
    }

    /**
     * True when any other mode with a location from the DAO query lies within 500 of this mode's
     * coordinates. The id check repeats the exclusion that the query already applies.
     */
    public boolean isExistsLocation(Mode mode) {
        List<Mode> list = helper.getModeDao().getModesHasLocNotEqId(
                mode.getId());
        boolean isExists = false;
        for (Mode m : list) { 
            // 这个距离之内存在location
            if (LocationService.LocationHelper.getDistance(mode.latitude, mode.longitude,
                    m.latitude, m.longitude) <= 500.0) {
                if (mode.getId() != m.getId()) {
                    isExists = true;
                    break;
                }
            }
        }
        return isExists;
    }

    /**
     * Returns the live list that refresh refills in place, so callers holding it see the new
     * contents.
     */
    public List<Mode> getModeWithTime() {
        return modeTimeList;
    }

    public List<Mode> getAllModeList() {
        return allModeList;
    }

    /**
     * Builds today's date in the default time zone with time's hour, minute and second and zero
     * milliseconds. For example, 22:30:00 gives today at 22:30:00.000, which may already be in the
     * past.
     */
    public long getChangeTime(java.sql.Time time) {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendar.set(Calendar.HOUR_OF_DAY, time.getHours());
        mCalendar.set(Calendar.MINUTE, time.getMinutes());
        mCalendar.set(Calendar.SECOND, time.getSeconds());
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar.getTimeInMillis();
    }

    /**
     * For example, 9:05 builds the string "9:5:00".
     */
    private java.sql.Time getThisTime(Time time) {
        time.setToNow();
        return java.sql.Time.valueOf(time.hour + ":"
                + time.minute + ":00");
    }

    private String getWeekday(Time time) {
        time.setToNow();
        return WEEKDAYS[time.weekDay];
    }

    /**
     * Takes a code from WEEKDAYS and returns the previous day's code: 0 gives 6, 1 to 6 give one
     * less, and anything else gives 0. For example, Monday's "0" yields "6", which is Sunday.
     */
    private String getYesterday(int weekday) {
        String s_yesterday;
        if (weekday == 0) {
            s_yesterday = String.valueOf(6);
        } else if ((weekday > 0) && (weekday <= 6)) {
            s_yesterday = String.valueOf(weekday - 1);
        } else {
            s_yesterday = String.valueOf(0);
        }
        return s_yesterday;
    }

    private void post(final ModeChangeEvent obj) {
        bus.post(obj);
    }

    /**
     * Reloads the enabled modes, the enabled modes with a location, and all modes from the DAO.
     * modeTimeList keeps the enabled modes that have both a start and an end time.
     */
    private void initModes() {
        modeList = helper.getModeDao().getEnableMode();
        modeLocList = helper.getModeDao().getEnableModeWithLocation();
        modeTimeList.clear();
        for (Mode mode : modeList) {
            // 有起止时间的mode
            if ((mode.startTime != null) && (mode.endTime != null)) {
                modeTimeList.add(mode);
            }
        }
        allModeList = helper.getModeDao().getAllModes();
    }

    /**
     * Call this after modes change in the database, because every lookup reads the cached lists.
     */
    public void refresh() {
        initModes();
    }

}
