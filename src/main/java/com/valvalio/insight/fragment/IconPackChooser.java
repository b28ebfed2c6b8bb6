/*
 * Lets the user pick an icon pack from a sectioned grid. Installed packs come first, headed by a
 * built-in default, followed by online packs that are not installed. Tapping an installed pack
 * moves the selection index, tapping an online pack starts its download, and edit mode shows
 * delete buttons that uninstall. The choice is committed on back, up or onStop: a changed pack is
 * saved to preferences, then the icon caches are flushed and the app restarts. pendingData builds
 * the data on the loader, onLoadFinished sets the section split, and install events reload the
 * list.
 */
package com.valvalio.insight.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.bean.AppOnline;
import com.valvalio.insight.bean.IconPack;
import com.valvalio.insight.iconpack.IconCache;
import com.valvalio.insight.iconpack.IconPackHelper;
import com.valvalio.insight.receiver.AppInstallEvent;
import com.valvalio.insight.server.DataSource;
import com.valvalio.insight.utils.AppFileDownUtils;
import com.valvalio.insight.utils.SeeyouUtils;
import com.cocosw.accessory.connectivity.NetworkConnectivity;
import com.cocosw.accessory.utils.FileUtils;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.accessory.utils.PackageUtils;
import com.cocosw.accessory.utils.StringUtils;
import com.cocosw.framework.core.AdapterViewFragment;
import com.cocosw.framework.core.ListAdapterViewFragment;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.MultiTypeListAdatper;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;
import dev.dworks.libs.astickyheader.ui.PinnedSectionGridView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * IconPack 选择
 */
