/*
 * Runs a sequence of five help hints (right, bottom, left, top, center) and shows at most one hint
 * view at a time, tracked as currentView. Each hint view is keyed by a string resource whose text
 * is passed to HelpUtils.needShowHelp. Clicking a hint, or calling one of the open methods, passes
 * that hint's key to stateChange. If that hint is the one on screen, stateChange hides it and
 * shows the first hint in map order for which needShowHelp returns true, or shows none if no hint
 * qualifies.
 */
package com.valvalio.insight.fragment;

import android.os.Bundle;
import android.view.View;

import com.valvalio.insight.R;
import com.cocosw.accessory.utils.HelpUtils;
import com.cocosw.framework.core.BaseFragment;
import com.google.common.collect.Maps;

import java.util.Map;

public class Help extends BaseFragment<Void> implements View.OnClickListener {

	@Override
	public int layoutId() {
		return R.layout.ui_help;
	}

	/**
	 * Set by the generated view injector and read in setupUI.
	 */
	View mCenter;
	View mRight;

	View mLeft;

	View mBottom;

	View mTop;

	private Map<Integer, View> state;

	private View currentView;

	@Override
	public void onDestroy() {
		currentView = null;
		state.clear();
		state = null;
		super.onDestroy();
	}

	@Override
	protected void setupUI(View rootView, Bundle savedInstanceState)
			throws Exception {
		// A linked map keeps insertion order, so this order is the order in which stateChange
		// offers the hints.
		state = Maps.newLinkedHashMap();
		state.put(R.string.help_right, mRight);
		state.put(R.string.help_bottom, mBottom);
		state.put(R.string.help_left, mLeft);
		state.put(R.string.help_top, mTop);
		state.put(R.string.help_center, mCenter);
		// Starts on the right hint, matching the stateChange call in onViewCreated.
		currentView = mRight;

		for (View v : state.values()) {
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Integer key = null;
		// Finds the key of the clicked view by identity and passes its string to needShowHelp.
		for (Map.Entry<Integer, View> entry : state.entrySet()) {
			if (v == entry.getValue()) {
				HelpUtils.needShowHelp(context, getString(entry.getKey()));
				key = entry.getKey();
			}
		}
		stateChange(key);
	}

	// Moves to the next help hint that still needs showing, or hides the current one
	private void stateChange(Integer key) {
		// Only the hint currently on screen advances. For example, if right is shown and only
		// bottom still returns true from needShowHelp, right is hidden, bottom is shown and
		// becomes currentView.
		if (state.get(key).equals(currentView)) {
			boolean changed = false;
			for (Map.Entry<Integer, View> entry : state.entrySet()) {
				if (HelpUtils.needShowHelp(context, getString(entry.getKey()))) {
					currentView.setVisibility(View.GONE);
					entry.getValue().setVisibility(View.VISIBLE);
					currentView = entry.getValue();
					changed = true;
					break;
				}
			}
			if (!changed) {
				currentView.setVisibility(View.GONE);
			}
		} else {
			// For a hint that is not on screen, needShowHelp is called for its key and nothing
			// visible changes.
			HelpUtils.needShowHelp(context, getString(key));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		stateChange(R.string.help_right);
	}

	/**
	 * Each open method ties one screen to its hint key and runs the same stateChange logic.
	 */
	public void openApplist() {
		stateChange(R.string.help_right);
	}

	public void openNewsFeed() {
		stateChange(R.string.help_bottom);
	}

	public void openMenu() {
		stateChange(R.string.help_left);
	}

	public void openNearBy() {
		stateChange(R.string.help_top);
	}
}
