/*
 * Shows the favourite apps stored under one mode as a drag-and-drop icon grid. Collapsed, it shows
 * ten untitled icons in five columns; expanded, it shows every icon with its title in four
 * columns, and the title bar toggles between the two. init injects dependencies, wires the grid
 * and loads the favourites for mode on a background task, and mode comes from setWidgetItem, so it
 * must be set before that task runs. Reorders and additions set favChanged, and onPause writes the
 * whole list back through a queued BeanJob. Apps dragged in from another grid arrive through
 * dragHandler, items dropped on the toolbox uninstall view are deleted, and install events add or
 * remove entries.
 */
package com.valvalio.insight.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.bean.AppOnline;
import com.valvalio.insight.bean.AppOperate;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.Favourite;
import com.valvalio.insight.db.bean.WidgetItem;
import com.valvalio.insight.jobs.AppEventNeoJob;
import com.valvalio.insight.jobs.AppEventNeoJob.OPERATE;
import com.valvalio.insight.jobs.BeanJob;
import com.valvalio.insight.receiver.AppInstallEvent;
import com.valvalio.insight.service.JobService;
import com.valvalio.insight.utils.AppFileDownUtils;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.PackageUtils;
import com.valvalio.insight.utils.SeeyouUtils;
import com.valvalio.insight.utils.UMUtils;
import com.cocosw.accessory.utils.AnimationHelper;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.framework.app.Injector;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.cocosw.query.CocoTask;
import com.example.cooldraganddrop.CoolDragAndDropGridView;
import com.example.cooldraganddrop.CoolDragAndDropGridView.DragAndDropListener;
import com.example.cooldraganddrop.CoolDragAndDropGridView.DragLisenter;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FavWidget extends AbstractWidget implements
		OnItemClickListener, DragAndDropListener, DragLisenter {

	/**
	 * Stays null until init runs; the load callback, the install handler and onPause test it to
	 * tell whether the widget has been built.
	 */
	private CoolDragAndDropGridView grid;

	private StockAdapter mAdapter;

	/**
	 * False means collapsed, which matches the ten-item, untitled, five-column setup made in init.
	 */
	private boolean expand;

	@Inject
	DBHelper helper;

	/**
	 * Checked while the grid is collapsed; the title bar click keeps it equal to !expand.
	 */
	CheckBox toggle;

	private TextView empty;

	/**
	 * Handles drags that start in another grid and pass over this one, as opposed to this widget's
	 * own listener methods, which handle drags of its own items; callers get it from
	 * getDragHandler.
	 */
	private DragLisenter dragHandler;

	/**
	 * Parent id that selects and tags favourites; it stays 0 until setWidgetItem reads the "mode"
	 * config value.
	 */
	private int mode;

	@Inject
	Picasso picasso;

	public FavWidget(Context context) {
		super(context);
	}

	@Override
	public int layoutId() {
		return R.layout.widget_fav;
	}

	@Override
	public void init(View v, int color) {

		// helper and picasso are null until this runs, and both the load task and the adapter use
		// them.
		Injector.inject(this);

		grid = (CoolDragAndDropGridView) q.v(R.id.grid).getView();

		mAdapter = new StockAdapter(context);
		// Collapsed start: at most ten icons with titles hidden.
		mAdapter.setMaxItem(10);
		mAdapter.setNotitle(true);

		// Starts hidden; notifyDataChange and remove show it when the count reaches zero, and add
		// hides it again.
		empty = (TextView) q.id(R.id.empty).gone().getView();

		grid.setAdapter(mAdapter);
		grid.setDraglisenter(this);
		grid.enableVibrate(true);
		grid.setDragAndDropListener(this);
		grid.setOnItemClickListener(this);
		// A long press starts the grid's own drag; returning false leaves the event unconsumed.
		grid.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				grid.startDragAndDrop();
				return false;
			}
		});

		q.id(R.id.header).text(R.string.widget_fav);
		q.id(R.id.titlebar).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Collapsing restores the ten-item, five-column, untitled view, and expanding
				// lifts the cap with Integer.MAX_VALUE and shows titles in four columns.
				if (expand) {
					mAdapter.setMaxItem(10);
					mAdapter.setNotitle(true);
					grid.setColCount(5);
				} else {
					mAdapter.setMaxItem(Integer.MAX_VALUE);
					mAdapter.setNotitle(false);
					grid.setColCount(4);
				}
				expand = !expand;
				mAdapter.notifyDataChange();
				// toggle is assigned further down in init, which is fine because this runs only on
				// a later click.
				toggle.setChecked(!expand);
			}
		}).longClicked(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long press on the title bar is forwarded to the toolbox with no view and
				// position -1, and is consumed so that no click follows.
				toolbox.onItemLongClick(grid, null, -1, 0);
				return true;
			}
		});

		toggle = (CheckBox) q.id(R.id.toggle).getView();

		// The DAO query runs off the UI thread, and the result is applied in callback.
		q.task(new CocoTask<List<Favourite>>() {

			@Override
			public List<Favourite> backgroundWork() throws Exception {
				return helper.getFavouriteDao().getFavByParent(mode);
			}

			@Override
			public void callback(List<Favourite> result) {
				// Skips the update when the grid has not been set up.
				if (grid != null) {
					mAdapter.updateList(result);
					mAdapter.notifyDataChange();
				}
			}
		});

		dragHandler = new DragLisenter() {
			// True while the dragged item is over this grid, so the space view is cleared once on
			// leaving and not on every move outside.
			boolean inDock;

			@Override
			public boolean onDragging(CoolDragAndDropGridView gridView,
					int item, int screenX, int screenY, Object obj) {
				// While the item is inside the grid, the grid opens a gap at the pointer position.
				if (InsightUtils.inRegion(screenX, screenY, grid)) {
					inDock = true;
					grid.onDragging(screenX, screenY, 10);
				} else {
					if (inDock) {
						grid.cleanSpaceView();
					}
					inDock = false;
				}
				return false;
			}

			@Override
			public boolean onDrop(CoolDragAndDropGridView gridView,
					int item, int screenX, int screenY, Object obj) {
				inDock = false;
				// The target slot is read from the gap before the gap is removed.
				int targetPostion = grid.onFakeDrop(screenX, screenY);
				grid.removeSpaceView();
				if (InsightUtils.inRegion(screenX, screenY, grid)) {
					// Rejects an app already in the list, using the matching rules of
					// isAppFavExist.
					if (mAdapter.isAppFavExist((App) obj) >= 0) {
						q.toast(R.string.duplicate_app);
						grid.cleanSpaceView();
						return false;
					} else {
						try {
							addFav((App) obj, targetPostion);
						} catch (SQLException e) {
							Log.d(e);
						}
						UMUtils.onEvent(context, "id_mode_add_app", (App)obj, InsightApp.getInstance().getMode().getId());
						JobService.add(new AppEventNeoJob(OPERATE.ADD, new AppOperate(((App)obj).pkgname, "2", "2", InsightApp.getInstance().getMode().getId())));
					}
					return true;
				}
				return false;
			}

			@Override
			public boolean onDrag(CoolDragAndDropGridView gridView, int item,
					int screenX, int screenY, Object obj) {
				return false;
			}

			private void addFav(App app, int targetPostion) throws SQLException {
				Favourite fav = new Favourite(app);
				fav.parent = mode;
				// A target of -1 appends to the end with order 0.
				if (targetPostion == -1) {
					fav.order = 0;
				} else {
					// Orders are spaced by ten with earlier positions higher: 5 items and target 2
					// give (5-2)*10 = 30. getCount is capped by max, and save renumbers the whole
					// list anyway.
					fav.order = ((mAdapter.getCount() - targetPostion) * 10);
				}
				// The row is created only when no match exists, and the returned bean is the one
				// put into the list.
				fav = helper.getFavouriteDao().createIfNotExists(fav);
				mAdapter.add(targetPostion, fav);
				mAdapter.notifyDataChange();
				// Marks the list so the next onPause saves the new order.
				favChanged = true;
			}
		};
	}

	/**
	 * List adapter over the favourites that caps the visible count, can hide titles, and keeps
	 * favChanged and the empty view in step with edits.
	 */
	class StockAdapter extends TypeListAdapter<Favourite> {

		/**
		 * Visible item cap; getCount never reports more than this.
		 */
		private int max = Integer.MAX_VALUE;

		private boolean notitle;

		public StockAdapter(Context context) {
			super(context, R.layout.li_appitem);
		}

		@Override
		public void updateList(List<Favourite> values) {
			// Non-ArrayList results are copied into an ArrayList so the positional inserts and
			// removals below work on the backing list.
			if (values instanceof ArrayList) {
				super.updateList(values);
			} else {
				super.updateList(Lists.newArrayList(values));
			}
		}

		@Override
		protected int[] getChildViewIds() {
			// Indices used below: 0 icon, 1 title, 2 new-app marker, 3 download marker.
			return new int[] { R.id.img, R.id.title, R.id.newapp, R.id.download };
		}

		@Override
		protected void update(int pos, final Favourite item) {
			// Hides or fills the title according to notitle; the new-app marker is always hidden.
			if (notitle) {
				setGone(1, true);
			} else {
				setGone(1, false);
				setText(1, item.name);
			}
			setGone(2, true);
			// Online apps take their icon from a remote cache URL and show the download marker;
			// installed apps take the icon from the package.
			if(item.onlineApp) {
				picasso.load(SeeyouUtils.getIconCacheUrl(item.pkgname)).placeholder(R.drawable.ic_app_default).noFade().into(imageView(0));
				setGone(3, false);
			} else {
				setGone(3, true);
				picasso.load(PackageUtils.getIconUri(item)).placeholder(R.drawable.transparent).noFade()
					.into(imageView(0));
			}
		}

		@Override
		public int getCount() {
			// With 14 favourites and the collapsed cap of 10 this returns 10, so the grid shows
			// only the first ten.
			return super.getCount() > max ? max : super.getCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			assert v != null;
			v.setClickable(true);
			v.setLongClickable(true);
			return v;
		}

		/**
		 * Moves one item: from 0 to 2 turns [A,B,C,D] into [B,C,A,D]. The order fields are
		 * rewritten only when save runs.
		 */
		public void drop(int from, int to) {
			getItems().add(to, getItems().remove(from));
			favChanged = true;
		}

		/**
		 * Rewrites every order from list position, highest first: three items get 30, 20 and 10.
		 */
		private List<Favourite> getSortedFavList() {
			for (int i = getItems().size() - 1; i >= 0; i--) {
				getItems().get(i).order = (getItems().size() - i) * 10;
			}
			return getItems();
		}

		private void uninstallFav(final String packagename) {
			// Pending order changes are saved first; matching entries are then removed from memory
			// only, with no database delete issued here.
			save();
			Iterators.removeIf(getItems().iterator(),
					new Predicate<Favourite>() {
						@Override
						public boolean apply(Favourite input) {
							return input.pkgname.equals(packagename);
						}
					});

		}

		private void installFav(List<App> apps) {
			try {
				// A null or empty list changes nothing.
				if (apps == null || apps.isEmpty())
					return;
				for (App app : apps) {
					Favourite fav = helper.getFavouriteDao().getFav(app.pkgname,
							mode);
					// Only favourites the database still holds for this mode are re-added, at the
					// end, with the class name, label and App taken from the event.
					if (fav != null) {
						fav.clzname = app.className;
						fav.name = app.name;
						fav.app = app;
						getItems().add(fav);
					}
				}

			} catch (SQLException e) {
				Log.e(e);
			}
		}

		/**
		 * -1 appends, and any other value inserts at that position.
		 */
		private void add(int targetPostion, Favourite fav) {
			if (targetPostion != -1) {
				getItems().add(targetPostion, fav);
			} else {
				getItems().add(fav);
			}
			if (getCount() != 0) {
				empty.setVisibility(View.GONE);
			}
		}

		private void save() {
			if (favChanged) {
				// The array is sized by getCount, which may be capped; toArray then returns a new
				// array holding the full list, so every item is written.
				JobService.add(new BeanJob<Favourite>(
						BeanJob.DB.CREATEORUPDATE, getSortedFavList().toArray(
								new Favourite[getCount()])));
				favChanged = false;
			}
		}

		/**
		 * Matches on equal package and class name when both class names are non-null, or on equal
		 * package and label; returns the first match's index or -1.
		 */
		private int isAppFavExist(App app) {
			for (int i = 0; i < getItems().size(); i++) {
				Favourite fav = getItems().get(i);
				if ((fav.clzname != null && app.className != null
						&& fav.clzname.equals(app.className) && fav.pkgname
							.equals(app.pkgname))
						|| (fav.pkgname.equals(app.pkgname) && fav.name
								.equals(app.name)))
					return i;
			}
			return -1;
		}

		public void setNotitle(boolean notitle) {
			this.notitle = notitle;
		}

		public void setMaxItem(int max) {
			this.max = max;
		}

		private int index(Favourite fav) {
			return getItems().indexOf(fav);
		}

		/**
		 * Shows the empty view at zero items but never hides it; add does the hiding.
		 */
		@Override
		public void notifyDataChange() {
			super.notifyDataChange();
			if (getCount() == 0) {
				empty.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void remove(int item) {
			super.remove(item);
			if (getCount() == 0) {
				empty.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Set by drop and addFav, cleared by save.
	 */
	private boolean favChanged = false;

	/**
	 * The list changes on the posting thread, and the view refresh is posted to the toolbox
	 * handler. Any exception is logged and dropped.
	 */
	@Subscribe
	public void onHandelAppInstallEvent(AppInstallEvent event) {
		try {
			if (mAdapter == null || grid == null)
				return;
			if (!event.install) {
				mAdapter.uninstallFav(event.packageName);
				toolbox.getHandler().post(new Runnable() {
					 
					@Override
					public void run() {
						mAdapter.notifyDataChange();
					}
				}); 
			} else {
				mAdapter.installFav(event.apps);
				toolbox.getHandler().post(new Runnable() {
					 
					@Override
					public void run() {
						mAdapter.notifyDataChange();
					}
				}); 
			}
		} catch (Exception e) {
			Log.d(e);
		}
	}

	@Override
	public void onWidgetClicked(Fragment toolBox, Context context,
			int position) {
	}

	@Override
	public int getSize() {
		return 4;
	}

	@Override
	public String getWidgetName() {
		return context.getString(R.string.widget_fav);
	}

	@Override
	public boolean onDragging(CoolDragAndDropGridView gridView, int item,
			int screenX, int screenY, Object obj) {
		// Highlights the uninstall view while the pointer is over it.
		toolbox.getUninstall().setSelected(
				InsightUtils.inRegion(screenX, screenY, toolbox.getUninstall()));
		return false;
	}

	@Override
	public boolean onDrop(CoolDragAndDropGridView gridView, int item,
			int screenX, int screenY, Object obj) {
		// Dropping on the uninstall view removes the item from adapter and grid, queues the
		// database delete and records the events.
		if (InsightUtils.inRegion(screenX, screenY, toolbox.getUninstall())) {
			// delete
			if (obj != null) {
				int index = mAdapter.index((Favourite) obj);
				if (index >= 0) {
					mAdapter.remove(index);
					grid.removeItem(index);
				}
				// The delete is queued even when the item is no longer in the adapter.
				JobService.add(new BeanJob<Favourite>(BeanJob.DB.DELETE, new Favourite[]{(Favourite) obj}));
				UMUtils.onEvent(context, "id_mode_del_app");
				JobService.add(new AppEventNeoJob(OPERATE.DEL, new AppOperate(((Favourite)obj).pkgname, "3", "2", InsightApp.getInstance().getMode().getId())));
			}
		}
		// Whether or not anything was deleted, the home bar returns and the uninstall view fades
		// out, undoing onDrag.
		toolbox.getMain().getHomeBar().show();
		q.v(toolbox.getUninstall()).animate(AnimationHelper.fadeOut(null))
				.gone();
		return false;
	}

	@Override
	public boolean onDrag(CoolDragAndDropGridView gridView, int item,
			int screenX, int screenY, Object obj) {
		// A drag of this widget's own item hides the home bar and fades in the uninstall view as a
		// drop target.
		toolbox.getMain().getHomeBar().hide();
		q.v(toolbox.getUninstall()).animate(AnimationHelper.fadeIn(null))
				.visible();
		return false;
	}

	@Override
	public void setWidgetItem(WidgetItem widgetItem) {
		super.setWidgetItem(widgetItem);
		// Supplies mode for the load in init and for the favourites that are added.
		mode = widgetItem.widgetConfig.getAsInteger("mode");
	}

	@Override
	public void onPause() {
		// Does nothing, not even super.onPause, until init has built the grid.
		if (grid != null) {
			if (favChanged) {
				mAdapter.save();
			}
			super.onPause();
		}
	}

	@Override
	public boolean enable() {
		// Always false for this widget.
		return false;
	}

	public DragLisenter getDragHandler() {
		return dragHandler;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Online entries start a download; installed ones are launched, and the launch is recorded
		// only when the package exists.
		Favourite item = mAdapter.getItem(position);
		if (item.onlineApp) {
			AppOnline appOnline = new AppOnline(item.name, item.pkgname, 
					SeeyouUtils.getIconUrl(item.pkgname), SeeyouUtils.getDownloadUrl(item.pkgname));
			new AppFileDownUtils(context, appOnline).start();
		} else {
			if (!PackageUtils.isAppExists(context, item.pkgname)) {
				q.toast(R.string.app_not_exists);
			} else {
				IntentUtil.launchApp(context, item.pkgname, item.clzname);
				UMUtils.onEvent(context, "id_mode_use_app", item);
				JobService.add(new AppEventNeoJob(OPERATE.LAUNCH, new AppOperate(
						item.pkgname, "1", "2", InsightApp.getInstance().getMode()
								.getId())));
			}
		}
	}

	@Override
	public void onDragItem(int startPosition) {

	}

	@Override
	public void onDraggingItem(int startPosition, int endPostion) {
	}

	@Override
	public void onDropItem(int startPosition, int endPostion) {
		// A drop on the starting cell changes nothing and leaves favChanged as it is.
		if (startPosition != endPostion) {
			mAdapter.drop(startPosition, endPostion);
			mAdapter.notifyDataChange();
		}
	}

	@Override
	public boolean isDragAndDropEnabled(int position) {
		return true;
	}

}
