/*
 * Collects stateless helpers used across the screens. Several of them wrap startActivity so that a
 * missing target activity is swallowed instead of crashing. Some do this directly and others go
 * through startSafely, which also adds FLAG_ACTIVITY_NEW_TASK for non-activity contexts. The
 * launcher helpers share homeIntent and resolve it with MATCH_DEFAULT_ONLY to learn which home app
 * the system would pick.
 */
package com.valvalio.insight.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.valvalio.insight.R;
import com.cocosw.bottomsheet.BottomSheet;
import com.elrotia.android.iconicdroid.IconicFontDrawable;
import com.elrotia.android.iconicdroid.icon.Icon;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Static helpers shared by the screens: hit tests for drag and drop, drawable lookup by name,
 * launcher default checks, share/copy/contact intents and small file and device helpers.
 */
public class InsightUtils {

    private InsightUtils() {
    }

    /**
     * True when the screen point (x, y) lies inside the view's bounds on screen. A null view never
     * matches.
     */
    public static boolean inRegion(float x, float y, View v) {
        if (v == null) {
            return false;
        }
        // Works in screen coordinates, so x and y must be raw screen values such as
        // MotionEvent.getRawX, not view-local ones.
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        // The left and top edges are inside and the right and bottom edges outside: a view at
        // (100, 200) that is 50 wide accepts x 149 but not 150.
        return x >= loc[0] && x < loc[0] + v.getWidth()
                && y >= loc[1] && y < loc[1] + v.getHeight();
    }

    /**
     * The id of the app's drawable with this name, or 0 when there is none.
     */
    public static int getDrawableRes(Context context, String name) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        // getIdentifier returns 0 when no drawable has this name, matching the empty-name case.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * A 28dp dark grey font icon, as the bottom sheets show beside their rows.
     */
    public static Drawable getIcon(Icon icon, Context context) {
        IconicFontDrawable drawable = new IconicFontDrawable(context, icon);
        // Converts 28dp to pixels with rounding: density 2.0 gives 56.5, truncated to 56, and
        // density 1.5 gives 42.5, so 42.
        int size = (int) (28 * context.getResources().getDisplayMetrics().density + 0.5f);
        drawable.setIconColor(0xff434343);
        drawable.setIntrinsicHeight(size);
        drawable.setIntrinsicWidth(size);
        return drawable;
    }

    /**
     * True when str equals one of the candidates. A null str matches nothing.
     */
    public static boolean inString(String str, String... candidates) {
        if (str == null) {
            return false;
        }
        // Null candidates are allowed because equals is called on str; an empty candidate list
        // returns false.
        for (String item : candidates) {
            if (str.equals(item)) {
                return true;
            }
        }
        return false;
    }

    private static Intent homeIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return intent;
    }

    /**
     * True when the HOME intent resolves to this app, that is when this app is the chosen
     * launcher (or the only one).
     */
    public static boolean isMyAppLauncherDefault(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(homeIntent(),
                PackageManager.MATCH_DEFAULT_ONLY);
        // Both the resolve result and its activityInfo can be null, and in either case the app is
        // not the default.
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * Lets the user pick the launcher again. With no preferred launcher the HOME intent opens the
     * system chooser; otherwise the home settings screen is opened where the system has one.
     * Returns false when neither can be shown.
     */
    public static boolean resetPreferedLauncher(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent home = homeIntent();
        ResolveInfo info = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return false;
        }
        try {
            // The chooser itself belongs to the system ("android"): no launcher is preferred yet.
            if ("android".equals(info.activityInfo.packageName)) {
                activity.startActivity(home);
                return true;
            }
            // Below Lollipop, or when no home settings screen exists, a chosen launcher cannot be
            // changed here and false is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent settings = new Intent(Settings.ACTION_HOME_SETTINGS);
                if (settings.resolveActivity(pm) != null) {
                    activity.startActivity(settings);
                    return true;
                }
            }
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Binds the row at the adapter position again, if it is on screen.
     */
    public static void updateItemAtPosition(ListView listView, int position) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        // Children exist only for visible rows. With first visible 10, position 12 maps to child
        // 2, while position 3 gives -3 and getChildAt returns null, so off-screen rows are
        // skipped.
        View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (view != null) {
            // Passing the existing row as convertView makes the adapter rebind it in place.
            listView.getAdapter().getView(position, view, listView);
        }
    }

    /**
     * A sheet of the apps that can share plain text; picking one sends the text to it.
     */
    public static BottomSheet.Builder getShareActions(final Activity activity, final String text) {
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        final PackageManager pm = activity.getPackageManager();
        // Queried once when the sheet is built, so apps installed afterwards do not appear.
        final List<ResolveInfo> targets = pm.queryIntentActivities(share, 0);
        BottomSheet.Builder builder = new BottomSheet.Builder(activity).grid().title(R.string.share);
        for (int i = 0; i < targets.size(); i++) {
            ResolveInfo info = targets.get(i);
            // Each sheet item id is its index into targets, which is how the click listener maps
            // which back to an app.
            builder.sheet(i, info.loadIcon(pm), info.loadLabel(pm));
        }
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < 0 || which >= targets.size()) {
                    return;
                }
                ResolveInfo info = targets.get(which);
                // Copies the share intent so the text and type carry over, then pins it to the
                // chosen activity so that no chooser appears.
                Intent intent = new Intent(share);
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
        return builder;
    }

    /**
     * Puts the text on the clipboard and says so.
     */
    public static void copy(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the contact picker to add the number to an existing or a new contact.
     */
    public static void addContact(String number, Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // INSERT_OR_EDIT with the contact item type lets the user choose an existing contact or
        // create one; the number arrives in the Insert.PHONE extra.
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        startSafely(context, intent);
    }

    /**
     * Opens the new contact editor with the number filled in.
     */
    public static void createContact(String number, Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        startSafely(context, intent);
    }

    /**
     * Asks the system to uninstall the package.
     */
    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        startSafely(context, intent);
    }

    private static void startSafely(Context context, Intent intent) {
        // Starting an activity from a non-activity context, such as a service or the application,
        // requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A missing handler is ignored silently, and callers get no result to check.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Pulls down the notification shade through the hidden status bar service. Returns false when
     * the device does not allow it.
     */
    public static boolean openNotifications(Context context) {
        try {
            // "statusbar" is a hidden service name, so its methods are looked up by reflection
            // rather than called through public API.
            Object service = context.getSystemService("statusbar");
            if (service == null) {
                return false;
            }
            // API 17 and later use expandNotificationsPanel and older levels use expand. Any
            // missing method, access or invocation failure lands in the catch and returns false.
            Method expand = service.getClass().getMethod(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "expandNotificationsPanel" : "expand");
            expand.invoke(service);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isXiaomi() {
        // Build.MANUFACTURER is compared ignoring case, so any capitalisation matches.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Deletes the file, or the directory with everything in it. A null or missing file is
     * ignored.
     */
    public static void deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, and the directory delete then just fails.
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        // The result is ignored, so a file that cannot be deleted is left without notice.
        file.delete();
    }
}
