/*
 * Reads and writes the app's settings in the default SharedPreferences through one lazily created
 * instance bound to InsightApp. Getters read each value fresh with a fixed default. Setters write
 * through one cached editor and commit right away, so each change is saved synchronously before
 * the call returns. Mode-related ints default to -1 when nothing has been stored.
 */
package com.valvalio.insight.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amap.api.location.AMapLocation;

public class InsightPreferences {

	private static InsightPreferences instance;

	public static InsightPreferences getInstance() {
		// The first call creates the instance from InsightApp.getInstance(), and later calls
		// return that same object.
		if (instance == null) {
			instance = new InsightPreferences(InsightApp.getInstance());
		}
		return instance;
	}

	private SharedPreferences.Editor editor;

	private final Context context;

	InsightPreferences(Context context) {
		this.context = context;
	}

	public SharedPreferences getPref() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public int getVersion() {
		return getPref().getInt("app.ver", 0);
	}

	public boolean isStatusBarHidden() {
		return getPref().getBoolean("nostatubar", false);
	}

	public boolean isDownloadOnlyWifi() {
		return getPref().getBoolean("download_only_wifi", true);
	}

	public boolean isFeedSyncOnlyWifi() {
		return getPref().getBoolean("feed_sync_only_wifi", false);
	}

	public void updateVersion(int newVersion) {
		getEditor().putInt("app.ver", newVersion).commit();
	}

	/**
	 * One editor is created on first use and then reused. Every write commits right after its put,
	 * so no edits are left pending between calls.
	 */
	private SharedPreferences.Editor getEditor() {
		if (editor == null)
			editor = getPref().edit();
		return editor;
	}

	/**
	 * Coordinates are stored as whole millionths of a degree, so a stored Lat of 39904200 becomes
	 * 39.9042. Any stored latitude of zero or below, including the -1 default, returns null
	 * instead of a location.
	 */
	public AMapLocation getLocation() {
		int lat = getPref().getInt("Lat", -1);
		int lon = getPref().getInt("Long", -1);
		AMapLocation loc;
		if (lat > 0) {
			loc = new AMapLocation("lbs");
			loc.setCity(getPref().getString("City", ""));
			loc.setLatitude(lat / 1E6);
			loc.setLongitude(lon / 1E6);
		} else {
			loc = null;
		}
		return loc;
	}

	private void setInt(String key, int value) {
		getEditor().putInt(key, value).commit();
	}

	public void currentModeByHand(int currentModeByHand) {
		setInt("currentModeByHand", currentModeByHand);
	}

	public boolean isCurrentModeByHand(int currentModeByHand) {
		// With nothing stored the value read is -1, so only an argument of -1 matches.
		return getPref().getInt("currentModeByHand", -1) == currentModeByHand;
	}

	public void changeMode(int changeMode) {
		setInt("changeMode", changeMode);
	}

	public int getChangeMode() {
		return getPref().getInt("changeMode", -1);
	}

	public void oldChangeMode(int oldChangeMode) {
		setInt("oldChangeMode", oldChangeMode);
	}

	public int getOldChangeMode() {
		return getPref().getInt("oldChangeMode", -1);
	}

	public boolean isOldChangeMode(int oldChangeMode) {
		return getPref().getInt("oldChangeMode", -1) == oldChangeMode;
	}

	public void previousMode(int previousMode) {
		setInt("previousMode", previousMode);
	}

	public boolean isPreviousMode(int previousMode) {
		return getPref().getInt("previousMode", -1) == previousMode;
	}

	public boolean isModeWPDisable() {
		return getPref().getBoolean("disable_mode_wp", false);
	}

	public boolean animationEnable() {
		return getPref().getBoolean("enable_animation", true);
	}

	public String getIconPack() {
		return getPref().getString("iconpack", "");
	}

	public void setIconPack(String packageName) {
		getEditor().putString("iconpack", packageName).commit();
	}

	public boolean enableMemTrace() {
		return getPref().getBoolean("memtrace", false);
	}

	public void setFeedFontSize(int size) {
		setInt("feedFontSize", size);
	}

	public int getFeedFontSize() {
		return getPref().getInt("feedFontSize", 0);
	}

	public void rateapp() {
		getEditor().putBoolean("rateapp", true).commit();
	}

	public boolean isRate() {
		return getPref().getBoolean("rateapp", false);
	}

	public void setFirstTime() {
		getEditor().putLong("firstTime", System.currentTimeMillis()).commit();
	}

	public void removeFirstTime() {
		getEditor().remove("firstTime").commit();
	}

	/**
	 * Returns false while firstTime is unset (read as 0). Otherwise it returns true once at least
	 * 43200000 ms, or 12 hours, have passed, so a mark set 13 hours ago gives true and one set 11
	 * hours ago gives false.
	 */
	public boolean isAlwaysUse() {
		return getPref().getLong("firstTime", 0) == 0 ? false : System
				.currentTimeMillis()
				- getPref().getLong("firstTime", 0) >= 43200000L;
	}

}
