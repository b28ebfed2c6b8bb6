/*
 * Registers InsightModule's provider methods with Dagger 1's object graph, with one binding class
 * per provided type. The adapter's constructor declares which classes the module may member-inject
 * and how the module joins the graph. getBindings then hands Dagger a binding for each provided
 * type, keyed by that type's fully qualified name. When the graph links, Dagger calls attach on
 * each binding so it can look up its own dependencies through the Linker. Each later get call
 * fetches those dependencies and forwards them to the matching InsightModule method, and every
 * binding shares the one module instance passed to getBindings.
 */
package com.valvalio.insight.app;

import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.content.Context;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.iconpack.IconCache;
import com.valvalio.insight.module.ProviderFactory;
import com.cocosw.framework.syncadapter.SyncAdapterHelper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import tree.love.providers.downloads.DownloadManager;

/**
 * A manifest of {@code @Provides} methods for InsightModule.
 */
public final class InsightModule$$ModuleAdapter extends ModuleAdapter<InsightModule> {
  /**
   * Each "members/" key names a class whose fields the graph may inject with this module as an
   * entry point. Dagger rejects an inject call for a class that no module in the graph lists this
   * way, so a new injected class must be added here.
   */
  private static final String[] INJECTS = { "members/com.valvalio.insight.app.InsightApp", "members/com.valvalio.insight.fragment.toolbox.ToolBox", "members/com.valvalio.insight.widgets.UserWidget", "members/com.valvalio.insight.activity.Welcome", "members/com.valvalio.insight.fragment.AppList", "members/com.valvalio.insight.fragment.AppDetail", "members/com.valvalio.insight.fragment.toolbox.ToolBox", "members/com.valvalio.insight.fragment.nearby.LocationToolBox", "members/com.valvalio.insight.fragment.WallPaper", "members/com.valvalio.insight.jobs.BeanJob", "members/com.valvalio.insight.activity.Main", "members/com.valvalio.insight.widgets.FavWidget", "members/com.valvalio.insight.fragment.LocationSetting", "members/com.valvalio.insight.fragment.Preference", "members/com.valvalio.insight.service.LocationService", "members/com.valvalio.insight.widgets.WeatherDemoWidget", "members/com.valvalio.insight.utils.ModeHelper", "members/com.valvalio.insight.widgets.DemoWidget", "members/com.valvalio.insight.widgets.AlarmDemoWidget", "members/com.valvalio.insight.widgets.MailDemoWidget", "members/com.valvalio.insight.widgets.MemoDemoWidget", "members/com.valvalio.insight.widgets.MusicDemoWidget", "members/com.valvalio.insight.widgets.NoteDemoWidget", "members/com.valvalio.insight.widgets.SearchDemoWidget", "members/com.valvalio.insight.widgets.MapSearchDemoWidget", "members/com.valvalio.insight.widgets.SleepMusicDemoWidget", "members/com.valvalio.insight.widgets.SyllabusDemoWidget", "members/com.valvalio.insight.widgets.NewsDemoWidget", "members/com.valvalio.insight.db.dao.FavouriteDao", "members/com.valvalio.insight.view.AppSection", "members/com.valvalio.insight.fragment.WallpaperSetting", "members/com.valvalio.insight.utils.AppFileDownUtils", "members/com.valvalio.insight.fragment.Menu", "members/com.valvalio.insight.fragment.ModeDetail", "members/com.valvalio.insight.fragment.ModeSetting", "members/com.valvalio.insight.fragment.nearby.NearBy", "members/com.valvalio.insight.fragment.nearby.NearBySetting", "members/com.valvalio.insight.fragment.newscenter.FeedSetting", "members/com.valvalio.insight.jobs.OfflineSortNeoJob", "members/com.valvalio.insight.jobs.OnlineSortNeoJob", "members/com.valvalio.insight.jobs.AppUploadNeoJob", "members/com.valvalio.insight.jobs.AppEventNeoJob", "members/com.valvalio.insight.jobs.FeedUpdateJob", "members/com.valvalio.insight.fragment.newscenter.NewsCenter", "members/com.valvalio.insight.jobs.AppRecommendEventNeoJob", "members/com.valvalio.insight.fragment.newscenter.SmsList", "members/com.valvalio.insight.module.sms.SmsProvider", "members/com.valvalio.insight.module.rss.RssProvider", "members/com.valvalio.insight.fragment.newscenter.FeedList", "members/com.valvalio.insight.fragment.newscenter.CallLogList", "members/com.valvalio.insight.fragment.newscenter.RssList", "members/com.valvalio.insight.fragment.newscenter.RssDetail", "members/com.valvalio.insight.utils.FeedUtils", "members/com.valvalio.insight.module.sms.SmsProvider", "members/com.valvalio.insight.fragment.IconManager", "members/com.valvalio.insight.fragment.IconManager$Installed", "members/com.valvalio.insight.fragment.IconManager$Online", "members/com.valvalio.insight.fragment.Preference$DevPreference", "members/com.valvalio.insight.jobs.AppInstallJob", "members/com.valvalio.insight.jobs.AppUninstallJob", "members/com.valvalio.insight.jobs.AppRefreshJob", "members/com.valvalio.insight.jobs.ModeChangeByTimeJob", };
  /**
   * Both arrays are empty, so the module has no static-field injections and pulls in no other
   * modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public InsightModule$$ModuleAdapter() {
    // With overrides set to true, these bindings replace same-key bindings from other modules in
    // the graph. With complete set to false, the module may depend on keys it does not bind
    // itself, such as the Application, OkHttpClient, Cache and Context requested below, which
    // another module must supply.
    super(com.valvalio.insight.app.InsightModule.class, INJECTS, STATIC_INJECTIONS, true /*overrides*/, 
        INCLUDES, false /*complete*/, false /*library*/);
  }

  /**
   * Dagger calls this with the module instance, and each adapter keeps that instance to call back
   * into it. The keys are plain strings, so a key here must match exactly the string other
   * adapters request in attach; for example, four adapters below request
   * "com.valvalio.insight.app.InsightApp".
   */
  @Override public void getBindings(BindingsGroup map, InsightModule module) {
    map.contributeProvidesBinding("com.valvalio.insight.app.InsightApp", new ProvideInsightAppProvidesAdapter(module));
    map.contributeProvidesBinding("java.util.concurrent.ExecutorService", new ProvideExecutorServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidePicassoProvidesAdapter(module));
    map.contributeProvidesBinding("com.valvalio.insight.iconpack.IconCache", new ProvideIconCacheProvidesAdapter(module));
    map.contributeProvidesBinding("com.valvalio.insight.db.DBHelper", new ProvideDBHelperProvidesAdapter(module));
    map.contributeProvidesBinding("android.appwidget.AppWidgetHost", new ProvideWidgetHostProvidesAdapter(module));
    map.contributeProvidesBinding("com.valvalio.insight.module.ProviderFactory", new ProvideProviderFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("tree.love.providers.downloads.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.cocosw.framework.syncadapter.SyncAdapterHelper", new ProvideSyncAdapterHelperProvidesAdapter(module));
  }

  /**
   * This binding has no dependencies, so it needs no attach override, and get just returns the
   * application the module was built with.
   */
  public static final class ProvideInsightAppProvidesAdapter extends ProvidesBinding<InsightApp>
      implements Provider<InsightApp> {
    private final InsightModule module;

    public ProvideInsightAppProvidesAdapter(InsightModule module) {
      // The second constructor argument is the singleton flag. Here it is true, matching
      // @Singleton on provideInsightApp, so Dagger calls the module method once and reuses the
      // result.
      super("com.valvalio.insight.app.InsightApp", true, "com.valvalio.insight.app.InsightModule", "provideInsightApp");
      this.module = module;
      setLibrary(false);
    }

    @Override public InsightApp get() {
      return module.provideInsightApp();
    }
  }

  public static final class ProvideExecutorServiceProvidesAdapter extends ProvidesBinding<ExecutorService>
      implements Provider<ExecutorService> {
    private final InsightModule module;

    public ProvideExecutorServiceProvidesAdapter(InsightModule module) {
      // The singleton flag is false, matching the missing @Singleton on provideExecutorService.
      // Every request for ExecutorService therefore calls the module again and gets a new
      // executor.
      super("java.util.concurrent.ExecutorService", false, "com.valvalio.insight.app.InsightModule", "provideExecutorService");
      this.module = module;
      setLibrary(false);
    }

    @Override public ExecutorService get() {
      return module.provideExecutorService();
    }
  }

  public static final class ProvidePicassoProvidesAdapter extends ProvidesBinding<Picasso>
      implements Provider<Picasso> {
    private final InsightModule module;
    /**
     * These five dependency bindings stay null until attach runs during linking, and get
     * dereferences all of them, so get works only on a linked graph.
     */
    private Binding<Application> app;
    private Binding<OkHttpClient> client;
    private Binding<Cache> cache;
    private Binding<ExecutorService> executor;
    private Binding<IconCache> iconCache;

    public ProvidePicassoProvidesAdapter(InsightModule module) {
      super("com.squareup.picasso.Picasso", true, "com.valvalio.insight.app.InsightModule", "providePicasso");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // "android.app.Application" is a different key from the InsightApp key bound above, so this
      // Application comes from whichever module binds that key, not from provideInsightApp.
      app = (Binding<Application>) linker.requestBinding("android.app.Application", com.valvalio.insight.app.InsightModule.class, getClass().getClassLoader());
      client = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", com.valvalio.insight.app.InsightModule.class, getClass().getClassLoader());
      cache = (Binding<Cache>) linker.requestBinding("com.squareup.picasso.Cache", com.valvalio.insight.app.InsightModule.class, getClass().getClassLoader());
      // ExecutorService is not a singleton, so each providePicasso call gets a fresh executor.
      // Picasso itself is a singleton, so the call happens once per graph.
      executor = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", com.valvalio.insight.app.InsightModule.class, getClass().getClassLoader());
      iconCache = (Binding<IconCache>) linker.requestBinding("com.valvalio.insight.iconpack.IconCache", com.valvalio.insight.app.InsightModule.class, getClass().getClassLoader());
    }

    @Override public Picasso get() {
      // The arguments are passed in providePicasso's parameter order: Application, OkHttpClient,
      // Cache, ExecutorService, IconCache. Reordering the attach fields does not matter, but
      // reordering these arguments would break the call.
      return module.providePicasso(app.get(), client.get(), cache.get(), executor.get(), iconCache.get());
    }
  }

  public static final class ProvideIconCacheProvidesAdapter extends ProvidesBinding<IconCache>
      implements Provider<IconCache> {
    private final InsightModule module;
    private Binding<InsightApp> context;

    public ProvideIconCacheProvidesAdapter(InsightModule module) {
      super("com.valvalio.insight.iconpack.IconCache", true, "com.valvalio.insight.app.InsightModule", "provideIconCache");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // The context resolves to the InsightApp binding, which is the same object the module was
      // constructed with.
      context = (Binding<InsightApp>) linker.requestBinding("com.valvalio.insight.app.InsightApp", com.valvalio.insight.app.InsightModule.class, getClass().getClassLoader());
    }

    @Override public IconCache get() {
      return module.provideIconCache(context.get());
    }
  }

  public static final class ProvideDBHelperProvidesAdapter extends ProvidesBinding<DBHelper>
      implements Provider<DBHelper> {
    private final InsightModule module;
    private Binding<InsightApp> app;

    public ProvideDBHelperProvidesAdapter(InsightModule module) {
      // The singleton flag is false, so Dagger does not cache DBHelper. Each request calls
      // provideDBHelper, which goes through ORMLite's OpenHelperManager.
      super("com.valvalio.insight.db.DBHelper", false, "com.valvalio.insight.app.InsightModule", "provideDBHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      app = (Binding<InsightApp>) linker.requestBinding("com.valvalio.insight.app.InsightApp", com.valvalio.insight.app.InsightModule.class, getClass().getClassLoader());
    }

    @Override public DBHelper get() {
      return module.provideDBHelper(app.get());
    }
  }

  public static final class ProvideWidgetHostProvidesAdapter extends ProvidesBinding<AppWidgetHost>
      implements Provider<AppWidgetHost> {
    private final InsightModule module;
    private Binding<InsightApp> app;

    public ProvideWidgetHostProvidesAdapter(InsightModule module) {
      // This is a singleton, so the whole graph shares one AppWidgetHost and its host id.
      super("android.appwidget.AppWidgetHost", true, "com.valvalio.insight.app.InsightModule", "provideWidgetHost");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      app = (Binding<InsightApp>) linker.requestBinding("com.valvalio.insight.app.InsightApp", com.valvalio.insight.app.InsightModule.class, getClass().getClassLoader());
    }

    @Override public AppWidgetHost get() {
      return module.provideWidgetHost(app.get());
    }
  }

  public static final class ProvideProviderFactoryProvidesAdapter extends ProvidesBinding<ProviderFactory>
      implements Provider<ProviderFactory> {
    private final InsightModule module;
    private Binding<InsightApp> context;

    public ProvideProviderFactoryProvidesAdapter(InsightModule module) {
      // The method-name string keeps the module's capitalised spelling, ProvideProviderFactory, so
      // descriptions of this binding name the real method.
      super("com.valvalio.insight.module.ProviderFactory", true, "com.valvalio.insight.app.InsightModule", "ProvideProviderFactory");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<InsightApp>) linker.requestBinding("com.valvalio.insight.app.InsightApp", com.valvalio.insight.app.InsightModule.class, getClass().getClassLoader());
    }

    @Override public ProviderFactory get() {
      return module.ProvideProviderFactory(context.get());
    }
  }

  public static final class ProvideDownloadManagerProvidesAdapter extends ProvidesBinding<DownloadManager>
      implements Provider<DownloadManager> {
    private final InsightModule module;
    private Binding<Context> context;
    private Binding<OkHttpClient> client;

    public ProvideDownloadManagerProvidesAdapter(InsightModule module) {
      super("tree.love.providers.downloads.DownloadManager", true, "com.valvalio.insight.app.InsightModule", "provideDownloadManager");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // Context is its own key, separate from both InsightApp and Application, and must be bound
      // by another module in the graph.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", com.valvalio.insight.app.InsightModule.class, getClass().getClassLoader());
      client = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", com.valvalio.insight.app.InsightModule.class, getClass().getClassLoader());
    }

    @Override public DownloadManager get() {
      // The download manager shares the same OkHttpClient binding that Picasso receives.
      return module.provideDownloadManager(context.get(), client.get());
    }
  }

  public static final class ProvideSyncAdapterHelperProvidesAdapter extends ProvidesBinding<SyncAdapterHelper>
      implements Provider<SyncAdapterHelper> {
    private final InsightModule module;
    private Binding<Context> context;

    public ProvideSyncAdapterHelperProvidesAdapter(InsightModule module) {
      super("com.cocosw.framework.syncadapter.SyncAdapterHelper", true, "com.valvalio.insight.app.InsightModule", "provideSyncAdapterHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // This requests the same Context key as the download manager, so both get whatever object
      // another module binds for Context.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", com.valvalio.insight.app.InsightModule.class, getClass().getClassLoader());
    }

    @Override public SyncAdapterHelper get() {
      return module.provideSyncAdapterHelper(context.get());
    }
  }
}
