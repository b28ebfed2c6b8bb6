/*
 * Hosts a two-page pager inside the nearby tab. Page 0 is a NearBy list, and page 1 is a detail
 * pane: a LocationToolBox at first, later any fragment passed to openDetail. setupUI builds a
 * detached toolbar and the pager. Each page change runs refreshToolbar, which copies the current
 * pane's title and menu and switches between theme colours for the list and a transparent bar with
 * a back arrow for the detail pane. Toolbar clicks go to the current pane, Back returns to page 0,
 * and colour mode events recolour the toolbar.
 */
package com.valvalio.insight.fragment.nearby;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.internal.view.menu.ActionMenuItem;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.fragment.FragmentSwitch;
import com.valvalio.insight.fragment.newscenter.NewsCenterPager;
import com.valvalio.insight.mode.ModeChangeEvent;
import com.valvalio.insight.utils.UMUtils;
import com.cocosw.accessory.views.complex.CocoPager;
import com.cocosw.framework.core.BaseFragment;
import com.cocosw.framework.core.SystemBarTintManager;
import com.squareup.otto.Subscribe;

public class NearByCenter extends BaseFragment<Void> implements
		ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener, View.OnClickListener, FragmentSwitch {

	private CocoPager cocoPager;
	private BaseFragment master, detail;
	private FragmentStatePagerAdapter mAdapter;
	private Toolbar toolbar;

	/**
	 * Called when the host switches to this tab. The visible pane gets the selection forwarded, so
	 * it must implement FragmentSwitch for the cast.
	 */
	@Override
	public void OnPageSelected() {
		getTintManager().setStatusBarTintDrawable(
				new ColorDrawable(InsightApp.getInstance().getThemeColor()));
        // The help overlay is optional and is only opened when present.
        if (((Main) getActivity()).getContent().getHelp() != null) {
            ((Main) getActivity()).getContent().getHelp().openNearBy();
        }

		((Main) getActivity()).getHomeBar().setBackgroundColor(
				getResources().getColor(R.color.transparent));
		((Main) getActivity()).getHomeBar().getBG2().setVisibility(View.GONE);

		BaseFragment f = getCurrentFragment();
		if (f != null) {
			((FragmentSwitch) f).OnPageSelected();
		}
		refreshToolbar(f);

		UMUtils.onEvent(context, "id_location_expand");
	}

	@Override
	public void onPageUnselected() {
		getTintManager().setStatusBarTintDrawable(
				getResources().getDrawable(R.drawable.transparent));
	}

	@Override
	public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {

	}

	/**
	 * Assumes exactly two pages, so any index other than 0 maps to the detail pane.
	 */
	private BaseFragment getCurrentFragment() {
		if (cocoPager.getCurrentItem() == 0)
			return master;
		else
			return detail;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Returns true even when no pane exists, so the toolbar never handles an item itself.
		if (getCurrentFragment() != null)
			getCurrentFragment().onOptionsItemSelected(menuItem);
		return true;
	}

	@Override
	public int layoutId() {
		return R.layout.ui_newscenter;
	}

	public View getNavBar() {
		return toolbar;
	}

	@Subscribe
	public void handleModeChangeEvent(ModeChangeEvent event) {
		// toolbar is null until setupUI runs. Events with another reason or no mode are ignored.
		if (ModeChangeEvent.REASON.COLOR.equals(event.reason) && toolbar != null && event.mode != null) {
			toolbar.setBackgroundColor(event.mode.getColor());
		}
	}

	@Override
	protected void setupUI(View view, Bundle savedInstanceState)
			throws Exception {
		// Inflated with no parent, so the toolbar is not in this fragment's layout; getNavBar
		// hands it to the host.
		toolbar = (Toolbar) View.inflate(context, R.layout.toolbar, null);
		toolbar.setTitle(R.string.my_nearby);
		toolbar.setNavigationOnClickListener(this);
		toolbar.setOnClickListener(this);
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setBackgroundColor(InsightApp.getInstance().getThemeColor());
        toolbar.inflateMenu(R.menu.download_ui_menu);

		cocoPager = view(R.id.panel);
		// Swiping starts disabled because page 0 shows first.
		cocoPager.setPagingEnabled(false);
		cocoPager.setAdapter(mAdapter = new FixedFragmentStatePagerAdapter(
				getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? NearByCenter.this.master
						: NearByCenter.this.detail;
			}

			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE for anything but the master makes notifyDataSetChanged
				// drop the old detail page and call getItem(1) again. That is how openDetail swaps
				// in a new detail fragment.
				if (object != NearByCenter.this.master) {
					return PagerAdapter.POSITION_NONE;
				} else {
					return super.getItemPosition(object);
				}
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		cocoPager.setOnPageChangeListener(this);
		master = (BaseFragment) onCreateMasterPane();
		// Both panes get this fragment as their target, with request code 1.
		master.setTargetFragment(this, 1);
		detail = (BaseFragment) Fragment.instantiate(context,
                LocationToolBox.class.getName());
		detail.setTargetFragment(this, 1);
	}

	private Fragment onCreateMasterPane() {
		return Fragment.instantiate(context, NearBy.class.getName());
	}

	@Override
	public boolean onBackPressed() {
		// On the detail page, Back returns to the list and reports it handled. On the list it
		// returns false, so the caller handles Back.
		if (cocoPager.getCurrentItem() == 1) {
			cocoPager.setCurrentItem(0);
			return true;
		}
		return false;
	}

	public void openDetail(BaseFragment instatnce) {
		// The field must change before notifyDataSetChanged so that getItem(1) returns the new
		// instance; only then does the pager move to it.
		detail = instatnce;
		mAdapter.notifyDataSetChanged();
		detail.setTargetFragment(this, 1);
		cocoPager.setCurrentItem(1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swiping is allowed only away from page 0, so the user can swipe back from the detail
		// pane but not forward from the list.
		cocoPager.setPagingEnabled(position != 0);
		refreshToolbar(getCurrentFragment());
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Both pane types must be NewsCenterPager for the cast. A menu() value of 0 or less leaves the
	 * toolbar menu empty after clear().
	 */
	private void refreshToolbar(BaseFragment f) {
		if (toolbar != null && f != null) {
			toolbar.setTitle(f.getTitle());
			toolbar.getMenu().clear();
			if (((NewsCenterPager) f).menu() > 0) {
				toolbar.inflateMenu(((NewsCenterPager) f).menu());
			}

			// Panes of any other type keep the current colours and navigation icon.
			if (f instanceof NearBy) {
				getTintManager().setStatusBarTintDrawable(
						new ColorDrawable(InsightApp.getInstance()
								.getThemeColor()));
				toolbar.setBackgroundColor(InsightApp.getInstance()
						.getThemeColor());
                toolbar.setNavigationIcon(null);
			} else if (f instanceof LocationToolBox) {
				getTintManager().setStatusBarTintDrawable(
						getResources().getDrawable(R.drawable.transparent));
				toolbar.setBackgroundColor(getResources().getColor(
						R.color.transparent));
                toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
			}



		}
	}

	@Override
	public void onClick(View v) {
		// Navigation taps and toolbar taps both reach the current pane as a synthetic item with id
		// R.id.home, through the same path as real menu clicks.
		onMenuItemClick(new ActionMenuItem(context, 0, R.id.home, -1, -1, ""));
	}
}
