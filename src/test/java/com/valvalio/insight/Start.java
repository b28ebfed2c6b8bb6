/*
 * Boots the app inside a Robolectric test the way a launcher would. The server is started from its
 * settings folder first. Then the MAIN/LAUNCHER activity is resolved and started, and the start
 * intents each activity issues are followed for up to five hops. Each activity is driven through
 * create and, unless it finished, start, postCreate, resume and visible, and the main looper is
 * drained after each one. The final decor view is rendered to a PNG, and its visible texts are
 * gathered depth-first and printed.
 */
package com.valvalio.insight;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import seeyou.server.SeeyouServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric as Android would, with the server stand-in started
 * first. Robolectric
 * creates the application named in the manifest; the activity for MAIN/LAUNCHER is resolved through the
 * package manager and started, and each activity it hands over to is started in turn. The last
 * screen is written to target/start/screen.png and its texts are printed.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Runs the test through JUnit from a plain main method. The exit status is 0 only when the
     * test passed, so scripts can check it.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server must be up before the first activity starts, in case the app contacts it
        // during create.
        SeeyouServer.startFromSetting(new File("stubs/server"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0);
        // Setting the explicit class name matters because startActivity loads the class from the
        // component. resolveActivity must find a launcher activity, or info is null here.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = startActivity(launch);
        // At most five follow-on activities are started, so two activities handing over to each
        // other cannot loop forever.
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A missing intent, or one with no component (an implicit intent), ends the chain,
            // since startActivity needs a class name.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = startActivity(next);
        }
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/start");
        dir.mkdirs();
        // Bitmap.createBitmap rejects a width or height of 0, so a view that was never laid out
        // still gets a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("texts: " + texts);
        System.out.println("screenshot: " + new File(dir, "screen.png").getAbsolutePath());
    }

    /**
     * Loads the activity class named by the intent's component and passes the intent to
     * buildActivity, so the activity sees the same extras it would on a device.
     */
    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("starting: " + type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // As on Android, an activity that finishes in onCreate is neither started nor resumed.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Draining the main looper runs the work the activity posted during its lifecycle,
        // including any startActivity the caller then picks up.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Walks the view tree depth-first and records non-empty TextView texts in drawing order. A
     * view that is not VISIBLE is skipped together with all of its children.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
