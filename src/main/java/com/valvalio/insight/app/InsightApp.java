/*
 * Application object that starts analytics, crash reporting, the bundled database, periodic sync
 * and a download-click receiver. It also caches the installed-app list and groups it by category.
 * onCreate reads the injected helper, picasso and sah fields after super.onCreate returns.
 * getApplist loads the app list lazily. getAppCollection groups that list by category, sorts each
 * group and orders the groups by the categories stored in the database, caching the result until
 * it is called with invalidate. Both methods are synchronized on the instance and share the
 * applist field.
 */
package com.valvalio.insight.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valvalio.insight.R;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.AppCategory;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.server.DataSource;
import com.valvalio.insight.utils.ModeHelper;
import com.valvalio.insight.utils.PackageCache;
import com.valvalio.insight.utils.PackageUtils;
import com.valvalio.insight.utils.SeeyouUtils;
import com.valvalio.insight.view.AppSection;
import com.cocosw.accessory.utils.AssetDatabaseHelper;
import com.cocosw.framework.app.CocoApp;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.syncadapter.SyncAdapterHelper;
import com.cocosw.lifecycle.ActivityLifecycleCallbacksAdapter;
import com.cocosw.lifecycle.ActivityLifecycleCallbacksCompat;
import com.crashlytics.android.Crashlytics;
import com.google.common.base.Function;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

import tree.love.providers.downloads.ui.ActivityDownloadList;

public class InsightApp extends CocoApp {

    /**
     * Read from ModeHelper at start. When it is null, getThemeColor falls back to the generic
     * selector colour.
     */
    private Mode mode;
    /**
     * A null value means the list is not loaded yet. setApplist replaces it without locking and
     * leaves appcollection unchanged.
     */
    private List<App> applist;
    /**
     * Returned as is by getAppCollection(false). It is rebuilt when invalidate is true or while it
     * is still null.
     */
    private List<AppSection.AppCollection> appcollection;

    /**
     * Written by InsightApp$$InjectAdapter.injectMembers rather than by a constructor, so it must
     * stay visible to that package.
     */
    @Inject
    DBHelper helper;
    @Inject
    Picasso picasso;
    @Inject
    SyncAdapterHelper sah;

    public InsightApp(Context context) {
        super(context);
    }

    /**
     * Used by the inject adapter's get(), which builds the instance before injecting its fields.
     */
    public InsightApp() {
    }

