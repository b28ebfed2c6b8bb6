/*
 * Hosts a two-page master/detail pager for the news feed. Page 0 is a FeedList fragment; page 1 is
 * a detail fragment that starts as SmsList and is replaced through openDetail. A toolbar built in
 * setupUI shows the current page's title and menu, and it forwards menu and navigation clicks to
 * that page's fragment. Both page fragments must implement NewsCenterPager, since refreshToolbar
 * casts them to read the menu. OnPageSelected and onPageUnselected handle this fragment being
 * shown or hidden, while onPageSelected(int) handles the inner pager.
 */
package com.valvalio.insight.fragment.newscenter;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.internal.view.menu.ActionMenuItem;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.fragment.FragmentSwitch;
import com.valvalio.insight.mode.ModeChangeEvent;
import com.valvalio.insight.utils.ModeUtils;
import com.valvalio.insight.utils.UMUtils;
import com.valvalio.insight.view.SwipeListView;
import com.cocosw.accessory.connectivity.NetworkConnectivity;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.accessory.views.complex.CocoPager;
import com.cocosw.framework.core.BaseFragment;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.undobar.UndoBarController;
import com.cocosw.undobar.UndoBarStyle;
import com.squareup.otto.Subscribe;

/**
 * 类  NewsCenter.java 实现的功能描述：新闻中心
 */
