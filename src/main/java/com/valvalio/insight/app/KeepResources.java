/*
 * Names a fixed set of animation and drawable resource ids from Java code, so each of those
 * resources is referenced in code.
 */
package com.valvalio.insight.app;

import com.valvalio.insight.R;
import com.google.common.collect.Lists;

public class KeepResources {
	/**
	 * The list is built and dropped at once, so the method's only effect is that each listed R
	 * field is referenced.
	 */
	public void keep() {
		Lists.newArrayList(R.anim.bs_list_layout_anim_in,
				R.drawable.icon_edit_b01, R.drawable.icon_edit_b02,
				R.drawable.icon_edit_b03, R.drawable.icon_edit_b04,
				R.drawable.icon_edit_b05, R.drawable.icon_edit_b06,
				R.drawable.icon_edit_b07, R.drawable.icon_edit_b08,
				R.drawable.icon_edit_b09, R.drawable.icon_edit_b10,
				R.drawable.icon_edit_b_carrieroperator,
				R.drawable.icon_edit_b_default, R.drawable.icon_edit_b_eat,
				R.drawable.icon_edit_b_hotel, R.drawable.icon_edit_b_meeting,
				R.drawable.icon_edit_b_out, R.drawable.icon_edit_b_shopping,
				R.drawable.icon_edit_b_sleep, R.drawable.icon_edit_b_study,
				R.drawable.icon_edit_b_work);
	}
}
