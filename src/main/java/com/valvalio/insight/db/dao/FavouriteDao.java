/*
 * Stores favourite shortcuts grouped by a parent id: -1 holds the hot seat and Mode ids hold
 * per-mode lists. On first launch, init seeds the table from the device. Resolved system intents
 * and default packages go to the hot seat. Each mode's package list is then split into installed
 * apps and, for the remaining packages, app-store entries marked onlineApp. Uninstalling flags
 * rows instead of deleting them, and clearOnlineFavs deletes the store-backed ones. The DBHelper
 * field, injected in the constructor, gives init its access to the app-store DAO.
 */
package com.valvalio.insight.db.dao;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.AppStore;
import com.valvalio.insight.db.bean.Favourite;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.utils.PackageUtils;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.framework.app.Injector;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class FavouriteDao extends BaseDao<Favourite, Long> {

	/**
	 * Returns true when the package manager has the package; NameNotFoundException means it is not
	 * installed.
	 */
	private static boolean hasApp(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		boolean app_installed = false;
		try {
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			if (info != null)
				app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	@Inject
	DBHelper helper;

	public FavouriteDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, Favourite.class);
		// Injection runs inside the constructor so that helper is already set when init later
		// reaches helper.getAppStoreDao().
		Injector.inject(this);
	}

	public List<Favourite> getFavByParent(int parent) throws SQLException {
		// Returns the parent's rows with the highest order first and skips rows flagged
		// uninstalled. getHotSeatFav below applies no such filter.
		return query(queryBuilder().orderBy("order", false).where().eq("parent", parent).and().ne("uninstalled", true).prepare());
	}

	public List<Favourite> getHotSeatFav() throws SQLException {
		return query(queryBuilder().orderBy("order", false).where().eq("parent", -1).prepare());
	}

	/**
	 * init intent favourite
	 */
	@Override
	public void init(final Context context) throws SQLException {
		final List<String> defaultApp = Lists.newArrayList("com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq", "com.UCMobile", "com.android.settings");
		final List<String> homeFav = Lists.newArrayList("com.tencent.news", "com.youku.phone", "com.tencent.pao", "com.taobao.taobao", "com.eg.android.AlipayGphone", "com.jingdong.app.mall", "com.tencent.game.SSGame", "cn.xianglianai",
				"com.ss.android.article.news", "com.qiyi.video");
		final List<String> workFav = Lists.newArrayList("com.dataviz.docstogo", "jp.ne.kutu.Panecal", "com.youdao.dict", "com.hexin.plat.android", "com.intsig.BizCardReader", "com.android.dazhihui", "com.baidu.wenku",
				"cmb.pb", "com.liulishuo.engzo", "com.eg.android.AlipayGphone");
		final List<String> outFav = Lists.newArrayList("com.baidu.BaiduMap", "com.dianping.v1", "cn.chinabus.main", "com.sankuai.meituan", "com.funcity.taxi.passenger", "com.wochacha", "com.nuomi", "by.game.binumbers",
				"com.meilishuo", "com.umonistudio.tile");
		// Seeding runs only against an empty table, so the package lists above take effect only on
		// that first call.
		if (queryForAll().isEmpty()) {
			// first launch
			// queryAndInsert Systems function
			List<Intent> intents = new ArrayList<>();

			intents.add(new Intent(Intent.ACTION_DIAL));
			intents.add(new Intent().setAction(Intent.ACTION_VIEW).setData(Contacts.People.CONTENT_URI));
			intents.add(new Intent(Intent.ACTION_MAIN).setType("vnd.android-dir/mms-sms"));
			// The image-picker intent is added only when the API level is below KitKat.
			if (!UIUtils.isApiHighEnough(Build.VERSION_CODES.KITKAT))
				intents.add(new Intent().setType("image/*").setAction(Intent.ACTION_GET_CONTENT));
			intents.add(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")));

			// This counter is shared by the system-intent and default-app loops. It starts at 10,
			// and each hot-seat favourite takes counter * 10 before the decrement, giving 100, 90,
			// 80 and so on. Under the descending order queries, earlier entries therefore come
			// first. At most ten such entries exist, so the orders stop at 10.
			final int[] order = { 10 };
			final List<Favourite> init = new ArrayList<>();
			for (Intent i : intents) {
				// Only the first resolved activity is used, and an intent that no activity handles
				// adds nothing.
				List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
				if (!list.isEmpty()) {
					Favourite f = new Favourite(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name, -1, order[0]--
							* 10);
					f.name = list.get(0).loadLabel(context.getPackageManager()).toString();
					init.add(f);
				}
			}

			// default fav
			for (String s : defaultApp) {
				if (hasApp(context, s))
					try {
						Intent i = context.getPackageManager().getLaunchIntentForPackage(s);
						Favourite f = new Favourite(i.getComponent().getPackageName(), i.getComponent().getClassName(), -1, order[0]-- * 10);
						f.name = context.getPackageManager().resolveActivity(i, 0).loadLabel(context.getPackageManager()).toString();
						init.add(f);
					} catch (Exception e) {// ignored
					}
			}

			// category fav
			LinkedHashMap<Integer, List<String>> map = Maps.newLinkedHashMap();
			// Each mode id becomes the parent of its category favourites; LinkedHashMap keeps
			// this insertion order.
			map.put(Mode.DEFAULT, homeFav);
			map.put(Mode.WORK, workFav);
			map.put(Mode.OUTDOOR, outFav);
			for (final Integer mode : map.keySet()) {
				// Each mode restarts its own counter at 10. Installed apps therefore get 100, 90
				// and so on, and store entries added after them get lower values.
				final int[] modeOrder = { 10 };
				final List<String> favs = map.get(mode);
				// removeIf creates a favourite for each installed app and also drops that package
				// from the list. This changes homeFav, workFav and outFav themselves, and the loop
				// below sees only the packages that were not added.
				Iterators.removeIf(favs.iterator(), new Predicate<String>() {
					@Override
					public boolean apply(String input) {
						if (hasApp(context, input)) {
							try {
								ApplicationInfo appInfo = PackageUtils.getApplicationInfo(context, input);
								Favourite f = new Favourite(appInfo.packageName, appInfo.name, mode, modeOrder[0]-- * 10);
								f.name = appInfo.loadLabel(context.getPackageManager()).toString();
								init.add(f);
								return true;
							} catch (PackageManager.NameNotFoundException e) {
								// A package whose info cannot be read stays in the list and is
								// then tried as an online entry.
								return false;
							}

						}

						return false;
					}
				});
				for (String pkgname : favs) {
					// Packages without an app-store row are skipped. The rest become online
					// favourites with an empty class name and the store's display name.
					AppStore app = helper.getAppStoreDao().queryByPkgname(pkgname);
					if (app == null)
						continue;
					Favourite fav = new Favourite(app.pkgname, "", mode, modeOrder[0]-- * 10);
					fav.name = app.name;
					fav.onlineApp = true;
					init.add(fav);
				}
			}

			// All collected favourites are inserted in one batch through BaseDao.create(List).
			create(init);

		}
	}

	public List<Favourite> getFavs(String pkgname) throws SQLException {
		return queryForEq("pkgname", pkgname);
	}

	public Favourite getFav(String pkgname, int parent) throws SQLException {
		Favourite favourite = null;
		try {
			// Returns the first row for this package under the given parent, or null when none
			// exists.
			favourite = query(queryBuilder().where().eq("pkgname", pkgname).and().eq("parent", parent).prepare()).get(0);
		} catch (IndexOutOfBoundsException e) {
			// donothing
		}
		return favourite;

	}

	public int uninstallApp(String packageName) throws SQLException {
		UpdateBuilder<Favourite, Long> builder = updateBuilder();
		// Flags every row of the package under any parent and returns the number of rows changed.
		builder.updateColumnValue("uninstalled", true).where().eq("pkgname", packageName);
		return update(builder.prepare());
	}

	public int clearOnlineFavs() throws SQLException {
		DeleteBuilder<Favourite, Long> builder = deleteBuilder();
		// Deletes only the favourites created from app-store entries and returns how many were
		// removed.
		builder.where().eq("onlineApp", true);
		return delete(builder.prepare());
	}

}