    public static InsightApp getInstance() {
        return (InsightApp) getApp();
    }

    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        new KeepResources().keep();
        // Turns off Umeng's own uncaught-exception capture, leaving crash reports to Crashlytics,
        // which is started on the next line.
        MobclickAgent.setCatchUncaughtExceptions(false);
        Crashlytics.start(this);
        SeeyouUtils.init(this);
        DataSource.initHeader();
        registerActivityLifecycle(umeng);
        try {
            // Copies the bundled insight.db asset only when it is not already present. Any failure
            // is logged and startup continues.
            new AssetDatabaseHelper(this, "insight.db").importIfNotExist();
        } catch (Exception e) {
            Log.e(e);
        }
        try {
            // Clears online favourites on every start. A SQLException is logged only at debug
            // level.
            helper.getFavouriteDao().clearOnlineFavs();
        } catch (SQLException e) {
            Log.d(e);
        }
        mode = ModeHelper.getInstance().getCurrentMode(this);
        // Installs the injected Picasso as the global singleton, so static Picasso calls elsewhere
        // use the same configuration.
        Picasso.setSingletonInstance(picasso);
        // 点击下载通知时打开下载列表
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any DOWNLOAD_NOTIFICATION_CLICKED broadcast opens the download list, whatever
                // the intent carries.
                showDownloadList();
            }
        };
        // sync adapter start
        sah.turnOnSync();
        sah.periodicSync(10);
        // Intent filter for incoming notification broadcast
        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
        /**
         * register the broadcast receiver
         */
        registerReceiver(mReceiver, filter);
    }

    private void showDownloadList() {

        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, ActivityDownloadList.class);
        this.startActivity(intent);
    }


    @Override
    protected Object getAppModule() {
        return new InsightModule(this);
    }

    @Override
    protected Timber.Tree getCrashTree() {
        // Only errors reach Crashlytics. Message-only errors are formatted with String.format,
        // while errors with a throwable record just the exception and drop the message.
        return new Timber.HollowTree() {
            @Override
            public void e(String message, Object... args) {
                Crashlytics.log(String.format(message, args));
            }

            @Override
            public void e(Throwable e, String message, Object... args) {
                Crashlytics.logException(e);
            }

        };
    }

    @Override
    protected Runnable config() {
        return new AppConfig(this);
    }

    @Override
    protected void finalize() throws Throwable {
        OpenHelperManager.releaseHelper();
        super.finalize();
    }

    public Mode getMode() {
        return mode;
    }

    public int getThemeColor() {
        // Resources supply the default colour when no mode has been chosen.
        return (mode != null) ? mode.getColor() : getResources().getColor(R.color.generic_selector_color);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setApplist(List<App> applist) {
        this.applist = applist;
    }

    public synchronized List<App> getApplist() {
        if (applist == null) {
            // Built from the package list and both DAOs on first call, and reused afterwards.
            applist = PackageUtils.fillApp(this, helper.getAppDao(), helper.getAppStoreDao());
        }
        return applist;
    }

    public synchronized List<AppSection.AppCollection> getAppCollection(boolean invalidate) throws SQLException {
        // With invalidate the app list is reloaded before grouping. Without it, a cached result is
        // returned unchanged.
        if (invalidate) {
            applist = PackageUtils.fillApp(this, helper.getAppDao(), helper.getAppStoreDao());
        } else if (appcollection != null){
            return appcollection;
        }

        // Reads through the static instance's getApplist. When that instance is this object, the
        // call re-enters the lock already held.
        List<App> apps = getInstance().getApplist();
        // For a null or empty list an empty list is returned and appcollection keeps its previous
        // value.
        if (apps == null || apps.isEmpty()) {
            return Collections.emptyList();
        }

        List<AppSection.AppCollection> out = new ArrayList<AppSection.AppCollection>();
        // Groups apps by category number. For example, apps with categories 2, 5, 2 give key 2
        // with two apps and key 5 with one.
        Multimap<Integer, App> byCategory = Multimaps.index(apps, new Function<App, Integer>() {
            public Integer apply(App input) {
                return input.category;
            }
        });
        for (Integer k : byCategory.keySet()) {
            AppSection.AppCollection collection = new AppSection.AppCollection();
            collection.addAll(Lists.newArrayList(byCategory.get(k)));
            // Every app in a group shares the key and groups are never empty, so the first app's
            // category names the group.
            collection.category = collection.get(0).category;
            sortAppList(collection);
            out.add(collection);
        }

        // The result follows the order of the stored categories. Each category gets its matching
        // group or an empty one, and groups whose category has no row are dropped.
        List<AppCategory> cates = helper.getAppCategoryDao().queryAll();
        appcollection = Lists.newArrayList();
        for (AppCategory c : cates) {
            appcollection.add(find(out, c));
        }
        return appcollection;
    }

    private AppSection.AppCollection find(List<AppSection.AppCollection> out, AppCategory category) {
        for (AppSection.AppCollection collection : out) {
            // Matches on category number and attaches the category row to the group found.
            if (collection.category == category.category) {
                collection.appcat = category;
                return collection;
            }
        }
        // A category with no installed apps still appears, as an empty collection.
        return new AppSection.AppCollection(category);
    }

    private void sortAppList(AppSection.AppCollection collection) {

        // Sorts by position, highest first; collection.sort() is then applied to that order.
        Collections.sort(collection, new Comparator<App>() {
            @Override
            public int compare(App lhs, App rhs) {
                // Swapping rhs and lhs gives descending order. For example, positions 1, 3, 2
                // become 3, 2, 1.
                return ComparisonChain.start().compare(rhs.position, lhs.position).result();
            }
        });
        collection.sort();
        collection.changed = true;
    }

    /**
     * 统计
     */
    private ActivityLifecycleCallbacksCompat umeng = new ActivityLifecycleCallbacksAdapter() {
        // Umeng session tracking needs resume and pause reported for every activity. This callback
        // is registered in onCreate.
        @Override
        public void onActivityResumed(Activity activity) {
            MobclickAgent.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            MobclickAgent.onPause(activity);
        }
    };

    public PackageCache getPackageCache() {
        // Created on first call and reused afterwards.
        if (pkgcache == null) {
            pkgcache = new PackageCache();
        }
        return pkgcache;
    }

    private PackageCache pkgcache;

}
