/*
 * Settings screen that lists every stored Mode and lets the user add, open, reorder, enable,
 * disable and delete them. pendingData loads the modes through helper, and createAdapter puts them
 * in a ModeAdapter with an add button as the list footer. Reorders, switch changes and deletions
 * edit the adapter's item list in place and call modeChanged. modeChanged sets the activity result
 * to RESULT_OK and raises modesChanged, so onPause writes the whole list back to the database.
 * Deletions are also queued as separate delete jobs the moment they happen. An options-menu toggle
 * flips between normal mode and edit mode.
 */
package com.valvalio.insight.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import butterknife.InjectView;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.jobs.BeanJob;
import com.valvalio.insight.service.JobService;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.ModeUtils;
import com.valvalio.insight.utils.UMUtils;
import com.valvalio.insight.utils.WallPaperUtils;
import com.valvalio.insight.view.FloatingActionButton;
import com.valvalio.insight.view.RoundDrawable;
import com.elrotia.android.iconicdroid.icon.EntypoIcon;
import com.cocosw.accessory.utils.HelpUtils;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.accessory.views.ViewUtils;
import com.cocosw.framework.core.AdapterViewFragment;
import com.cocosw.framework.core.ListFragment;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.cocosw.undobar.UndoBarController;
import com.mobeta.android.dslv.DragSortListView;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

