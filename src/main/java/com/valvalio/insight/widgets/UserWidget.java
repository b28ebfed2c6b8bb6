/*
 * Widget that embeds an Android app widget. The injected AppWidgetHost creates a view for the
 * stored widget id, and init adds that view to the container it is given. Width always fills the
 * container. Height follows the widget's minimum size converted to preview cells when the widget
 * is resizable on ICS or later; otherwise the view fills the container.
 */
package com.valvalio.insight.widgets;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.valvalio.insight.R;
import com.valvalio.insight.db.bean.WidgetItem;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.framework.app.Injector;

import javax.inject.Inject;

public class UserWidget extends AbstractWidget {
	@Inject
	AppWidgetHost mAppWidgetHost;
	private int widgetId;
	private final AppWidgetManager appWidgetManager;

	public UserWidget(Context context) {
		super(context);
		Injector.inject(this);
		appWidgetManager = AppWidgetManager.getInstance(context);
	}

	@Override
	public void init(View v, int parentColor) {
		// getAppWidgetInfo returns null for an id with no bound widget. dims then stays {0, 0},
		// and the view is added at full size.
		AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);

		AppWidgetHostView mAppWidgetView = mAppWidgetHost.createView(context, widgetId, appWidgetInfo);
		int dims[] = { 0, 0 };
		if (appWidgetInfo != null) {
			dims = getLauncherCellDimensions(appWidgetInfo.minWidth, appWidgetInfo.minHeight);
		}

		mAppWidgetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Only this branch uses dims, and only its height.
		if (UIUtils.hasICS() && appWidgetInfo != null
				&& appWidgetInfo.resizeMode != AppWidgetProviderInfo.RESIZE_NONE) {

			((ViewGroup) v).addView(mAppWidgetView, ViewGroup.LayoutParams.FILL_PARENT, dims[1]);
		} else {
			((ViewGroup) v).addView(mAppWidgetView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
	}

	/**
	 * Converts a widget's minimum size into the preview size of the launcher cells it spans.
	 */
	public int[] getLauncherCellDimensions(int width, int height) {
		Resources mResource = this.context.getResources();
		int cellWidth = mResource.getDimensionPixelSize(R.dimen.workspace_cell_width);
		int cellHeight = mResource.getDimensionPixelSize(R.dimen.workspace_cell_height);
		int x_padding = mResource.getDimensionPixelSize(R.dimen.workspace_width_gap);
		int y_padding = mResource.getDimensionPixelSize(R.dimen.workspace_height_gap);
		int preview_cell_size = mResource.getDimensionPixelSize(R.dimen.preview_cell_size);
		// The number of cells spanned is size divided by grid, plus one, where grid is the smaller
		// cell side. With cells 80 by 100, grid is 80, so a minWidth of 250 spans 330/80 = 4
		// cells; with preview 50 and gap 10 that gives 4*50 + 3*10 = 230. An exact multiple such
		// as 160 still adds a cell and gives 3.
		int grid = Math.min(cellWidth, cellHeight);
		int x = (width + grid) / grid;
		int y = (height + grid) / grid;
		return new int[] { x * preview_cell_size + (x - 1) * x_padding, y * preview_cell_size + (y - 1) * y_padding };
	}

	@Override
	public int layoutId() {
		return R.layout.widget_user;
	}

	@Override
	public String getWidgetName() {
		return "";
	}

	@Override
	public int getSize() {
		return 4;
	}

	@Override
	public void onWidgetClicked(Fragment fragment, Context context, int action) {

	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	public int getWidgetId() {
		return this.widgetId;
	}

	@Override
	public void setWidgetItem(WidgetItem widgetItem) {
		super.setWidgetItem(widgetItem);
		// Reads the host id from the item's config under appWidgetId, so init must come after this
		// call.
		this.setWidgetId(widgetItem.widgetConfig.getAsInteger("appWidgetId"));
	}

}
