/*
 * Shows app categories as a list of drag-and-drop grids inside a scroll view, with categories
 * marked invisible placed behind a single "more" section header. pendingData loads the
 * collections, and AppAdapter holds and changes them. The sectioned wrapper inserts one header at
 * the index of the first hidden category, so list positions past it are shifted by one (see
 * getPostionInAdapter). DragHandler turns drags into category reordering, moves of apps between
 * grids, uninstalls over the uninstall bar, or hand-offs to the wallpaper page near the left edge.
 * Bus events keep the collections in step with installs and removals, and changes are queued as
 * background jobs on save, pause and page switch.
 */
package com.valvalio.insight.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;

import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.bean.AppOperate;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.AppCategory;
import com.valvalio.insight.jobs.AppEventNeoJob;
import com.valvalio.insight.jobs.AppEventNeoJob.OPERATE;
import com.valvalio.insight.jobs.BeanJob;
import com.valvalio.insight.jobs.BeanJob.DB;
import com.valvalio.insight.receiver.AppInstallEvent;
import com.valvalio.insight.receiver.AppSortEvent;
import com.valvalio.insight.receiver.AppSyncEvent;
import com.valvalio.insight.service.JobService;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.PackageUtils;
import com.valvalio.insight.utils.UMUtils;
import com.valvalio.insight.view.AppSection;
import com.valvalio.insight.view.AppSection.AppCollection;
import com.valvalio.insight.view.AppSection.ApplicationLaunchListener;
import com.cocosw.accessory.utils.HelpUtils;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.accessory.utils.ListUtils;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.accessory.views.ViewUtils;
import com.cocosw.accessory.views.layout.ObservableScrollView;
import com.cocosw.accessory.views.textview.IconButton;
import com.cocosw.framework.core.AdapterViewFragment;
import com.cocosw.framework.core.AdapterViewFragment.ItemViewClickLisener;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.example.cooldraganddrop.CoolDragAndDropGridView;
import com.example.cooldraganddrop.CoolDragAndDropGridView.DragAndDropListener;
import com.example.cooldraganddrop.CoolDragAndDropGridView.DragLisenter;
import com.example.cooldraganddrop.SimpleScrollingStrategy;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;