@Deprecated
public class IconPackChooser
        extends ListAdapterViewFragment<IconPackHelper.IconPackInfo, PinnedSectionGridView>
        implements AdapterViewFragment.ItemViewClickLisener {

    @Inject
    Picasso picasso;
    /**
     * When true, installed packs show a delete button and taps do not change the selection.
     */
    private boolean editmode = false;
    /**
     * Data-list index of the selected installed pack. 0 is the built-in default entry.
     */
    private int index = 0;
    private IconAdapter adapter;
    /**
     * Once set, stays true for the life of the fragment, so every later commit triggers a flush
     * and restart.
     */
    private boolean changed;
    @Inject
    IconCache ic;
    @Inject
    Cache cache;
    private MenuItem menuItem;
    /**
     * Installed packs with the default at 0. Its size marks where the online section starts.
     */
    private ArrayList<IconPackHelper.IconPackInfo> list;
    /**
     * Cached after the first fetch that is reached while online. Later loads reuse it and only
     * refilter it.
     */
    private List<IconPackHelper.IconPackInfo> onlineList;
    /**
     * Wraps the item adapter with section headers. Grid positions are sectioned and must be
     * converted before indexing data.
     */
    SimpleSectionedGridAdapter mAdapter;

    @Override
    protected CocoAdapter<IconPackHelper.IconPackInfo> createAdapter(List<IconPackHelper.IconPackInfo> datas)
            throws Exception {
        // Kept so onBackPressed can read the item at index.
        return adapter = new IconAdapter(context);
    }

    @Override
    protected BaseAdapter wrapperAdapter(BaseAdapter adapter) {
        mAdapter = new SimpleSectionedGridAdapter(context, adapter, R.layout.grid_item_header,
                R.id.header_layout, R.id.header);
        mAdapter.setGridView(getList());
        return mAdapter;
    }

    private void updateSection() {
        // Places a header before data item 0 and another before item list.size(). With the default
        // entry plus 3 installed packs, the online header sits before item 4. With no list yet,
        // the split falls at 1.
        mAdapter.setSections(new SimpleSectionedGridAdapter.Section[] {
                new SimpleSectionedGridAdapter.Section(0, "已安装图标库"),
                new SimpleSectionedGridAdapter.Section(list == null ? 1 : list.size(), "在线图标库") });
    }

    @Override
    public int layoutId() {
        return R.layout.ui_icon_progressgrid;
    }

    @Override
    protected void init(View view, Bundle savedInstanceState) throws Exception {
        // Must run before any injected field is used.
        inject();
        getList().setShadowVisible(false);
        getActionBar().setTitle(R.string.pick_icon);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a load only when the loader is not already started.
        if (!getLoader().isStarted())
            refresh();
    }

    @Override
    public void onStop() {
        try {
            // Commits the choice as a back press would. Any exception, such as one raised before
            // data has loaded, is ignored so the stop continues.
            onBackPressed();
        } catch (Exception ig) {
            //don't handle this
        }
        super.onStop();
    }

    @Override
    protected void onItemClick(IconPackHelper.IconPackInfo selected, int position, long id, View view) {
        if (!editmode) {
            if (selected.online) {
                // Builds the download entry from the pack's name, package, thumbnail and download
                // URL. The install event subscription below reloads the list.
                AppOnline online = new AppOnline(selected.iconpack.name, selected.iconpack.pkgname, selected.iconpack.thumUrl,
                        SeeyouUtils.getIconPackUrl(selected.iconpack.pkgname));
                new AppFileDownUtils(context, online).start();
            } else {
                // The click position counts header cells, so it is converted to a data index
                // before it is stored.
                index = mAdapter.sectionedPositionToPosition(position);
                getAdapter().notifyDataChange();
            }
        }
    }

    @Override
    public void onItemViewClick(int position, View which) {
        switch (which.getId()) {
            // Uninstalls the pack and resets the selection to the default entry, since removal
            // shifts the later indices.
            case R.id.delete:
                ((IconAdapter) getAdapter()).uninstall(position);
                index = 0;
                getAdapter().notifyDataChange();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the edit toggle handled in onOptionsItemSelected.
        menuItem = menu.add(Menu.NONE, 1, Menu.NONE, R.string.edit);
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selected = true;
        // Up commits the selection the same way back does.
        if (item.getItemId() == android.R.id.home)
            selected = onBackPressed();
        else if (item.getItemId() == 1) {
            // Redraws so the delete buttons appear or disappear, and flips the title between edit
            // and finish.
            editmode = !editmode;
            getAdapter().notifyDataChange();
            if (editmode) {
                item.setTitle(R.string.finish);
            } else {
                item.setTitle(R.string.edit);
            }
        } else
            selected = super.onOptionsItemSelected(item);
        return selected;
    }

    private class IconAdapter extends MultiTypeListAdatper<IconPackHelper.IconPackInfo> {

        public IconAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getChildLayoutId(int type) {
            return R.layout.li_iconpack_griditem;
        }

        @Override
        protected int[] getChildViewIds(int type) {
            // Order gives the indices used below: 0 title, 1 icon, 2 size, 3 selected marker, 4
            // third icon, 5 delete.
            return new int[]{ R.id.title, R.id.icon, R.id.size, R.id.selected, R.id.thirdicon, R.id.delete };
        }

        @Override
        protected void update(int position, Object item, final int type) {
            try {
                IconPackHelper.IconPackInfo data = (IconPackHelper.IconPackInfo) item;
                textView(0).setText(data.label);
                switch (type) {
                    // Installed pack: uses its own preview drawable if it has one, otherwise
                    // fetches a preview by package name.
                    case 0:
                        if (data.preview != null) {
                            imageView(1).setImageDrawable(data.preview);
                        } else {
                            picasso.load(SeeyouUtils.getIconPackPreviewUrl(data.packageName)).fit()
                                    .error(R.drawable.img_iconlibrarya_other).tag(IconPackChooser.this).fit()
                                    .placeholder(R.drawable.img_icon_library)
                                    .into(imageView(1));
                        }
                        // The selected marker shows only on the item whose data position equals
                        // index.
                        q.v(imageView(3)).gone(index != position);
                        imageView(4).setImageDrawable(data.icon);
                        q.v(textView(2)).gone();
                        q.v(view(5)).clicked(onViewClickInListListener);
                        // A blank packageName marks the built-in default, so that entry never gets
                        // a delete button.
                        if (editmode && !StringUtils.isBlank(data.packageName))
                            q.v(view(5)).visible();
                        else
                            q.v(view(5)).gone();
                        break;
                    // Online pack: no selection marker or third icon, and it shows the download
                    // size.
                    case 1:
                        q.v(imageView(3)).gone();
                        q.v(imageView(4)).gone();
                        picasso.load(SeeyouUtils.getIconPackPreviewUrl(data.packageName))
                                .tag(IconPackChooser.this).placeholder(R.drawable.img_icon_library).into(
                                imageView(1));
                        textView(2).setText(FileUtils.size(data.iconpack.size));
                        q.v(textView(2)).visible();
                        q.v(view(5)).gone();
                        break;
                }
            } catch (Exception e) {
                // Logs the error so one bad item does not break the whole grid.
                Log.e(e);
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getType(IconPackHelper.IconPackInfo item) {
            // Matches the two view types declared above.
            return item.online ? 1 : 0;
        }

        void uninstall(int position) {
            // Converts the sectioned position to a data index. Online entries are ignored, and an
            // installed one is removed from the data right after the uninstall is requested.
            position = mAdapter.sectionedPositionToPosition(position);
            IconPackHelper.IconPackInfo selected = getItem(position);
            if (!selected.online) {
                PackageUtils.uninstallNormal(context, selected.packageName);
                getDataList().remove(position);
            }
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }
    }

    @Override
    protected void updateAdapter() {
        // Notifies the section wrapper, not the inner adapter, so headers are laid out again.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        // An online entry at index commits nothing. Otherwise a package that differs from the
        // saved preference is stored and marked as changed.
        IconPackHelper.IconPackInfo select = adapter.getItem(index);
        if (select.online) {
            return super.onBackPressed();
        } else {
            if (!select.packageName
                    .equals(InsightPreferences.getInstance().getIconPack())) {
                changed = true;
                InsightPreferences.getInstance().setIconPack(
                        select.packageName);
            }

            // Flushes the icon cache and the Picasso cache before restarting, so the new pack's
            // icons are loaded fresh.
            if (changed) {
                ic.flush();
                cache.clear();
                IntentUtil.doRestart(context);
            }
            return super.onBackPressed();
        }
    }

    @Override
    public List<IconPackHelper.IconPackInfo> pendingData(Bundle savedInstanceState) throws Exception {
        // Inserts the default entry with an empty package at 0. The loop does not break, so the
        // last entry matching the preference wins. With no match, index keeps its previous value.
        list = new ArrayList<>(IconPackHelper.getSupportedPackages(context).values());
        list.add(0, new IconPackHelper.IconPackInfo(getString(R.string.default_icon), context.getResources().getDrawable(R.drawable.uicon), "", context.getResources().getDrawable(R.drawable.img_iconlibrarya_dongni)));
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).packageName
                    .equals(InsightPreferences.getInstance().getIconPack()))
                this.index = i;
        // Copies the installed list so list itself keeps only installed packs for the section
        // split.
        ArrayList<IconPackHelper.IconPackInfo> resultList = Lists.newArrayList(list);
        resultList.addAll(getOnlineIcons(list));
        return resultList;
    }

    private List<IconPackHelper.IconPackInfo> getOnlineIcons(List<IconPackHelper.IconPackInfo> exists) {
        // When offline it shows a toast and returns an empty list. onlineList stays null, so the
        // next load tries again.
        if (onlineList == null) {
            if (!NetworkConnectivity.getInstance().isConnected()) {
                q.toast(R.string.network_error);
                return new ArrayList<>();
            }
            List<IconPack> packs = DataSource.getOnlinePack();
            // Lists.transform yields a lazy view, so each pass over onlineList converts the packs
            // again.
            onlineList = Lists.transform(packs, new Function<IconPack, IconPackHelper.IconPackInfo>() {
                @Override
                public IconPackHelper.IconPackInfo apply(IconPack iconPack) {
                    return new IconPackHelper.IconPackInfo(iconPack);
                }
            });
        }
        ArrayList<IconPackHelper.IconPackInfo> iconPackInfos = Lists.newArrayList(onlineList);
        // Drops online packs equal to an installed one, as decided by IconPackInfo equality.
        iconPackInfos.removeAll(exists);
        return iconPackInfos;
    }

    @Override
    public void onLoadFinished(Loader<List<IconPackHelper.IconPackInfo>> loader, List<IconPackHelper.IconPackInfo> packs) {
        // Sets the sections before super hands the data to the adapters, so the headers line up
        // with the new list.
        updateSection();
        super.onLoadFinished(loader, packs);
    }

    @Subscribe
    public void onHandelAppInstallEvent(AppInstallEvent event) {
        // Reloads when an app install event arrives, so a newly installed pack appears in the
        // installed section.
        refresh();
    }

}
