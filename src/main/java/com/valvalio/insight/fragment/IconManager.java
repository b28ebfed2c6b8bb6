/*
 * Shows an icon-pack picker with two tabs: a pager whose adapter builds the Installed and Online
 * grid fragments, with a tab indicator bound to it. Installed lists the supported packs found on
 * the device plus a built-in default entry and tracks a selected index. When the user backs out or
 * the fragment stops, it stores that pack in InsightPreferences, and if the choice changed it
 * flushes the icon and image caches and calls IntentUtil.doRestart. Online fetches the remote pack
 * list once per fragment instance, removes packs already installed and starts a download when a
 * pack is tapped. Both grids reload on resume and on AppInstallEvent, and they pause the Picasso
 * requests tagged with the fragment while the grid is flinging.
 */
package com.valvalio.insight.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.bean.AppOnline;
import com.valvalio.insight.bean.IconPack;
import com.valvalio.insight.iconpack.IconCache;
import com.valvalio.insight.iconpack.IconPackHelper;
import com.valvalio.insight.iconpack.IconPackHelper.IconPackInfo;
import com.valvalio.insight.receiver.AppInstallEvent;
import com.valvalio.insight.server.DataSource;
import com.valvalio.insight.utils.AppFileDownUtils;
import com.valvalio.insight.utils.SeeyouUtils;
import com.cocosw.accessory.utils.FileUtils;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.accessory.utils.PackageUtils;
import com.cocosw.accessory.utils.StringUtils;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.accessory.views.complex.CocoPager;
import com.cocosw.framework.core.AdapterViewFragment;
import com.cocosw.framework.core.BaseFragment;
import com.cocosw.framework.core.SystemBarTintManager.SystemBarConfig;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.CocoFragmentStatePagerAdapter;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tree.love.providers.downloads.ui.ActivityDownloadList;

