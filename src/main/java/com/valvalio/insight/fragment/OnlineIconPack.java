/*
 * Shows a grid of icon packs fetched online, leaves out packs whose package is already a supported
 * pack on the device, and starts a download when an entry is tapped. The base fragment calls
 * pendingData to build the list and onLoaderDone when it is ready, which hides the empty frame and
 * progress bar; IconAdapter fills each cell. Picasso loads are tagged with the fragment, so
 * scrolling can pause and resume them as a group.
 */
package com.valvalio.insight.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import butterknife.InjectView;

import com.valvalio.insight.R;
import com.valvalio.insight.bean.AppOnline;
import com.valvalio.insight.bean.IconPack;
import com.valvalio.insight.iconpack.IconPackHelper;
import com.valvalio.insight.server.DataSource;
import com.valvalio.insight.utils.AppFileDownUtils;
import com.valvalio.insight.utils.SeeyouUtils;
import com.cocosw.accessory.connectivity.NetworkConnectivity;
import com.cocosw.accessory.utils.FileUtils;
import com.cocosw.accessory.utils.PackageUtils;
import com.cocosw.accessory.utils.StringUtils;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.framework.core.ListAdapterViewFragment;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OnlineIconPack extends ListAdapterViewFragment<IconPack, GridView> {

    /**
     * Injected through the adapter binding; cell binding and scroll handling both dereference it,
     * so it must be set before either runs.
     */
    @Inject Picasso picasso;
    @InjectView(R.id.empty)
    FrameLayout mEmpty;
    @InjectView(R.id.listprogressBar)
    ProgressBar mProgressBar;

    @Override
    protected CocoAdapter<IconPack> createAdapter(List<IconPack> objects) throws Exception {
        // The objects list is ignored; the adapter is built from the context only.
        return new IconAdapter(context);
    }

    @Override
    public int layoutId() {
        return R.layout.inc_progressgrid;
    }

    @Override
    protected void init(View contentView, Bundle savedInstanceState) throws Exception {
        // Runs before the rest of setup so the injected members are in place.
        inject();
        contentView.setBackgroundResource(R.color.background_material_light);
	    getActionBar().setTitle(R.string.download_icon);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // 8dp converted to pixels for the device density.
        getList().setVerticalSpacing(UIUtils.dip2px(context, 8.0F));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a pack installed while the fragment was away drops out of
        // the grid.
        refresh();
    }

    @Override
    protected void onItemClick(IconPack item, int position, long id, View view) {
        String packageName = item.pkgname;
        String appName = PackageUtils.getAppName(context, packageName);
        // A non-blank app name means the package is found on the device, so only a toast is shown
        // and no download starts.
        if(!StringUtils.isBlank(appName)) {
            q.toast(context.getString(R.string.iconchoose));
            return ;
        }
        // The download URL is derived from the package name, not taken from the item.
        AppOnline app = new AppOnline(item.name, packageName, item.thumUrl, SeeyouUtils.getIconPackUrl(packageName));
        new AppFileDownUtils(context, app).start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Idle and touch scrolling resume this fragment's tagged loads; the remaining state, a
        // fling, pauses them.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            picasso.resumeTag(this);
        } else {
            picasso.pauseTag(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home-as-up is handled as a back press.
        if (item.getItemId() == android.R.id.home) return onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoaderDone(List<IconPack> data) {
        super.onLoaderDone(data);
        // Both are hidden once loading ends, whether or not any items came back.
        q.v(mEmpty).gone();
        q.v(mProgressBar).gone();
    }

    @Override
    public List<IconPack> pendingData(Bundle arg) throws Exception {
        // Offline, an empty list is returned instead of querying the server, so the grid stays
        // empty after the toast.
        if (!NetworkConnectivity.getInstance().isConnected()) {
            q.toast(R.string.network_error);
            return new ArrayList<IconPack>();
        }
        List<IconPack> iconPacks = DataSource.getOnlinePack();
        List<IconPackHelper.IconPackInfo> installedPacks = new ArrayList<IconPackHelper.IconPackInfo>(
                IconPackHelper.getSupportedPackages(context).values());
        for(final IconPackHelper.IconPackInfo packInfo : installedPacks) {
            final String pkg = packInfo.packageName;
            // Removes every online entry with this package name, e.g. online [a, b, c] with b
            // installed leaves [a, c].
            Iterators.removeIf(iconPacks.iterator(), new Predicate<IconPack>() {
                @Override
                public boolean apply(IconPack pack) {
                    return pack.pkgname.equals(pkg);
                }
            });
        }
        return iconPacks;
    }

    private class IconAdapter extends TypeListAdapter<IconPack> {

        public IconAdapter(Context context) {
            super(context, R.layout.li_iconpack_griditem);
        }

        @Override
        protected int[] getChildViewIds() {
            // This order fixes the indices used in update: 0 title, 1 icon, 2 size.
            return new int[]{R.id.title, R.id.icon, R.id.size};
        }

        @Override
        protected void update(int position, final IconPack item) {

            textView(0).setText(item.name);
            // The fragment tag ties this load to the pauseTag and resumeTag calls in
            // onScrollStateChanged.
            picasso.load(item.preview).tag(OnlineIconPack.this).placeholder(
                    R.drawable.img_icon_library).into(imageView(1));
            textView(2).setText(FileUtils.size(item.size));
        }
    }
}
