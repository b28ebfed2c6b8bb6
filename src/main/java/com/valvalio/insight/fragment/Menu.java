/*
 * Drives the side menu that lists the enabled modes. It loads them from the database, highlights
 * the current one, and switches modes when a row is tapped, when the mode settings screen returns,
 * or when mode-change events arrive on the bus. Location tracking runs only while some enabled
 * mode has a location, and each valid fix feeds a background check that may post a LOCATION event.
 * handleModeChangeEvent then uses preference flags for hand-picked and earlier refused modes to
 * decide whether to switch. pendingData and onDestroy use the location helper that init creates,
 * so init has to have run first.
 */
package com.valvalio.insight.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.valvalio.insight.R;
import com.valvalio.insight.activity.ConversationActivity;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.mode.ModeChangeEvent;
import com.valvalio.insight.service.LocationService;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.ModeHelper;
import com.valvalio.insight.utils.ModeUtils;
import com.valvalio.insight.view.RippleView;
import com.valvalio.insight.view.RoundDrawable;
import com.amap.api.location.AMapLocation;
import com.elrotia.android.iconicdroid.icon.EntypoIcon;
import com.elrotia.android.iconicdroid.icon.FontAwesomeIcon;
import com.cocosw.accessory.utils.HelpUtils;
import com.cocosw.accessory.utils.ListUtils;
import com.cocosw.accessory.utils.PackageUtils;
import com.cocosw.accessory.views.ViewUtils;
import com.cocosw.framework.app.CocoBus;
import com.cocosw.framework.core.ListFragment;
import com.cocosw.framework.core.Presenter;
import com.cocosw.framework.core.SinglePaneActivity;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.cocosw.query.CocoTask;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

public class Menu extends ListFragment<Mode> implements View.OnClickListener, FragmentSwitch {

