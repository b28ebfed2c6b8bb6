/*
 * Shows one downloadable app passed in as a serialized argument: title, description, icon, a
 * summary line of download count, package size and update date, and an optional horizontal gallery
 * of screenshots. setupUI reads the argument and builds an empty gallery adapter before setApp
 * fills the views, because setApp writes into that adapter. Tapping the download view starts a
 * download of the current app, and tapping a gallery item opens that image in a dialog. launch is
 * the way in: it starts this fragment in a single-pane activity under the same "app" key that
 * setupUI reads.
 */
package com.valvalio.insight.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.bean.AppOnline;
import com.valvalio.insight.core.InsightFragment;
import com.valvalio.insight.utils.AppFileDownUtils;
import com.valvalio.insight.utils.SeeyouUtils;
import com.valvalio.insight.view.HorizontalListView;
import com.valvalio.insight.view.ImageShowDialog;
import com.cocosw.accessory.utils.FileUtils;
import com.cocosw.accessory.utils.ImageUtils;
import com.cocosw.accessory.views.textview.StyledText;
import com.cocosw.framework.core.SinglePaneActivity;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AppDetail extends InsightFragment<AppOnline> implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@Override
	public int layoutId() {
		return R.layout.appview;
	}

	@Override
	protected void setupUI(View rootView, Bundle savedInstanceState)
			throws Exception {
		inject();
		app = (AppOnline) getArguments().getSerializable("app");
		// The adapter starts empty so the gallery can be bound here, and setApp swaps in the real
		// image list.
		mAdapter = new GalleyAdapter(context, Collections.<String> emptyList());
		q.id(R.id.download).clicked(this);
		q.id(R.id.galley).adapter(mAdapter);
		// Must run after mAdapter is assigned, since setApp updates the adapter when the app has
		// images.
		setApp(app);
		getActionBar().setTitle(app.title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(InsightApp.getInstance().getThemeColor()));
	}

	private GalleyAdapter mAdapter;

	private AppOnline app;

	/**
	 * Replaces the shown app and redraws every field from it, so it can also be called later to
	 * show a different app.
	 */
	public void setApp(AppOnline app) {
		this.app = app;
		q.id(R.id.title).text(app.title);
		q.id(R.id.detail).text(app.description);
		q.id(R.id.appicon).image(getImg(app.iconlink1),
				R.drawable.ic_app_default);
		StyledText text = new StyledText();
		// Produces the summary line as a leading newline, then the formatted download count, the
		// human-readable package size and the update date, each followed by its label.
		text.append("\n").append(SeeyouUtils.getBeautyNum(app.downloadnumber))
				.append("次下载  ");
		text.append(FileUtils.size(app.packagesize));
		text.append(" ").append(getDisplayDateStr(app.updatetime)).append("更新");
		q.id(R.id.appinfo).text(text);
		// A null or empty image array hides the gallery entirely instead of showing an empty
		// strip.
		if (app.img != null && app.img.length > 0) {
			HorizontalListView gallery = (HorizontalListView) q.id(R.id.galley)
					.getView();
			gallery.setOnItemClickListener(this);
			mAdapter.updateList(Arrays.asList(app.img));
			mAdapter.notifyDataChange();
			gallery.setSelection(0);
			// With four or more images the selection moves from index 0 to index 1.
			if (mAdapter.getCount() > 3) {
				gallery.setSelection(1);
			}
		} else {
			q.id(R.id.galley).gone();
		}
	}

	// Formats a timestamp given in seconds
	private static String getDisplayDateStr(long date) {
		// The stored time is in seconds, so it is scaled by 1000 to the milliseconds Date expects.
		Date dd = new Date(date * 1000);
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy.MM.dd");
		String str = "";
		// If formatting throws, the empty string is returned.
		try {
			str = myFmt.format(dd);
		} catch (Exception e) {
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		startDownload();
	}

	/**
	 * Each call builds a new AppFileDownUtils for the current app.
	 */
	public synchronized void startDownload() {
		new AppFileDownUtils(context, app).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String url = mAdapter.getItem(position);
		// Empty or null URLs are ignored, so no dialog opens for a blank gallery entry.
		if (!TextUtils.isEmpty(url)) {
			ImageShowDialog.open(getFragmentManager(), getImg(url));
		}
	}

	/**
	 * Binds each screenshot URL to the single image view of the gallery row layout.
	 */
	private class GalleyAdapter extends TypeListAdapter<String> {
		Picasso picasso = Picasso.with(context);

		public GalleyAdapter(Context context, List<String> dataList) {
			super(context, R.layout.li_app_gallery, dataList);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { R.id.img };
		}

		@Override
		protected void update(int position, final String item) {
			picasso.load(getImg(item)).placeholder(R.drawable.img_main_default)
					.error(R.drawable.img_main_default).centerInside().fit()
					.transform(new Transformation() {
						@Override
						public Bitmap transform(Bitmap source) {
							// Scales the loaded bitmap to the given 2000 by 500 bounds, and
							// recycles the source only when a new bitmap was returned, as
							// Picasso's Transformation contract requires.
							Bitmap result = ImageUtils.scale(source, 2000, 500);
							if (result != source) {
								source.recycle();
							}
							return result;
						}

						@Override
						public String key() {
							// Picasso includes this key in its cache key, so images processed by
							// this transformation are cached apart from unprocessed ones.
							return "crop";
						}
					}).into(imageView(0));
		}
	}

	/**
	 * Returns the URL unchanged.
	 */
	private String getImg(String url) {
		return url;
	}

	public static void launch(Activity act, AppOnline app) {
		SinglePaneActivity.start(AppDetail.class, act, new Intent().putExtra(
				"app", app));
	}
}
