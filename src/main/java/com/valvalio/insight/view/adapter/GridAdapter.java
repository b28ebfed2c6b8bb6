/*
 * Adapts a list of App items to grid cells built from li_appitem, optionally adding one extra slot
 * that holds a shared App.NewApp placeholder. getCount and getItem together decide whether that
 * slot exists: it is added when alwaysNewApp is on or when there are fewer than five real items,
 * and never when noNewApp is on. notifyDataSetChanged rebuilds the map of newly seen packages
 * before each redraw, and update reads that map to show the badge. drop reorders the underlying
 * list and keeps the placeholder at the end.
 */
package com.valvalio.insight.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.utils.PackageUtils;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class GridAdapter extends TypeListAdapter<App> {

	private boolean notitle;
	private int max = Integer.MAX_VALUE;
	/**
	 * Single placeholder instance returned for the extra slot; it is never stored in the item
	 * list.
	 */
	private App.NewApp newapp = new App.NewApp();
	private boolean always, noNewApp;
	/**
	 * Maps a position in the underlying item list to the package name flagged as new; checkNewApp
	 * rebuilds it.
	 */
	private HashMap<Integer, String> newapps = new HashMap<>();

	public GridAdapter(Context context) {
		super(context, R.layout.li_appitem);
	}

	public void setNotitle(boolean notitle) {
		this.notitle = notitle;
	}

	public GridAdapter setMaxItem(int max) {
		this.max = max;
		return this;
	}

	public void alwaysNewApp(boolean enable) {
		always = enable;
	}

	public void noNewApp(boolean enable) {
		noNewApp = enable;
	}

	public String[] getNewApps() {
		// Returns null rather than an empty array when nothing is flagged.
		return newapps.isEmpty() ? null : newapps.values().toArray(
				new String[newapps.size()]);
	}

	public HashMap<Integer, String> getNewapps() {
		return newapps;
	}

	@Override
	protected int[] getChildViewIds() {
		return new int[] { R.id.img, R.id.title, R.id.newapp, R.id.download };
	}

	@Override
	protected void update(int position, App item) {
		if (notitle)
			setGone(1, true);
		else {
			setGone(1, false);
			setText(1, item.name);
		}

		// Child 2 is the badge; it shows only when this package name is among the flagged values,
		// so the lookup ignores position.
		setGone(2, !newapps.containsValue(item.pkgname));
		if (item instanceof App.NewApp)
			imageView(0).setImageResource(
					item.onlineApp ? R.drawable.ic_app_close
							: R.drawable.ic_app_add);
		else {

			Picasso.with(context)
					.load(PackageUtils.getIconUri(item))
					.error(R.drawable.ic_app_default)
					.noFade()
					.priority(Picasso.Priority.HIGH)
					.into(imageView(0));
		}
	}

	@Override
	public int getCount() {
		// Rules in order: with noNewApp, the real count capped at max. With always, one extra
		// slot. Under 5 items, one extra slot. Otherwise capped at max. With max 8: 3 apps give 4,
		// 10 apps give 8.
		return noNewApp ? Math.min(super.getCount(), max)
				: always ? super.getCount() + 1
						: super.getCount() < 5 ? super.getCount() + 1
								: super.getCount() > max ? max : super
										.getCount();
	}

	@Override
	public App getItem(int position) {
		// The placeholder is returned only for the last slot, and only in the two cases where
		// getCount added one; when the list is capped at max no slot is added, so every position
		// maps to a real item.
		return noNewApp ? super.getItem(position)
				: always && position == getCount() - 1 ? newapp : super
						.getCount() < 5
						&& position == getCount() - 1 ? newapp : super
						.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		assert v != null;
		v.setClickable(true);
		v.setLongClickable(true);
		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		return !(getItem(position) instanceof App.NewApp)
				&& super.isEnabled(position);
	}

	public void drop(int from, int to) {
		// Dropping onto the placeholder moves the item to the last real position instead: with 3
		// apps the placeholder sits at 3, so to becomes 2.
		if (getItem(to) instanceof App.NewApp)
			to = super.getCount() - 1;

		if (from != to)
			getItems().add(to, getItems().remove(from));
	}

	public void checkNewApp() {
		newapps.clear();
		int position = 0;
		for (App item : getItems()) {
			if (InsightApp.getInstance().getPackageCache()
					.isAppNew(item.pkgname))
				newapps.put(position, item.pkgname);
			position++;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Runs first so that update sees the current flags when the base class redraws.
		checkNewApp();
		if (!newapps.isEmpty())
			Log.d(newapps);
		super.notifyDataSetChanged();
	}
}
