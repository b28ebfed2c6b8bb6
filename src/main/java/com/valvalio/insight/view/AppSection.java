/*
 * Shows one AppCollection in a CoolDragAndDropGridView and lets the user reorder, launch and
 * collapse it. setList must run before clicks and drops do anything, since both handlers ignore
 * events while list is null. The grid's adapter holds the same collection, so drops reorder it and
 * mark it changed for its owner to save. Expansion state lives in the toggle's checked flag, and
 * applyExpand pushes it into the adapter and grid. The owner learns of toggles through the click
 * listener and of launches through ApplicationLaunchListener.
 */
package com.valvalio.insight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.AppCategory;
import com.valvalio.insight.utils.PackageUtils;
import com.valvalio.insight.view.adapter.GridAdapter;
import com.example.cooldraganddrop.CoolDragAndDropGridView;
import com.example.cooldraganddrop.CoolDragAndDropGridView.DragAndDropListener;
import com.example.cooldraganddrop.CoolDragAndDropGridView.DragLisenter;

import java.util.ArrayList;

/**
 * One category of the app list: a title bar (category icon, name and an expand toggle) above a
 * drag-and-drop grid of the category's apps. Collapsed, the grid shows one row of five icons
 * without labels; expanded, it shows every app with its label in four columns.
 */
public class AppSection extends LinearLayout {

    /**
     * Columns, and the item cap, of a collapsed section.
     */
    private static final int COLLAPSED_COLUMNS = 5;
    /**
     * Column count of an expanded section; the item cap is lifted instead of being set to this
     * number.
     */
    private static final int EXPANDED_COLUMNS = 4;
    /**
     * Step between App.position values, the same step AppList uses when it inserts an app.
     */
    private static final int POSITION_STEP = 10;

    private final View titlebar;
    private final ImageView icon;
    private final TextView header;
    private final CheckBox toggle;
    private final CoolDragAndDropGridView grid;
    private final GridAdapter adapter;

    private AppCollection list;
    private OnClickListener clickListener;
    private ApplicationLaunchListener launchListener;
    private ViewGroup rootView;

    public AppSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflates into this layout, so the ids below must exist in li_app_section or findViewById
        // returns null.
        inflate(context, R.layout.li_app_section, this);
        titlebar = findViewById(R.id.titlebar);
        icon = (ImageView) findViewById(R.id.icon);
        header = (TextView) findViewById(R.id.header);
        toggle = (CheckBox) findViewById(R.id.toggle);
        grid = (CoolDragAndDropGridView) findViewById(R.id.grid);

