/*
 * Binds ModeDetail's view fields to the views of a layout and wires two click handlers, using
 * ButterKnife's Finder to look up each view by resource id in source. inject casts each found view
 * to its field's type. The text handed to findRequiredView names the field or method the view
 * serves, for use in the error raised when the view is absent. reset nulls the same fields again,
 * but leaves the two listeners on their views.
 */
package com.valvalio.insight.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvalio.insight.R;
import com.valvalio.insight.view.SettingButton;
import com.cocosw.accessory.views.layout.ObservableScrollView;
import com.cocosw.accessory.views.widgets.BackdropImageView;
import com.cocosw.framework.view.FloatLabelLayout;

public class ModeDetail$$ViewInjector {
  /**
   * target is declared final so the anonymous listeners below can call its methods after inject
   * returns.
   */
  public static void inject(ButterKnife.Finder finder, final ModeDetail target, Object source) {
    View view;
    // Each lookup fails if the id is missing, so every id here must exist in the layout being
    // searched. Each cast fails if the view is not of the field's class, for example if R.id.icon
    // is not an ImageView.
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = (FloatLabelLayout) view;
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.color, "field 'mColor'");
    target.mColor = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.condition, "field 'mCondition'");
    target.mCondition = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.time_condition, "field 'mTimeCondition'");
    target.mTimeCondition = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.wifi_condition, "field 'mWifiCondition'");
    target.mWifiCondition = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.location_condition, "field 'mLocationCondition'");
    target.mLocationCondition = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.timePicker, "field 'mTimePicker'");
    target.mTimePicker = (FloatLabelLayout) view;
    view = finder.findRequiredView(source, R.id.timePicker2, "field 'mTimePicker2'");
    target.mTimePicker2 = (FloatLabelLayout) view;
    view = finder.findRequiredView(source, R.id.days, "field 'mDays'");
    target.mDays = (FloatLabelLayout) view;
    view = finder.findRequiredView(source, R.id.times, "field 'mTimes'");
    target.mTimes = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation'");
    target.mLocation = (FloatLabelLayout) view;
    view = finder.findRequiredView(source, R.id.wifiap, "field 'mWifiap'");
    target.mWifiap = (FloatLabelLayout) view;
    view = finder.findRequiredView(source, R.id.sound, "field 'mSound'");
    target.mSound = (SettingButton) view;
    view = finder.findRequiredView(source, R.id.sound_music, "field 'mSoundMusic'");
    target.mSoundMusic = (SettingButton) view;
    view = finder.findRequiredView(source, R.id.vibration, "field 'mVibration'");
    target.mVibration = (SettingButton) view;
    view = finder.findRequiredView(source, R.id.wifi, "field 'mWifi'");
    target.mWifi = (SettingButton) view;
    view = finder.findRequiredView(source, R.id.mobile_data, "field 'mMobileData'");
    target.mMobileData = (SettingButton) view;
    view = finder.findRequiredView(source, R.id.bluetooth, "field 'mBluetooth'");
    target.mBluetooth = (SettingButton) view;
    view = finder.findRequiredView(source, R.id.rotate, "field 'mRotate'");
    target.mRotate = (SettingButton) view;
    view = finder.findRequiredView(source, R.id.sleep, "field 'mSleep'");
    target.mSleep = (SettingButton) view;
    view = finder.findRequiredView(source, R.id.brightness, "field 'mBrightness'");
    target.mBrightness = (SettingButton) view;
    view = finder.findRequiredView(source, R.id.gps, "field 'mGps'");
    target.mGps = (SettingButton) view;
    view = finder.findRequiredView(source, R.id.airplane, "field 'mAirplane'");
    target.mAirplane = (SettingButton) view;
    view = finder.findRequiredView(source, R.id.save_mode, "field 'mSaveMode'");
    target.mSaveMode = (Button) view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = (BackdropImageView) view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = (ObservableScrollView) view;
    // The view for R.id.config is not stored in a field; it only gets a listener that calls
    // configTip.
    view = finder.findRequiredView(source, R.id.config, "method 'configTip'");
    // DebouncingOnClickListener routes the click through doClick, so a quick burst of taps runs
    // the handler once rather than once per tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.configTip();
        }
      }
    );
    // Like config, the mode_match_address view is only given a listener, here for
    // modeMatchAddressTip.
    view = finder.findRequiredView(source, R.id.mode_match_address, "method 'modeMatchAddressTip'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.modeMatchAddressTip();
        }
      }
    );
  }

  /**
   * Clears exactly the fields inject assigned, in the same order. The click listeners stay on
   * their views and the views themselves are not touched.
   */
  public static void reset(ModeDetail target) {
    target.mName = null;
    target.mIcon = null;
    target.mColor = null;
    target.mCondition = null;
    target.mTimeCondition = null;
    target.mWifiCondition = null;
    target.mLocationCondition = null;
    target.mTimePicker = null;
    target.mTimePicker2 = null;
    target.mDays = null;
    target.mTimes = null;
    target.mLocation = null;
    target.mWifiap = null;
    target.mSound = null;
    target.mSoundMusic = null;
    target.mVibration = null;
    target.mWifi = null;
    target.mMobileData = null;
    target.mBluetooth = null;
    target.mRotate = null;
    target.mSleep = null;
    target.mBrightness = null;
    target.mGps = null;
    target.mAirplane = null;
    target.mSaveMode = null;
    target.mHeader = null;
    target.mScrollView = null;
  }
}
