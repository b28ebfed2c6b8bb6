/*
 * Contract for a toolbox widget. It reports whether it is enabled, builds a view for the open or
 * closed toolbox, gives a name and size, handles clicks with an action code, and binds to a
 * WidgetItem and a ToolBox. It also receives resume, pause, stop and destroy callbacks.
 */
package com.valvalio.insight.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valvalio.insight.db.bean.WidgetItem;
import com.valvalio.insight.fragment.toolbox.ToolBox;

public interface Widget {

	boolean enable();

	View getView(boolean toolboxOpen);

	String getWidgetName();

	int getSize();

	void onWidgetClicked(Fragment fragment, Context context, int action);

	void setViewClick(View.OnClickListener onClickListener);

	WidgetItem getWidgetItem();

	void setWidgetItem(WidgetItem widgetItem);

	void setToolBox(ToolBox toolBox);

	void onResume();

	void onPause();

	void onDestory();

	void onStop();

}
