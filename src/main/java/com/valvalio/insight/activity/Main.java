/*
 * Hosts the home screen. A horizontal pager holds four pages (menu, toolbox, center, app list),
 * and its center page holds a vertical pager (nearby, wallpaper, news). init() first injects
 * fields, then either hands first-run users to Welcome or builds both pagers, a blurred wallpaper
 * backdrop drawn behind the layout, and the listeners. Both pagers' selection listeners share the
 * current and previous fields, so each selection notifies the new page and the one selected before
 * it, whichever pager that was on. Network, battery and preference listeners are registered in
 * init() and released in onDestroy(); the battery and network callbacks change the periodic sync
 * interval.
 */
package com.valvalio.insight.activity;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHost;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.ViewPagerAdapter;
import android.support.v4.widget.ViewDragHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.fragment.AppList;
import com.valvalio.insight.fragment.FragmentSwitch;
import com.valvalio.insight.fragment.Menu;
import com.valvalio.insight.fragment.WallPaper;
import com.valvalio.insight.fragment.nearby.NearByCenter;
import com.valvalio.insight.fragment.newscenter.NewsCenter;
import com.valvalio.insight.fragment.toolbox.ToolBox;
import com.valvalio.insight.jobs.AppUploadNeoJob;
import com.valvalio.insight.jobs.OnlineSortNeoJob;
import com.valvalio.insight.service.JobService;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.ModeHelper;
import com.valvalio.insight.utils.ModeUtils;
import com.valvalio.insight.utils.WallPaperUtils;
import com.valvalio.insight.view.CocoVerticalPager;
import com.valvalio.insight.view.HomeBar;
import com.valvalio.insight.view.ViewPager;
import com.amap.api.location.LocationManagerProxy;
import com.cocosw.accessory.connectivity.NetworkConnectivity;
import com.cocosw.accessory.utils.ImageUtils;
import com.cocosw.accessory.utils.PackageUtils;
import com.cocosw.accessory.utils.PowerHelper;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.accessory.utils.systemui.SystemUiHelper;
import com.cocosw.accessory.views.FastBlur;
import com.cocosw.accessory.views.ViewUtils;
import com.cocosw.framework.core.Base;
import com.cocosw.framework.core.BaseFragment;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.syncadapter.SyncAdapterHelper;
import com.cocosw.query.CocoTask;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.update.UmengUpdateAgent;

import javax.inject.Inject;

