/*
 * Shows one mode for editing. setupUI reads the mode from the "bean" argument, fills the form, and
 * attaches handlers that write each change straight into the shared mode object and then call
 * modeChanged. The chosen condition (time, Wi-Fi or location) is held in mode_condition and
 * decides which inputs are shown, while the settings buttons map option lists onto the mode's
 * numbered config slots. validate checks the name, times, days and location before saveMode writes
 * the mode through DBHelper. That save runs either from the save button in a task or on pause
 * after a change. Menu items copy or delete the mode, and the header, toolbar and status bar
 * follow the mode's colour and the scroll position.
 */
package com.valvalio.insight.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.valvalio.insight.R;
import com.valvalio.insight.activity.TransparentActivity;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.db.bean.WidgetItem;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.ModeHelper;
import com.valvalio.insight.utils.ModeUtils;
import com.valvalio.insight.utils.UMUtils;
import com.valvalio.insight.utils.WallPaperUtils;
import com.valvalio.insight.view.SettingButton;
import com.valvalio.insight.widgets.FavWidget;
import com.elrotia.android.iconicdroid.icon.EntypoIcon;
import com.cocosw.accessory.connectivity.NetworkConnectivity;
import com.cocosw.accessory.utils.StringUtils;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.accessory.views.adapter.TextWatcherAdapter;
import com.cocosw.accessory.views.layout.ObservableScrollView;
import com.cocosw.accessory.views.textview.StyledText;
import com.cocosw.accessory.views.widgets.BackdropImageView;
import com.cocosw.framework.core.BaseFragment;
import com.cocosw.framework.core.SinglePaneActivity;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.toolkit.ToolbarHelper;
import com.cocosw.framework.view.FloatLabelLayout;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.cocosw.query.CocoTask;
import com.fourmob.colorpicker.ColorPickerDialog;
import com.fourmob.colorpicker.ColorPickerSwatch;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * The fields from mName to mScrollView are written by ModeDetail$$ViewInjector, and picasso and
 * helper by ModeDetail$$InjectAdapter. Those classes in the same package assign them directly, so
 * the fields must not be private.
 */
public class ModeDetail extends BaseFragment<Void> implements ObservableScrollView.OnScrollChangedListener {

    FloatLabelLayout mName;
    ImageView mIcon;
    FrameLayout mColor;
    RadioGroup mCondition;
    RadioButton mTimeCondition;
    RadioButton mWifiCondition;
    RadioButton mLocationCondition;
    FloatLabelLayout mTimePicker;
    FloatLabelLayout mTimePicker2;
    FloatLabelLayout mDays;
    LinearLayout mTimes;
    FloatLabelLayout mLocation;
    FloatLabelLayout mWifiap;
    SettingButton mSound;
    SettingButton mSoundMusic;
    SettingButton mVibration;
    SettingButton mWifi;
    SettingButton mMobileData;
    SettingButton mBluetooth;
    SettingButton mRotate;
    SettingButton mSleep;
    SettingButton mBrightness;
    SettingButton mGps;
    SettingButton mAirplane;
    Button mSaveMode;

    BackdropImageView mHeader;
    ObservableScrollView mScrollView;
    @Inject
    Picasso picasso;
    /**
     * One drawable is shared by the action bar, the status bar tint and abhelper, so recolouring
     * it in place reaches all three.
     */
    private ColorDrawable ab_bg;
    private Mode mode;
    private ToolbarHelper abhelper;
    /**
     * Holds 0 for time, 1 for Wi-Fi and 2 for location, the same codes the radio listener writes
     * to mode.condition. initConditionRadio and inputVisibleChange both read it.
     */
    private int mode_condition;
    /**
     * Set by modeChanged and never reset here; onPause saves only while it is true.
     */
    private boolean modechanged = false;
    @Inject
    DBHelper helper;

    @Override
    public int layoutId() {
        return R.layout.ui_modedetail;
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
        super.onDialogResult(requestCode, resultCode, arguments);
    }

    void configTip() {
        q.info(R.string.configtip);
    }

    void modeMatchAddressTip() {
        q.info(R.string.modematchtip);
    }

