/*
 * Edits the saved location tags as a drag-sortable list. pendingData loads every tag from the
 * DBHelper DAO, and the inner LocationAdapter binds each tag to a row. Menu item 1 toggles edit
 * mode, which switches each row between an enable switch and a delete button and hides the add
 * footer. Reordering, toggling and deleting change the in-memory list and call locationChanged,
 * which sets the activity result once. onPause then writes the whole list back with fresh order
 * values. Deletes are also queued to JobService right away.
 */
package com.valvalio.insight.fragment.nearby;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.LocationTag;
import com.valvalio.insight.jobs.BeanJob;
import com.valvalio.insight.service.JobService;
import com.valvalio.insight.utils.ModeUtils;
import com.valvalio.insight.utils.UMUtils;
import com.valvalio.insight.view.RoundDrawable;
import com.cocosw.accessory.views.ViewUtils;
import com.cocosw.framework.core.AdapterViewFragment;
import com.cocosw.framework.core.ListFragment;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.mobeta.android.dslv.DragSortListView;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

public class NearBySetting extends ListFragment<LocationTag> implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterViewFragment.ItemViewClickLisener, DragSortListView.DropListener {

	private Button footview;

	@Inject DBHelper helper;

	/**
	 * locationsChanged decides whether onPause saves anything at all.
	 */
	private boolean editmode = false;
	private boolean locationsChanged = false;

	@Override
	public int layoutId() {
		return R.layout.ui_dynamiclist;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void init(View view, Bundle savedInstanceState) throws Exception {
		inject();
		getActionBar().setTitle(R.string.nearby_setting);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(InsightApp.getInstance().getThemeColor()));
		getList().setDropListener(this);
		getHeaderAdapter().addFooter(footview);
	}

	@Override
	protected CocoAdapter<LocationTag> createAdapter(
			List<LocationTag> items) throws Exception {
		// footview is created here, then added as the list footer in init and shown or hidden by
		// onOptionsItemSelected.
		footview = (Button) View.inflate(context, R.layout.add_resource, null);
		footview.setText(R.string.add_near);
		footview.setOnClickListener(this);

		return new LocationAdapter(context);
	}

	@Override
	public DragSortListView getList() {
		return (DragSortListView) super.getList();
	}

	@Override
	protected void onItemClick(LocationTag item, int pos, long id, View view) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK reply counts as a change and reloads the list from the database.
		if(resultCode == Activity.RESULT_OK){
			locationChanged();
			refresh();
		}
	}

	@Override
	public List<LocationTag> pendingData(Bundle b) throws Exception {
        return helper.getLocationTagDao().getAllLocationTags();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Writes back only after an edit. Reordering, toggling and deleting all set the flag
		// through locationChanged.
		if (locationsChanged)
			((LocationAdapter) getAdapter()).saveItems();
	}

	@Override
	public void drop(int from, int to) {
		Log.d(from + " ->" + to);
		((LocationAdapter) getAdapter()).drop(from, to);
		getAdapter().notifyDataChange();
	}

	@Override
	public void onItemViewClick(int position, View v) {
		switch (v.getId()) {
		// Changes only the in-memory tag; it reaches the database in onPause.
		case R.id.checkbox:
			((LocationAdapter) getAdapter())
					.locationStatusSwitch(position, ((SwitchCompat) v).isChecked());
            break;
		// The database delete is queued at once, while the row is removed from the in-memory list.
		case R.id.delete:
			((LocationAdapter) getAdapter()).deleteLocation(position);
			getAdapter().notifyDataChange();
            break;
        default:
            break;
		}
	}

	@Override
	public void onClick(View v) {
		if (!editmode) {
			q.toast("打开添加周边");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Id 1 is the edit item that onOptionsItemSelected toggles.
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 1, Menu.NONE, R.string.edit),
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			// notifyDataChange rebinds every row, so update reads the new editmode.
			editmode = !editmode;
			getAdapter().notifyDataChange();
			if (editmode) {

				item.setTitle(R.string.finish);
				footview.setVisibility(View.GONE);
			} else {
				item.setTitle(R.string.edit);
				footview.setVisibility(View.VISIBLE);
			}
			// Dragging is on in normal mode and off while delete buttons show.
			getList().setDragEnabled(!editmode);
			return true;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			// Finds the switch's row and reuses onItemViewClick, whose R.id.checkbox case applies
			// the new state.
			int position = getList().getPositionForView(buttonView);
			onItemViewClick(position, buttonView);

			UMUtils.onEvent(context, isChecked ? "id_location_on" : "id_location_off", getItem(position).alias);
		} catch (Exception e) {
		}
	}

	private class LocationAdapter extends TypeListAdapter<LocationTag> {
		public LocationAdapter(Context context) {
			super(context, R.layout.li_mode_item);
		}

		@Override
		protected int[] getChildViewIds() {
			// Array order sets the indexes used in update: 0 title, 1 icon, 2 switch, 3 delete.
			return new int[] { R.id.title, R.id.icon, R.id.checkbox,
					R.id.delete };

		}

		@Override
		protected void update(final int position, final LocationTag result) {
			textView(0).setText(result.alias);
            imageView(1).setImageResource(ModeUtils.getLocationTagIcon(result.category));
			ViewUtils.setBackground(imageView(1), new RoundDrawable(ModeUtils.getLocationTagColor(result.category)));

			// A row shows the switch in normal mode and the delete button in edit mode.
			SwitchCompat sw=(SwitchCompat) NearBySetting.this.q.v(view(2)).gone(editmode)
					.checked(result.enable)
					.clicked(onViewClickInListListener).increaseHitRect(10).getView();

            NearBySetting.this.q.v(view(3)).gone(!editmode)
                .clicked(onViewClickInListListener).increaseHitRect(10);

			sw.setOnCheckedChangeListener(NearBySetting.this);

		}

        public List<LocationTag> getSortedItemList(){
            for(int i=0;i<getItems().size();i++){
                // Renumbers order from list position in steps of 10, so three items get 10, 20 and
                // 30.
                getItem(i).order = (i+1)*10;
            }
            return getItems();
        }

		public void drop(int from, int to) {
			List<LocationTag> ds = getItems();
			// For [A,B,C] with from 0 and to 2, remove gives [B,C] and add at 2 gives [B,C,A].
			ds.add(to, ds.remove(from));
			locationChanged();
		}

		public void locationStatusSwitch(int position, boolean isChecked) {
			if(getItem(position) != null){
				getItem(position).enable = isChecked;
				locationChanged();
			}
		}

		public void deleteLocation(int position) {
			BeanJob<LocationTag> job = new BeanJob<>(BeanJob.DB.DELETE, getItem(position));
			JobService.add(job);
			getItems().remove(position);
			locationChanged();
		}

        public void saveItems() {
            try {
                // Saves every item with its new order. A SQLException is only logged, so nothing
                // reaches the user.
                helper.getLocationTagDao().createOrUpdate(getSortedItemList());
                locationChanged();
            } catch (SQLException e) {
                Log.e(e);
            }
        }
	}

	private void locationChanged() {
		// Only the first change sets RESULT_OK. The flag is never reset in this class.
		if (!locationsChanged) {
			locationsChanged = true;
			getActivity().setResult(Activity.RESULT_OK);
		}
	}
}