public class IconManager extends BaseFragment<Void> implements
		ViewPager.OnPageChangeListener {
	TabPageIndicator mVpi;
	CocoPager mPager;

	@Override
	public int layoutId() {
		return R.layout.ui_iconmanager;
	}

	@Override
	protected void setupUI(View view, Bundle savedInstanceState)
			throws Exception {
		// Tab order follows this array: position 0 is Installed and position 1 is Online.
		CocoFragmentStatePagerAdapter mAdapter = new CocoFragmentStatePagerAdapter(
				context, getFragmentManager(), new Class<?>[] {
						Installed.class, Online.class });
		mPager.setAdapter(mAdapter);
		// The indicator must be bound after the pager has its adapter, because it reads the tab
		// titles from that adapter.
		mVpi.setViewPager(mPager);
		// The action bar can be absent. In that case only the indicator and the status bar take
		// the theme color.
		if (getActionBar() != null) {
			getActionBar().setTitle(R.string.pick_icon);
			getActionBar().setDisplayShowHomeEnabled(false);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(InsightApp.getInstance().getThemeColor()));
		}
		// The listener is set on the indicator, not on the pager. setViewPager makes the indicator
		// the pager's own listener, so page events come through it.
		mVpi.setOnPageChangeListener(this);
		mVpi.setBackgroundDrawable(new ColorDrawable(InsightApp.getInstance()
				.getThemeColor()));
		getTintManager().setStatusBarTintDrawable(new ColorDrawable(InsightApp.getInstance()
				.getThemeColor()));
	}

	public static class Online extends
			AdapterViewFragment<IconPackInfo, GridView> {
		private MenuItem downloadMenuItem;

		@Override
		public void onInsetsChanged(SystemBarConfig config) {
			getList().setPadding(0, UIUtils.dip2px(context, 8), 0,
					UIUtils.dip2px(context, 8));
		}

		@Override
		public CharSequence getTitle() {
			return "在线图标库";
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Images load while the grid is idle or being dragged. During a fling, every request
			// tagged with this fragment is paused.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				picasso.resumeTag(this);
			} else {
				picasso.pauseTag(this);
			}
		}

		@Override
		protected CocoAdapter<IconPackInfo> createAdapter(
				List<IconPackInfo> list) throws Exception {
			return new TypeListAdapter<IconPackInfo>(context,
					R.layout.li_iconpack_griditem) {

				@Override
				protected int[] getChildViewIds() {
					return new int[] { R.id.title, R.id.icon, R.id.size,
							R.id.selected, R.id.thirdicon, R.id.delete };
				}

				@Override
				protected void update(int pos, final IconPackInfo item) {
					// Online cells show the title, the remote preview and the pack size. They hide
					// the selection mark, the pack icon and the delete button.
					q.v(textView(0)).text(item.label);
					q.v(imageView(3)).gone();
					q.v(imageView(4)).gone();
					// Tagging with Online.this is what lets onScrollStateChanged pause and resume
					// exactly these loads.
					picasso.load(SeeyouUtils.getIconPackPreviewUrl(item.packageName))
							.tag(Online.this)
							.placeholder(R.drawable.img_icon_library).fit()
							.into(imageView(1));
					q.v(textView(2)).text(FileUtils.size(item.iconpack.size))
							.visible();
					q.v(view(5)).gone();
				}
			};
		}

		@Override
		protected void init(View view, Bundle savedInstanceState)
				throws Exception {
			inject();
		}

		@Override
		protected void onItemClick(IconPackInfo item, int position, long id,
				View v) {

			// Builds the download record from the remote pack's name, package name and thumbnail,
			// with a download URL derived from the package name.
			AppOnline appOnline = new AppOnline(item.iconpack.name,
					item.iconpack.pkgname, item.iconpack.thumUrl,
					SeeyouUtils.getIconPackUrl(item.iconpack.pkgname));
			new AppFileDownUtils(context, appOnline).start();
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			downloadMenuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,
					R.string.download);
			MenuItemCompat.setShowAsAction(downloadMenuItem,
					MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			super.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// No true is returned here, so the item still reaches super.onOptionsItemSelected
			// after the download list opens.
			if (item.getItemId() == Menu.FIRST) {
				Intent i = new Intent();
				i.setClass(context, ActivityDownloadList.class);
				startActivity(i);
			}
			return super.onOptionsItemSelected(item);
		}

		@Override
		public List<IconPackInfo> pendingData(Bundle savedInstanceState)
				throws Exception {
			// The installed packs are read first so that getOnlineIcons can subtract them.
			ArrayList<IconPackInfo> list = new ArrayList<>(
					IconPackHelper.getSupportedPackages(context).values());
			return getOnlineIcons(list);
		}

		@Inject
		Picasso picasso;

		private List<IconPackInfo> onlineList;

		/**
		 * The remote list is fetched on the first call only and kept in onlineList.
		 * Lists.transform returns a lazy view, so IconPackInfo objects are built again whenever
		 * onlineList is read, including the copy made below.
		 */
		private List<IconPackInfo> getOnlineIcons(final List<IconPackInfo> installedList) {
			if (onlineList == null) {
				final List<IconPack> list = DataSource.getOnlinePack();
				onlineList = Lists.transform(list,
						new Function<IconPack, IconPackInfo>() {
							@Override
							public IconPackInfo apply(IconPack iconPack) {
								return new IconPackInfo(iconPack);
							}
						});
			}
			final List<IconPackInfo> returnList = Lists.newArrayList(onlineList);
			// removeAll compares entries with IconPackInfo.equals, so a remote pack is dropped
			// only if it equals an installed entry. The copy keeps onlineList itself unchanged.
			returnList.removeAll(installedList);
			return returnList;
		}

		@Override
		public void onResume() {
			super.onResume();
			// Reloads on every resume, so packs installed or removed elsewhere appear when the
			// user returns.
			refresh();
		}

		@Subscribe
		public void onHandelAppInstallEvent(AppInstallEvent event) {
			refresh();
		}
	}

	public static class Installed extends
			AdapterViewFragment<IconPackInfo, GridView> implements
			AdapterViewFragment.ItemViewClickLisener {
		private MenuItem editMenuItem;
		/**
		 * editmode controls whether delete buttons show and which title the menu item has. index
		 * is the grid position of the chosen pack, which onBackPressed saves.
		 */
		private boolean editmode;
		private int index;

		@Override
		public void onInsetsChanged(SystemBarConfig config) {
			getList().setPadding(0, UIUtils.dip2px(context, 8), 0,
					UIUtils.dip2px(context, 8));
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				picasso.resumeTag(this);
			} else {
				picasso.pauseTag(this);
			}
		}

		@Override
		protected CocoAdapter<IconPackInfo> createAdapter(
				List<IconPackInfo> list) throws Exception {
			return new TypeListAdapter<IconPackInfo>(context,
					R.layout.li_iconpack_griditem) {

				@Override
				protected int[] getChildViewIds() {
					return new int[] { R.id.title, R.id.icon, R.id.size,
							R.id.selected, R.id.thirdicon, R.id.delete };
				}

				@Override
				protected void update(int pos, final IconPackInfo item) {
					q.v(textView(0)).text(item.label);

					// Installed packs use their own preview drawable when one is present.
					// Otherwise the preview is fetched by package name with Picasso.
					if (item.preview != null) {
						imageView(1).setImageDrawable(item.preview);
					} else {
						picasso.load(SeeyouUtils.getIconPackPreviewUrl(item.packageName))
								.fit()
								.placeholder(R.drawable.img_icon_library)
								.error(R.drawable.img_iconlibrarya_other)
								.tag(Installed.this).fit().into(imageView(1));
					}
					// The selection mark is hidden on every cell except the one at index.
					q.v(imageView(3)).gone(index != pos);
					imageView(4).setImageDrawable(item.icon);
					q.v(textView(2)).gone();
					q.v(view(5)).clicked(onViewClickInListListener);
					// The delete button is shown only in edit mode and only for entries with a
					// non-blank package name, which rules out the built-in default entry.
					if (editmode == false || StringUtils.isBlank(item.packageName)) {
						q.v(view(5)).invisible();
					} else {
						q.v(view(5)).visible();
					}
				}
			};
		}

		/**
		 * Starts the platform uninstall for the pack at that position. The list itself changes
		 * when a later refresh runs.
		 */
		void uninstall(int position) {
			IconPackInfo iconInfo = getItem(position);
			PackageUtils.uninstallNormal(context,iconInfo.packageName);
		}

		@Override
		protected void init(View view, Bundle savedInstanceState)
				throws Exception {
			inject();

		}

		@Override
		protected void onItemClick(IconPackInfo icp, int position, long id,
				View v) {
			// Tapping only moves the selection mark. The choice is persisted in onBackPressed.
			index = position;
			getAdapter().notifyDataChange();
		}

		@Override
		public void onItemViewClick(int position, View v) {
			switch (v.getId()) {
			case R.id.delete:
				uninstall(position);
				// After a delete the selection falls back to position 0, the default entry,
				// because the old index may no longer exist.
				index = 0;
				getAdapter().notifyDataChange();
				break;
			}
		}

		@Override
		public CharSequence getTitle() {
			return "本地图标库";
		}

		@Override
		public List<IconPackInfo> pendingData(Bundle savedInstanceState)
				throws Exception {
			ArrayList<IconPackInfo> list = new ArrayList<IconPackInfo>(
					IconPackHelper.getSupportedPackages(context).values());
			// The default entry is inserted at position 0 with an empty package name, and every
			// pack found on the device moves down by one.
			list.add(
					0,
					new IconPackInfo(getString(R.string.default_icon), context
							.getResources().getDrawable(R.drawable.uicon), "",
							context.getResources().getDrawable(
									R.drawable.img_iconlibrarya_dongni)));
			// Selects the entry whose package equals the stored icon pack. If several match, the
			// last one wins. If none matches, index keeps its previous value.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).packageName.equals(InsightPreferences
						.getInstance().getIconPack())) {
					index = i;
				}
			}
			return list;
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			if (editmode) {
				editMenuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,
						R.string.finish);
			} else
				editMenuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,
						R.string.edit);
			MenuItemCompat.setShowAsAction(editMenuItem,
					MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			super.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if (item.getItemId() == Menu.FIRST) {
				// Toggles edit mode, redraws the cells so delete buttons appear or disappear, and
				// updates the item title. Returning true stops the event from reaching super.
				editmode = !editmode;
				getAdapter().notifyDataChange();
				if (editmode)
					item.setTitle(R.string.finish);
				else
					item.setTitle(R.string.edit);
				return true;
			}
			return super.onOptionsItemSelected(item);
		}

		@Override
		public boolean onBackPressed() {
			// Saves the pack at index if it differs from the stored one. changed stays true once
			// set, so later calls repeat the cache flush and restart.
			IconPackInfo ip = getItem(index);

			if (!ip.packageName.equals(InsightPreferences.getInstance()
					.getIconPack())) {
				changed = true;
				InsightPreferences.getInstance().setIconPack(ip.packageName);
			}
			if (changed) {
				// Both caches are cleared before the restart call, so images drawn with the old
				// pack are not reused.
				iconCache.flush();
				cache.clear();
				IntentUtil.doRestart(context);
			}
			return super.onBackPressed();
		}

		@Inject
		IconCache iconCache;

		@Inject
		Cache cache;

		@Inject
		Picasso picasso;

		private boolean changed;

		@Override
		public void onResume() {
			super.onResume();
			refresh();
		}

		/**
		 * Leaving the fragment by any route, not just Back, runs the save-and-restart path.
		 * Exceptions from it are swallowed so that super.onStop still runs.
		 */
		@Override
		public void onStop() {
			try {
				onBackPressed();
			} catch (Exception e) {
				// ignore
			}
			super.onStop();
		}

		@Subscribe
		public void onHandelAppInstallEvent(AppInstallEvent event) {
			refresh();
		}
	}

	/**
	 * The three page callbacks are required by OnPageChangeListener, and none of them does
	 * anything.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the host fragment on every resume.
		refresh();
	}

}
