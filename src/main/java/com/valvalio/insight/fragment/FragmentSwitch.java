package com.valvalio.insight.fragment;

/**
 * Declares two no-argument callbacks, one for a page becoming selected and one for it becoming
 * unselected.
 */
public interface FragmentSwitch {

	public void OnPageSelected();
	public void onPageUnselected();
}
