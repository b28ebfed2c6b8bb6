/*
 * Builds the five-page intro wizard: each SlidePage uses the same li_slideshow layout and gets a
 * title, a background color resource, styled body text and a drawable, all read from matching
 * numbered resources. Page order is the order of the PageList arguments. Image names do not follow
 * page numbers: page two shows img_guide_03 and page three shows img_guide_02, so change images by
 * page rather than by number.
 */
package com.valvalio.insight.welcome;

import android.content.Context;

import co.dalbeto.libwizardpager.wizard.model.AbstractWizardModel;
import co.dalbeto.libwizardpager.wizard.model.PageList;
import co.dalbeto.libwizardpager.wizard.model.SlidePage;

import com.valvalio.insight.R;
import com.cocosw.accessory.views.textview.StyledText;

public class WizardModel extends AbstractWizardModel {
	public WizardModel(Context context) {
		super(context);
	}

	@Override
	protected PageList onNewRootPageList() {
		return new PageList(
				new SlidePage(this, getString(R.string.intro_title_1), R.layout.li_slideshow)
						.setColorRes(R.color.intro_1)
						.setText(new StyledText().append(getString(R.string.intro_text_1)))
						.setImage(getDrawable(R.drawable.img_guide_01)),
				new SlidePage(this, getString(R.string.intro_title_2), R.layout.li_slideshow)
						.setColorRes(R.color.intro_2)
						.setText(new StyledText().append(getString(R.string.intro_text_2)))
						.setImage(getDrawable(R.drawable.img_guide_03)),
				new SlidePage(this, getString(R.string.intro_title_3), R.layout.li_slideshow)
						.setColorRes(R.color.intro_3)
						.setText(new StyledText().append(getString(R.string.intro_text_3)))
						.setImage(getDrawable(R.drawable.img_guide_02)),
				new SlidePage(this, getString(R.string.intro_title_4), R.layout.li_slideshow)
						.setColorRes(R.color.intro_4)
						.setText(new StyledText().append(getString(R.string.intro_text_4)))
						.setImage(getDrawable(R.drawable.img_guide_04)),
				new SlidePage(this, getString(R.string.intro_title_5), R.layout.li_slideshow)
						.setColorRes(R.color.intro_5)
						.setText(new StyledText().append(getString(R.string.intro_text_5)))
						.setImage(getDrawable(R.drawable.img_guide_05))
		);
	}
}