import dev.dworks.libs.astickyheader.SimpleSectionedListAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class AppList extends AdapterViewFragment<AppCollection, CoolDragAndDropGridView> implements OnLongClickListener, FragmentSwitch, ApplicationLaunchListener, ItemViewClickLisener {
    /**
     * Movement threshold in pixels that onDragging compares the pointer movement against when
     * deciding to cancel the pending auto-scroll.
     */
    private static final int TOUCH_SLOP = ViewConfiguration.getTouchSlop();
    /**
     * Spacing between stored app position values. A drop at index 1 of a 4-app grid gets position
     * (4 - 1) * 10 = 30, and save() writes category orders as 0, 10, 20 and so on.
     */
    private static final int POSITION_STEP = 10;
    /**
     * Set through member injection (the inject() call in init); pendingData reads its DAO.
     */
    @Inject
    DBHelper helper;
    private DragHandler dragHandler;
    private Button uninstBar;
    /**
     * Handler whose pending tasks, including the focus request and the 3 s edge reset,
     * onDestroyView discards.
     */
    private final Handler mHandler = new Handler();
    /**
     * Posted from onViewCreated, so the list reports itself as focusable on a later handler turn
     * rather than during view creation.
     */
    private final Runnable mRequestFocus = new Runnable() {
        public void run() {
            getList().focusableViewAvailable(getList());
        }
    };
    /**
     * True once the delayed auto-scroll loop has been posted for the current drag. onDrag resets
     * it so that the next drag posts the loop again.
     */
    private boolean scrolling;
    private AppAdapter mAdapter;
    private ObservableScrollView mScrollViewContainer;
    /**
     * Set when a drag reaches the left edge and the center page is shown. While it is set,
     * onDragging and onDrop forward to the wallpaper's drag handler.
     */
    private boolean closed;
    private IconButton morebutton;
    /**
     * Whether the more header shows its news badge. installApp sets it when apps land in a hidden
     * category, and tapping the header clears it.
     */
    private boolean showMoreNew = false;

    /**
     * Called when the view previously created by {@link #onCreateView} has
     * been detached from the fragment. The next time the fragment needs
     * to be displayed, a new view will be created. This is called
     * after {@link #onStop()} and before {@link #onDestroy()}. It is called
     * <em>regardless</em> of whether {@link #onCreateView} returned a
     * non-null view. Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to views of the detached hierarchy; the scroll listener and installApp
        // check tip and morebutton for null before using them.
        tip = null;
        uninstBar = null;
        mScrollViewContainer = null;
        dragHandler = null;
        simpleSectionedGridAdapter = null;
        morebutton = null;
        // Also drops a pending reset of the content's closed flag from an edge drag: it needs the
        // activity, which a detached fragment no longer has.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected boolean reloadNeeded(Bundle savedInstanceState) {
        // Always tells the base class to reload, whatever the saved state holds.
        return true;
    }


    /**
     * Called immediately after {@link #onCreateView}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHandler.post(mRequestFocus);
    }


    @Subscribe
    public void onHandelAppInstallEvent(AppInstallEvent event) {
        // Install events carry the apps to add, and they are copied into a copy-on-write list
        // before the adapter takes them; other events carry only the package name to remove.
        if (event.install) {
            List<App> appList = Lists.newCopyOnWriteArrayList(event.apps);
            ((AppAdapter) getAdapter()).installApp(appList);
        } else {
            ((AppAdapter) getAdapter()).uninstallApp(event.packageName);
        }
    }

    @Subscribe
    public void onHandelAppSortEvent(AppSortEvent appSortEvent) {
        List<App> appList = appSortEvent.appList;
        // Without an adapter, the event is ignored.
        if (getAdapter() != null)
            ((AppAdapter) getAdapter()).sortAppCategory(appList);
    }

    @Subscribe
    public void onHandelAppSyncEvent(AppSyncEvent appSyncEvent) {
        List<App> appList = appSyncEvent.appList;
        // The list is refreshed only when the sync actually carried apps.
        if (!ListUtils.isEmpty(appList)) {
            getAdapter().notifyDataChange();
        }
    }

    @Override
    protected CocoAdapter<AppCollection> createAdapter(List<AppCollection> items)
            throws Exception {
        // The adapter is also kept in mAdapter, because refreshSection and the badge check in
        // installApp read it directly.
        return (mAdapter = new AppAdapter(context, items));
    }

    private SimpleSectionedListAdapter simpleSectionedGridAdapter;

    @Override
    protected BaseAdapter wrapperAdapter(BaseAdapter adapter) {
        // Wraps the category adapter with one header row (layout li_more_app), whose position
        // updateSection sets. Each time the header is bound, its button becomes morebutton.
        simpleSectionedGridAdapter = new SimpleSectionedListAdapter(context, adapter, R.layout.li_more_app, R.id.header) {
            @SuppressWarnings("WrongViewCast")
            @SuppressLint("WrongViewCast")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);

                // For the header row, show the badge if new apps arrived in hidden categories, and
                // disable the button while the hidden categories are already expanded.
                if (isSectionHeaderPosition(position)) {
                    morebutton = (IconButton) view.findViewById(R.id.header);
                    morebutton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            showMoreNew ? getResources().getDrawable(R.drawable.icon_news_tab) : null,
                            null);
                    morebutton.setEnabled(!((AppAdapter) AppList.this.getAdapter()).showmore);
                }
                return view;
            }
        };

        return simpleSectionedGridAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header, and the header's position equals the adapter's
        // section position. Clicking the header toggles the hidden categories; any other position
        // goes to the base handling.
        if (position == ((AppAdapter) getAdapter()).getSectionPostion())
            showMoreApps();
        else
            super.onItemClick(parent, view, position, id);
    }

    private void updateSection() {
        // Places the single header before the first hidden category. It is called after loading
        // and after every reorder, because a category changing visibility moves that boundary.
        SimpleSectionedListAdapter.Section section = new SimpleSectionedListAdapter.Section(((AppAdapter) getAdapter()).getSectionPostion(), "更多应用");
        simpleSectionedGridAdapter.setSections(new SimpleSectionedListAdapter.Section[]{section});
    }

    @Override
    protected View emptyView() {
        // The empty view is created but kept hidden.
        View v = super.emptyView();
        v.setVisibility(View.GONE);
        return v;
    }

    @Override
    protected void init(View v, Bundle savedInstanceState) throws Exception {
        inject();
        setOnViewClickInList();

        uninstBar = (Button) q.id(R.id.uninstall).getView();
        mScrollViewContainer = (ObservableScrollView) q.id(R.id.scroll).getView();
        // Any scroll of the container hides the help tip.
        mScrollViewContainer.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                if (tip != null)
                    tip.setVisibility(View.GONE);
            }
        });

        mScrollViewContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);

        // Auto-scrolling during a drag moves the outer scroll container rather than the grid.
        SimpleScrollingStrategy scrollingStrategy = new SimpleScrollingStrategy(mScrollViewContainer);
        // One DragHandler serves as this grid's drag-and-drop listener and, through update(), as
        // every section's drag listener.
        getList().setDragAndDropListener((dragHandler = new DragHandler()));
        getList().enableVibrate(true);
        getList().resetOutside(false);
        getList().setScrollingStrategy(scrollingStrategy);
    }


    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {

        if (mScrollViewContainer != null) {
            // Top padding is fixed at 15dp, and the bottom padding keeps the content clear of the
            // bottom system bar inset.
            mScrollViewContainer.setPadding(
                    0, UIUtils.dip2px(context, 15), 0, insets.getPixelInsetBottom());
        }
    }


    /**
     * Category item clicks need no action here; a header click is caught by the AdapterView
     * overload above.
     */
    @Override
    protected void onItemClick(AppCollection item, int pos, long id,
                               View view) {
    }

    private View tip;

    @Override
    public int layoutId() {
        return R.layout.ui_applist;
    }

    private void showMoreApps() {
        // Tapping the header clears the news badge and flips the current showmore state.
        showMoreNew = false;
        morebutton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        showMoreApps(!((AppAdapter) getAdapter()).showmore);
    }

    private void showMoreApps(boolean show) {
        // A null result means no category is hidden, so there is nothing to reveal and only a
        // toast is shown.
        Integer[] hidden = ((AppAdapter) getAdapter()).getHiddenPosition();
        if (hidden == null) {
            q.toast(R.string.all_app_categories);
        } else if (((AppAdapter) getAdapter()).showmore != show) {
            ((AppAdapter) getAdapter()).showmore = show;
            ((AppAdapter) getAdapter()).notifyDataSetChanged();
            // After revealing, the container is nudged down 40 px once a 100 ms delay has passed.
            if (show)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollViewContainer.scrollBy(0, 40);
                    }
                }, 100);
        }
    }


    @Override
    public List<AppCollection> pendingData(Bundle savedInstanceState)
            throws Exception {
        Log.i("加载应用列表中");

        // These are the package names the DAO reports as redundant. For each one, the first stored
        // row is deleted by id, and the collections are then fetched with true instead of false.
        List<String> pkgnames = helper.getAppDao().getRedundantApps();
        if (pkgnames.isEmpty())
            return InsightApp.getInstance().getAppCollection(false);
        else {
            for (String pkgname : pkgnames) {
                List<App> apps = helper.getAppDao().getApps(pkgname);
                // Packages with no stored rows are skipped.
                if (apps == null || apps.isEmpty())
                    continue;
                helper.getAppDao().deleteById(apps.get(0).id);
            }
            return InsightApp.getInstance().getAppCollection(true);
        }
    }

    @Override
    public void onPause() {
        // Pending app and category-order changes are persisted whenever the fragment pauses.
        super.onPause();
        ((AppAdapter) getAdapter()).save();
    }

    @Override
    public void onItemViewClick(int position, View view) {
        // Stores the inverse of the toggle's checked state in the collection's expand flag, which
        // update() passes to AppSection.expand on the next bind.
        if (view.getId() == R.id.toggle) {
            getItem(position).expand = !((CheckBox) view).isChecked();
        }
    }

    /**
     * Returns the first list child whose region, as InsightUtils.inRegion tests it, contains the
     * point, or null if no child does.
     */
    private View findChildView(int x, int y) {
        int childCount = getList().getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (InsightUtils.inRegion(x, y, getList().getChildAt(i)))
                return getList().getChildAt(i);
        }
        return null;

    }


    /**
     * 类描述：用户应用主体方块(UI表现为类似文件夹)
     */
    private class AppAdapter extends TypeListAdapter<AppCollection> {
        /**
         * When false, getCount stops at the first hidden category and update() hides hidden
         * sections, so only the leading visible categories show.
         */
        private boolean showmore;
        /**
         * Set by drop(); it tells save() that the category order must be rewritten.
         */
        private boolean itemChanged;

        public AppAdapter(Context context,
                          List<AppCollection> items) {
            super(context, R.layout.li_app, items);
        }

        @Override
        protected int[] getChildViewIds() {
            // The single child view is the AppSection that update() binds as view(0).
            return new int[]{R.id.view};
        }


        @Override
        protected void update(int position, AppCollection item) {
            // Binds the section with its apps, the click and launch callbacks, the pager as root
            // view, the stored expand state and the shared drag handler.
            AppSection view = view(0);
            view.setList(getItem(position));
            view.setClickListener(onViewClickInListListener);
            view.setRootView(((Main) getActivity()).getPager());
            view.expand(item.expand);
            view.setDraglisenter(dragHandler);
            view.setLaunchListener(AppList.this);

            // Long-pressing the title bar starts a category drag through onLongClick.
            view.getTitlebar().setOnLongClickListener(AppList.this);
            // Hidden categories are set gone unless showmore is on.
            if (!showmore)
                setGone(0, !item.appcat.visible);
        }


        /**
         * Returns the index of the first collection with an invisible category, or the collection
         * count when all are visible. For example, visibility [true, true, false, true] gives 2.
         * The header sits there, so this is also the header's list position.
         */
        public int getSectionPostion() {
            int index = 0;
            for (AppCollection apps : getItems()) {
                if (!apps.appcat.visible)
                    return index;
                index++;
            }
            return index;
        }

        @Override
        public int getCount() {
            // Without showmore, only rows before the first hidden category are counted. With
            // [true, true, false, true], the count is 2, so the visible fourth category is also
            // left out.
            return showmore ? super.getCount() : getSectionPostion();
        }


        @Override
        public boolean isEnabled(int position) {
            // Every category row reports itself enabled.
            return true;
        }

        private void installApp(List<App> apps) {
            // Only the first app's category is used, and all apps go into the first collection
            // with that category. If either list is empty, no collection changes, but the global
            // list is still updated below.
            if (!apps.isEmpty() && !getItems().isEmpty()) {
                final int category = apps.get(0).category;
                for (AppCollection appList : getItems()) {
                    if (appList.category == category) {
                        appList.addAll(apps);
                        sortAppList(appList);
                        // new apps landed in a hidden category: flag the "more" button
                        if (!showMoreNew && !appList.appcat.visible && !mAdapter.showmore) {
                            showMoreNew = true;
                            if(morebutton!=null)
                                morebutton.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                getResources().getDrawable(R.drawable.icon_news_tab),
                                null);
                        }
                        // Only the first matching collection receives the apps.
                        break;
                    }
                }

                // Each added app is reported to analytics and queued as an ADD event job.
                for (App app : apps) {
                    UMUtils.onEvent(context, "id_applist_add_app", app);
                    JobService.add(new AppEventNeoJob(OPERATE.ADD, new AppOperate(app.pkgname, "2", "1", 0)));
                }

                // The affected section view is refreshed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSection(category);
                    }
                });
            }
            addAppsToAppList(apps);
        }

        private void addAppsToAppList(List<App> apps) {
            // Removing before adding replaces entries equal to the new apps instead of duplicating
            // them; equality here is App.equals.
            InsightApp.getInstance().getApplist().removeAll(apps);
            InsightApp.getInstance().getApplist().addAll(apps);
        }

        private void sortAppList(List<App> appList) {
            // Sorts by position in descending order, so the app with the largest position value
            // comes first.
            Collections.sort(appList, new Comparator<App>() {
                @Override
                public int compare(App o1, App o2) {
                    return ComparisonChain.start().
                            compare(o2.position, o1.position).
                            result();
                }
            });
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        private void uninstallApp(final String packageName) {
            // Pending changes are saved first, so queued jobs reflect the collections as they
            // stood before the removal.
            save();
            for (final AppCollection apps : getItems()) {
                // Removes every app with this package name from every collection. Each collection
                // that lost an app gets its section refreshed on the UI thread.
                if (Iterators.removeIf(
                        apps.iterator(),
                        new Predicate<App>() {
                            @Override
                            public boolean apply(App input) {
                                return input.pkgname.equals(packageName);
                            }
                        })) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshSection(apps.category);
                        }
                    });
                }
            }
            // The global app list is pruned by package name as well.
            removeAppsFromAppList(packageName);
        }

        private void removeAppsFromAppList(final String packageName) {
            Iterators.removeIf(
                    InsightApp.getInstance().getApplist().iterator(),
                    new Predicate<App>() {
                        @Override
                        public boolean apply(App input) {
                            return input.pkgname.equals(packageName);
                        }
                    });
        }

        public void save() {
            // Each changed collection is sorted, queued as one create-or-update batch, and then
            // marked unchanged.
            for (AppCollection apps : getItems()) {
                if (apps.changed) {
                    apps.sort();
                    JobService.add(new BeanJob<>(DB.CREATEORUPDATE,
                            apps.toArray(new App[apps.size()])));
                    apps.changed = false;
                }
            }
            if (itemChanged) {
                // The transformed list is a live view over the current item order, so category i
                // gets order i * 10; three categories get 0, 10 and 20.
                List<AppCategory> categories = Lists.transform(getItems(), new Function<AppCollection, AppCategory>() {

                    @Override
                    public AppCategory apply(AppCollection input) {
                        return input.appcat;
                    }
                });
                for (int i = 0; i < categories.size(); i++) {
                    categories.get(i).order = i * 10;
                }

                JobService.add(new BeanJob<>(DB.CREATEORUPDATE,
                        categories.toArray(new AppCategory[categories.size()])));
                itemChanged = false;
            }
        }

        /**
         * Moves the app out of whichever collection holds it into collection to, at index
         * toPostion. The app takes the target's category unless the target is empty. An index
         * below 0 or past the end appends it with position 0. Otherwise its position is (target
         * size before insert - toPostion) * 10; for example, size 4 and index 1 give 30.
         */
        private void appMoveCategorize(App app, int to, int fromPostion, int toPostion) {
            if (app == null)
                return;
            // from stays -1 if no collection holds the app.
            int from = -1;
            //先看到哪一组找到app
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < getItems().size(); i++) {
                if (getItem(i).contains(app)) {
                    from = i;
                    break;
                }
            }
            try {
                if (!getItem(to).isEmpty())
                    app.category = getItem(to).category;
                getItem(from).remove(app);
                getItem(from).changed = true;
                if (toPostion < 0 || toPostion > getItem(to).size()) {
                    app.position = 0;
                    getItem(to).add(app);
                } else {
                    app.position = (getItem(to).size() - toPostion) * POSITION_STEP;
                    getItem(to).add(toPostion, app);
                }
                getItem(to).changed = true;
            } catch (Exception e) {
                // Any failure in the move is logged with all its arguments, and the analytics
                // event and CATEGORY job below are still sent.
                Log.e(e, "appMoveCategorize " + app.name + ",to=" + to + ",from=" +
                        from + ",fromPosition=" + fromPostion + ",toPostion=" + toPostion);
            }
            UMUtils.onEvent(context, "id_applist_category_app", app, from, to);
            JobService.add(new AppEventNeoJob(OPERATE.CATEGORY, new AppOperate(app.pkgname, from, to)));
        }

        public void drop(int from, int to) {
            // Removing first shifts the later indices, so to is the item's final index;
            // itemChanged is set even when from equals to.
            if (from != to)
                getItems().add(to, getItems().remove(from));

            itemChanged = true;
        }

        public void sortAppCategory(List<App> appList) {
            // Removes the given apps only from the first non-empty collection with category 0.
            // Each app is then added to every collection of its category, and that collection is
            // resorted.
            for (AppCollection apps : getItems()) {
                if (!apps.isEmpty()) {
                    if (apps.category == 0) {
                        apps.removeAll(appList);
                        break;
                    }
                }
            }
            for (App app : appList) {
                for (AppCollection apps : getItems()) {
                    if (apps.category == app.category) {
                        apps.add(app);
                        sortAppList(apps);
                    }
                }
            }
            // The list refresh is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataChange();
                }
            });
        }

        /**
         * Returns the index of the first collection with the category, or -1 so that
         * refreshSection skips it.
         */
        public int getCatePosition(int category) {
            int postion = 0;
            for (AppCollection apps : getItems()) {
                if (apps.category == category)
                    return postion;
                postion++;
            }
            return -1;
        }

        /**
         * Returns the indices of collections whose category is invisible; for example, [true,
         * false, false] gives [1, 2]. It returns null rather than an empty array when none are
         * hidden, and showMoreApps checks for that null.
         */
        private Integer[] getHiddenPosition() {
            ArrayList<Integer> hidden = new ArrayList<>();
            int pos = 0;
            for (AppCollection apps : getItems()) {
                if (!apps.appcat.visible)
                    hidden.add(pos);
                pos++;
            }
            return hidden.isEmpty() ? null : hidden.toArray(new Integer[hidden.size()]);
        }
    }

    /**
     * For each category, finds its adapter index and maps it past the header with
     * positionToSectionedPosition. It then updates that list child in place instead of rebinding
     * the whole list.
     */
    private void refreshSection(int... categories) {
        for (int category : categories) {
            int pos = mAdapter.getCatePosition(category);
            if (pos != -1) {
                AppSection section =
                        (AppSection) getList().getChildAt(simpleSectionedGridAdapter.positionToSectionedPosition(pos));
                if (section != null) {
                    section.setList(mAdapter.getItem(pos));
                    // Visibility is reapplied only while hidden categories are collapsed, as
                    // update() does.
                    if (!mAdapter.showmore)
                        ViewUtils.setGone(section, !mAdapter.getItem(pos).appcat.visible);
                }
            }
        }
    }

    /**
     * Holds the state of one drag. x and y keep the latest pointer position, gridview keeps the
     * section grid found under the pointer outside the source grid, and TOP and BOTTOM keep the
     * auto-scroll bands computed in onDrag.
     */
    private class DragHandler implements DragAndDropListener, DragLisenter {
        private int x, y;
        private CoolDragAndDropGridView gridview;

        private void showToolBar(boolean b) {
            // The uninstall bar is visible during a drag and invisible otherwise.
            ViewUtils.setInvisible(uninstBar, !b);
        }

        public void onDraggingItem(int from, int to) {
        }

        public void onDragItem(int position) {
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean onDrop(CoolDragAndDropGridView v, int position,
                              int x, int y, Object data) {
            // The drop ends the drag: the bar is hidden and unselected, and the auto-scroll loop
            // is stopped.
            showToolBar(false);
            uninstBar.setSelected(false);
            getList().removeCallbacks(mScrollRunnable);
            // Dropping on the uninstall bar requests removal of a non-system app and reports it; a
            // system app only gets a toast.
            if (InsightUtils.inRegion(x, y, uninstBar)) {

                if (data != null) {
                    App app = (App) data;
                    if (app.systemApp) {
                        //系统应用不能删除
                        q.toast("系统应用不能删除");
                    } else {
                        InsightUtils.uninstallApp(context, app.pkgname);
                        UMUtils.onEvent(context, "id_applist_del_app", app);
                        JobService.add(new AppEventNeoJob(OPERATE.DEL, new AppOperate(app.pkgname, "3", "1", 0)));
                    }
                }
                // A target grid other than the source has its drag spacer cleared.
                if (gridview != null && gridview != v)
                    gridview.cleanSpaceView();
            } else if (closed) {
                // After the edge switch to the wallpaper page, the drop belongs to the wallpaper's
                // handler.
                getWallPager().getAppDraghandler().onDrop(v, position, x, y, data);
            } else if (gridview != null) {
                if (gridview != v) {
                    // Handles a drop into another grid. The list child under the pointer gives a
                    // list position, which is converted past the header to a collection index, and
                    // the target grid's onFakeDrop supplies the insert index. Exceptions here are
                    // swallowed.
                    View target = findChildView(x, y);
                    try {
                        int tposition = getList().getPositionForView(target);
                        appMoveCategorize(
                                (App) data,
                                getPostionInAdapter(
                                        tposition),
                                position,
                                gridview.onFakeDrop(x, y));
                        v.removeItem(position);
                    } catch (Exception e) {
                    }

                    // In every case, the spacer is removed and the target grid is redrawn.
                    gridview.removeSpaceView();

                    gridview.getAdapter().notifyDataSetChanged();
                }
                // The drop target is cleared only in this branch.
                gridview = null;
            }
            return false;
        }

        private void appMoveCategorize(App app, int to, int fromPostion, int toPostion) {
            Log.i(fromPostion + ">>>>>" + toPostion + "  to " + to + " " + app);
            ((AppAdapter) getAdapter()).appMoveCategorize(app, to, fromPostion, toPostion);
            // Besides the adapter move, the moved app alone is queued for create-or-update.
            JobService.add(new BeanJob<App>(DB.CREATEORUPDATE, new App[]{app}));
        }

        @Override
        public void onDropItem(int fromPosition, int toPostion) {

            // Reorders categories. Both positions are list positions that count the header; with
            // the header at 3, list position 5 is collection 4. A drop above the header makes the
            // category visible, and a drop below it makes the category hidden.
            if (fromPosition != toPostion) {
                Log.d("内部拖放 from>>" + fromPosition + " to>>" + toPostion + " section>>" + ((AppAdapter) getAdapter()).getSectionPostion());


                int from = getPostionInAdapter(fromPosition);
                int to = getPostionInAdapter(toPostion);


                getAdapter().getItem(from).appcat.visible = toPostion < ((AppAdapter) getAdapter()).getSectionPostion();

                // For a drop on the header itself, coming from below makes the category the last
                // visible one (to is bumped from 2 to 3 when the header is at 3). Coming from
                // above makes it the first hidden one.
                if (toPostion == ((AppAdapter) getAdapter()).getSectionPostion()) {
                    getAdapter().getItem(from).appcat.visible = fromPosition > toPostion;
                    if (fromPosition > toPostion) {
                        to++;
                    }
                }

                ((AppAdapter) getAdapter()).drop(from, to);
                // The header moves to the new boundary after every reorder.
                updateSection();
            }
        }



        /**
         * Reposts itself every 10 ms until removed, applying edge scrolling and the edge switch
         * for the last pointer position.
         */
        private Runnable mScrollRunnable = new Runnable() {
            @Override
            public void run() {
                performScrolling(x, y);
                getList().postDelayed(this, 10);
            }
        };


        private void performScrolling(int x, int y) {
            if (getList() != null) {
                // Inside the top band, scroll up by 7dp per tick; inside the bottom band, scroll
                // down by 7dp.
                if (y > TOP[0] && y < TOP[1]) {
                    mScrollViewContainer.scrollBy(0, UIUtils.dip2px(context, -7));
                }
                if (y > BOTTOM[0] && y < BOTTOM[1]) {
                    mScrollViewContainer.scrollBy(0, UIUtils.dip2px(context, 7));
                }


                // Within the left 1/17 of the list width (63 px of 1080), on the first hit only:
                // show the center page, drop any target spacer, mark closed, and clear the
                // content's closed flag after 3 s.
                if (x < getList().getWidth() / 17 && !closed) {
                    ((Main) getActivity()).showCenter();
                    if (gridview != null) {
                        gridview.cleanSpaceView(false);
                        gridview = null;
                    }
                    closed = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((Main) getActivity()).getContent().setClosed(false);
                        }
                    }, 3000);
                }

                // Once that flag has been cleared and the pointer is still near the left edge of
                // the wallpaper view, show the tool box and set the flag again, so this fires at
                // most once per reset.
                if (x < ((Main) getActivity()).getContent().getWallPaperView().getWidth() / 17 && closed && !((Main)getActivity()).getContent().isClosed()) {
                    ((Main) getActivity()).showToolBox();
                    if (gridview != null) {
                        gridview.cleanSpaceView(false);
                        gridview = null;
                    }
                    ((Main) getActivity()).getContent().setClosed(true);
                }
            }
        }
        private int[] BOTTOM;
        private int[] TOP;

        /**
         * Runs at the start of a drag. It computes the top and bottom eighths of the container in
         * screen coordinates; a top of 100 and a height of 800 give TOP [100, 200] and BOTTOM
         * [800, 900].
         */
        @Override
        public boolean onDrag(CoolDragAndDropGridView v, int position, int x,
                              int y, Object data) {
            this.x = x;
            this.y = y;
            showToolBar(true);
            int[] location = new int[2];
            mScrollViewContainer.getLocationOnScreen(location);
            int height = mScrollViewContainer.getMeasuredHeight();
            TOP = new int[]{location[1], location[1] + height / 8};
            BOTTOM = new int[]{location[1] + height / 8 * 7, location[1] + height};

            // Each drag starts on this page with the content's closed flag set, so the tool box
            // path waits for the 3 s reset.
            closed = false;
            ((Main)getActivity()).getContent().setClosed(true);

            // Stops any loop left from an earlier drag and lets the next onDragging post a new
            // one.
            getList().removeCallbacks(mScrollRunnable);
            scrolling = false;

            return false;
        }

        @Override
        public boolean onDragging(CoolDragAndDropGridView v, int position, int x,
                                  int y, Object data) {
            // While switched to the wallpaper page, moves go to the wallpaper's handler.
            if (closed) {

                getWallPager().getAppDraghandler().onDragging(v, position, x, y, data);
            } else {
                this.x = x;
                this.y = y;
                // While a target grid is held, each move is forwarded to it as long as the pointer
                // stays inside. The column hint is 5 for five-column grids and -1 otherwise.
                // Leaving the grid clears its spacer and drops the target.
                if (gridview != null && gridview != v) {
                    if (InsightUtils.inRegion(x, y, gridview)) {
                        gridview.onDragging(x, y, gridview.getColCount() != 5 ? -1 : 5);
                    } else {
                        gridview.cleanSpaceView();
                        gridview = null;
                    }

                } else if (!InsightUtils.inRegion(x, y, v)) {
                    View targetView = findChildView(x, y);
                    if (targetView != null && targetView instanceof AppSection) {
                        AppSection section = (AppSection) targetView;
                        gridview = section.getGridView();

                        if (gridview != v) {
                            if (InsightUtils
                                    .inRegion(x, y, gridview)) {
                                gridview.onDragging(x, y, gridview.getColCount() != 5 ? -1 : 5);
                            }
                        }
                    }
                }
                // The bar is highlighted while the pointer is over it.
                uninstBar.setSelected(InsightUtils.inRegion(x, y, uninstBar));
                if (Math.abs(this.x - x) > TOUCH_SLOP
                        || Math.abs(this.y - y) > TOUCH_SLOP) {
                    getList().removeCallbacks(mScrollRunnable);
                }
                this.x = x;
                this.y = y;

                // The auto-scroll loop starts 500 ms after the first move of a drag and runs until
                // the drop or the next drag start.
                if (!scrolling) {
                    getList().postDelayed(mScrollRunnable, 500);
                    scrolling = true;
                }
            }
            return false;
        }

        @Override
        public boolean isDragAndDropEnabled(int position) {
            return true;
        }

    }

    /**
     * Converts a list position that counts the header into a collection index. With the header at
     * 3, positions 0 to 2 stay the same, 4 becomes 3, and the header's own position 3 maps to 2.
     */
    private int getPostionInAdapter(int position) {
        int sectionPos = ((AppAdapter) getAdapter()).getSectionPostion();
        return position >= sectionPos ? position - 1 : position;
    }

    @Override
    public boolean onLongClick(View v) {

        // The title bar's list position is also used as the child index of its section.
        int index = getList().getPositionForView(v);

        AppSection view =
                (AppSection) getList().getChildAt(index);

        // The section collapses, including its recommendations, and the drag starts 10 ms later on
        // a new handler.
        view.expand(false);
        view.expandRecommend(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getList().startDragAndDrop();
            }
        }, 10);

        return false;
    }


    @Override
    public void onLoaderDone(List<AppCollection> items) {
        // Places the header for the loaded data and shows the help overlay if HelpUtils says it is
        // needed. It then reconciles stored names with the installed apps.
        updateSection();
        if (HelpUtils.needShowHelp(context, getString(R.string.tip_applist))) {
            tip = q.id(R.id.showcase).visible().clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    q.id(R.id.showcase).gone();
                }
            }).getView();

        }

        try {
            updateAppInfoDB(InsightApp.getInstance().getApplist());
        } catch (SQLException e) {
            Log.e(e);
        }

    }

    /**
     * Matches each stored app to an installed one by package and class name. Where the labels
     * differ, it overwrites the stored name and class name, refreshes the list on the UI thread,
     * and queues the changed apps as one create-or-update batch.
     */
    public void updateAppInfoDB(List<App> appList) throws SQLException {
        boolean isAppUpdate = false;
        List<App> updateApps = Lists.newArrayList();
        List<App> allApps = PackageUtils.getAllApp(context);
        for (App app : appList) {
            App existApp = PackageUtils.getAppByPackageName(allApps, app.pkgname, app.className);

            if (existApp != null && !app.name.equals(existApp.name)) {
                app.name = existApp.name;
                app.className = existApp.className;
                updateApps.add(app);
                isAppUpdate = true;
            }
        }

        if (isAppUpdate && !updateApps.isEmpty()) {
            Log.d("updateAppInfoDB >> 应用列表更新");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getAdapter().notifyDataChange();
                }
            });
            Log.d("===== AppList.updateAppInfoDB.addBeanJob ===== updateApps.size : " + updateApps.size());
            JobService.add(new BeanJob<App>(DB.CREATEORUPDATE, updateApps.toArray(new App[updateApps.size()])));

        }
    }

    @Override
    public void launchApp(App item, AppCollection collection) {

        // A missing package only gets a toast. Otherwise the app is started, its launch count is
        // incremented and saved, and the launch is reported.
        if (!PackageUtils.isAppExists(context, item.pkgname)) {
            q.toast(R.string.app_not_exists);
        } else {
            IntentUtil.launchApp(context, item.pkgname, item.className);
            item.launchTime += 1;
            JobService.add(new BeanJob<App>(DB.UPDATE, item));

            UMUtils.onEvent(context, "id_applist_use_app", item);
            JobService.add(new AppEventNeoJob(OPERATE.LAUNCH, new AppOperate(item.pkgname, "1", "1", 0)));
        }
    }


    @Override
    public void OnPageSelected() {
        // Opens the app-list help if the wallpaper content has one; any exception is ignored.
        try {
            if (((Main) getActivity()).getContent().getHelp() != null)
                ((Main) getActivity()).getContent().getHelp().openApplist();
        } catch (Exception e) {
        }

    }

    /**
     * Leaving the page persists pending changes and hides the help tip.
     */
    @Override
    public void onPageUnselected() {
        ((AppAdapter) getAdapter()).save();

        if (tip != null) {
            tip.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the main activity's content, which supplies the wallpaper-side drag handler.
     */
    private WallPaper getWallPager() {
        return ((Main) getActivity()).getContent();
    }

}