public class Main extends Base<Boolean> implements SharedPreferences.OnSharedPreferenceChangeListener,
		NetworkConnectivity.NetworkMonitorListener, PowerHelper.GeneralPowerStatus {
	private AppList appList;
	private ImageView background;
	private WallPaper content;
	/**
	 * Vertical pager inside the Center page; it stays null until Center inflates its view, which
	 * is why some callers check it.
	 */
	private CocoVerticalPager vPager;
	/**
	 * Viewpager used to swipe between toolbox center and wallpaper.
	 */
	ViewPager mPager;
	/**
	 * Page that last received OnPageSelected, written by both pagers' listeners.
	 */
	private FragmentSwitch current;
	/**
	 * Page that gets onPageUnselected on the next selection from either pager.
	 */
	private FragmentSwitch previous;
	private Menu menu;
	private NewsCenter newsfeeds;
	private ToolBox toolbox;
	private HomeBar homebar;
	private WallpaperManager wm;
	/**
	 * Downscaled, blurred copy of a static wallpaper shown in background; null while a live
	 * wallpaper is set.
	 */
	private Bitmap blurred;
	private NearByCenter nearby;
	/**
	 * Fragment at horizontal index 2 that owns vPager.
	 */
	private Center center;
	private SystemUiHelper helper;
	private PowerHelper ph;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the time-based mode changes started in init().
		ModeUtils.stopModeChangeByTime(this);
		NetworkConnectivity.getInstance(this).removeNetworkMonitorListener(
				this);
		InsightPreferences.getInstance().getPref()
				.unregisterOnSharedPreferenceChangeListener(this);
		mAppWidgetHost.stopListening();
		vPager = null;
		current = null;
		previous = null;
		mPager = null;
		content = null;
		homebar = null;
		// ph is only created in init's non-first-run branch, so it can be null here.
		if (ph != null)
			ph.unregister(this);
		// Frees the backdrop bitmap's pixels, since the activity no longer draws it.
		if (blurred != null)
			blurred.recycle();
		// Sets a periodic sync of 20 as the helper is released; while the activity runs,
		// scheduleJobs uses 180 or a battery-based value from 1 to 30.
		if (sah != null) {
			sah.periodicSync(20);
			sah = null;
		}
		LocationManagerProxy.getInstance(this).destroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent() return the new intent from now on.
		setIntent(intent);
		// Returns both pagers to the wallpaper once vPager has been laid out.
		showWallpaperWhenLayoutIsReady();

	}

	@Inject
	AppWidgetHost mAppWidgetHost;

	/**
	 * Defers showWallpaper() until vPager reports that its layout is ready.
	 */
	private void showWallpaperWhenLayoutIsReady() {
		ViewUtils.runOnLayoutIsReady(vPager, new Runnable() {

			@Override
			public void run() {
				showWallpaper();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies the status bar preference on every resume. Any exception thrown while showing or
		// hiding the system UI is ignored.
		try {
			if (InsightPreferences.getInstance().isStatusBarHidden()) {
				helper.hide();
			} else {
				helper.show();
				// Showing the bars also clears the fullscreen window flag.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} catch (Exception e) {
		}
		// After layout, rebuilds the blurred backdrop from the current wallpaper. If the app list
		// is hidden, notifying the adapter makes getItemPosition return POSITION_NONE for it, so
		// the pager rebuilds that page.
		ViewUtils.runOnLayoutIsReady(mPager, new Runnable() {

			@Override
			public void run() {
				resetWp();
				if (!appList.isVisible()) {
					mPager.getAdapter().notifyDataSetChanged();
				}

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Suggests wallpaper dimensions of one screen whenever the desired minimum width differs
		// from the screen width.
		if (wm.getDesiredMinimumWidth() != UIUtils.getScreenWidth(this)) {
			wm.suggestDesiredDimensions(UIUtils.getScreenWidth(this),
					UIUtils.getScreenHight(this));
		}
		// Index 2 is the center page, so each start lands on it without animation.
		if (mPager != null)
			mPager.setCurrentItem(2, false);
	}

	/**
	 * Rebuilds the blurred backdrop. A live wallpaper (non-null getWallpaperInfo) has no static
	 * bitmap, so the backdrop is cleared. Otherwise the wallpaper is scaled to a quarter of the
	 * pager size and blurred with FastBlur at 10: a 1080x1920 pager gives a 270x480 bitmap.
	 */
	private void resetWp() {
		if (WallpaperManager.getInstance(this).getWallpaperInfo() != null) {
			blurred = null;
			background.setImageDrawable(null);
		} else {
			// Recycles the previous bitmap before it is replaced.
			if (blurred != null)
				blurred.recycle();
			int width = mPager.getMeasuredWidth();
			// Measured sizes are 0 before the first layout pass, so the screen size is used
			// instead.
			if (width == 0)
				width = UIUtils.getScreenWidth(this);
			int height = mPager.getMeasuredHeight();
			if (height == 0)
				height = UIUtils.getScreenHight(this);
			blurred = FastBlur.doBlur(
					ImageUtils.scaleImageTo(
							((BitmapDrawable) wm.getDrawable()).getBitmap(),
							width / 4, height / 4), 10, false);
			background.setImageBitmap(blurred);
		}
	}

	@Override
	public int layoutId() {
		return R.layout.ui_main;
	}

	@Override
	protected void init(Bundle saveBundle) throws Exception {
		// Fills mAppWidgetHost and sah through Main$$InjectAdapter; scheduleJobs and onDestroy use
		// them.
		inject();
		wm = WallpaperManager.getInstance(this);
		NetworkConnectivity.getInstance(this).addNetworkMonitorListener(this);
		// A stored version of 0 starts Welcome and finishes this activity without building the
		// pagers, so the view fields and ph stay null.
		if (InsightPreferences.getInstance().getVersion() == 0) {
			finish();
			Intent intent = new Intent(this, Welcome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);

		} else {
			if (InsightPreferences.getInstance().enableMemTrace())
				MemoryDumpActivity.startDump(this);
			// The backdrop goes at index 0 of the content root so it draws behind the inflated
			// layout. It starts GONE, and setBlurAlpha shows it.
			ViewGroup main = (ViewGroup) findViewById(android.R.id.content);
			background = new ImageView(this);
			background.setVisibility(View.GONE);
			background.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			main.addView(background, 0);
			try {
				// Update check failures are only logged.
				UmengUpdateAgent.update(this);
			} catch (Exception e) {
				Log.e(e);
			}
			InsightPreferences.getInstance().getPref()
					.registerOnSharedPreferenceChangeListener(this);

			// When the stored version differs from the installed version code, the stored version
			// is updated. A stored version below 40000 also sets up wallpapers in a background
			// task behind a dialog, then restarts Main.
			if (InsightPreferences.getInstance().getVersion() != Integer
					.parseInt(PackageUtils.getAppVersionCode(this))) {
				if (InsightPreferences.getInstance().getVersion() < 40000) {
					q.task(new CocoTask<Object>() {
						@Override
						public Object backgroundWork() throws Exception {
							WallPaperUtils.initWallpager(Main.this);
							return null;
						}

						@Override
						public void end() {
							InsightPreferences.getInstance().updateVersion(
									Integer.parseInt(PackageUtils
											.getAppVersionCode(Main.this)));
							Main.this.finish();

							Intent intent = new Intent(Main.this, Main.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Main.this.startActivity(intent);
						}
					}.dialog(R.string.upgrading));
				}
				// Runs at once, before the background task ends; the task's end() writes the same
				// value again.
				InsightPreferences.getInstance().updateVersion(
						Integer.parseInt(PackageUtils.getAppVersionCode(this)));
			}

			// Stops any earlier time-based schedule before starting a new one, so a leftover
			// schedule is replaced rather than added to.
			ModeUtils.stopModeChangeByTime(this);
			ModeUtils.startModeChangeByTime(this);

			helper = new SystemUiHelper(this, 1, 4);
			mPager = (ViewPager) q.id(R.id.pager).getView();

			// The callback never captures a view and only reacts to edge drags. While the status
			// bar is hidden, it shows the bars, opens the notification shade (or shows a toast if
			// that is unsupported), and hides the bars again after 300 ms.
			mPager.setCallback(new ViewDragHelper.Callback() {

				@Override
				public boolean tryCaptureView(View view, int pointerId) {
					return false;
				}

				@Override
				public void onEdgeDragStarted(int edgeFlags, int pointerId) {
					if (InsightPreferences.getInstance().isStatusBarHidden()) {
						helper.show();
						if (!InsightUtils.openNotifications(Main.this)) {
							q.toast(R.string.open_notifications_not_support);
						}
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								helper.hide();
							}
						}, 300);
					}
				}
			});
			// With four pages, a limit of 4 keeps every page attached while swiping.
			mPager.setOffscreenPageLimit(4);
			mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
			appList = (AppList) Fragment.instantiate(Main.this,
					AppList.class.getName());
			menu = (Menu) Fragment.instantiate(Main.this,
					Menu.class.getName());

			nearby = (NearByCenter) Fragment.instantiate(Main.this,
					NearByCenter.class.getName());
			content = (WallPaper) Fragment.instantiate(Main.this,
					WallPaper.class.getName());

			newsfeeds = (NewsCenter) Fragment.instantiate(Main.this,
					NewsCenter.class.getName());
			toolbox = (ToolBox) Fragment.instantiate(Main.this,
					ToolBox.class.getName());
			center = new Center();
			// Order is fixed: 0 menu, 1 toolbox, 2 center, 3 app list. The rest of the class
			// relies on 1 being the toolbox and 2 the center.
			final Fragment[] list = new Fragment[] { menu, toolbox, center, appList };
			mPager.setAdapter(new FixedFragmentStatePagerAdapter(
					getSupportFragmentManager()) {

				@Override
				public Fragment getItem(int index) {
					return list[index];
				}

				@Override
				public int getItemPosition(Object object) {
					// Only a hidden AppList reports POSITION_NONE, so the notifyDataSetChanged
					// call in onResume rebuilds just that page.
					if (object instanceof AppList
							&& !((AppList) object).isVisible())
						return POSITION_NONE;
					return super.getItemPosition(object);
				}

				@Override
				public int getCount() {
					return 4;
				}

				@Override
				public void restoreState(Parcelable state, ClassLoader loader) {

					// Any exception from restoring saved fragment state is dropped, so the
					// activity still starts.
					try {
						super.restoreState(state, loader);
					} catch (Exception e) {

					}

				}

			});

			mPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					// Applies only while the wallpaper is showing vertically. With position as the
					// left page, the blur is fully shown at menu and toolbox, fades out toward
					// center and fades back in toward the app list. At positionOffset 0.25 between
					// toolbox and center, alpha is 0.75.
					if (vPager == null || vPager.getCurrentItem() == 1)
						switch (position) {
						case 0:
							setBlurAlpha(1);
							break;
						case 1:
							setBlurAlpha(1 - positionOffset);
							break;
						case 2:
							setBlurAlpha(positionOffset);
							break;
						}
				}

				@Override
				public void onPageSelected(int position) {
					if (position == 1) {
						Log.d("Toolbox可见性" + toolbox.isVisible());
					}
					// Center is not a FragmentSwitch, so at index 2 the selected page is the one
					// currently inside vPager; reaching the center also hides the blur.
					if (position != 2) {
						current = (FragmentSwitch) list[position];
					} else {
						clearBlurImage();
						current=(FragmentSwitch) center.getCurrentFragment();
					}

					// Pages are only notified while visible. The new page is told first, then the
					// previous one, and the new page becomes previous.
					if (((BaseFragment) current).isVisible())
						current.OnPageSelected();

					if (previous != null && ((BaseFragment) previous).isVisible()) {
						previous.onPageUnselected();
					}
					previous = current;
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			scheduleJobs();
			// Works on child index, not adapter position. Child 0 is untouched. Child 1 slides
			// left by page width times position, and its mask fades in with position, hidden at 0.
			// Any other child with a list shifts row i by i/3 of the list width times position
			// while animations are enabled; at position 0.5, row 3 moves half the list width.
			mPager.setPageTransformerCompact(true,
					new android.support.v4.view.ViewPager.PageTransformer() {

						@Override
						public void transformPage(View view, float position) {
							int pageWidth = view.getWidth();
							int childIndex = mPager.indexOfChild(view);
							switch (childIndex) {
							case 0:
								;
								break;
							case 1:
								if (position >= 0) {
									ViewHelper.setTranslationX(view,
											position < 0 ? 0 : -pageWidth
													* position);
									View mask = view.findViewById(R.id.mask);
									ViewUtils.setGone(mask, position == 0);
									ViewHelper.setAlpha(mask, position);
								}
								;
								break;
							default:
								AdapterView root = (AdapterView) view.findViewById(R.id.list);
								if (root != null) {
									float coefficient = root.getWidth();
									if (InsightPreferences.getInstance().animationEnable()) {
										for (int i = 0; i < root.getChildCount(); i++) {
											ViewHelper.setTranslationX(root
													.getChildAt(i),
													(float) (i / 3.0 * coefficient * position));
										}
									}

								}
							}

						}
					});
			// The power callbacks below reschedule sync when battery or charger state changes.
			ph = new PowerHelper();
			ph.register(this, this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// On nearby (0) or news (2) in vPager, that page handles back first, and if it does
			// not consume it vPager returns to the wallpaper (1). Otherwise the horizontal pager
			// returns to the center. Back never finishes the activity here. Exceptions, such as a
			// null vPager, are ignored.
			if (vPager.getCurrentItem() == 0 && nearby != null) {
				if (!nearby.onBackPressed()) {
					vPager.setCurrentItem(1);
				}
			} else if (vPager.getCurrentItem() == 2 && newsfeeds != null) {
				if (!newsfeeds.onBackPressed()) {
					vPager.setCurrentItem(1);
				}
			} else if (mPager.getCurrentItem() != 2) {
				mPager.setCurrentItem(2);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Swipe left.
	 */
	public void closeMenu() {
		// Index 1 is the toolbox page.
		mPager.setCurrentItem(1);
	}

	/**
	 * From nearby or news, goes back to the wallpaper; from the wallpaper, opens nearby at index
	 * 0.
	 */
	public void toggleTool() {
		if (vPager.getCurrentItem() == 2)
			vPager.setCurrentItem(1);
		else if (vPager.getCurrentItem() == 0)
			vPager.setCurrentItem(1);
		else {
			vPager.setCurrentItem(0);
		}
	}

	public void openNewsFeed(boolean open) {
		if (open) {
			vPager.setCurrentItem(2);
		} else
			showContent();
	}

	private void showContent() {
		vPager.setCurrentItem(1);
	}

	public WallPaper getContent() {
		return content;
	}

	public void swithMode(Mode item) {
		// Sends back to the toolbox if it is the current horizontal page. Then, only for a
		// different mode, the wallpaper fragment changes mode, and 1500 ms later the blur is
		// rebuilt and shown.
		if (mPager.getCurrentItem() == 1 && toolbox != null)
			toolbox.onBackPress();
		if (!item.equals(InsightApp.getInstance().getMode())) {
			content.changeMode(item);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					resetWp();
					setBlurImage();
				}
			}, 1500);
		}
	}

	public Fragment getToolbox() {
		return toolbox;
	}

	public void replaceToolMenu(Fragment fragment) {
		toolbox.refresh();
	}

	public AppList getAppList() {
		return appList;
	}

	public boolean isToolShowing() {
		// True only when the wallpaper shows vertically and the toolbox shows horizontally.
		return vPager.getCurrentItem() == 1 && mPager.getCurrentItem() == 1;
	}

	public void showToolBox() {
		mPager.setCurrentItem(1);
	}

	public boolean isInWallpaper() {
		// True only when both pagers are on their wallpaper or center positions.
		return vPager.getCurrentItem() == 1 && mPager.getCurrentItem() == 2;
	}

	public HomeBar getHomeBar() {
		return homebar;
	}

	public void showWallpaper() {
		mPager.setCurrentItem(2);
		vPager.setCurrentItem(1);
	}

	public void showCenter() {
		mPager.setCurrentItem(2);
	}

	public ViewGroup getPager() {
		return mPager;
	}

	@Override
	public void connectionEstablished() {
		NetworkInfo networkInfo = NetworkConnectivity.getInstance(this)
				.getNetworkInfo();
		// On Wi-Fi, the mode follows the Wi-Fi network only when no time-based mode applies, so
		// time schedules win.
		if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			Mode mode = ModeHelper.getInstance().getModeByTimeScope();
			if (mode == null)
				ModeHelper.getInstance().changeModeByWifi(this);

		}
	}

	@Override
	public void connectionLost() {

	}

	@Override
	public void connectionCheckInProgress() {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		// The menu key toggles between the menu (0) and the center (2) only while horizontal
		// paging is enabled, which vPager allows only on its wallpaper page; in that case the key
		// is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mPager != null && mPager.getPagingEnabled()) {
				if (mPager.getCurrentItem() != 0)
					mPager.setCurrentItem(0);
				else
					mPager.setCurrentItem(2);
				result = true;
			}
		} else
			result = super.onKeyUp(keyCode, event);
		return result;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {

	}

	@Inject
	SyncAdapterHelper sah;

	/**
	 * Fragment at horizontal index 2 that inflates the vertical pager: 0 nearby, 1 wallpaper, 2
	 * news. Its list is copied from the outer fields when Center is constructed, so those
	 * fragments must already exist, as init() ensures.
	 */
	@SuppressLint("ValidFragment")
	private class Center extends BaseFragment<Void> {

		Fragment[] list = { nearby, content, newsfeeds };
		private SystemBarTintManager.SystemBarConfig insets;

		@Override
		public int layoutId() {
			// onCreateView below inflates the view itself.
			return 0;
		}

		@Override
		protected void setupUI(View view, Bundle bundle) throws Exception {
		}

		@Override
		public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
			homebar.onInsetsChanged(insets);
			// Stored for getPageWidth, which needs the top inset.
			this.insets = insets;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.ui_center, container, false);

			homebar = (HomeBar) view.findViewById(R.id.homebar);
			homebar.getBG2().setVisibility(View.GONE);
			homebar.setOnClickListener(toggleHome);
			// Leaves news for the wallpaper, then toggles the outer pager between the menu and the
			// center.
			homebar.setOnHomeClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (vPager.getCurrentItem() == 2)
						vPager.setCurrentItem(1);
					if (mPager.getCurrentItem() != 0)
						mPager.setCurrentItem(0);
					else
						mPager.setCurrentItem(2);
				}

			});
			vPager = (CocoVerticalPager) view.findViewById(R.id.vpager);

			vPager.setOffscreenPageLimit(3);
			vPager.setAdapter(new ViewPagerAdapter(getFragmentManager()) {

				@Override
				public Fragment getItem(int index) {
					return list[index];
				}

				@Override
				public int getCount() {
					return 3;
				}

				@Override
				public float getPageWidth(int position) {
					// The news page is shorter by the home bar size plus the top inset, minus 1.5
					// px, as a fraction of screen height. For example, a bar of 144, an inset of
					// 72 and a screen of 1920 give (144+72-1.5)/1920 ≈ 0.112, so the width is
					// about 0.888.
					if (position == 2) {
						float height = (float) (
								getResources().getDimensionPixelSize(R.dimen.homebar_size)
										+ (insets != null ? insets
												.getPixelInsetTop(false) : 0) - 1.5)
								/ UIUtils
										.getScreenHight(Main.this);
						return 1f - height;
					}
					return 1f;
				}

			});

			vPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int page, float offset, int offsetPixels) {
					// The mode view fades out from nearby to the wallpaper (1 - offset) and fades
					// in toward news. Past 0.85 it gets 0.15 more: offset 0.9 gives 1.05, while
					// 0.5 stays 0.5.
					if (page == 0) {
						ViewHelper.setAlpha(
								homebar.modeView(),
								1 - offset);
					} else if (page == 1) {
						ViewHelper.setAlpha(
								homebar.modeView(),
								offset > 0.85f ? offset + 0.15f : offset);

					}

				}

				@Override
				public void onPageSelected(int position) {
					// Resets the indicator click on every selection.
					homebar.setOnIndicatorClick(toggleHome);
					switch (position) {
					case 0:
						homebar.setMode(nearby.getNavBar());
						break;
					case 1:
						homebar.closeMode();

						if (toolbox != null) {
							toolbox.onBackPress();
						}
						break;
					case 2:
						homebar.setMode(newsfeeds.getNavBar());
						break;
					}
					// Horizontal swiping is allowed only while the wallpaper page shows
					// vertically.
					mPager.setPagingEnabled(position == 1);
					// Shares current and previous with the horizontal listener, so switches across
					// pagers notify each other's pages.
					current = (FragmentSwitch) list[position];

					if (((BaseFragment) current).isVisible())
						current.OnPageSelected();

					if (previous != null && ((BaseFragment) previous).isVisible()) {
						previous.onPageUnselected();
					}
					previous = current;
				}

			});
			// Starts on the wallpaper page.
			vPager.setCurrentItem(1);
			return view;
		}

		public Fragment getCurrentFragment() {
			// Before vPager exists, the wallpaper fragment is reported.
			return vPager != null ? list[vPager.getCurrentItem()] : list[1];
		}

	}

	public NewsCenter getNewsCenter() {
		return newsfeeds;
	}

	public NearByCenter getNearByCenter() {
		return nearby;
	}

	/**
	 * Acts only when a blurred bitmap exists. Alpha 0 hides the backdrop. A non-zero alpha shows a
	 * hidden backdrop, but only once the pager has been measured.
	 */
	private void setBlurAlpha(float value) {
		if (blurred != null) {
			if (value == 0) {
				clearBlurImage();
			} else if (background.getVisibility() != View.VISIBLE
					&& mPager.getMeasuredHeight() != 0) {
				setBlurImage();
			}
			ViewHelper.setAlpha(background, value);
		}

	}

	public void setBlurImage() {
		background.setVisibility(View.VISIBLE);
	}

	public void clearBlurImage() {
		if (background.getVisibility() == View.VISIBLE)
			background.setVisibility(View.GONE);
	}

	@Override
	public void batteryLow() {
		// A fixed 180 replaces the battery-based value of 1 to 30.
		scheduleJobs(180);
	}

	@Override
	public void batteryOK() {
		scheduleJobs(autoPeriodic());
	}

	@Override
	public void connected() {
		scheduleJobs(autoPeriodic());
	}

	@Override
	public void disconnected() {
		scheduleJobs(autoPeriodic());
	}

	private void scheduleJobs(int period) {
		sah.periodicSync(period);
	}

	/**
	 * Sets the battery-based sync period and queues the upload and online sort jobs; init() calls
	 * this once.
	 */
	private void scheduleJobs() {
		scheduleJobs(autoPeriodic());
		JobService.add(new AppUploadNeoJob());
		JobService.add(new OnlineSortNeoJob());
	}

	private int autoPeriodic() {
		// Kept as 15 if reading battery state throws.
		int interval=15;
		try {
			// Check if charging
			IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED);
			// With a null receiver, registerReceiver just returns the last sticky battery intent.
			Intent batteryStatus = registerReceiver(null, intentFilter);
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,
					-1);
			boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;

			// Check battery level

			int battery_level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL,
					-1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// For example, level 80 on scale 100 gives 80.
			int percent = (int) (((float) battery_level / scale) * 100);
			int charge = charging ? 2 : 1;

			// Charging and Wi-Fi each double the reduction. 50% on battery and mobile gives 25.
			// 80% charging on mobile gives 14. The period never goes below one minute.
			interval = Math.max(1, 30 - (percent / 10) * charge * (NetworkConnectivity.getInstance(this).isWifi() ? 2 : 1));

		} catch (Exception ignored) {
		}
		return interval;
	}

	/**
	 * Shared by the home bar and its indicator, so both toggle vPager the same way.
	 */
	private View.OnClickListener toggleHome = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			toggleTool();

		}
	};

}