    /**
     * Created in init. Its listener forwards valid fixes to changeModeWithLocation.
     */
    private LocationService.LocationHelper loc;
    /**
     * Enabled modes that carry a location. Each pendingData call replaces this list, and
     * background tasks in changeModeWithLocation read it.
     */
    private List<Mode> modeList;
    @InjectView(R.id.setting)
    TextView mSetting;
    @InjectView(R.id.share)
    TextView mShare;
    @InjectView(R.id.about)
    TextView mAbout;
    /**
     * Set by the generated inject adapter, which assigns this field and then runs ListFragment's
     * own member injection.
     */
    @Inject
    DBHelper helper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Only 0x23 is handled, the request code the footer passes
        // when it opens ModeSetting.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x23:
                    refresh();
                    // Time triggers are rebuilt off the main thread, and a mode to switch to is
                    // chosen there. It is the reloaded current mode if its stored data changed,
                    // the default mode if the current one is no longer valid, and otherwise null,
                    // meaning no switch.
                    q.task(new CocoTask<Mode>() {
                        @Override
                        public Mode backgroundWork() throws Exception {
                            if (ModeHelper.getInstance() != null) {
                                ModeHelper.getInstance().refresh();
                                // 取消时间触发
                                ModeUtils.stopModeChangeByTime(context);
                                // 启动时间触发
                                ModeUtils.startModeChangeByTime(context);
                            }

                            // 如果当前场景信息被修改, 进行通知
                            if (ModeUtils.isCurrentModeModify(helper.getModeDao())) {
                                return helper.getModeDao().getMode(ModeUtils.getCurrentMode().getId());
                            } else if (!ModeUtils.isCurrentModeValid(helper.getModeDao())) {
                                return helper.getModeDao().getMode(Mode.DEFAULT);
                            }
                            return null;
                        }

                        @Override
                        public void callback(Mode mode) {
                            // Switching touches the views, so it runs here on the main thread,
                            // and only while the menu is still on its home screen.
                            if (mode != null && getActivity() != null) {
                                ((Main) getActivity()).swithMode(mode);
                                // Uses reason COLOR, which handleModeChangeEvent skips, so this
                                // notice about the refreshed mode does not start a second switch
                                // there.
                                CocoBus.getInstance().post(new ModeChangeEvent(ModeUtils.getCurrentMode()).reason(ModeChangeEvent.REASON.COLOR));
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is stopped before it is destroyed, after the fragment's own teardown has run.
        loc.onStop();
        loc.onDestroy();
    }

    @Override
    public int layoutId() {
        return R.layout.ui_menu;
    }

    @Override
    protected void onItemClick(Mode item, int position, long id, View view) {
        ((Main) getActivity()).closeMenu();
        ((Main) getActivity()).swithMode(item);

        // A tap is recorded as a hand pick only when ModeHelper reports a matching mode.
        // handleModeChangeEvent later reads that flag to hold back one automatic switch.
        if (ModeHelper.getInstance().isModeMatched(context)) {
            Log.d("匹配到场景，记录手动切换场景 id : " + item.id);
            InsightPreferences.getInstance().currentModeByHand(item.id);
        }
        // Redraws the rows so that the highlight in ModeAdapter.update moves to the new current
        // mode.
        getAdapter().notifyDataChange();
    }

    @Override
    public List<Mode> pendingData(Bundle arg) throws Exception {
        // Location modes are fetched only to decide whether tracking runs. The list itself shows
        // every enabled mode returned below.
        modeList = helper.getModeDao().getEnableModeWithLocation();
        if (!modeList.isEmpty()) {
            // The helper is stopped before each new request and stays stopped when no enabled mode
            // has a location, so tracking runs only while location modes exist.
            loc.onStop();
            loc.requestLocation(600000L, 250.0F);
        } else {
            loc.onStop();
        }
        return helper.getModeDao().getEnableMode();
    }

    private void changeModeWithLocation(final AMapLocation location) {
        Log.d("onLocationChanged 地理位置变化，根据围栏切换场景");
        q.task(new CocoTask<Object>() {
            @Override
            public Object backgroundWork() throws Exception {
                // Location fences rank last: they act only when neither a time-scope mode nor a
                // Wi-Fi mode applies.
                if (ModeHelper.getInstance().getModeByTimeScope() == null &&
                        ModeHelper.getInstance().getModeByWifi(context) == null) {
                    if (LocationService.LocationHelper.isValidLocation(location) && !ListUtils.isEmpty(modeList)) {
                        // 根据地图围栏进行场景切换
                        Mode mode = ModeHelper.getInstance().getClosestMode(modeList, location);
                        // A fence match posts an event instead of switching directly, leaving the
                        // decision to handleModeChangeEvent. A match on the mode that is already
                        // current posts nothing.
                        if (mode != null && !ModeUtils.isCurrentMode(mode)) {
                            Log.d("changeModeWithLocation 根据地理围栏切换场景，位置信息：" + mode.getId() + ":" + mode.getName() + ":"
                                    + mode.addressname);
                            bus.post(new ModeChangeEvent(mode).reason(ModeChangeEvent.REASON.LOCATION));
                        }
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click, whichever view it comes from, ends by closing the menu through Main.
        switch (v.getId()) {
            case R.id.setting:
                // Clears the help marker that init shows when help is due for this app version
                // code.
                mSetting.setError(null);
                Preference.launch(getActivity());
                break;
            case R.id.share:
                startActivity(new Intent(context, ConversationActivity.class));
                break;
            case R.id.about:
                // Opens IconManager and clears the marker init set for the iconpack help.
                new Presenter(this).target(IconManager.class).open();
                mAbout.setError(null);
                break;
        }
        ((Main) getActivity()).closeMenu();
    }

    @Override
    public void OnPageSelected() {
        // Opens the content's help menu only when the content has a help object.
        if (((Main) getActivity()).getContent().getHelp() != null)
            ((Main) getActivity()).getContent().getHelp().openMenu();
    }

    @Override
    public void onPageUnselected() {
    }

    @Subscribe
    public void handleModeChangeEvent(final ModeChangeEvent event) {
        try {
            Log.d("Menu.handleModeChangeEvent 模式信息： " + event + " 处理模式切换事件");
            // 当前未切换场景
            if (!ModeUtils.isCurrentMode(event.mode.getId())) {
                if (!ModeChangeEvent.REASON.COLOR.equals(event.reason)) {
                    // 当前为手动切换模式
                    if (InsightPreferences.getInstance().isCurrentModeByHand(ModeUtils.getCurrentMode().getId())) {
                        // 清除手动切换标志
                        Log.d("Menu.handleModeChangeEvent 清除手动切换标志...");
                        InsightPreferences.getInstance().currentModeByHand(-1);

                        // 存储历史切换标志场景
                        Log.d("Menu.handleModeChangeEvent 记录历史切换信息... id : " + event);
                        InsightPreferences.getInstance().oldChangeMode(event.mode.getId());
                        Log.d("Menu.handleModeChangeEvent 当前模式是手动切换模式, 忽略切换...");
                    } else {
                        if (InsightPreferences.getInstance().isOldChangeMode(event.mode.getId())) {
                            Log.d("当前切换模式为上一切换模式, 忽略切换...");
                        } else {
                            // 记录本次场景切换
                            Log.d("Menu.handleModeChangeEvent 记录本次场景切换信息... id : " + event);
                            InsightPreferences.getInstance().changeMode(event.mode.getId());

                            // 切换场景
                            Log.d("Menu.handleModeChangeEvent 模式信息： " + event + " 不是手动切换模式,直接切换场景模式");
                            // After a switch all three flags go back to -1, so the new mode starts
                            // with no hand pick and no refused mode.
                            InsightPreferences.getInstance().currentModeByHand(-1);
                            InsightPreferences.getInstance().changeMode(-1);
                            InsightPreferences.getInstance().oldChangeMode(-1);
                            // Events can be posted from background tasks, as
                            // changeModeWithLocation does, so the view work is moved onto the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((Main) getActivity()).swithMode(event.mode);
                                    getAdapter().notifyDataChange();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so it never propagates back to whoever posted
            // the event.
            Log.d(e);
        }
    }

    /**
     * Fills each row with the mode name and icon. Only the current mode gets a round,
     * theme-coloured background behind its icon, and every row's ripple uses the theme colour.
     */
    private class ModeAdapter extends TypeListAdapter<Mode> {
        public ModeAdapter(Context context) {
            super(context, R.layout.li_menu_item);
        }

        @Override
        protected int[] getChildViewIds() {
            // The order matters: textView(0) and imageView(1) in update index into this array.
            return new int[]{R.id.title, R.id.icon};
        }

        @Override
        protected void update(int position, Mode item) {
            textView(0).setText(item.name);
            imageView(1).setImageResource(InsightUtils.getDrawableRes(context, item.getIcon()));
            if (ModeUtils.isCurrentMode(item.getId())) {
                ViewUtils.setBackground(imageView(1), new RoundDrawable(InsightApp.getInstance().getThemeColor()));
            } else {
                // The background is set to null explicitly, so a row that once showed the current
                // mode loses its highlight.
                ViewUtils.setBackground(imageView(1), null);
            }
            ((RippleView) updater.view).setRippleColor(InsightApp.getInstance().getThemeColor());
        }
    }

    @Override
    protected CocoAdapter<Mode> createAdapter(List<Mode> modes) throws Exception {
        return new ModeAdapter(context);
    }

    @Override
    protected void init(View view, Bundle b) throws Exception {
        // Binds the annotated views first, because the setup below dereferences mSetting, mAbout
        // and mShare.
        inject();

        q.v(mSetting).clicked(this)
                .leftDrawable(FontAwesomeIcon.COG, 28, 4).drawablePadding(8);
        q.v(mAbout).clicked(this)
                .leftDrawable(EntypoIcon.PALETTE, 28, 4);
        q.v(mShare).clicked(this)
                .leftDrawable(FontAwesomeIcon.BELL, 28, 4);

        // Invalid fixes are dropped here, and changeModeWithLocation checks validity again inside
        // its task.
        loc = new LocationService.LocationHelper(getActivity(), new LocationService.AMapLocationAdapter() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (LocationService.LocationHelper.isValidLocation(location)) {
                    changeModeWithLocation(location);
                }
            }
        });

        setHeader(R.layout.li_menu_header);
        setFooter(R.layout.li_menu_setting);
        q.v(getFooterView()).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0x23 is the request code that onActivityResult matches to reload and re-check
                // modes.
                SinglePaneActivity.startForResult(ModeSetting.class, Menu.this, 0x23);
            }
        });

        // Help
        if (HelpUtils.needShowHelp(context, PackageUtils.getAppVersionCode(context))) {
            // An empty error string shows only the error marker, used here as a help hint that
            // onClick clears.
            mSetting.setError("");
        }
        if (HelpUtils.needShowHelp(context, "iconpack")) {
            mAbout.setError("");
        }
    }

    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
        // Applied only when the view exists: its bottom padding becomes the system bar's bottom
        // inset in pixels.
        if (v != null) {
            v.setPadding(0, 0, 0, insets.getPixelInsetBottom());
        }
    }
}