public class NewsCenter extends BaseFragment<Void> implements
		ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener, View.OnClickListener,FragmentSwitch {
	
	CocoPager cocoPager;
	BaseFragment master;
	/**
	 * openDetail replaces this field, and the pager adapter reads it again after
	 * notifyDataSetChanged.
	 */
	private BaseFragment detail;
	private FixedFragmentStatePagerAdapter mAdapter;
	private Toolbar toolbar;

	@Override
	public void OnPageSelected() {
		// The status bar takes the theme colour while this fragment is shown; onPageUnselected
		// sets it back to transparent.
		getTintManager().setStatusBarTintDrawable(new ColorDrawable(InsightApp.getInstance().getThemeColor()));
		if(((Main) getActivity()).getContent().getHelp()!=null){
			((Main) getActivity()).getContent().getHelp().openNewsFeed();
		}
		((Main) getActivity()).getContent().hideAllFeeds();
		refreshToolbar(getCurrentFragment());
		// When sync is off, an undo bar offers to turn it on; its undo action sets the sync status
		// to true.
		if(!ModeUtils.getSyncStatus()){
			new UndoBarController.UndoBar(getActivity()).message(R.string.sync_off_error).style(
					new UndoBarStyle(R.drawable.transparent, R.string.sync_on))
				.listener(new UndoBarController.UndoListener() {
	
						@Override
						public void onUndo(Parcelable token) {
							ModeUtils.setSyncStatus(true);
						}
					}).show();
		}
		// When feeds sync only on WiFi and the device is not on WiFi, an undo bar offers to switch
		// WiFi on through ModeUtils.
		if(InsightPreferences.getInstance().isFeedSyncOnlyWifi()&&
				!NetworkConnectivity.getInstance(context).isWifi()){
			new UndoBarController.UndoBar(getActivity()).message(R.string.feed_sync_only_wifi_on).style(
					new UndoBarStyle(R.drawable.transparent, R.string.wifi_on))
				.listener(new UndoBarController.UndoListener() {
	
						@Override
						public void onUndo(Parcelable token) {
							ModeUtils.setWiFiStatus(context, true);
						}
					}).show();
		}
		UMUtils.onEvent(context, "id_feeds_expand");
	}

	@Override
	public void onPageUnselected() {
		getTintManager().setStatusBarTintDrawable(getResources().getDrawable(R.drawable.transparent));
	}
	
	private BaseFragment getCurrentFragment(){
		// Only pager item 0 maps to master; any other index gives detail.
		return cocoPager.getCurrentItem()==0?master:detail;
	}

	@Override
	public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Always reports the click as handled, even when there is no current fragment to forward
		// it to.
		if(getCurrentFragment()!=null)
			getCurrentFragment().onOptionsItemSelected(menuItem);
		return true;
	}

	public View getNavBar(){
		return toolbar;
	}

	@Override
	public int layoutId() {
		return R.layout.ui_newscenter;
	}
	
	@Subscribe public void handleModeChangeEvent(ModeChangeEvent event) {
		// Only colour changes that carry a mode recolour the toolbar, and only after setupUI has
		// created the toolbar.
		if(ModeChangeEvent.REASON.COLOR.equals(event.reason)&&toolbar!=null&&event.mode!=null){
			toolbar.setBackgroundColor(event.mode.getColor());
		}
	}
	
	@Override
	protected void setupUI(View view, Bundle savedInstanceState) throws Exception {
		toolbar = (Toolbar) View.inflate(context, R.layout.toolbar, null);
		toolbar.setTitle(R.string.newsfeed);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		toolbar.setNavigationOnClickListener(this);
		toolbar.setOnClickListener(this);
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setBackgroundColor(InsightApp.getInstance().getThemeColor());
		
		cocoPager = view(R.id.panel);		
		master = (BaseFragment) onCreateMasterPane();
		// Both panes use this fragment as their target with request code 1.
		master.setTargetFragment(this, 1);	
			
		detail = (BaseFragment) Fragment.instantiate(context, SmsList.class.getName());
		detail.setTargetFragment(this, 1);
		
		cocoPager.setAdapter(mAdapter = 
				new FixedFragmentStatePagerAdapter(getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return (position == 0) ? master : detail;
			}

			@Override
			public int getItemPosition(Object object) {
				// Master keeps its place, but every other object reports POSITION_NONE. So
				// notifyDataSetChanged makes the pager drop the old detail page and call getItem
				// again, which returns the current detail field.
				if(object == master) {
					return super.getItemPosition(object);
				}
				return POSITION_NONE;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		mAdapter.notifyDataSetChanged();
		// Swiping is off while the master page shows; onPageSelected enables it only when the
		// detail page is current.
		cocoPager.setPagingEnabled(false);
		if(InsightPreferences.getInstance().animationEnable()){
				cocoPager.setPageTransformer(true, new ViewPager.PageTransformer() {					
					@SuppressLint("NewApi") @Override
					public void transformPage(View view, float position) {						
						AdapterView root = (AdapterView) view.findViewById(R.id.list);
						if (root != null&&!(root instanceof SwipeListView)) {				
							// Moves each visible list row sideways by i/3 of the list width times
							// the page offset, so lower rows move farther. With a width of 300 and
							// a position of 0.5, row 0 stays put, row 1 moves 50 px and row 2
							// moves 100 px. SwipeListView lists and pages without R.id.list are
							// left alone.
							final float coefficient = root.getWidth();
							for (int i = 0; i < root.getChildCount(); i++) {
								root.getChildAt(i).setTranslationX((float) (i / 3.0 * coefficient * position));	
							}
						}
					}

				});
		}
		cocoPager.setOnPageChangeListener(this);
	}

	private Fragment onCreateMasterPane() {
		return Fragment.instantiate(context, FeedList.class.getName());
	}

	@Override
	public boolean onBackPressed() {
		// On the detail page, back returns to the master page and consumes the event; on the
		// master page it returns false and leaves the event to the host.
		if(cocoPager.getCurrentItem() == 1) {
			cocoPager.setCurrentItem(0);
			return true;
		}
		return false;
	}
	

	public void openDetail(BaseFragment instatnce) {
		// detail must be set before notifyDataSetChanged so that getItem returns the new instance.
		detail = instatnce;
		mAdapter.notifyDataSetChanged(); 
		detail.setTargetFragment(NewsCenter.this, 1);
		cocoPager.setCurrentItem(1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		cocoPager.setPagingEnabled(position!=0);
		refreshToolbar(getCurrentFragment());
		if(position == 0){
			// The rate dialog can appear only when the user returns to the master page, if the app
			// is not rated and isAlwaysUse holds. The rateapp and removeFirstTime preference calls
			// follow it.
			if(!InsightPreferences.getInstance().isRate()&&InsightPreferences.getInstance().isAlwaysUse()){
				showRateAlert();
				InsightPreferences.getInstance().rateapp();
				InsightPreferences.getInstance().removeFirstTime();
			}
		}
	}

	private void refreshToolbar(BaseFragment f) {
		if(toolbar!=null&&f!=null){
			toolbar.setTitle(f.getTitle());
			toolbar.getMenu().clear();
			// The menu is cleared first, so items from the other pane disappear; a menu id of zero
			// or less inflates nothing.
			if(((NewsCenterPager)f).menu()>0)
				toolbar.inflateMenu(((NewsCenterPager)f).menu());
		}
				
	}
	
	/**
	 * Shows the rate dialog and redirects the user to Google Play to rate the app.
	 */
	private void showRateAlert() {
		MaterialDialog alertDialog = new MaterialDialog.Builder(getActivity())
				.content(R.string.rateapp)
				.positiveText(R.string.ok)
				.negativeText(R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						// Opens the Play Store through startActivitySafely.
						startActivitySafely(IntentUtil.openPlayStore(getActivity()));
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}
				}).build();
		// Tapping outside does not close the dialog; only its buttons do.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		// The toolbar body and the navigation icon both end here; a synthetic ActionMenuItem with
		// id R.id.home goes to the current fragment as if home had been selected.
		onMenuItemClick(new ActionMenuItem(context, 0, R.id.home, -1, -1, ""));
	}

	
}