    @Override
    protected void setupUI(View view, final Bundle savedInstanceState) throws Exception {
        // inject must come first so picasso and helper are set before the header image is loaded
        // below.
        inject();
        // launch supplies the mode under this same key.
        mode = (Mode) getArguments().getSerializable("bean");
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(mode.name);
        q.v(mLocation.getEditText()).leftDrawable(EntypoIcon.DIRECTION, 20, 2);
        ab_bg = new ColorDrawable(mode.getColor());
        getActionBar().setBackgroundDrawable(ab_bg);
        picasso.load(WallPaperUtils.load(mode, context)).into(mHeader);
        // abhelper is given the header and ab_bg, and onScrollChanged later feeds it the scroll
        // offset.
        abhelper = new ToolbarHelper(getActionBar(), mHeader, ab_bg).image(mHeader, mode.getColor());
        getTintManager().setStatusBarTintDrawable(ab_bg);
        mScrollView.setOnScrollChangedListener(this);

        // when edit mode
        if (mode.id > 0) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Names are capped at 8 characters. The text is set before the watcher is attached, so
        // filling the field does not count as a change.
        mName.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        mName.getEditText().setText(mode.name);
        mName.getEditText().addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getActionBar().setTitle(s);
                modeChanged();
            }
        });
        // The local copy can be bumped below without writing mode.condition; the radio listener
        // later updates both values together.
        mode_condition = mode.condition;
        // 系统模式不可开启时间设定
        if (mode.getId() == Mode.DEFAULT) {

            mTimePicker.setEnabled(false);
            mTimePicker2.setEnabled(false);
            mDays.setEnabled(false);
            q.v(mTimeCondition).gone();
            q.v(mTimes).gone();
            // The default mode has no time condition, so a stored 0 is shown as 1 (Wi-Fi).
            if (mode_condition == 0) {
                mode_condition++;
            }
        }

        // The radio is checked before its listener is attached, so the initial selection neither
        // rewrites mode.condition nor marks the mode changed.
        initConditionRadio();
        inputVisibleChange();
        mCondition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to the codes 0, 1 and 2. Any other id leaves both values
                // unchanged, but the inputs are still refreshed and the mode is still marked
                // changed.
                switch (checkedId) {
                    case R.id.time_condition:
                        mode.condition = 0;
                        mode_condition = 0;
                        break;
                    case R.id.wifi_condition:
                        mode.condition = 1;
                        mode_condition = 1;
                        break;
                    case R.id.location_condition:
                        mode.condition = 2;
                        mode_condition = 2;
                        break;
                    default:
                        break;
                }
                inputVisibleChange();
                modeChanged();
            }
        });
        // timeToStr shows the stored start as HH:mm, or empty when unset. The picker opens at the
        // current hour and minute, not at the stored time.
        editItem(mTimePicker, timeToStr(mode.startTime), new OnClickListener() {

            @Override
            public void onClick(View v) {

                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
                        // Both parts are zero-padded, so 9 and 5 give "09:05". The ":00" is
                        // appended because Time.valueOf accepts only hh:mm:ss.
                        String startTime = formatTimeStr(hourOfDay) + ":" + formatTimeStr(minute);
                        mode.startTime = Time.valueOf(startTime + ":00");
                        mTimePicker.getEditText().setText(startTime);
                        // The time is stored and shown even when it fails these checks; validate
                        // repeats them before any save.
                        if (mode.startTime != null && mode.endTime != null && mode.startTime.getTime() == mode.endTime.getTime()) {
                            showError(mTimePicker, "开始时间不得等于结束时间！");
                        } else if (isStartTimeExist(mode.startTime)) {
                            showError(mTimePicker, "开始时间不得与其他模式重复！");
                        } else {
                            showError(mTimePicker, null);
                            showEffectTime();
                        }
                        modeChanged();
                    }

                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true, true
                );
                timePickerDialog.show(getFragmentManager(), "timepicker");
            }

        });
        // The end time follows the same flow without the duplicate check, because only start times
        // must be unique across modes.
        editItem(mTimePicker2, timeToStr(mode.endTime), new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
                        String endTime = formatTimeStr(hourOfDay) + ":" + formatTimeStr(minute);
                        mode.endTime = Time.valueOf(endTime + ":00");
                        mTimePicker2.getEditText().setText(endTime);
                        if (mode.startTime != null && mode.endTime != null && mode.startTime.getTime() == mode.endTime.getTime()) {
                            showError(mTimePicker2, "结束时间不得等于开始时间！");
                        } else {
                            showError(mTimePicker2, null);
                            showEffectTime();
                        }
                        modeChanged();
                    }
                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true, true
                );
                timePickerDialog.show(getFragmentManager(), "timepicker");
            }
        });
        editItem(mDays, formatDays(mode.days), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode.days holds comma-separated indices into R.array.weekdays, such as "0,2,4".
                // Null or empty means no day is chosen and gives an empty preselection.
                if (mode.days == null) {
                    mode.days = "";
                }
                // Each entry goes through Integer.parseInt, so an entry that is not a number
                // throws here.
                List<Integer> mSelectedItems = Lists.newArrayList(Lists.transform(TextUtils.isEmpty(mode.days) ? new ArrayList<String>() : Arrays.asList(mode.days
                        .split(",")), new Function<String, Integer>() {

                    @Override
                    public Integer apply(String input) {
                        return Integer.parseInt(input);
                    }

                }));

                Integer[] selected = new Integer[mSelectedItems.size()];
                mSelectedItems.toArray(selected);
                // With alwaysCallMultiChoiceCallback the callback runs on every tick, so mode.days
                // and the field follow each change as it is made.
                new MaterialDialog.Builder(context).title(R.string.week_days).items(R.array.weekdays)
                        .itemsCallbackMultiChoice(selected, new MaterialDialog.ListCallbackMulti() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, Integer[] which, CharSequence[] text) {
                                // Indices are sorted before joining, so ticking 4 and then 0
                                // stores "0,4". getCloseDay relies on this ascending order to find
                                // the nearest day.
                                Arrays.sort(which);
                                mode.days = TextUtils.join(",", which);
                                mDays.getEditText().setText(formatDays(mode.days));
                                showEffectTime();
                                modeChanged();
                            }
                        }).alwaysCallMultiChoiceCallback().show();
            }
        });
        mColor.setBackgroundColor(mode.getColor());

        mColor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                // The palette is R.array.colors with mode.color preselected; the last two
                // arguments are the column count and a size setting.
                colorPickerDialog.initialize(R.string.choose_theme_color, getResources().getIntArray(R.array.colors), mode.color, 4, 2);
                colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {

                    @Override
                    @SuppressLint("NewApi")
                    public void onColorSelected(int color) {
                        mColor.setBackgroundColor(color);
                        mode.color = color;
                        // From Honeycomb on, the shared drawable is recoloured in place. Earlier
                        // versions get a new drawable that is set only on the action bar.
                        if (UIUtils.hasHoneycomb()) {
                            ab_bg.setColor(color);
                        } else {
                            ab_bg = new ColorDrawable(color);
                            getActionBar().setBackgroundDrawable(ab_bg);
                        }
                        modeChanged();
                        UMUtils.onEvent(context, "id_mode_edit_mode_theme", "COLOR:" + color);
                    }
                });
                colorPickerDialog.show(getFragmentManager(), "colorpicker");
            }
        });

        mIcon.setBackgroundResource(R.color.generic_selector_color);
        mIcon.setImageResource(InsightUtils.getDrawableRes(context, mode.getIcon()));
        mIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icons are shown five per row in a dialog. A tap stores the icon's name in
                // mode.icon, refreshes the preview and dismisses the dialog.
                final GridView gridview = new GridView(context);
                gridview.setNumColumns(5);
                gridview.setBackgroundResource(R.color.hotsetbg);

                MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(context);
                builder.setTitle(R.string.pick_icon).setView(gridview);
                final AlertDialog dialog = builder.create();
                dialog.show();
                final IconAdapter adapter = new IconAdapter(context);
                gridview.setAdapter(adapter);
                gridview.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        mode.icon = adapter.getItem(position);
                        mIcon.setImageResource(InsightUtils.getDrawableRes(context, mode.getIcon()));
                        modeChanged();
                        UMUtils.onEvent(context, "id_mode_edit_mode_theme", "ICON:" + mode.getIcon());
                        dialog.dismiss();
                    }
                });
            }
        });
        // The location is chosen in LocationSetting, which is opened only when a network is
        // connected. Request code 18 routes its result to onActivityResult.
        editItem(mLocation, mode.addressname, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkConnectivity.getInstance().isConnected()) {
                    q.toast("没有可用的网络连接。");
                } else {
                    SinglePaneActivity.startForResult(LocationSetting.class, ModeDetail.this, new Intent().putExtra("mode", mode), 18);
                }
            }
        });
        editItem(mWifiap, mode.wifiapname, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open WIFI, Select AP
                if (!ModeUtils.getWiFiStatus(context)) {
                    q.toast(R.string.tip_wifi_enable);
                } else {
                    // Saved networks are listed with the quotes around each SSID removed. The
                    // transformed list is a view, so each get applies the stripping again.
                    final List<CharSequence> list = Lists.transform(ModeUtils.getWifiConfigurations(context), new Function<WifiConfiguration, CharSequence>() {
                        @Override
                        public CharSequence apply(WifiConfiguration input) {
                            return input.SSID.replaceAll("\"", "");
                        }
                    });

                    q.dialog(R.string.wifiap, list.toArray(new CharSequence[list.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both the field and mode.wifiapname are set here; saveMode copies the
                            // field back into the mode in any case.
                            mWifiap.getEditText().setText(list.get(which));
                            mode.wifiapname = list.get(which).toString();
                            modeChanged();
                        }
                    });
                }
            }
        });

        // The second argument is the mode's config slot for that setting, for example 4 for
        // vibration, as configItem checks.
        configItem(R.array.sound_level_array, 2, mSound, R.string.sound);
        configItem(R.array.sound_level_array, 3, mSoundMusic, R.string.sound_music);
        configItem(R.array.status_array, 4, mVibration, R.string.vibration);
        configItem(R.array.status_array, 5, mWifi, R.string.wifi_status);
        configItem(R.array.status_array, 6, mMobileData, R.string.mobile_data_status);
        configItem(R.array.status_array, 7, mBluetooth, R.string.bluetooth_status);
        configItem(R.array.status_array, 8, mRotate, R.string.rotate_status);
        configItem(R.array.sleep_array, 9, mSleep, R.string.sleep);
        configItem(R.array.brightness_array, 10, mBrightness, R.string.brightness_mode);
        // GPS is offered only up to API 10 and airplane mode only up to API 16. The hidden GPS row
        // is removed from the layout, while the hidden airplane row keeps its space.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            configItem(R.array.status_array, 12, mGps, R.string.gps_status);
        } else {
            mGps.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            configItem(R.array.status_array, 14, mAirplane, R.string.airplane_status);
        } else {
            mAirplane.setVisibility(View.INVISIBLE);
        }
        mSaveMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed validate leaves the screen open with the error shown. If it passes,
                // saveMode runs in backgroundWork, and the callback then sets RESULT_OK and
                // closes.
                if (validate()) {
                    q.task(new CocoTask<Void>() {
                        @Override
                        public Void backgroundWork() throws Exception {
                            saveMode();
                            return null;
                        }

                        @Override
                        public void callback(Void result) {
                            getActivity().setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }.dialog(R.string.saving));
                }
            }

        });
    }

    /**
     * The mode stores, for each slot, an index into configArrayRes, or -1 for no change. The
     * dialog list has one extra leading no-change row, so everything is shifted by one: a stored 1
     * checks row 2, and choosing row 0 stores -1.
     */
    private void configItem(final int configArrayRes, final int configItem, final SettingButton view, final int titleRes) {
        final String[] array = getResources().getStringArray(configArrayRes);
        final int sound_level = mode.getConfigAsInteger(configItem, -1);
        final int sound_music_level = mode.getConfigAsInteger(configItem, -1);
        final int sleep = mode.getConfigAsInteger(configItem, -1);
        // A value of 0 or more shows that entry of array with the switch on. The default of -1 for
        // an unset slot shows the switch off with the no-change text.
        if (sound_level >= 0) {
            view.off(false);
            view.setStatus(array[sound_level]);
        } else if (sound_music_level >= 0) {
            view.off(false);
            view.setStatus(array[sound_music_level]);
        } else if (sleep >= 0) {
            view.off(false);
            view.setStatus(array[sleep]);
        } else {
            view.off(true);
            view.setStatus(R.string.no_change);
        }
        // For a three-option array, newarray holds four entries, with no change at index 0.
        final String[] newarray = concat(new String[]{getString(R.string.no_change)}, array);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read again on each click, so the preselected row reflects the
                // latest choice.
                final int value = mode.getConfigAsInteger(configItem, -1);
                final MaterialDialogCompat.Builder dialog = new MaterialDialogCompat.Builder(getActivity());
                dialog.setTitle(titleRes).setSingleChoiceItems(newarray, value + 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which - 1 turns the row position back into the stored index, giving -1
                        // for the no-change row.
                        mode.config(configItem, which - 1);
                        if (which - 1 >= 0) {
                            view.off(false);
                            view.setStatus(array[which - 1]);
                            modeChanged();
                            UMUtils.onEvent(context, "id_mode_edit_mode_setting", getResources().getText(titleRes).toString() + ":" + array[which - 1]);
                        } else {
                            view.off(true);
                            view.setStatus(R.string.no_change);
                            modeChanged();
                            UMUtils.onEvent(context, "id_mode_edit_mode_setting", getResources().getText(titleRes).toString() + ":" + getResources().getText(R.string.no_change).toString());
                        }
                        // On ICS and later, picking the first real option (row 1, stored 0) in
                        // vibration slot 4 also passes a hint to q.toast.
                        if (UIUtils.hasICS() && 4 == configItem && which == 1) {
                            q.toast("振动关闭请配合铃声静音使用");
                        }
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            }
        });
    }

    /**
     * Returns a new array holding first's entries followed by second's; for example, [a] and [b,
     * c] give [a, b, c]. Arrays.copyOf takes the runtime array type from first.
     */
    public static <T> T[] concat(T[] first, T[] second) {
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Makes a labelled field act as a tap target. It is non-focusable so no keyboard opens, and a
     * click runs listener; showError later checks this focusability.
     */
    private void editItem(FloatLabelLayout text, String value, OnClickListener listener) {
        text.getEditText().setText(value);
        text.getEditText().setFocusable(false);
        text.getEditText().setOnClickListener(listener);
    }

    /**
     * Replaces each index 0 to 6 with one character per day and keeps the commas; null gives "".
     * This digit-by-digit replacement works only because every index is a single digit.
     */
    private String formatDays(String days) {
        if (days == null) {
            return "";
        }
        return days.replaceAll("0", "一").replaceAll("1", "二").replaceAll("2", "三").replaceAll("3", "四").replaceAll("4", "五").replaceAll("5", "六").replaceAll(
                "6", "日");
    }

    /**
     * Returns true when the form may be saved. Each failure goes through showError, which returns
     * false, so the first failing check decides. Times are optional as a pair: both null passes,
     * but once either is set, both must be set, differ from each other, not repeat another mode's
     * start, and have at least one day chosen.
     */
    @SuppressWarnings("deprecation")
    private boolean validate() {

        if (StringUtils.isBlank(mName.getEditText().getText().toString())) {
            return showError(mName, "模式名称不能为空！");
        }
        if (mode.endTime == null && mode.startTime == null) {

        } else {
            if (mode.endTime == null && mode.startTime != null) {
                return showError(mTimePicker2, "结束时间不能为空！");
            } else {
                if (mode.startTime == null) {
                    return showError(mTimePicker, "开始时间不能为空！");
                } else if (mode.startTime.getTime() == mode.endTime.getTime()) {
                    return showError(mTimePicker2, "结束时间不得等于开始时间！");
                } else if (isStartTimeExist(mode.startTime)) {
                    return showError(mTimePicker, "开始时间不得与其他模式重复！");
                } else if (StringUtils.isBlank(mode.days)) {
                    return showError(mDays, "星期不能为空！");
                }
            }
        }

        // Runs only when the location field has text, and asks ModeHelper whether the mode's
        // location already exists.
        if (!TextUtils.isEmpty(mLocation.getEditText().getText()) && ModeHelper.getInstance().isExistsLocation(mode)) {
            return showError(mLocation, "【" + mLocation.getEditText().getText().toString() + "】附近的地理位置已经存在，不能重复设置！");
        }


        return true;
    }

    /**
     * A null error clears the field's error and returns true. Otherwise the field is marked,
     * focused and scrolled into view 20 px above its top, and false is returned so callers can
     * return the result directly. Fields made non-focusable by editItem also pass the message to
     * q.toast.
     */
    private boolean showError(FloatLabelLayout edit, final String error) {
        if (error == null) {
            edit.getEditText().setError(null);
            return true;
        } else {
            edit.getEditText().setError(new StyledText().foreground(error, Color.WHITE));
            if (!edit.getEditText().isFocusable()) {
                q.toast(error);
            }
            edit.getEditText().requestFocus();
            mScrollView.scrollTo(0, edit.getTop() - 20);
            return false;
        }

    }

    /**
     * Reads the hour and minute in the default time zone, the same zone Time.valueOf used to build
     * the value, so "07:30:00" shows as "07:30".
     */
    private String timeToStr(Time t) {
        if (t == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(t.getTime());
        return formatTimeStr(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + formatTimeStr(calendar.get(Calendar.MINUTE));
    }

    private String formatTimeStr(int value) {
        // Pads single digits, so 7 gives "07" while 12 stays "12".
        return value <= 9 ? ("0" + String.valueOf(value)) : String.valueOf(value);
    }

    /**
     * Loads every mode on each call and compares exact millisecond values. The mode being edited
     * is skipped by id, so keeping its own start time is not a clash.
     */
    private boolean isStartTimeExist(final Time time) {
        List<Mode> modes = helper.getModeDao().getAllModes();
        for (Mode m : modes) {
            if (m.id != mode.id && m.startTime != null && (m.startTime.getTime() == time.getTime()))
                return true;

        }
        return false;
    }

    private void showEffectTime() {
        // getEffectTime and getCloseDay read both the start time and the days, so both must be set
        // first.
        if (mode.startTime != null && !StringUtils.isBlank(mode.days))
            q.toast(getEffectTime());
    }

    /**
     * Builds the wait until the next start on a chosen day as days, hours and minutes. Returns an
     * empty text when the start time or days are null.
     */
    private String getEffectTime() {
        StringBuffer message = new StringBuffer();
        final android.text.format.Time time = new android.text.format.Time();
        time.setToNow();

        int d,h,m;

        if (mode.startTime != null && mode.days != null) {
            // d is the number of days ahead to that weekday, wrapped into 0 to 6. Today counts as
            // 0 even if its start time has already passed.
            int day = getCloseDay(time);
            d = day - time.weekDay;
            if (d < 0)
                d += 7;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mode.startTime.getTime());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            h = hour - time.hour;
            int minute = calendar.get(Calendar.MINUTE);
            m = minute - time.minute;
            // Borrows across minutes, hours and days: a start at 10:10 seen at 08:50 is 1 h 20 min
            // away, and one that has passed today gives no positive h or m.
            m += (d * 24 + h) * 60;
            // Example: days "0" (Monday), now Saturday 22:00, start 07:30. Then d is 1 - 6 + 7 =
            // 2, h is -15 and m is 30, so the total is 30 + 33 * 60 = 2010 minutes, which gives 1
            // day, 9 hours and 30 minutes.
            d = m / (24 * 60);
            h = m / 60 % 24;
            m = m % 60;

            // The total is never below -1439 minutes, so d is never negative here. Whenever d is
            // non-zero, h and m are already zero or more.
            if (d != 0) {
                message.append(d).append("天");
                h = Math.abs(h);
                message.append(h).append("小时");
                m = Math.abs(m);
                message.append(m).append("分钟");
            }
            // A start earlier than now on the same day gives a total of zero or less. Then h and m
            // are not positive, and the immediate text is returned without the suffix.
            if (d == 0) {
                if (h > 0) {
                    message.append(h).append("小时");
                    m = Math.abs(m);
                    message.append(m).append("分钟");
                } else {
                    if (m > 0)
                        message.append(m).append("分钟");
                    else {
                        return message.append("即时生效").toString();
                    }
                }
            }
            message.append("后生效");
        }
        return message.toString();
    }

    /**
     * Returns the first configured day (each stored value plus one) that is not before the
     * current week day, or the first configured day if there is none, numbered as the platform's
     * week days (Sunday 0).
     *
     * @param time 当前时间
     */
    private int getCloseDay(final android.text.format.Time time) {

        // Example: days "0,4" become 1 and 5. On Saturday (6) neither is 6 or more, so the first,
        // 1, is returned, and the same happens on Sunday (7). An empty entry makes valueOf throw,
        // so the days must not be blank.
        String[] days = mode.days.split(",");
        int[] i_days = new int[days.length];
        for (int i = 0; i < days.length; i++) {
            i_days[i] = Integer.valueOf(days[i]) + 1;
        }

        // Days run 1 (Monday) to 7 (Sunday) here, while the platform's Sunday is 0: today is
        // compared on the same scale, and Sunday is handed back as 0.
        int today = time.weekDay == 0 ? 7 : time.weekDay;
        int closeDay = i_days[0];
        for (int d : i_days) {
            if (d >= today) {
                closeDay = d;
                break;
            }
        }
        return closeDay % 7;
    }

    /**
     * Checks the radio for the current code; any other value leaves the group as the layout set
     * it.
     */
    private void initConditionRadio() {
        switch (mode_condition) {
            case 0:
                mTimeCondition.setChecked(true);
                break;
            case 1:
                mWifiCondition.setChecked(true);
                break;
            case 2:
                mLocationCondition.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Shows only the inputs for the condition: the times for 0, the Wi-Fi network for 1 and the
     * location for 2. Any other value leaves visibility as it was.
     */
    private void inputVisibleChange() {
        switch (mode_condition) {
            case 0:
                q.v(mTimes).visible();
                q.v(mLocation).gone();
                q.v(mWifiap).gone();
                break;
            case 1:
                q.v(mTimes).gone();
                q.v(mLocation).gone();
                q.v(mWifiap).visible();
                break;
            case 2:
                q.v(mTimes).gone();
                q.v(mLocation).visible();
                q.v(mWifiap).gone();
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK results are handled. Code 18 replaces the whole mode object with the one
        // returned, so later handlers and saveMode work on that new object.
        if (resultCode == Activity.RESULT_OK) {
            // check for result code
            switch (requestCode) {
                case 18:
                    mode = (Mode) data.getExtras().get("mode");
                    if (mode.addressname != null) {
                        mLocation.getEditText().setText(mode.addressname);
                        modeChanged();
                    }
                    break;
                case 20:
                    // Code 20 carries an icon name and displays it the same way the grid picker
                    // does.
                    mode.icon = data.getStringExtra("icon");
                    mIcon.setImageResource(InsightUtils.getDrawableRes(context, mode.getIcon()));
                    modeChanged();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        // Ids 2 (copy) and 3 (delete) are the values onOptionsItemSelected switches on. The
        // overflow item is always shown in the bar.
        SubMenu subMenu = menu.addSubMenu(R.string.more);
        subMenu.add(Menu.NONE, 2, Menu.NONE, R.string.copy_mode);
        subMenu.add(Menu.NONE, 3, Menu.NONE, R.string.delete_mode);
        MenuItem subMenuItem = subMenu.getItem();
        subMenuItem.setIcon(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
        MenuItemCompat.setShowAsAction(subMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case 2:
                    // Inserts the current mode object as a new row with a suffixed name, order 100
                    // and disabled, then closes with RESULT_OK. Changes already written into mode
                    // are part of the copy, but the name field's text is not.
                    mode.id = -1;
                    mode.name = mode.name + "副本";
                    mode.order = 100;
                    mode.enable = false;
                    helper.getModeDao().create(mode);
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 3:
                    // The default mode is refused. Other modes are deleted only after the positive
                    // button, and the screen closes even if the delete throws.
                    if (mode.getId() == Mode.DEFAULT) {
                        q.toast("该模式不可删除");
                        break;
                    }
                    q.confirm(R.string.confirm, R.string.confirm_msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                try {
                                    helper.getModeDao().delete(mode);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                getActivity().setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    });
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves on leaving the screen only when something changed and validate passes. A failing
        // validate marks the field but does not stop the pause.
        if (modechanged && validate()) {
            saveMode();
        }
    }

    /**
     * Copies the three text fields into mode, then inserts it when its id is 0 or updates it
     * otherwise; a blank name skips the database write. If the mode is the current one, its config
     * is also applied in a task. ModeHelper is refreshed unless an SQLException was thrown.
     */
    @SuppressWarnings("unchecked")
    private void saveMode() {
        try {
            // Compares the fields with the mode before they are copied into it.
            umModeModify();
            mode.name = mName.getEditText().getText().toString();
            mode.addressname = mLocation.getEditText().getText().toString();
            mode.wifiapname = mWifiap.getEditText().getText().toString();

            if (!StringUtils.isBlank(mode.name)) {
                if (mode.getId() == 0) {
                    // createIfNotExists returns the stored row, and its id is then used for the
                    // new FavWidget item and for the bundled wallpaper saved in a task.
                    mode = helper.getModeDao().createIfNotExists(mode);

                    final WidgetItem widgetItem = new WidgetItem(mode.getId(), 10, FavWidget.class).config(WidgetItem.MODE, mode.getId());
                    helper.getWidgetDao().createOrUpdate(widgetItem);
                    q.task(new CocoTask<Void>() {
                        @Override
                        public Void backgroundWork() throws Exception {
                            // Save Wallpager
                            WallPaperUtils.saveWallpager(context, mode, Uri.parse("file:///android_asset/wallpaper_work.png"));
                            return null;
                        }
                    });
                } else {
                    helper.getModeDao().update(mode);
                }

            }
            // For a new mode this checks the id that was just assigned.
            if (ModeUtils.isCurrentMode(mode.id))
                q.task(new CocoTask<Void>() {
                    @Override
                    public Void backgroundWork() throws Exception {
                        ModeUtils.changeModeConfig(context, mode);
                        return null;
                    }

                });

            ModeHelper.getInstance().refresh();

        } catch (SQLException e) {
            Log.e(e);
        }
    }

    /**
     * Sends a UMUtils event for each of the name, location and Wi-Fi network whose field text
     * differs from the mode's value, including when that value is null.
     */
    private void umModeModify() {

        if (!mName.getEditText().getText().toString().equals(mode.name))
            UMUtils.onEvent(context, "id_mode_edit_mode_theme", getResources().getText(R.string.mode_name).toString() + ":" + mName.getEditText().getText().toString());
        if (!mLocation.getEditText().getText().toString().equals(mode.addressname))
            UMUtils.onEvent(context, "id_mode_edit_mode_theme", getResources().getText(R.string.location).toString() + ":" + mLocation.getEditText().getText().toString());
        if (!mWifiap.getEditText().getText().toString().equals(mode.wifiapname))
            UMUtils.onEvent(context, "id_mode_edit_mode_theme", getResources().getText(R.string.wifiap).toString() + ":" + mWifiap.getEditText().getText().toString());
    }

    /**
     * Opens ModeDetail with the mode under the "bean" key that setupUI reads, expecting a result
     * with request code 19.
     */
    public static void launch(Mode mode, Fragment frag) {
        TransparentActivity.startForResult(ModeDetail.class, frag, new Intent().putExtra("bean", mode), 19);
    }

    @Override
    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
        // Only the vertical offset t is passed on to abhelper.
        abhelper.onScroll(who, t);
    }

    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
        if (v != null)
            v.setPadding(0, 0, 0, insets.getPixelInsetBottom());
    }

    /**
     * Sets RESULT_OK at once, so the caller gets OK however the screen is left, and arms the save
     * in onPause.
     */
    private void modeChanged() {
        modechanged = true;
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Lists the icon names from R.array.icons. Each cell's first child, R.id.icons_image, shows
     * the drawable InsightUtils resolves for the name, and getItem returns the name that is stored
     * in mode.icon.
     */
    private class IconAdapter extends TypeListAdapter<String> {

        public IconAdapter(Context context) {
            super(context, R.layout.item_gridview, Lists.newArrayList(context.getResources().getStringArray(R.array.icons)));
        }

        @Override
        protected int[] getChildViewIds() {
            return new int[]{R.id.icons_image};
        }

        @Override
        protected void update(int position, String item) {
            imageView(0).setImageResource(InsightUtils.getDrawableRes(context, item));
        }
    }
}
