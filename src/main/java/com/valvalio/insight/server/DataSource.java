/*
 * Static client for the app's HTTP API: each public method builds a URL under HOST, serialises its
 * payload to JSON with GSON, sends it through the inherited requestHttp and parses the reply body
 * via fromRequest. initHeader hands an imei header map to the inherited setHeader for later
 * requests. List replies are read into private ArrayList subclasses so Gson sees the element type
 * despite erasure.
 */
package com.valvalio.insight.server;

import android.content.Context;
import android.os.Build;

import com.valvalio.insight.bean.AppOnline;
import com.valvalio.insight.bean.AppOperate;
import com.valvalio.insight.bean.AppRecommendOperate;
import com.valvalio.insight.bean.FeedOnline;
import com.valvalio.insight.bean.IconPack;
import com.valvalio.insight.bean.UploadApp;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.Favourite;
import com.valvalio.insight.db.bean.FeedTag;
import com.valvalio.insight.utils.SeeyouUtils;
import com.cocosw.accessory.utils.UID;
import com.cocosw.framework.exception.CocoException;
import com.cocosw.framework.network.Network;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DataSource extends Network {

	/**
	 * Read once at class load; login and favnum send this cached value, while initHeader reads the
	 * IMEI afresh.
	 */
	public static final String IMEI = SeeyouUtils.getImei();

    // The setting insight.server (a system property) points the app at another server.
    public static String IP=System.getProperty("insight.server", "http://203.0.113.10:8080");
    /**
     * CONTEXT and HOST are computed from IP at class load, so reassigning IP later leaves them
     * unchanged; every endpoint path is appended to HOST.
     */
    public static String CONTEXT=IP+"/seeyou/";
    public static String HOST=CONTEXT+"api/";

	public static void initHeader() {
		HashMap<String, String> header = Maps.newHashMap();
		header.put("imei", SeeyouUtils.getImei());
		setHeader(header);
	}

	/**
	 * get online app list
	 *
	 * @param catid
	 * @param page
	 * @return List of App
	 * @throws CocoException
	 */
	public static List<AppOnline> getAppList(final int catid, final int page)
			throws CocoException {
		// The URL is HOST + list/{catid}/{page}/20, so catid 3 and page 2 give list/3/2/20 with 20
		// items per page; a null parse result becomes an empty list.
		final AppWrapper list = request(HOST + "list/" + catid + "/" + page
				+ "/20", AppWrapper.class);
		if (list == null) {
            return Collections.emptyList();
        }
        return list;
	}

	public static void unfavariteApp(final String pkgname) {
		// The bare package name goes out as the body without JSON encoding, and the result is
		// ignored.
		request(HOST + "unfavarite", Void.class, pkgname);
	}

	/**
	 * Report login
	 *
	 * @param context
	 * @return server response
	 * @throws CocoException
	 */
	public static Integer login(final Context context) throws CocoException {
		// Device fields start from UID.getPhoneState and are extended or overwritten with IMEI,
		// Android release, manufacturer and model, then sent as one JSON object.
		final HashMap<String, String> data = UID.getPhoneState(context);
		data.put("IMEI", IMEI);
		data.put("android_version", Build.VERSION.RELEASE);
		data.put("manufacture", Build.MANUFACTURER);
		data.put("model", Build.MODEL);

		return request(HOST + "login", Integer.class, GSON.toJson(data));
	}

	public static Integer favnum(final Context context) throws CocoException {
		// Same device payload as login, sent to the favnum endpoint.
		final HashMap<String, String> data = UID.getPhoneState(context);
		data.put("IMEI", IMEI);
		data.put("android_version", Build.VERSION.RELEASE);
		data.put("manufacture", Build.MANUFACTURER);
		data.put("model", Build.MODEL);

		return request(HOST + "favnum", Integer.class, GSON.toJson(data));
	}

	/**
	 * Upload custom app list
	 *
	 * @param apps
	 * @return
	 * @throws CocoException
	 */
	public static List<UploadApp> uploadAppList(final List<App> apps)
			throws CocoException {

		// convert to upload
		final List<UploadApp> upload = Lists.transform(apps, new Function<App, UploadApp>(){
			@Override
			public UploadApp apply(App input) {
				// Lists.transform gives a lazy view, so this copy runs each time an element is
				// read, here while GSON serialises the list.
				final UploadApp app = new UploadApp();
				app.pkgname = input.pkgname;
				app.className = input.className;
				app.uninstalled = input.uninstalled;
				app.position = input.position;
				app.category = input.category;
				app.launchTime = input.launchTime;
				return app;
			}

		});

		// Only pkgname, className, uninstalled, position, category and launchTime reach the
		// server; the reply is parsed as a list of UploadApp.
		return request(HOST + "upload",
				UploadAppList.class, GSON.toJson(upload));
	}

	/**
	 * Upload apps for categorization
	 * @param apps
	 * @return
	 * @throws CocoException
	 */
	public static List<UploadApp> categoryApps(final List<App> apps)
			throws CocoException {

		// convert to upload
		final List<UploadApp> upload = Lists.transform(apps, new Function<App, UploadApp>(){
			@Override
			public UploadApp apply(App input) {
				final UploadApp app = new UploadApp();
				app.pkgname = input.pkgname;
				app.className = input.className;
				app.uninstalled = input.uninstalled;
				app.position = input.position;
				app.category = input.category;
				app.launchTime = input.launchTime;
				return app;
			}

		});

		// Same payload as uploadAppList but sent to the category endpoint, with the reply parsed
		// the same way.
		return request(HOST + "category",
				UploadAppList.class, GSON.toJson(upload));
	}

	public static void uploadFavList(List<Favourite> favourites) {

		// convert to upload
		List<UploadFav> upload = Lists.transform(favourites, new Function<Favourite, UploadFav>(){
            @Override
			public UploadFav apply(final Favourite input) {
				// Favourite's clzname maps to className in the upload, alongside parent, order and
				// uninstalled.
				final UploadFav fav = new UploadFav();
				fav.pkgname = input.pkgname;
				fav.className = input.clzname;
				fav.parent=input.parent;
				fav.order=input.order;
				fav.uninstalled = input.uninstalled;
				return fav;
			}

		});
		request(HOST + "uploadfav", Integer.class, GSON.toJson(upload));
	}

	public static void appOperate(AppOperate appOperate) {
		request(HOST + "appoperate", Integer.class, GSON.toJson(appOperate));
	}

	public static void appCategory(AppOperate appOperate){
		request(HOST+"appcategory",Integer.class,GSON.toJson(appOperate));
	}

	public static void appRecommendOperate(AppRecommendOperate appRecommendOperate){
		request(HOST+"apprecommendoperate",Integer.class,GSON.toJson(appRecommendOperate));
	}

	public static List<FeedOnline> getFeedList(List<FeedTag> feeds) throws CocoException {

		// Only the feed ids are sent, as a JSON array of integers.
		final List<Integer> ufeeds = Lists.transform(feeds, new Function<FeedTag, Integer>(){
                    @Override
                    public Integer apply(final FeedTag input) {
                        return input.id;
                    }

                }
		);

		return request(HOST + "feedsupdate", FeedWrapper.class,
				GSON.toJson(ufeeds));
	}

	public static String getRss(String url) throws CocoException {
		// Fetches the given URL rather than a HOST path and returns the raw body text without JSON
		// parsing.
		return requestHttp(url, null).body();
	}

	public static List<IconPack> getOnlinePack() throws CocoException {
		// A null parse result, such as from an empty body, becomes an empty list.
		IconPackWrapper list = request(HOST + "iconpacks", IconPackWrapper.class);
		if (list == null) {
			return Collections.emptyList();
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	protected static <T> T fromRequest(final HttpRequest request, final Class<T> target) {
		try {
			// Any JsonParseException, including JsonSyntaxException, is turned into a
			// CocoException with a user-facing message, so callers see one exception type for bad
			// replies.
			return GSON.fromJson(request.body(), target);
		} catch (final JsonParseException e) {
			e.printStackTrace();
			throw new CocoException("当前服务器出了一些问题，请稍后重试", e);
		}
	}

	protected static <T> T request(final String path, final Class<T> target, final String rawjson)
			throws CocoException {
		// Every request funnels through here; rawjson is the body, null when the caller sends
		// nothing.
		return fromRequest(requestHttp(path, rawjson), target);
	}

	protected static <T> T request(final String path, final Class<T> target) throws CocoException {
		return request(path, target, null);
	}

	/**
	 * A concrete subclass gives Gson a class whose generic superclass names the element type, so
	 * Class-based parsing still yields typed elements.
	 */
	private static class UploadAppList extends ArrayList<UploadApp> {
	}

	private static class AppWrapper extends ArrayList<AppOnline> {
	}
	
	private static class FeedWrapper extends ArrayList<FeedOnline> {
	}

	private static class IconPackWrapper extends ArrayList<IconPack> {
	}

	/**
	 * Upload shape for a favourite; Gson writes these public field names as the JSON keys.
	 */
	private static class UploadFav {
		public String pkgname;
		public String className;
		public int parent;
		public int order;
		public boolean uninstalled;
	}
}
