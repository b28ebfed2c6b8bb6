package com.valvalio.insight;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.service.JobService;
import com.cocosw.accessory.utils.PackageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import seeyou.server.SeeyouServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would for a test: the application from the manifest (Robolectric makes
 * it before each test), the server stand-in on the address of the insight.server setting, and
 * activities started from intents. Statics that outlive an application (Picasso's singleton and
 * the app's own singletons) are cleared after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaper.class)
public abstract class AppHarness {

    /** The folder the server stand-in answers from; tests put its files there. */
    protected static final File SERVER_DIR = new File("target/seeyou-test");
    protected static SeeyouServer server;

    @Before
    public void startServer() throws Exception {
        SERVER_DIR.mkdirs();
        SeeyouServer started = SeeyouServer.startFromSetting(SERVER_DIR);
        if (started != null) {
            server = started;
        }
    }

    @After
    public void clearStatics() throws Exception {
        clear("com.squareup.picasso.Picasso", "singleton");
        clear("com.valvalio.insight.app.InsightPreferences", "instance");
        clear("com.valvalio.insight.module.sms.ContactCache", "instance");
        clear("com.valvalio.insight.utils.ModeHelper", "modeHelper");
        clear("com.valvalio.insight.utils.FeedUtils", "instance");
        clear("com.cocosw.accessory.connectivity.NetworkConnectivity", "instance");
        clear("com.amap.api.location.LocationManagerProxy", "instance");
        clear("tree.love.providers.downloads.DownloadStore", "instance");
        clear("tree.love.providers.downloads.DownloadEngine", "instance");
    }

    private static void clear(String type, String name) throws Exception {
        Field f = Class.forName(type).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected InsightApp app() {
        return (InsightApp) RuntimeEnvironment.getApplication();
    }

    /** Marks the first run as done, so that Main stays instead of handing over to Welcome. */
    protected void firstRunDone() {
        InsightPreferences.getInstance().updateVersion(Integer.parseInt(PackageUtils.getAppVersionCode(app())));
    }

    /** Starts the launcher activity as the home screen would be started, on a device wallpaper. */
    protected Activity launch() throws Exception {
        Bitmap wallpaper = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.rgb(0x30, 0x60, 0x90));
        WallpaperManager.getInstance(app()).setBitmap(wallpaper);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(launch);
    }

    /** Starts the activity of an intent; one that finishes in onCreate is not resumed. */
    protected Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one asked for last. */
    protected Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Runs the jobs handed to JobService so far, on this thread, as its worker would. */
    protected void runJobs() throws Exception {
        Method handle = JobService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (JobService.class.getName().equals(intent.getComponent().getClassName())) {
                handle.invoke(Robolectric.buildService(JobService.class, intent).create().get(), intent);
            }
        }
        idle();
    }

    /** Lets the main looper and background work settle. */
    protected void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