        adapter = new GridAdapter(context);
        grid.setAdapter(adapter);
        grid.enableVibrate(true);
        grid.setDragAndDropListener(new DragAndDropListener() {
            @Override
            public void onDragItem(int position) {
            }

            @Override
            public void onDraggingItem(int from, int to) {
            }

            @Override
            public void onDropItem(int from, int to) {
                // A reorder inside this section; moves to other sections go through the drag
                // listener that AppList sets.
                if (from != to && list != null) {
                    // The adapter works on the collection itself, so this reorders it.
                    adapter.drop(from, to);
                    // changed stays set until the owner saves and clears it; this class never
                    // resets it.
                    list.changed = true;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean isDragAndDropEnabled(int position) {
                // The add slot (App.NewApp) stays fixed, and only real apps can be dragged.
                return !(adapter.getItem(position) instanceof App.NewApp);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                App app = adapter.getItem(position);
                // The add slot is not an app, so a tap on it does nothing.
                if (app instanceof App.NewApp || list == null)
                    return;
                // Launching an app clears its "new" badge.
                InsightApp.getInstance().getPackageCache().cleanNewApp(app.pkgname);
                if (launchListener != null)
                    launchListener.launchApp(app, list);
                // Refreshes the grid so that the cleared badge disappears right away.
                adapter.notifyDataSetChanged();
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The pager must not take the gesture away while an app is dragged.
                if (rootView != null)
                    rootView.requestDisallowInterceptTouchEvent(true);
                grid.startDragAndDrop();
                return false;
            }
        });

        OnClickListener toggler = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the CheckBox has already flipped it before this listener runs, so
                // only a title bar click flips it here. Both paths then end in the same checked
                // state.
                if (v != toggle)
                    toggle.toggle();
                // The toggle is checked while the section is collapsed.
                expand(!toggle.isChecked());
                if (clickListener != null)
                    clickListener.onClick(toggle);
            }
        };
        toggle.setOnClickListener(toggler);
        titlebar.setOnClickListener(toggler);
        // Every section starts collapsed until expand is called.
        applyExpand(false);
    }

    /**
     * Shows the given category: its name and icon in the title bar and its apps in the grid. The
     * grid works on the collection itself, so reordering in the grid reorders the collection.
     */
    public void setList(AppCollection list) {
        this.list = list;
        // The icon is tinted with the header's text colour so the two match.
        header.setText(PackageUtils.getCategoryName(list.category));
        icon.setImageDrawable(PackageUtils.getCategoryIcon(list.category, getContext(),
                header.getCurrentTextColor()));
        adapter.updateList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives clicks on the expand toggle (R.id.toggle), after the section has changed its state.
     */
    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The view that holds the app list (the home pager); it is kept from intercepting touches while
     * an app is dragged.
     */
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    /**
     * Hands the listener straight to the grid; drags that leave this section are reported there,
     * not to onDropItem.
     */
    public void setDraglisenter(DragLisenter listener) {
        grid.setDraglisenter(listener);
    }

    public void setLaunchListener(ApplicationLaunchListener listener) {
        this.launchListener = listener;
    }

    /**
     * Collapsed: one row of five icons without labels. Expanded: every app, labelled, in four
     * columns.
     */
    public void expand(boolean expand) {
        applyExpand(expand);
        // Without a list there is nothing to redraw, but the adapter settings still apply once
        // setList runs.
        if (list != null)
            adapter.notifyDataSetChanged();
    }

    private void applyExpand(boolean expand) {
        // Integer.MAX_VALUE removes the cap, while collapsed sections show at most five items, one
        // row.
        adapter.setMaxItem(expand ? Integer.MAX_VALUE : COLLAPSED_COLUMNS);
        adapter.setNotitle(!expand);
        grid.setColCount(expand ? EXPANDED_COLUMNS : COLLAPSED_COLUMNS);
        // Keeps the toggle in step with calls made from code: checked means collapsed.
        toggle.setChecked(!expand);
    }

    /**
     * Shows or hides the add slot at the end of the grid even when the section already holds five
     * apps or more.
     */
    public void expandRecommend(boolean expand) {
        adapter.alwaysNewApp(expand);
        if (list != null)
            adapter.notifyDataSetChanged();
    }

    public View getTitlebar() {
        return titlebar;
    }

    public CoolDragAndDropGridView getGridView() {
        return grid;
    }

    /**
     * Apps of one category, in display order, with the category row they belong to.
     */
    public static class AppCollection extends ArrayList<App> {
        /**
         * Category number shared by the apps (App.category).
         */
        public int category;
        /**
         * The stored category row. category mirrors appcat.category when the collection is built
         * from it, and the no-arg constructor leaves both unset (null and 0).
         */
        public AppCategory appcat;
        /**
         * Set when the order or content changed and the apps need to be saved.
         */
        public boolean changed;
        public boolean expand;

        public AppCollection() {
        }

        /**
         * An empty collection for a category that has no apps yet.
         */
        public AppCollection(AppCategory appcat) {
            this.appcat = appcat;
            // Copies the number so that the apps' category can be compared without going through
            // appcat.
            this.category = appcat.category;
        }

        /**
         * Renumbers App.position from the current order so that a later sort by position, highest
         * first, gives this order back: with three apps the positions become 30, 20 and 10.
         */
        public void sort() {
            // Positions descend by POSITION_STEP, leaving a gap of nine values between neighbours,
            // so an app can be inserted between two others without renumbering.
            int size = size();
            // An empty collection does nothing, and the first app always gets the highest
            // position, size times ten.
            for (int i = 0; i < size; i++) {
                get(i).position = (size - i) * POSITION_STEP;
            }
        }
    }

    public interface ApplicationLaunchListener {
        /**
         * Receives the tapped app and its collection after the app's new badge has been cleared.
         */
        void launchApp(App app, AppCollection collection);
    }
}
