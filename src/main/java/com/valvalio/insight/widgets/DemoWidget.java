/*
 * Base for placeholder widgets that show a picture from the app's assets and, when clicked, offer
 * home-screen widgets or apps from a package list supplied by the subclass. init injects the
 * fields and loads the asset image scaled to the screen width. onWidgetClicked uses those fields,
 * so getView must have run init first. On Android 4.1 and later a click opens a dialog listing
 * matching installed widget providers, a header and recommended store apps; on older versions it
 * passes the choice to ToolBox.pickWidget.
 */
package com.valvalio.insight.widgets;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.valvalio.insight.R;
import com.valvalio.insight.bean.AppOnline;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.AppStore;
import com.valvalio.insight.fragment.toolbox.ToolBox;
import com.valvalio.insight.utils.AppFileDownUtils;
import com.valvalio.insight.utils.SeeyouUtils;
import com.cocosw.accessory.utils.ImageUtils;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.adapter.MultiTypeAdapter;
import com.cocosw.framework.app.Injector;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public abstract class DemoWidget extends AbstractWidget {

    /**
     * These three fields stay null until init calls Injector.inject, which fills them through
     * DemoWidget$$InjectAdapter.
     */
    @Inject
    AppWidgetHost mAppWidgetHost;
    @Inject
    DBHelper helper;
    @Inject
    Picasso picasso;

    public DemoWidget(Context context) {
        super(context);
    }

    @Override
    public int layoutId() {
        return R.layout.widget_pic;
    }

    @Override
    public String getWidgetName() {
        return "临时插件";
    }

    @Override
    public int getSize() {
        return 4;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onWidgetClicked(final Fragment toolBox, final Context context,
                                final int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final List<AppWidgetProviderInfo> installed = findMatch();
            // Row types: 0 is an installed widget provider, 1 is an AppStore recommendation and 2
            // is a header string; getViewTypeCount must stay in step with these.
            final MultiTypeAdapter adapter = new MultiTypeAdapter(context) {

                @Override
                protected int getChildLayoutId(int type) {
                    switch (type) {
                        case 2:
                            return R.layout.li_widget_match_title;
                        default:
                            return R.layout.li_widget_match_item;
                    }
                }

                @Override
                protected int[] getChildViewIds(int type) {
                    return new int[]{R.id.title, R.id.icon};
                }

                @Override
                public int getViewTypeCount() {
                    return 3;
                }

                @Override
                public boolean isEnabled(int position) {
                    // Header rows are strings and must not be clickable.
                    return !(getItem(position) instanceof String)
                            && super.isEnabled(position);
                }

                @Override
                protected void update(int position, Object item, int type) {
                    switch (type) {
                        case 0:
                            textView(0).setText(
                                    ((AppWidgetProviderInfo) item).label);

                            // Loads the provider's icon from its own package resources through
                            // PackageManager.
                            imageView(1).setImageDrawable(
                                    context.getPackageManager().getDrawable(
                                            ((AppWidgetProviderInfo) item).provider
                                                    .getPackageName(),
                                            ((AppWidgetProviderInfo) item).icon,
                                            null));
                            break;
                        case 1:
                            textView(0).setText(((AppStore) item).name);

                            picasso.load(SeeyouUtils.getIconUrl(((AppStore) item).pkgname))
                                    .placeholder(R.drawable.ic_widget_default)
                                    .into(imageView(1));
                            break;
                        case 2:
                            // The header row hides its icon view.
                            setGone(1, true);
                            textView(0).setText(item.toString());
                            break;
                    }

                }
            };
            // The map returned by getApps is changed below, so subclasses must return a new
            // mutable map on each call.
            final Map<String, String> apps = getApps();
            if (!installed.isEmpty()) {
                // Each installed provider is listed first and its package is removed from apps, so
                // the store query asks only for packages without a local widget. Example: with
                // three packages and one installed widget, the list gets one provider row and the
                // header, then a query for the other two.
                for (AppWidgetProviderInfo appWidgetProviderInfo : installed) {
                    adapter.addItem(0, appWidgetProviderInfo);
                    apps.remove(appWidgetProviderInfo.provider.getPackageName());
                }
                // The header is added only when there are installed rows above it.
                adapter.addItem(2, "推荐应用");
            }
            try {
                List<AppStore> app = null;
                // An empty map skips the query and leaves app null.
                if (apps.size() > 0) {
                    app = helper.getAppStoreDao().queryByPkgs(apps.keySet());
                    for (AppStore appStore : app) {
                        adapter.addItem(1, appStore);
                        apps.remove(appStore.pkgname);
                    }
                }
                // With no store results the header would end the list with nothing below it, so it
                // is found by its text and removed; the search stops at the first match.
                if (app == null || app.isEmpty()) {
                    int header = -1;
                    for (int index = 0, count = adapter.getCount(); index < count; index++) {
                        Object item = adapter.getItem(index);
                        if (item instanceof String && item.equals("推荐应用")) {
                            header = index;
                            break;
                        }
                    }
                    if (header != -1)
                        adapter.removeItem(header);
                }
            } catch (SQLException e) {
                // A failed query is only logged; the dialog still opens with whatever rows were
                // added.
                e.printStackTrace();
            }
            // The title switches between a recommend-to-install message and a choose-widget
            // message, depending on whether any provider matched.
            new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(
                    installed.isEmpty() ? "未发现本机相关小部件,推荐安装" : "选择本机相关小部件").setAdapter(adapter,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Object item = adapter.getItem(which);
                            // Store rows start a download of that app, with icon and download URLs
                            // built from its package name.
                            if (item instanceof AppStore) {
                                AppOnline appOnline = new AppOnline(
                                        ((AppStore) item).name,
                                        ((AppStore) item).pkgname,
                                        SeeyouUtils.getIconUrl(((AppStore) item).pkgname),
                                        SeeyouUtils.getDownloadUrl(((AppStore) item).pkgname));
                                new AppFileDownUtils(context, appOnline).start();
                            } else if (item instanceof AppWidgetProviderInfo) {
                                // Provider rows allocate a widget id from the host and ask the
                                // ToolBox to bind the provider at this widget's position; the
                                // fragment must be a ToolBox.
                                int id = mAppWidgetHost.allocateAppWidgetId();
                                UserWidget wid = new UserWidget(context);
                                wid.setWidgetId(id);
                                ((ToolBox) toolBox)
                                        .bindWidget((AppWidgetProviderInfo) item,
                                                position);
                            }

                        }
                    }).create().show();
        } else
            showWidgetPicker(toolBox, position);
    }

    protected abstract String image();

    protected abstract Map<String, String> getApps();

    /**
     * Keeps installed widget providers whose package is a key of getApps, in the order the system
     * lists them; getApps is called again for each provider.
     */
    protected List<AppWidgetProviderInfo> findMatch() {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        List<AppWidgetProviderInfo> appWidgetInfos = widgetManager
                .getInstalledProviders();
        List<AppWidgetProviderInfo> out = Lists.newArrayList();
        for (AppWidgetProviderInfo appWidgetInfo : appWidgetInfos) {
            if (getApps().containsKey(
                    appWidgetInfo.provider.getPackageName()))
                out.add(appWidgetInfo);
        }
        return out;
    }

    private void showWidgetPicker(Fragment toolBox, int position) {
        ((ToolBox) toolBox).pickWidget(position);
    }

    @Override
    public void init(View view, int parentColor) {
        final ImageView iv = ((ImageView) view.findViewById(R.id.image));
        Injector.inject(this);
        // Scales the decoded bitmap to the screen width minus UIUtils.dip2px(context, 20) and
        // keeps its aspect ratio. For example, with a width of 1080 and a subtraction of 60, a 500
        // by 250 source becomes 1020 by 510.
        final Transformation transformation = new Transformation() {

            @Override
            public String key() {
                // Constant key: Picasso includes it in the cache key, so cached results differ
                // only by image URI.
                return "transformation desiredWidth";
            }

            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap result = null;
                try {

                    // toolbox must be set by this point, because its activity gives the screen
                    // width.
                    int targetWidth = UIUtils.getScreenWidth(toolbox.getActivity()) - UIUtils.dip2px(context, 20.0F);
                    double aspectRatio = (double) source.getHeight()
                            / (double) source.getWidth();
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    Bitmap scaled = ImageUtils
                            .scaleImageTo(source, targetWidth, targetHeight);
                    // Picasso expects the source to be recycled only when a different bitmap is
                    // returned.
                    if (scaled != source) {

                        source.recycle();
                    }
                    return scaled;
                } catch (Exception e) {
                    // On any failure the unscaled source is returned.
                    result = source;
                }
                return result;
            }
        };
        // The load waits until the image view is about to draw. The listener then removes itself
        // so the image loads once, and returning true lets that draw go ahead.
        iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // image() names a file in the app's assets folder.
                picasso.load(
                        Uri.parse("file:///android_asset/"
                                + image()))
                        .transform(transformation)
                        .noFade()
                        .into(iv);
                iv.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

}
