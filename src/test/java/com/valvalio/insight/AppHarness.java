/*
 * Base for Robolectric tests that drive the whole app. Before each test, startServer brings up the
 * SeeyouServer and empties its folder. After each test, clearStatics nulls static singletons by
 * reflection and resets the ORM helper, so the next test's application starts fresh. In between,
 * tests set up packages, network and first-run state, start activities through controllers, send
 * finger events through the activity, run queued JobService intents, and settle the main looper
 * with idle or until.
 */
package com.valvalio.insight;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.service.JobService;
import com.cocosw.accessory.utils.PackageUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import seeyou.server.SeeyouServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would for a test: the application from the manifest (Robolectric makes
 * it before each test), the server stand-in on the address of the insight.server setting, and
 * activities started from intents. Statics that outlive an application (Picasso's singleton and
 * the app's own singletons) are cleared after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWallpaper.class, ShadowPhoneSms.class})
public abstract class AppHarness {

    /** The folder the server stand-in answers from; tests put its files there. */
    protected static final File SERVER_DIR = new File(System.getProperty("seeyou.dir", "target/seeyou-test"));
    protected static SeeyouServer server;
    /** The controller of the activity started last. */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void startServer() throws Exception {
        SERVER_DIR.mkdirs();
        SeeyouServer started = SeeyouServer.startFromSetting(SERVER_DIR);
        // When startFromSetting returns null, the server kept from an earlier test stays in use.
        if (started != null) {
            server = started;
        }
        // Each test starts from an empty server: no files, nothing received. Tests of another
        // graphics mode run in a sandbox of their own, whose classes cannot reach the server
        // that an earlier sandbox started: they only get its files emptied.
        if (server != null) {
            // Reset runs before the files are deleted; with no server at all, only the files go.
            server.reset();
        }
        // Deletes the folder's contents but keeps the folder itself, which mkdirs has just made
        // sure exists.
        for (File f : SERVER_DIR.listFiles()) {
            deleteTree(f);
        }
    }

    // Depth first: children are deleted before their parent, because a directory must be empty to
    // delete.
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    /**
     * The applications of ended tests, kept reachable as a process keeps its application to its end:
     * else the collector finalizes them in a later test, and InsightApp.finalize releases (and may
     * close) that test's database helper.
     */
    private static final java.util.List<Object> ENDED_APPS = new java.util.ArrayList<Object>();

    @After
    public void clearStatics() throws Exception {
        // Added before the statics are cleared, so the ended application stays reachable for the
        // rest of the run.
        ENDED_APPS.add(RuntimeEnvironment.getApplication());
        // Each class and static field is named as a string, so a renamed field fails here with
        // NoSuchFieldException rather than at compile time.
        clear("com.squareup.picasso.Picasso", "singleton");
        clear("com.valvalio.insight.app.InsightPreferences", "instance");
        clear("com.valvalio.insight.module.sms.ContactCache", "instance");
        clear("com.valvalio.insight.utils.ModeHelper", "modeHelper");
        clear("com.valvalio.insight.utils.FeedUtils", "instance");
        clear("com.cocosw.accessory.connectivity.NetworkConnectivity", "instance");
        clear("com.amap.api.location.LocationManagerProxy", "instance");
        clear("com.amap.api.services.core.Places", "places");
        clear("tree.love.providers.downloads.DownloadStore", "instance");
        clear("tree.love.providers.downloads.DownloadEngine", "instance");
        clear("com.cocosw.framework.app.CocoBus", "instance");
        clear("com.cocosw.framework.syncadapter.SyncService", "adapter");
        // The ORM keeps the database helper in a static: a new process opens its own database.
        Field helper = OpenHelperManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        // The count is zeroed together with the helper, so the next test's db() starts with
        // neither.
        Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
        count.setAccessible(true);
        count.setInt(null, 0);
    }

    private static void clear(String type, String name) throws Exception {
        // Class.forName also initialises a class that no test has touched yet, running its static
        // initialiser before the field is nulled.
        Field f = Class.forName(type).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    // Throws ClassCastException if the running application is not an InsightApp.
    protected InsightApp app() {
        return (InsightApp) RuntimeEnvironment.getApplication();
    }

    /** Installs a package with one launcher activity, PKG.Main, labelled label. */
    protected void addLauncherApp(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        // The activity's class name is the package plus .Main. The label is set on both the
        // activity and its application, so reading either gives the same text.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo info = pm.addActivityIfNotPresent(main);
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN and LAUNCHER filter makes queries for launcher activities return this activity.
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The app's database. */
    protected DBHelper db() {
        return OpenHelperManager.getHelper(app(), DBHelper.class);
    }

    /** Marks the first run as done, so that Main stays instead of handing over to Welcome. */
    protected void firstRunDone() {
        // Stores the installed version code as the last seen version; getAppVersionCode returns it
        // as a string, hence the parse.
        InsightPreferences.getInstance().updateVersion(Integer.parseInt(PackageUtils.getAppVersionCode(app())));
    }

    /** Starts the launcher activity as the home screen would be started, on a device wallpaper. */
    protected Activity launch() throws Exception {
        // A 64 by 96 single-colour bitmap is set first, so an activity that reads the wallpaper
        // finds one.
        Bitmap wallpaper = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.rgb(0x30, 0x60, 0x90));
        WallpaperManager.getInstance(app()).setBitmap(wallpaper);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app().getPackageName());
        // Resolves a HOME intent limited to the app's own package. If no activity matches, info is
        // null and the next line throws NullPointerException.
        ResolveInfo info = app().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(launch);
    }

    /** Starts the activity of an intent; one that finishes in onCreate is not resumed. */
    protected Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            // postCreate(null) passes no saved state. visible attaches the window, so the views
            // are laid out and can take touches.
            controller.start().postCreate(null).resume().visible();
        }
        // Lets work posted during the lifecycle run before the test inspects the activity.
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one asked for last. */
    protected Activity next(Activity from) throws Exception {
        // The intent is taken off the shadow's record, so a second call does not start it again;
        // with none recorded, nothing starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Runs the jobs handed to JobService so far, on this thread, as its worker would. */
    protected void runJobs() throws Exception {
        runJobs(null);
    }

    /** Runs the jobs handed to JobService so far on the given running service (else each on a new one). */
    protected void runJobs(JobService service) throws Exception {
        // onHandleIntent is looked up and made accessible, so each job runs synchronously on the
        // test thread instead of on a worker.
        Method handle = JobService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // Drains every started-service intent. Intents for other services are taken off the queue
        // and dropped.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (JobService.class.getName().equals(intent.getComponent().getClassName())) {
                // With no service given, each intent gets a freshly created JobService, so no
                // instance state carries from one job to the next.
                handle.invoke(service != null ? service
                        : Robolectric.buildService(JobService.class, intent).create().get(), intent);
            }
        }
        idle();
    }

    /** Makes a connected network of the type (ConnectivityManager's TYPE_) active, or none for null. */
    protected void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Builds a connected, available NetworkInfo of the given type with subtype 0; null leaves
        // no active network.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Tells the app that the network changed, as Android's broadcast does. */
    protected void networkChanged() throws Exception {
        // Only sends the broadcast; receivers see whatever network was set last with network.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Scrolls the list by half screens until its last row shows. */
    protected static void scrollToEnd(AbsListView list) {
        // At most ten steps, so a list that stops scrolling cannot loop forever. A 1000 px high
        // list moves 500 px per step, 5000 px at most.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
    }

    /** The centre of a view, in screen coordinates. */
    protected static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // getLocationOnScreen gives the top-left corner, and half the size is added with rounding
        // down: a 101 px wide view at x 0 gives 50.
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    // Down time of the current gesture. It is set on ACTION_DOWN and reused by every later event
    // until the next down, since one gesture shares one down time.
    private long touchDown;

    /** Sends one touch event at (x, y) on the screen to the activity, as a finger would. */
    protected void touch(Activity activity, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDown = now;
        }
        // Metastate 0 means no modifier keys. The event is recycled right after dispatch, so
        // nothing may keep a reference to it.
        MotionEvent event = MotionEvent.obtain(touchDown, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the view with a finger, through the activity. */
    protected void tap(Activity activity, View view) throws Exception {
        int[] at = centre(view);
        drag(activity, at[0], at[1], at[0], at[1], false);
    }

    /** Taps a row of a list with a finger, in the list's own coordinates. */
    protected static void tap(ViewGroup list, View row) {
        // Row coordinates are relative to the list, so the events go straight to the list, not
        // through the activity. The up follows the down by 50 ms, well under a long press.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Moves a finger from (x1, y1) to (x2, y2) in a few steps; with hold, it first rests there for a long press. */
    protected void drag(Activity activity, int x1, int y1, int x2, int y2, boolean hold) throws Exception {
        if (hold) {
            // longPress already sends the down, so either branch sends exactly one down before the
            // moves.
            longPress(activity, x1, y1);
        } else {
            touch(activity, MotionEvent.ACTION_DOWN, x1, y1);
        }
        moveAndRelease(activity, x1, y1, x2, y2);
    }

    /** Puts a finger down at (x, y) and keeps it there for a long press. */
    protected void longPress(Activity activity, int x, int y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        // Advances the main looper's clock past the tap timeout plus the long-press timeout, with
        // 100 ms to spare, so a long-press callback has run before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
    }

    /** Moves the finger that is down at (x1, y1) to (x2, y2) in a few steps and lifts it there. */
    protected void moveAndRelease(Activity activity, int x1, int y1, int x2, int y2) throws Exception {
        // Eight moves 16 ms apart, each an eighth of the way. From x 0 to 80 the finger passes 10,
        // 20 and so on up to 80, so the last move lands on the end point before the up.
        for (int i = 1; i <= 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            touch(activity, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
        }
        touch(activity, MotionEvent.ACTION_UP, x2, y2);
        // 600 ms of looper time, as long as JazzyCardListView's row animations, before idle drains
        // the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idle();
    }

    /** The first view of the given type in the tree below view (depth first), or null. */
    protected static <V> V find(View view, Class<V> type) {
        // The root is checked first, so asking for its own type returns the view itself.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first: a match deep inside the first child wins over a direct match in a
                // later child.
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper and background work settle. */
    protected void idle() throws Exception {
        // Five rounds of a real 50 ms sleep, each followed by draining the main looper. The sleep
        // gives other threads time to post results, and the drain runs them, about 250 ms per
        // call.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Settles (as idle does) until done holds, for at most ten seconds, for work on other threads. */
    protected void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Checks before each idle, so a condition that already holds returns at once. 40 rounds of
        // about 250 ms give the ten seconds. It returns silently if done never holds, so the
        // caller must check afterwards.
        for (int i = 0; i < 40 && !done.call(); i++) {
            idle();
        }
    }
}
