/*
 * Shows the feed tags stored in the database as a sectioned list with on/off switches, plus an
 * edit mode for deleting tags. pendingData loads the tags, createAdapter builds the row adapter
 * and the add-feed footer button, and wrapperAdapter wraps that adapter with section headers.
 * Because of the headers, list positions must be mapped back through mAdapter before they index
 * the items. Switch and delete actions change the in-memory items and call feedChanged; onPause
 * writes all items back and refreshes FeedUtils only if something changed.
 */
package com.valvalio.insight.fragment.newscenter;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.FeedTag;
import com.valvalio.insight.jobs.BeanJob;
import com.valvalio.insight.service.JobService;
import com.valvalio.insight.utils.FeedUtils;
import com.valvalio.insight.utils.InsightUtils;
import com.cocosw.framework.core.AdapterViewFragment;
import com.cocosw.framework.core.ListFragment;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.mobeta.android.dslv.DragSortListView;

import dev.dworks.libs.astickyheader.SectionedListAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 类 FeedSetting.java 实现的功能描述：feed setting list
 */
public class FeedSetting extends ListFragment<FeedTag> 
	 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,AdapterViewFragment.ItemViewClickLisener{

	@Inject DBHelper helper;
	private Button footview;
	/**
	 * True while the edit menu item is toggled on; rows then show their delete view instead of the
	 * switch, and the footer is hidden.
	 */
	private boolean editmode = false;
	/**
	 * Set by feedChanged and never cleared in this class; it decides whether onPause saves.
	 */
	private boolean feedsChanged = false;
	private SectionedListAdapter mAdapter;
	
	@Override
	public int layoutId() {
		return R.layout.ui_dynamiclist;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void init(final View v, final Bundle savedInstanceState) throws Exception {
		// Fills helper, which pendingData needs in order to read the tags.
		inject();
		// Dragging starts off; onOptionsItemSelected later sets it to the opposite of editmode.
		getList().setDragEnabled(false);
		getActionBar().setTitle(R.string.feed_setting);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(InsightApp.getInstance().getThemeColor()));
		getTintManager().setStatusBarTintDrawable(new ColorDrawable(InsightApp.getInstance().getThemeColor()));
	}

	@Override
	protected CocoAdapter<FeedTag> createAdapter(final List<FeedTag> items) throws Exception {
		// The footer button is kept in footview so that onOptionsItemSelected can hide it in edit
		// mode; its taps go to onClick.
		footview = (Button) View.inflate(context, R.layout.add_resource, null);
		footview.setText(R.string.add_feed);
		footview.setOnClickListener(this);
		return new FeedAdapter(context);
	}
	
	
	@Override
	protected BaseAdapter wrapperAdapter(BaseAdapter adapter) {
		mAdapter = new SectionedListAdapter(context,
				R.layout.li_section_header, R.id.title, adapter);
		
		// The headers sit at fixed item positions 0 and 2, so the first header covers the first
		// two tags and the second header covers the rest, whatever the tags are. Both arrays must
		// be the same length.
		String[] mHeaderNames = { "短信通话", "新闻资讯" };
		Integer[] mHeaderPositions = { 0,2 };
		
		ArrayList<SectionedListAdapter.Section> sections = 
		    new ArrayList<SectionedListAdapter.Section>();
		for(int i=0;i<mHeaderPositions.length;i++){
			sections.add(new SectionedListAdapter.Section(mHeaderPositions[i],mHeaderNames[i]));
		}
		
		mAdapter.setSections(sections.toArray(new SectionedListAdapter.Section[0]));
		return mAdapter;
	}

	@Override
	public DragSortListView getList() {
		return (DragSortListView) super.getList();
	}
	
	@Override
	protected void onItemClick(final FeedTag item, final int pos, final long id, final View v) {
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any OK result from a started activity marks the feeds as changed and reloads the list.
		if (resultCode == Activity.RESULT_OK) {
			feedChanged();
			refresh();
		}
	}

	@Override
	public List<FeedTag> pendingData(final Bundle savedInstanceState) throws Exception {
		return helper.getFeedTagDao().getAllFeedTags();
	}
	
	@Override public void onPause() {
		super.onPause();
		// The wrapped FeedAdapter is saved only when some switch, delete or result changed the
		// feeds during this visit.
		if (feedsChanged) {
			((FeedAdapter) getAdapter()).saveItems();
			FeedUtils.getInstance().refresh();
		}
	}
	
	/**
	 * Binds each FeedTag to a row whose child views are reached by index 0 to 3, in the order
	 * getChildViewIds returns them. It edits the same item list that saveItems persists.
	 */
	private class FeedAdapter extends TypeListAdapter<FeedTag> {

		public FeedAdapter(final Context context) {
			super(context, R.layout.li_mode_item);
		}

		@Override protected int[] getChildViewIds() {
			return new int[] { 
					R.id.title, R.id.icon,
					R.id.checkbox, R.id.delete
					};
		}

		@Override protected void update(final int position, final FeedTag item) {
			textView(0).setText(item.title);
			// The tag's icon name is resolved to a drawable resource through InsightUtils.
			imageView(1).setImageResource(InsightUtils.getDrawableRes(context, item.icon));
			// In edit mode the switch is hidden and the delete view shown, and the reverse
			// otherwise. Both grow their touch area by 10. The recycled row's listener is dropped
			// first, so binding the switch reports no change.
			((SwitchCompat) view(2)).setOnCheckedChangeListener(null);
			SwitchCompat sw = (SwitchCompat) q.v(view(2)).gone(editmode).checked(item.enable).clicked(onViewClickInListListener)
					.increaseHitRect(10).getView();
			q.v(view(3)).gone(!editmode).clicked(onViewClickInListListener).increaseHitRect(10);
			sw.setOnCheckedChangeListener(FeedSetting.this);
		}

		public void feedStatusSwitch(final int position, final boolean isChecked) {
			// A position with no item is ignored, and nothing is marked as changed.
			if(getItem(position)!=null){
				getItem(position).enable = isChecked;
				feedChanged();
			}
		}

		public void deleteFeed(final int position) {
			// The position must already be an item index, not a sectioned one. The database delete
			// is queued as a BeanJob on JobService, while the row leaves the list at once.
			JobService.add(new BeanJob<FeedTag>(BeanJob.DB.DELETE, getItem(position)));
			getItems().remove(position);
			feedChanged();
		}

		@SuppressWarnings("unchecked")
		public void saveItems() {
			try {
				// Every remaining item is written back in a single createOrUpdate call; an
				// SQLException is logged and not rethrown.
				helper.getFeedTagDao().createOrUpdate(getItems());
				feedChanged();
			} catch (final SQLException e) {
				Log.e(e);
			}
		}
	}

	@Override
	public void onItemViewClick(int position,View view) {
		// The position is a sectioned list position that counts the headers. With headers at 0 and
		// 2 the list reads header, item 0, item 1, header, item 2, so sectioned position 4 maps to
		// item 2.
		switch (view.getId()) {
		case R.id.checkbox:
			((FeedAdapter) getAdapter()).feedStatusSwitch(mAdapter.sectionedPositionToPosition(position), ((SwitchCompat) view).isChecked());
			break;
		case R.id.delete:
			((FeedAdapter) getAdapter()).deleteFeed(mAdapter.sectionedPositionToPosition(position));
			// Only a delete forces a redraw, because the row count changes; after a switch the
			// view already shows the new state.
			getAdapter().notifyDataChange();
			break;
		}
	}

	@Override public void onClick(final View v) {
		// Footer taps are ignored while edit mode is on.
		if (!editmode) {
			q.toast("打开添加订阅");
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Id 1 is the edit item that onOptionsItemSelected toggles.
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 1, Menu.NONE, R.string.edit),
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == 1) {
			// Each toggle redraws the rows so that each one swaps its switch for its delete view,
			// or back.
			editmode = !editmode;
			getAdapter().notifyDataChange();
			
			if(editmode){
				item.setTitle(R.string.finish);
				footview.setVisibility(View.GONE);
			}else{
				item.setTitle(R.string.edit);
				footview.setVisibility(View.VISIBLE);
			}
			getList().setDragEnabled(!editmode);
			return true;
		}
		return false;
	}

	/**
	 * Acts only on its first call: it sets the flag and gives the host activity RESULT_OK, so the
	 * caller can learn that the feeds changed.
	 */
	private void feedChanged() {
		if (!feedsChanged) {
			feedsChanged  = true;
			getActivity().setResult(Activity.RESULT_OK);
		}
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		try {
			// Finds the switch's sectioned position in the list and sends it through the same path
			// as a click; any exception is caught and dropped.
			int position = getList().getPositionForView(buttonView);
			onItemViewClick( position,buttonView);
		}catch(Exception e){
			
		}
	}

}
