/*
 * Base for home widgets: the constructor inflates the subclass's layout once and binds views and a
 * query helper to it, and getView runs the subclass init on first use, trying again on later calls
 * if init threw. Instances made through the one-argument constructor register on the event bus,
 * and onDestory unregisters them.
 */
package com.valvalio.insight.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.valvalio.insight.R;
import com.valvalio.insight.db.bean.WidgetItem;
import com.valvalio.insight.fragment.toolbox.ToolBox;
import com.cocosw.framework.app.CocoBus;
import com.cocosw.framework.uiquery.CocoQuery;

abstract class AbstractWidget implements Widget {

	private final View view;

	private boolean init = false;

	private WidgetItem widgetItem;

	private Handler handler;

	private final LayoutInflater mLayoutInflater;

	protected ToolBox toolbox;

	protected View.OnClickListener listener;

	private int color;

	Context context;

	protected final CocoQuery q;

	protected AbstractWidget(Context context, int color) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);

		// layoutId is called from the constructor before subclass fields are set, so it must
		// return a value that does not depend on them.
		view = mLayoutInflater.inflate(layoutId(), null);
		ButterKnife.inject(context, view);
		// Casts the context, so every widget must be built with an Activity.
		q = new CocoQuery((Activity) context, view);

		this.color = color;
	}

	public AbstractWidget(Context context) {
		// Only this constructor registers on the bus; the two-argument one does not.
		this(context, R.color.white);
		CocoBus.getInstance().register(this);
	}

	public abstract int layoutId();

	@Override
	public void setToolBox(ToolBox toolbox) {
		this.toolbox = toolbox;
	}

	@Override
	public View getView(boolean isEdit) {
		if (!init)
			try {
				init(view, color);
				// Set only after init succeeds, so a failed init is tried again on the next
				// getView; the view is returned either way.
				init = true;
			} catch (Exception e) {
				return view;
			}
		return view;
	}

	@Override
	public void onWidgetClicked(Fragment fragment, Context context, int position) {
	}

	@Override
	public void setViewClick(View.OnClickListener onViewClickInListListener) {
		listener=onViewClickInListListener;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public abstract void init(View view, int parentColor);

	@Override
	public WidgetItem getWidgetItem() {
		return widgetItem;
	}

	@Override
	public void setWidgetItem(WidgetItem widgetItem) {
		this.widgetItem = widgetItem;
	}

	protected Handler getHandler() {
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		return handler;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public boolean enable() {
		return true;
	}

	@Override
	public void onDestory() {
		CocoBus.getInstance().unregister(this);
	}

}
