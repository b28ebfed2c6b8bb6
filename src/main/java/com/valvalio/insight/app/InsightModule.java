/*
 * Builds the app-wide objects handed out by the graph: the application itself, a Picasso image
 * loader, an executor, an icon cache, an ORMLite database helper, a widget host, a provider
 * factory, a download manager and a sync adapter helper. Methods marked @Singleton are built once
 * per graph, while provideExecutorService and provideDBHelper are called again on each request.
 */
package com.valvalio.insight.app;

import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.net.Uri;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.iconpack.IconCache;
import com.valvalio.insight.iconpack.IconRequestHandler;
import com.valvalio.insight.module.ProviderFactory;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.syncadapter.SyncAdapterHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Cache;
import com.squareup.picasso.CustomExecutorService;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.util.concurrent.ExecutorService;

import javax.inject.Singleton;

import tree.love.providers.downloads.DownloadManager;

public class InsightModule {
	private final InsightApp app;

	public InsightModule(final InsightApp app) {
		this.app = app;
	}

	@Singleton
	InsightApp provideInsightApp() {
		return app;
	}

	@Singleton
	Picasso providePicasso(final Application app, final OkHttpClient client,
			final Cache cache, final ExecutorService executor,
			final IconCache iconCache) {
		// Adds IconRequestHandler so Picasso can serve requests through IconCache. It downloads
		// over the injected OkHttp client and keeps decoded bitmaps in the injected memory cache,
		// and failed loads are only logged at debug level.
		final Picasso.Builder builder = new Picasso.Builder(app)
				.addRequestHandler(new IconRequestHandler(iconCache))
				.downloader(new OkHttpDownloader(client)).memoryCache(cache)
				.listener(new Picasso.Listener() {
					@Override
					public void onImageLoadFailed(final Picasso picasso,
							final Uri uri, final Exception exception) {
						Log.d("Failed to load image: %s", uri);
					}
				});
		// If the executor is null, the builder is left to use Picasso's default executor.
		if (executor != null) {
			builder.executor(executor);
		}
		return builder.build();
	}

	ExecutorService provideExecutorService() {
		return new CustomExecutorService();
	}

	@Singleton
	IconCache provideIconCache(final InsightApp context) {
		return new IconCache(context);
	}

	DBHelper provideDBHelper(final InsightApp app) {
		// OpenHelperManager returns ORMLite's shared helper and counts each call as one more use,
		// so each request raises that count once.
		return OpenHelperManager.getHelper(app, DBHelper.class);
	}

	@Singleton
	AppWidgetHost provideWidgetHost(final InsightApp app) {
		// AppWidgetHost ties the widget ids it allocates to this host id. Changing the number
		// would detach widgets already bound under the old id.
		return new AppWidgetHost(app, 1110713139);
	}

	@Singleton
	ProviderFactory ProvideProviderFactory(final InsightApp context) {
		return new ProviderFactory(context);
	}

	@Singleton
	DownloadManager provideDownloadManager(final Context context,
			final OkHttpClient client) {
		// Built from the context's content resolver and package name, and it shares the injected
		// OkHttp client.
		return new DownloadManager(context.getContentResolver(),
				context.getPackageName(), client);
	}

	@Singleton
	SyncAdapterHelper provideSyncAdapterHelper(final Context context) {
		return new SyncAdapterHelper(context, "消息中心", "com.valvalio.insight",
				"com.valvalio.insight");
	}
}