public class ModeSetting extends ListFragment<Mode> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterViewFragment.ItemViewClickLisener, DragSortListView.DropListener,
        DragSortListView.RemoveListener {

    @Inject
    DBHelper helper;
    @InjectView(R.id.fab)
    FloatingActionButton mFab;
    private Button footview;
    /**
     * When true, rows show the delete button instead of the switch, the footer is hidden, dragging
     * is off and item clicks do nothing.
     */
    private boolean editmode = false;
    private MenuItem editMenuItem;

    @Override
    public int layoutId() {
        return R.layout.ui_dynamiclist;
    }

    @Override
    protected CocoAdapter<Mode> createAdapter(List<Mode> data) throws Exception {
        // footview only exists once the adapter has been built; onOptionsItemSelected later shows
        // and hides it.
        footview = (Button) View.inflate(context, R.layout.add_resource, null);
        footview.setText(R.string.add_mode);
        footview.setOnClickListener(this);
        q.v(footview).leftDrawable(EntypoIcon.PLUS, 24, 2);
        getList().addFooterView(footview);
        return new ModeAdapter(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void init(View v, Bundle savedInstanceState) throws Exception {
        inject();
        getActionBar().setTitle(R.string.mode_setting);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // These listeners send DragSortListView drops and removals to drop(from, to) and
        // remove(which) below.
        getList().setRemoveListener(this);
        getList().setDropListener(this);
        getActionBar().setBackgroundDrawable(new ColorDrawable(InsightApp.getInstance().getThemeColor()));
        getTintManager().setStatusBarTintDrawable(new ColorDrawable(InsightApp.getInstance().getThemeColor()));
    }

    @Override
    protected void scrollUp(int firstvisible) {
        mFab.hide();
    }

    @Override
    protected void scrollDown(int firstvisible) {
        mFab.show();
    }

    @Override
    protected void onItemClick(Mode item, int position, long id, View v) {
        if (!editmode) {
            ModeDetail.launch(item, this);
            UMUtils.onEvent(context, "id_mode_edit_mode", item.getName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK counts, whatever the requestCode: the list is marked changed and reloaded.
        if (resultCode == Activity.RESULT_OK) {
            modeChanged();
            refresh();
        }
    }

    @Override
    protected void updateAdapter() {
        getAdapter().notifyDataChange();
    }

    @Override
    public DragSortListView getList() {
        return (DragSortListView) super.getList();
    }

    @Override
    public List<Mode> pendingData(Bundle savedInstanceState) throws Exception {
        return helper.getModeDao().getAllModes();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list is written only if something changed; saveItems renumbers the order values
        // first.
        if (modesChanged) {
            ((ModeAdapter) getAdapter()).saveItems();
        }
    }

    @Override
    public void drop(int from, int to) {
        Log.d(from + " ->" + to);
        ((ModeAdapter) getAdapter()).drop(from, to);
        getAdapter().notifyDataChange();
    }

    @Override
    public void onItemViewClick(int position, View v) {
        switch (v.getId()) {
            case R.id.checkbox:
                ((ModeAdapter) getAdapter()).modeStatusSwitch(position, ((SwitchCompat) v).isChecked());
                break;
            case R.id.delete:
                // removeItem has DragSortListView remove the row, and the removal comes back
                // through the RemoveListener to remove(which).
                getList().removeItem(position);
                break;
        }
    }

    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
        super.onInsetsChanged(insets);
        // The bottom margin is the bottom inset turned from px to dip, plus 20. For example, a 48
        // px inset at density 2.0 gives 24 + 20 = 44.
        q.v(mFab).margin(0, 0, 16, UIUtils.px2dip(context, insets.getPixelInsetBottom()) + 20);
    }

    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        if (!editmode) {// In edit mode won't allow add new one
            // The last argument is 10 × (count + 1), the same 10-step spacing that
            // getSortedItemList gives order values. With 3 modes this is 40, which sorts after the
            // existing ones.
            ModeDetail.launch(new Mode("", "icon_edit_b_default", 0xff3db39e, false,
                    (10 * (getAdapter().getCount() + 1))), this);

            UMUtils.onEvent(context, "id_mode_add_mode");
        }
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {

        // onOptionsItemSelected matches this item by id 1, and onBackPressed reuses editMenuItem.
        editMenuItem = menu.add(android.view.Menu.NONE, 1, android.view.Menu.NONE, R.string.edit);
        MenuItemCompat.setShowAsAction(editMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case 1:
                // Toggle edit mode
                editmode = !editmode;
                getAdapter().notifyDataChange();
                if (editmode) {
                    item.setTitle(R.string.finish);
                    footview.setVisibility(View.GONE);
                } else {
                    item.setTitle(R.string.edit);
                    footview.setVisibility(View.VISIBLE);
                }
                // Dragging is allowed only outside edit mode.
                getList().setDragEnabled(!editmode);

                break;
            default:
                handled = false;
        }
        return handled;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        try {
            // The switch's position comes from its view, and the toggle goes through the same
            // checkbox path as a click. Any exception here is caught, and the analytics event is
            // then skipped.
            int position = getList().getPositionForView(buttonView);
            onItemViewClick(position, buttonView);
            UMUtils.onEvent(context, ModeUtils.getModeAddEvent(getItem(position).getId()),
                    isChecked ? "ON" : "OFF");
        } catch (Exception ex) {

        }
    }

    @Override
    public void remove(int which) {

        // The wallpaper is deleted while getItem(which) still points at the mode; after that the
        // adapter drops the mode.
        WallPaperUtils.delete(context, getItem(which));
        ((ModeAdapter) getAdapter()).deleteMode(which);
        getAdapter().notifyDataChange();
    }

    /**
     * Set once and never cleared. It makes onPause save the list.
     */
    private boolean modesChanged = false;

    @Override
    public void onLoaderDone(List<Mode> data) {
        // The set_prompt message is shown in an undo bar, with no listener, only when HelpUtils
        // says this help should be shown.
        if (HelpUtils.needShowHelp(context, getString(R.string.set_prompt))) {
            new UndoBarController.UndoBar(getActivity()).message(R.string.set_prompt)
                    .listener(null).show();
        }
    }

    private void modeChanged() {
        if (!modesChanged) {
            // The activity result is set only on the first change; later calls do nothing.
            modesChanged = true;
            getActivity().setResult(Activity.RESULT_OK);
        }

    }

    /**
     * Child views are addressed by index into getChildViewIds: 0 title, 1 icon, 2 switch, 3
     * delete.
     */
    private class ModeAdapter extends TypeListAdapter<Mode> {

        @Override
        protected int[] getChildViewIds() {
            return new int[] {
                    R.id.title, R.id.icon, R.id.checkbox, R.id.delete
            };
        }

        public ModeAdapter(Context context) {
            super(context, R.layout.li_mode_item);
        }

        @Override
        protected void update(int pos, final Mode item) {
            textView(0).setText(item.getName());
            imageView(1).setImageResource(InsightUtils.getDrawableRes(context, item.getIcon()));
            ViewUtils.setBackground(imageView(1), new RoundDrawable(item.getColor()));

            // The switch is hidden in edit mode and the delete button is shown only in edit mode,
            // so each row shows at most one of the two.
            final SwitchCompat sw = (SwitchCompat) q.v(view(2)).gone(editmode)
                    .clicked(onViewClickInListListener).checked(item.enable).increaseHitRect(10).getView();
            q.v(view(3)).gone(!editmode).clicked(onViewClickInListListener).increaseHitRect(10);
            sw.setOnCheckedChangeListener(ModeSetting.this);

            // The default mode never shows a switch or a delete button, so it cannot be disabled
            // or removed from this screen.
            if (item.getId() == Mode.DEFAULT) {
                setGone(2, true);
                setGone(3, true);
            }
        }

        public List<Mode> getSortedItemList() {
            for (int i = 0; i < getItems().size(); i++) {
                // Order values are rewritten from list position as 10, 20, 30 and so on. For
                // example, after dragging C to the top, [C, A, B] gets C=10, A=20, B=30.
                getItem(i).order = (i + 1) * 10;
            }
            return getItems();
        }

        public void drop(int from, int to) {
            // The item is removed first and then inserted at to, so to is its final index. For
            // example, [A, B, C] with from 0 and to 2 gives [B, C] and then [B, C, A].
            getItems().add(to, getItems().remove(from));
            modeChanged();
        }

        public void modeStatusSwitch(int position, boolean check) {
            getItem(position).enable = check;
            modeChanged();
        }

        public void deleteMode(int pos) {
            // The delete job, id and name are taken while pos still points at this mode, before it
            // is removed from the list.
            JobService.add(new BeanJob<Mode>(BeanJob.DB.DELETE, new Mode[] { getItem(pos) }));
            final int id = getItem(pos).getId();
            final String name = getItem(pos).name;
            getItems().remove(pos);
            modeChanged();
            UMUtils.onEvent(context, ModeUtils.getModeDelEvent(id), name);
        }

        public void saveItems() {
            final List<Mode> items = getSortedItemList();
            try {
                // Every item is written, not just the changed ones. On SQLException the error is
                // only logged and the list is not written again.
                helper.getModeDao().createOrUpdate(items);
                modeChanged();
            } catch (final SQLException e) {
                Log.e(e);
            }

        }
    }

    @Override
    public boolean onBackPressed() {
        // Back while editing only leaves edit mode, by reusing the menu toggle, and does not close
        // the screen.
        if (editmode) {
            onOptionsItemSelected(editMenuItem);
            return true;
        }

        return super.onBackPressed();
    }
}
