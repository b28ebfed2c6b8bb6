/*
 * Keeps the local app database in step with the launcher activities that PackageManager reports,
 * and supplies the category, icon and settings helpers built on that data. fillApp is the main
 * path. It reads the stored rows and queries installed launcher entries through getAllApp. It
 * categorises new entries with doAppCategory, which applies the system flag first and then app
 * store matches by package or label, and writes them. It then deletes rows for apps no longer
 * installed, but only while the external storage it checks is mounted. getCategoryNum maps store
 * labels to App.Category constants, which getCategoryName, getCategoryIcon and getFavType turn
 * into a label, a tinted glyph and a group number.
 */
package com.valvalio.insight.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.valvalio.insight.bean.UploadApp;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.AppStore;
import com.valvalio.insight.db.bean.Favourite;
import com.valvalio.insight.db.dao.AppDao;
import com.valvalio.insight.db.dao.AppStoreDao;
import com.elrotia.android.iconicdroid.IconicFontDrawable;
import com.elrotia.android.iconicdroid.icon.FontAwesomeIcon;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.framework.log.Log;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageUtils {

    private PackageUtils() {
    }

    /**
     * 同步已安装应用与数据库中的应用
     *
     * @param context
     * @param appDao
     * @param storeDao
     * @return 数据库中的全部应用
     */
    public static List<App> fillApp(Context context, AppDao appDao, AppStoreDao storeDao) {
        List<App> stored;
        try {
            stored = appDao.getAllApps();
            List<App> installed = PackageUtils.getAllApp(context);
            boolean update = false;
            // bkpa holds installed entries with no equal stored row, since removeAll compares with
            // App.equals. It is a copy, so installed stays intact for the deletion step below.
            ArrayList<App> bkpa = Lists.newArrayList(installed);
            bkpa.removeAll(stored);
            if (!bkpa.isEmpty()) {
                for (int i = 0; i < bkpa.size(); i++) {
                    // An entry may still have a row found by package and class. Reusing that
                    // object keeps its stored fields while the class name and label are refreshed
                    // and the uninstalled flag is cleared, before it is categorised and saved.
                    App a = appDao.getApp(bkpa.get(i).pkgname, bkpa.get(i).className);
                    if (a != null) {
                        a.className = bkpa.get(i).className;
                        a.name = bkpa.get(i).name;
                        a.uninstalled = false;
                        bkpa.set(i, a);
                    }
                }
                // Categorising runs on every entry in bkpa, reused rows included, so store matches
                // overwrite their category and position before createOrUpdate writes the whole
                // list.
                PackageUtils.doAppCategory(context, bkpa, storeDao);
                appDao.createOrUpdate(bkpa);
                update = true;
            }
            // Stale rows are deleted only while storage is mounted. On ICS or later with
            // /storage/sdcard1 present, both cards must be mounted; otherwise only primary
            // external storage is checked. With a card out, apps on it are missing from installed
            // and would otherwise be deleted.
            if (UIUtils.hasICS() && PackageUtils.isSDCard2Exists()) {
                Log.d("4.0以上，存在外部SD卡，判断SD卡是否插入");
                if (PackageUtils.isSD1Mounted() && PackageUtils.isSD2Mounted()) {
                    Log.d("SD卡已插入，清理卸载应用");
                    // SD卡插入，检查SD卡中的应用
                    ArrayList<App> bkapps = Lists.newArrayList(stored);
                    // bkapps is the reverse difference: stored rows with no equal installed entry.
                    bkapps.removeAll(installed);
                    if (!bkapps.isEmpty()) {
                        appDao.delete(bkapps);
                        update = true;
                    }
                }
            } else if (PackageUtils.isSD1Mounted()) {
                Log.d("SD卡已插入,清理卸载应用");
                ArrayList<App> bkapps = Lists.newArrayList(stored);
                bkapps.removeAll(installed);
                if (!bkapps.isEmpty()) {
                    appDao.delete(bkapps);
                    update = true;
                }
            }
            // Reloading after any write makes the returned list show the merged and deleted rows;
            // with no change, the first read is returned as is.
            if (update)
                stored = appDao.getAllApps();
            return stored;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public static void doAppCategory(Context ctx, List<App> apps, AppStoreDao storeDao)
            throws SQLException, PackageManager.NameNotFoundException {
        // Two passes: the first flags system apps from their ApplicationInfo, the second lets app
        // store records override category and position.
        List<String> pkgs = new ArrayList<String>(apps.size());
        List<String> names = new ArrayList<String>(apps.size());
        for (App item : apps) {
            pkgs.add(item.pkgname);
            names.add(item.name);
            // Entries without a cached ActivityInfo look up ApplicationInfo by package, which
            // throws NameNotFoundException if the package is gone. System apps get SYSTEM, AUTO
            // sorting and their uid as position.
            if (item.appinfo == null) {
                ApplicationInfo appInfo = getApplicationInfo(ctx, item.pkgname);
                if (isSystemApp(appInfo)) {
                    item.category = App.Category.SYSTEM;
                    item.sortmode = App.SORTMODE.AUTO;
                    item.position = appInfo.uid;
                }
            } else if (isSystemApp(item.appinfo.applicationInfo)) {
                item.category = App.Category.SYSTEM;
                item.sortmode = App.SORTMODE.AUTO;
                item.position = item.appinfo.applicationInfo.uid;
            }
        }
        if (!pkgs.isEmpty()) {
            List<AppStore> store = storeDao.queryByPkgs(pkgs);
            // Label matches are a fallback: removing the records already matched by package leaves
            // name_store with only the extra rows, compared by AppStore.equals.
            List<AppStore> name_store = storeDao.queryByName(names);
            name_store.removeAll(store);
            if (!store.isEmpty() || !name_store.isEmpty()) {
                for (App item : apps) {
                    // A package match wins over a label match, and any match replaces the system
                    // category set in the first pass.
                    AppStore t = find(item.pkgname, store);
                    if (t == null) {
                        t = findByName(item.name, name_store);
                    }
                    if (t != null) {
                        item.category = getCategoryNum(t.category);
                        item.sortmode = App.SORTMODE.AUTO;
                        // position is the store download count in thousands, truncated: 2,345,678
                        // downloads give 2345.
                        item.position = (int) (t.downloadnumber / 1000);
                    }
                }
            }
        }
    }

    public static List<App> doAppCategory(List<UploadApp> apps, AppDao dao) throws SQLException {
        List<App> appList = Lists.newArrayList();
        if (!apps.isEmpty()) {
            for (UploadApp item : apps) {
                // Copies server-assigned categories onto stored rows and saves each one, using the
                // same position rule (downloadnumber / 1000) as above. Every entry needs a stored
                // row for its package and class, and the result keeps input order.
                App app = dao.getApp(item.pkgname, item.className);
                app.category = item.category;
                app.sortmode = App.SORTMODE.AUTO;
                app.position = (int) (item.downloadnumber / 1000);
                dao.update(app);
                appList.add(app);
            }
        }
        return appList;
    }

    /**
     * 用于应用重新安装后更新本地应用元数据的信息
     *
     * @param dbApps  本地代表快捷方式的APP
     * @param pkgApps 本地安装的应用信息
     * @return 重新安装后的Apps
     */
    public static List<App> updateAppInfoForReinstall(List<App> dbApps, List<App> pkgApps) {
        // Mutates and returns dbApps. Each row takes its class name and label from any installed
        // entry with the same package, the last such entry winning when a package has several
        // launcher activities. Each row is marked installed even with no match.
        for (App dbapp : dbApps) {
            for (App pkgapp : pkgApps) {
                if (dbapp.pkgname.equals(pkgapp.pkgname)) {
                    dbapp.className = pkgapp.className;
                    dbapp.name = pkgapp.name;
                }
            }
            dbapp.uninstalled = false;
        }
        return dbApps;
    }

    /**
     * 用于应用重新安装后更新本地应用元数据的信息
     *
     * @param dbFavs  本地分组的
     * @param pkgApps 本地安装的应用信息
     * @return 重新安装后的Favourite
     */
    public static List<Favourite> updateFavInfoForReinstall(List<Favourite> dbFavs, List<App> pkgApps) {
        for (Favourite dbfav : dbFavs) {
            // Online entries are left untouched. Others get class, label and a link to the
            // installed App, and lose the uninstalled flag whether or not a package matched.
            if (!dbfav.onlineApp) {
                for (App pkgapp : pkgApps) {
                    if (dbfav.pkgname.equals(pkgapp.pkgname)) {
                        dbfav.clzname = pkgapp.className;
                        dbfav.name = pkgapp.name;
                        dbfav.app = pkgapp;
                    }
                }
                dbfav.uninstalled = false;
            }
        }
        return dbFavs;
    }

    /**
     * Linear scan that returns the first record whose package equals pkgname, or null; findByName
     * does the same on the label.
     */
    private static AppStore find(String pkgname, List<AppStore> store) {
        for (AppStore item : store) {
            if (item.pkgname.equals(pkgname)) {
                return item;
            }
        }
        return null;
    }

    private static AppStore findByName(String name, List<AppStore> store) {
        for (AppStore item : store) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    public static Uri getIconUri(App app) {
        // Builds an icon: URI from package and class, e.g. com.x and com.x.Main give
        // icon:com.x/com.x.Main; a null app gives Uri.EMPTY.
        return app != null ? Uri.parse("icon:" + app.pkgname + "/" + app.className) : Uri.EMPTY;
    }

    public static Uri getIconUri(Favourite fav) {
        return fav != null ? Uri.parse("icon:" + fav.pkgname + "/" + fav.clzname) : Uri.EMPTY;
    }

    /**
     * 大类型转为小类型
     *
     * @param cat
     * @return 分类编号
     */
    public static int getCategoryNum(String cat) {
        // Collapses store category labels into local constants. Each label is compared exactly,
        // and any label not listed gives UNKNOWN.
        if (InsightUtils.inString(cat, "手机网游", "益智游戏", "模拟经营", "音乐游戏", "棋牌桌游", "虚拟养成", "射击游戏", "策略游戏",
                "动作冒险", "赛车竞速", "角色扮演", "体育运动", "对战格斗", "辅助工具")) {
            return App.Category.GAME;
        } else if (InsightUtils.inString(cat, "输入法", "浏览器", "系统工具")) {
            return App.Category.SYSTEM;
        } else if (cat.equals("影音播放")) {
            return App.Category.MEDIA;
        } else if (cat.equals("便捷生活")) {
            return App.Category.LIFE;
        } else if (InsightUtils.inString(cat, "社交网络", "通话通讯")) {
            return App.Category.SOCIAL;
        } else if (cat.equals("拍摄美化")) {
            return App.Category.GRAPHIC;
        } else if (cat.equals("学习办公")) {
            return App.Category.WORK;
        } else if (cat.equals("网购支付")) {
            return App.Category.SHOPPING;
        } else if (cat.equals("金融理财")) {
            return App.Category.FINACIAL;
        } else if (InsightUtils.inString(cat, "新闻资讯", "图书阅读")) {
            return App.Category.INFO;
        }
        return App.Category.UNKNOWN;
    }

    /**
     * 小类型转大类型
     *
     * @param cat
     * @return 分类名称
     */
    public static String getCategoryName(int cat) {
        // The labels returned here differ from those getCategoryNum accepts; GAME, for example,
        // yields a label that maps back to UNKNOWN, so the two methods are not inverses. Values
        // without a case get the default label.
        switch (cat) {
            case App.Category.SYSTEM:
                return "系统工具";
            case App.Category.GAME:
                return "游戏";
            case App.Category.MEDIA:
                return "音乐视频";
            case App.Category.SOCIAL:
                return "社交通讯";
            case App.Category.GRAPHIC:
                return "图像";
            case App.Category.LIFE:
                return "生活";
            case App.Category.WORK:
                return "办公学习";
            case App.Category.SHOPPING:
                return "购物";
            case App.Category.INFO:
                return "资讯阅读";
            case App.Category.FINACIAL:
                return "金融";
            default:
                return "其它";
        }
    }

    public static List<App> getAllApp(Context ctx) {
        final PackageManager manager = ctx.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
        // Gives one App per activity matching MAIN with LAUNCHER, so a package with several
        // launcher activities yields several entries. Copying the lazy Lists.transform view runs
        // the mapping, including loadLabel, once per entry right away.
        return Lists.newArrayList(Lists.transform(apps, new Function<ResolveInfo, App>() {
            @Override
            public App apply(ResolveInfo info) {
                App item = new App();
                item.name = info.loadLabel(manager).toString();
                item.pkgname = info.activityInfo.applicationInfo.packageName;
                item.className = info.activityInfo.name;
                item.appinfo = info.activityInfo;
                item.systemApp = isSystemApp(info.activityInfo.applicationInfo);
                return item;
            }
        }));
    }

    public static List<App> getAppsByPackageName(Context ctx, final String packageName) {
        // Re-queries PackageManager on each call and keeps the entries whose package equals
        // packageName.
        return Lists.newArrayList(Collections2.filter(getAllApp(ctx), new Predicate<App>() {
            @Override
            public boolean apply(App input) {
                return packageName.equals(input.pkgname);
            }
        }));
    }

    public static App getAppByPackageName(List<App> all, String packageName, String clzName) {
        for (App app : all) {
            // Both package and class must match; the first match is returned, or null.
            if (packageName.equals(app.pkgname) && clzName.equals(app.className))
                return app;
        }
        return null;
    }

    public static ApplicationInfo getApplicationInfo(Context ctx, String packageName)
            throws PackageManager.NameNotFoundException {
        return ctx.getPackageManager().getApplicationInfo(packageName, 0);
    }

    public static boolean isAppExists(Context ctx, String packageName) {
        ApplicationInfo appInfo = null;
        try {
            // Checks any installed package, not only launcher ones; NameNotFoundException means
            // false.
            appInfo = getApplicationInfo(ctx, packageName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appInfo != null;
    }

    public static Drawable getCategoryIcon(int category, Context ctx, int color) {
        IconicFontDrawable dr = null;
        // FontAwesome glyph per category, with INBOX for anything else, so dr is never null when
        // tinted below.
        switch (category) {
            case App.Category.SYSTEM:
                dr = new IconicFontDrawable(ctx, FontAwesomeIcon.WRENCH);
                break;
            case App.Category.GAME:
                dr = new IconicFontDrawable(ctx, FontAwesomeIcon.DASHBOARD);
                break;
            case App.Category.MEDIA:
                dr = new IconicFontDrawable(ctx, FontAwesomeIcon.HEADPHONES);
                break;
            case App.Category.SOCIAL:
                dr = new IconicFontDrawable(ctx, FontAwesomeIcon.THUMBS_UP);
                break;
            case App.Category.GRAPHIC:
                dr = new IconicFontDrawable(ctx, FontAwesomeIcon.PICTURE);
                break;
            case App.Category.LIFE:
                dr = new IconicFontDrawable(ctx, FontAwesomeIcon.TAGS);
                break;
            case App.Category.WORK:
                dr = new IconicFontDrawable(ctx, FontAwesomeIcon.BRIEFCASE);
                break;
            case App.Category.SHOPPING:
                dr = new IconicFontDrawable(ctx, FontAwesomeIcon.SHOPPING_CART);
                break;
            case App.Category.INFO:
                dr = new IconicFontDrawable(ctx, FontAwesomeIcon.BOOK);
                break;
            case App.Category.FINACIAL:
                dr = new IconicFontDrawable(ctx, FontAwesomeIcon.MONEY);
                break;
            case App.Category.ONLINEGAME:
                dr = new IconicFontDrawable(ctx, FontAwesomeIcon.TROPHY);
                break;
            default:
                dr = new IconicFontDrawable(ctx, FontAwesomeIcon.INBOX);
                break;
        }
        dr.setIconColor(color);
        return dr;
    }

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        // Tests the FLAG_SYSTEM bit of flags.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 ? true : false;
    }

    public static int getFavType(int category) {
        // SYSTEM, WORK and FINACIAL give 2; LIFE, GAME and SOCIAL give 3; every other value gives
        // 1.
        switch (category) {
            case App.Category.SYSTEM:
            case App.Category.WORK:
            case App.Category.FINACIAL:
                return 2;
            case App.Category.LIFE:
            case App.Category.GAME:
            case App.Category.SOCIAL:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * 打开应用的详情设置页
     *
     * @param ctx
     * @param packageName
     */
    public static void showInstalledAppDetails(Context ctx, String packageName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // API 9 and later open the standard app details screen with a package: URI. Older releases
        // target the settings InstalledAppDetails activity directly; its extra key is pkg on API 8
        // and the full settings name below that.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
        } else {
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg"
                    : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        ctx.startActivity(intent);
    }

    public static boolean isSDCard2Exists() {
        // Presence of this fixed path is the only test for a second card.
        return new File("/storage/sdcard1").exists();
    }

    @TargetApi(18)
    public static boolean isSD2Mounted() {
        StatFs statFs = getSDCard2StatFs();
        // No StatFs means not mounted. A card with zero available blocks also reads as not
        // mounted, checked with the long getter on API 18 and later and with the int getter on all
        // levels.
        return statFs != null
                && !(UIUtils.hasJBMR2() && statFs.getAvailableBlocksLong() == 0)
                && statFs.getAvailableBlocks() != 0;
    }

    public static boolean isSD1Mounted() {
        // Only MEDIA_MOUNTED counts, so read-only storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    public static StatFs getSDCard2StatFs() {
        return getStatFs("/storage/sdcard1");
    }

    public static StatFs getStatFs(String path) {
        StatFs statFs = null;
        try {
            // StatFs throws for a path it cannot stat; the exception is logged and null is
            // returned, which isSD2Mounted treats as no card.
            statFs = new StatFs(path);
        } catch (Exception e) {
            Log.d(e);
        }
        return statFs;
    }
}
