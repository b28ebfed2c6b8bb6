/*
 * Drives the mode screens as a user would: the mode list opened from the home menu, a mode's
 * detail screen and its map picker. It then checks what lands in the database, the menu and the
 * device. Screens are chained with next and closed with finishInto, which waits for the finish and
 * hands the result to the opener through its shadow. Helpers find views by type, click through
 * pickers and dialogs, and advance the main looper in 100 ms frames so delayed posts and
 * animations run. The seeded modes are addressed by name or id; mode 1 is the one that cannot be
 * switched off or deleted.
 */
package com.valvalio.insight.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.activity.TransparentActivity;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.widgets.FavWidget;
import com.cocosw.framework.core.SinglePaneActivity;
import com.amap.api.maps2d.MapView;
import com.fourmob.colorpicker.ColorPickerSwatch;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModeScreensTest extends AppHarness {

    /**
     * Collects every view of the given type depth-first, root included, in child order;
     * swatches.get(2) below relies on that order.
     */
    private static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /**
     * Each frame advances the main looper's clock by 100 ms and runs what falls due, so frames(5)
     * covers half a second of delayed posts.
     */
    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T fragment(Activity activity) {
        // The single-pane screens host their fragment in android.R.id.content. The unchecked cast
        // lets callers assign the result to any fragment type; a wrong type fails only at that
        // assignment.
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Ends a screen and hands its result to the screen that opened it. */
    private void finishInto(Activity opener, Intent started, final Activity screen) throws Exception {
        // The finish may follow a posted or background step, so the test waits for it before
        // reading the result.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // When the screen is the current controller, it is paused and stopped too, so its leaving
        // lifecycle runs before the result is delivered.
        if (controller.get() == screen) {
            controller.pause().stop();
        }
        assertTrue(screen.isFinishing());
        // Results are not carried between activities here on their own, so the opener's result
        // callback is driven by hand with the screen's code and intent.
        shadowOf(opener).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private ModeSetting openModeList(Main home, Intent[] started) throws Exception {
        // The menu's footer opens the mode list. The started intent is peeked and kept in the
        // caller's array, so finishInto can later answer it.
        ModesTest.menu(home).getFooterView().performClick();
        started[0] = shadowOf(home).peekNextStartedActivity();
        return fragment(next(home));
    }

    private View row(ModeSetting list, String name) {
        ListView view = list.getList();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Child i shows adapter position firstVisible + i, so only on-screen rows can be
            // found. Rows whose item is not a Mode are skipped.
            Object item = view.getItemAtPosition(view.getFirstVisiblePosition() + i);
            if (item instanceof Mode && name.equals(((Mode) item).name)) {
                return view.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private List<String> names(ModeSetting list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Mode m = list.getItem(i);
            // "+" marks an enabled mode and "-" a disabled one, so the whole order and state
            // compare as one string.
            out.add(m.name + (m.enable ? "+" : "-"));
        }
        return out;
    }

    @Test
    public void modeListEnablesReordersDeletesAndAdds() throws Exception {
        firstRunDone();
        Main home = (Main) launch();
        Intent[] started = new Intent[1];
        ModeSetting list = openModeList(home, started);
        // The seeded order has only the first mode enabled.
        assertEquals("[默认+, 公司-, 驾车-, 会议-, 学习-, 睡眠-]", names(list).toString());
        // Mode 1 can be neither switched off nor deleted.
        assertEquals(View.GONE, row(list, "默认").findViewById(com.valvalio.insight.R.id.checkbox).getVisibility());

        // This enables 驾车, and drop(2, 1) moves it from position 2 to 1, ahead of 公司, as the list
        // assertion below confirms.
        row(list, "驾车").findViewById(com.valvalio.insight.R.id.checkbox).performClick();
        list.drop(2, 1);
        // Menu item 1 brings up the rows' delete buttons; the same item is clicked again once the
        // delete is checked.
        shadowOf(list.getActivity()).clickMenuItem(1);
        frames(1);
        assertEquals(View.GONE, row(list, "默认").findViewById(com.valvalio.insight.R.id.delete).getVisibility());
        row(list, "会议").findViewById(com.valvalio.insight.R.id.delete).performClick();
        // The delete runs through delayed UI and queued jobs, so five frames and runJobs come
        // before the list is read.
        frames(5);
        runJobs();
        assertEquals("[默认+, 驾车+, 公司-, 学习-, 睡眠-]", names(list).toString());
        shadowOf(list.getActivity()).clickMenuItem(1);

        // Adding opens the detail screen on a new mode.
        View add = list.getList().getChildAt(list.getList().getChildCount() - 1);
        // The add row is the list's last child; it opens the detail screen with a fresh mode.
        add.performClick();
        Intent detail = shadowOf(list.getActivity()).peekNextStartedActivity();
        // An id of 0 marks the unsaved new mode.
        assertEquals(0, ((Mode) detail.getSerializableExtra("bean")).id);
        // The list's controller is kept because next makes the detail screen current. The list is
        // paused while the detail is in front, resumed after, and restored as current before the
        // back press.
        org.robolectric.android.controller.ActivityController<? extends Activity> listScreen = controller;
        listScreen.pause();
        Activity adding = next(list.getActivity());
        ModeDetail added = fragment(adding);
        added.mName.getEditText().setText("健身");
        added.mSaveMode.performClick();
        finishInto(list.getActivity(), detail, adding);
        listScreen.resume();
        idle();
        // The new mode is appended sixth and starts disabled.
        assertEquals("健身-", names(list).get(5));
        int id = db().getModeDao().getAllModes().get(5).id;
        // Saving a new mode also gives it a FavWidget entry in the widget table.
        assertEquals(FavWidget.class.getName(), db().getWidgetDao().getWidgetByMode(id).get(0).widgetClass);

        // Leaving the list stores it, and the menu follows.
        controller = listScreen;
        Activity screen = list.getActivity();
        screen.onBackPressed();
        // Answering the home screen's original intent lets it react to the list closing.
        finishInto(home, started[0], screen);
        runJobs();
        List<Mode> stored = db().getModeDao().getAllModes();
        // Six modes are stored: one deleted and one added to the seeded six, with 驾车 moved to
        // index 1 and enabled.
        assertEquals(6, stored.size());
        assertEquals("驾车", stored.get(1).name);
        assertTrue(stored.get(1).enable);
        idle();
        // The home menu then holds only the two enabled modes.
        assertEquals(2, ModesTest.menu(home).getAdapter().getCount());
    }

    @Test
    public void detailSetsColourPlaceAndSettingsOfCurrentMode() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9335);
        here.setLongitude(116.4545);
        // A last known fix is set before launch, so the map screen has a point to start from and
        // name.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        firstRunDone();
        Main home = (Main) launch();
        Intent[] started = new Intent[1];
        ModeSetting list = openModeList(home, started);
        // Tapping the first row, mode 1, opens its detail in a TransparentActivity.
        list.getList().performItemClick(row(list, "默认"), 0, 0);
        Intent opened = shadowOf(list.getActivity()).peekNextStartedActivity();
        Activity screen = next(list.getActivity());
        assertTrue(screen instanceof TransparentActivity);
        ModeDetail detail = fragment(screen);
        // Mode 1 offers no time trigger.
        assertEquals(View.GONE, detail.mTimeCondition.getVisibility());

        // Colour from the picker.
        detail.mColor.performClick();
        idle();
        DialogFragment picker = (DialogFragment) detail.getFragmentManager().findFragmentByTag("colorpicker");
        List<ColorPickerSwatch> swatches = findAll(picker.getDialog().getWindow().getDecorView(), ColorPickerSwatch.class);
        swatches.get(2).performClick();
        // The stored colour must equal entry 2 of the colors array, matching the third swatch
        // clicked above.
        int colour = screen.getResources().getIntArray(com.valvalio.insight.R.array.colors)[2];

        // Icon from the grid, and an SSID from the configured networks.
        detail.mIcon.performClick();
        android.widget.GridView icons = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.widget.GridView.class);
        // The grid builds no child views without layout, so populateItems creates them before
        // getChildAt(3) is used.
        shadowOf(icons).populateItems();
        icons.performItemClick(icons.getChildAt(3), 3, 3);
        // The adapter item at position 3 is the icon value that must be stored.
        String icon = (String) icons.getAdapter().getItem(3);
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration network = new WifiConfiguration();
        // Configured SSIDs carry their quotes; the field shows the name without them, as the
        // HomeNet assertion checks.
        network.SSID = "\"HomeNet\"";
        wifi.addNetwork(network);
        detail.mWifiCondition.performClick();
        detail.mWifiap.getEditText().performClick();
        // Item 0 is the only configured network.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("HomeNet", detail.mWifiap.getEditText().getText().toString());

        // Place picked on the map, named by reverse geocoding.
        detail.mLocationCondition.performClick();
        detail.mLocation.getEditText().performClick();
        Intent pick = shadowOf(screen).peekNextStartedActivity();
        Activity map = next(screen);
        final LocationSetting setting = fragment(map);
        Callable<Boolean> named = named(setting);
        // named is awaited before and after the swipe, so the address read belongs to the moved
        // point.
        until(named);
        MapView mapView = find(map.getWindow().getDecorView(), MapView.class);
        // A 60 px downward drag from the map's centre moves the chosen point; the frames let the
        // map settle before it is named again.
        swipe(mapView, 0, 60);
        frames(4);
        until(named);
        String address = setting.mLocation.getText().toString();
        // Only a non-empty address is required; the detail field must then show the same string.
        assertFalse(address.isEmpty());
        setting.mButton.performClick();
        finishInto(screen, pick, map);
        assertEquals(address, detail.mLocation.getEditText().getText().toString());

        // Ring volume: high.
        detail.mSound.performClick();
        AlertDialog levels = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 is stored as value 2 under config key 2 and drives the ring volume to its maximum
        // once the mode is applied.
        shadowOf(levels).clickOnItem(3);

        detail.mSaveMode.performClick();
        finishInto(list.getActivity(), opened, screen);
        final AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Applying the saved current mode changes the ring volume asynchronously, so the test
        // waits for the maximum.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return audio.getStreamVolume(AudioManager.STREAM_RING) == audio.getStreamMaxVolume(AudioManager.STREAM_RING);
            }
        });
        Mode stored = db().getModeDao().getMode(1);
        assertEquals(colour, stored.color);
        assertEquals(icon, stored.icon);
        assertEquals("HomeNet", stored.wifiapname);
        assertEquals(2, stored.condition);
        assertEquals(address, stored.addressname);
        // The stored latitude differs from the last known fix because of the swipe.
        assertTrue(stored.latitude != 39.9335);
        assertEquals(2, (int) stored.getConfigAsInteger(2, -1));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    /** Waits until the map screen has named its point. */
    private static Callable<Boolean> named(final LocationSetting setting) {
        // Each poll advances one frame; the point counts as named once no loader is running and
        // the location text is non-empty.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                frames(1);
                return !setting.getLoaderManager().hasRunningLoaders() && setting.mLocation.length() > 0;
            }
        };
    }

    /** With no place and no last fix, the map hears the first fix, and saving keeps that point. */
    @Test
    public void mapWithoutAPlaceOrAFixSavesTheFirstFix() throws Exception {
        firstRunDone();
        // Opens the map screen directly for mode 2, bypassing the list and detail screens.
        Activity map = start(new Intent(app(), SinglePaneActivity.class).setAction(LocationSetting.class.getName())
                .putExtra("mode", db().getModeDao().getMode(2)));
        LocationSetting setting = fragment(map);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9341);
        fix.setLongitude(116.4552);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        until(named(setting));
        setting.mButton.performClick();
        // Saving returns the mode in the result's "mode" extra, carrying the first fix's
        // coordinates; 1e-6 allows for floating-point rounding.
        Mode saved = (Mode) shadowOf(map).getResultIntent().getSerializableExtra("mode");
        assertEquals(39.9341, saved.latitude, 1e-6);
        assertEquals(116.4552, saved.longitude, 1e-6);
    }

    @Test
    public void detailChecksTimeTriggerThenSavesCopiesAndDeletes() throws Exception {
        // Mode 3 is given 08:00 to 09:00 on day "0" before launch, so picking 08:00 below collides
        // with it.
        Mode drive = db().getModeDao().getMode(3);
        drive.startTime = Time.valueOf("08:00:00");
        drive.endTime = Time.valueOf("09:00:00");
        drive.days = "0";
        db().getModeDao().update(drive);
        firstRunDone();
        Main home = (Main) launch();
        Intent[] started = new Intent[1];
        ModeSetting list = openModeList(home, started);
        // The 公司 row is mode 2, as the later reads of getMode(2) show.
        list.getList().performItemClick(row(list, "公司"), 1, 1);
        Activity screen = next(list.getActivity());
        ModeDetail detail = fragment(screen);
        detail.mName.getEditText().setText("办公");
        detail.mTimeCondition.performClick();

        // A start time that another mode has is refused on the field.
        setTime(detail, detail.mTimePicker, 8, 0);
        // A start of 08:00 is refused on the field while mode 3 holds it; 09:30 clears the error.
        assertEquals("开始时间不得与其他模式重复！", detail.mTimePicker.getEditText().getError().toString());
        setTime(detail, detail.mTimePicker, 9, 30);
        assertNull(detail.mTimePicker.getEditText().getError());
        setTime(detail, detail.mTimePicker2, 18, 0);

        // No weekday: saving is refused on the days field.
        detail.mSaveMode.performClick();
        // Saving with no days puts the error on the days field and the screen stays open.
        assertEquals("星期不能为空！", detail.mDays.getEditText().getError().toString());
        // On a Friday at 08:50, a start at 09:30 on Mondays and Fridays is 40 minutes away.
        java.util.Calendar friday = java.util.Calendar.getInstance();
        friday.clear();
        friday.set(1970, java.util.Calendar.JANUARY, 2, 8, 50);
        // The shadow clock is set before picking days, so the countdown toast is computed from a
        // known moment.
        SystemClock.setCurrentTimeMillis(friday.getTimeInMillis());
        detail.mDays.getEditText().performClick();
        ListView days = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Items 4 then 0 are clicked; the field lists them in week order as 一,五, and they are
        // stored as "0,4".
        shadowOf(days).performItemClick(4);
        shadowOf(days).performItemClick(0);
        assertEquals("一,五", detail.mDays.getEditText().getText().toString());
        assertEquals("40分钟后生效", ShadowToast.getTextOfLatestToast());
        detail.mSaveMode.performClick();
        final Activity saving = screen;
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saving.isFinishing();
            }
        });
        assertTrue(screen.isFinishing());
        Mode stored = db().getModeDao().getMode(2);
        assertEquals("办公", stored.name);
        assertEquals(Time.valueOf("09:30:00"), stored.startTime);
        assertEquals(Time.valueOf("18:00:00"), stored.endTime);
        // Days are stored as zero-based item positions in ascending order.
        assertEquals("0,4", stored.days);

        // Copy, then delete, from the detail's menu.
        screen = reopen(list, "办公");
        // Menu item 2 copies the mode; the copy becomes the seventh mode, with 副本 appended to its
        // name.
        shadowOf(screen).clickMenuItem(2);
        assertEquals("办公副本", db().getModeDao().getAllModes().get(6).name);
        screen = reopen(list, "办公");
        // Menu item 3 deletes, but only after the confirm dialog's positive button.
        shadowOf(screen).clickMenuItem(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertNull(db().getModeDao().getMode(2));
    }

    @Test
    public void disablingTheCurrentModeFallsBackToModeOne() throws Exception {
        // Mode 3 is enabled directly in the database, and ModeHelper is refreshed so the app sees
        // it before launch.
        Mode drive = db().getModeDao().getMode(3);
        drive.enable = true;
        db().getModeDao().update(drive);
        com.valvalio.insight.utils.ModeHelper.getInstance().refresh();
        firstRunDone();
        Main home = (Main) launch();
        ModesTest.tapMode(ModesTest.menu(home), "驾车");
        idle();
        // Tapping 驾车 in the menu makes mode 3 current.
        assertEquals(3, app().getMode().getId());
        // The blurred backdrop follows the mode's wallpaper 1.5 s after a switch.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The backdrop drawable is captured after the 1.5 s delay, so it can be compared after the
        // fallback.
        android.graphics.drawable.Drawable blur = backdrop(home).getDrawable();

        Intent[] started = new Intent[1];
        ModeSetting list = openModeList(home, started);
        // Unchecking the current mode and leaving the list must switch back to mode 1, shrink the
        // menu to one entry and, 1.5 s later, replace the backdrop.
        row(list, "驾车").findViewById(com.valvalio.insight.R.id.checkbox).performClick();
        Activity screen = list.getActivity();
        screen.onBackPressed();
        finishInto(home, started[0], screen);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app().getMode().getId() == 1;
            }
        });
        assertEquals(1, app().getMode().getId());
        assertEquals(1, ModesTest.menu(home).getAdapter().getCount());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNotSame(blur, backdrop(home).getDrawable());
    }

    private static android.widget.ImageView backdrop(Main home) {
        // The backdrop is the first child of the activity's content view.
        return (android.widget.ImageView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Activity reopen(ModeSetting list, String name) throws Exception {
        // The list is refreshed so a renamed or copied mode shows before its row is looked up.
        list.refresh();
        idle();
        list.getList().performItemClick(row(list, name), 1, 1);
        return next(list.getActivity());
    }

    private void setTime(ModeDetail detail, com.cocosw.framework.view.FloatLabelLayout field, int hour, int minute) {
        field.getEditText().performClick();
        // idle0 runs only what is due now without moving the clock, enough for the time picker
        // fragment to be committed.
        idle0();
        DialogFragment dialog = (DialogFragment) detail.getFragmentManager().findFragmentByTag("timepicker");
        View root = dialog.getView();
        ((RadialPickerLayout) root.findViewById(com.fourmob.datetimepicker.R.id.time_picker)).setTime(hour, minute);
        // The time is set on the RadialPickerLayout directly, with no touch; done hands it to the
        // field.
        root.findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
        idle0();
    }

    private static void idle0() {
        ShadowLooper.idleMainLooper();
    }

    private static void swipe(View view, int dx, int dy) {
        // All events share downTime t and are spaced 10 ms apart. The move goes in four equal
        // steps from the centre: a dy of 60 gives offsets 15, 30, 45 and 60.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y + dy * i / 4f, 0));
        }
        // The up event lands on the full offset 50 ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
