/*
 * Shows the widgets of the current mode as a drag-and-drop grid, with one extra last row that
 * starts adding a widget. pendingData loads the mode's stored rows and turns each into a Widget
 * through reflection. Adding a system app widget goes through request codes 1 (pick), 2
 * (configure) and 3 (bind) in onActivityResult and ends in completeAddAppWidget. Dragging a widget
 * onto the uninstall button deletes it, and a package uninstall event deletes every stored widget
 * of that package. The position field links a pick or bind to the slot that the new widget will
 * replace, and itemChanged marks that the order must be saved in onPause.
 */
package com.valvalio.insight.fragment.toolbox;

import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import butterknife.InjectView;

import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.bean.AppOperate;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.WidgetItem;
import com.valvalio.insight.fragment.FragmentSwitch;
import com.valvalio.insight.jobs.AppEventNeoJob;
import com.valvalio.insight.jobs.BeanJob;
import com.valvalio.insight.receiver.AppInstallEvent;
import com.valvalio.insight.service.JobService;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.ModeUtils;
import com.valvalio.insight.utils.UMUtils;
import com.valvalio.insight.view.HomeBar;
import com.valvalio.insight.widgets.FavWidget;
import com.valvalio.insight.widgets.NoteDemoWidget;
import com.valvalio.insight.widgets.UserWidget;
import com.valvalio.insight.widgets.Widget;
import com.elrotia.android.iconicdroid.icon.EntypoIcon;
import com.cocosw.accessory.utils.AnimationHelper;
import com.cocosw.accessory.utils.HelpUtils;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.accessory.views.ViewUtils;
import com.cocosw.accessory.views.textview.IconButton;
import com.cocosw.framework.core.AdapterViewFragment;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.SimpleListAdapter;
import com.cocosw.framework.view.adapter.ViewHolder;
import com.cocosw.query.CocoTask;
import com.example.cooldraganddrop.CoolDragAndDropGridView;
import com.example.cooldraganddrop.SimpleScrollingStrategy;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class ToolBox extends AdapterViewFragment<Widget, CoolDragAndDropGridView> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FragmentSwitch, AdapterViewFragment.ItemViewClickLisener, CoolDragAndDropGridView.DragAndDropListener {
    private HomeBar homebar;
    /**
     * Created in init on the thread that runs it, and handed out through getHandler.
     */
    private Handler mHandler;
    /**
     * Set in init and cleared in onDestroyView; the activity-result steps and the background task
     * in createUserWidget read it.
     */
    private AppWidgetManager appWidgetManager = null;

    private ScrollView scrollView;

    @Inject
    AppWidgetHost mAppWidgetHost;

    @Inject
    DBHelper helper;

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected CocoAdapter<Widget> createAdapter(List<Widget> items) throws Exception {
        // The items argument is ignored, so the adapter starts with an empty list.
        return new ItemAdapter(context);
    }

    @Override
    protected void init(View view, Bundle savedInstanceState) throws Exception {
        // Runs before the drag callbacks below, which rely on getUninstall.
        inject();
        setOnViewClickInList();
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        getList().setScrollingStrategy(new SimpleScrollingStrategy(scrollView));
        getList().setDragAndDropListener(this);
        getList().setOnItemLongClickListener(this);
        getList().enableVibrate(true);
        getList().resetOutside(false);
        // The bottom padding is one touchable item height, so the grid has room below its last
        // row.
        getList().setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.holo_touchable_item_height));
        getList().setDraglisenter(new CoolDragAndDropGridView.DragLisenter() {

            @Override
            public boolean onDrop(CoolDragAndDropGridView view, int pos, int x, int y, Object data) {
                // The drop deletes only when it lands inside the uninstall button, and only if the
                // dragged object is still in the adapter list.
                if (InsightUtils.inRegion(x, y, getUninstall())) {
                    if (data != null && getAdapter() != null) {
                        int idx = ((ItemAdapter) getAdapter()).getDataList().indexOf(data);
                        if (idx > -1)
                            deleteWidget(idx);
                    }
                }
                // Runs on every drop, inside the button or not, to undo what onDrag showed and
                // hid.
                getMain().getHomeBar().show();
                q.v(getUninstall()).animate(AnimationHelper.fadeOut(null)).gone();
                return false;
            }

            @Override
            public boolean onDragging(CoolDragAndDropGridView view, int pos, int x, int y, Object data) {
                // Marks the uninstall button as selected while the finger is over it.
                getUninstall().setSelected(InsightUtils.inRegion(x, y, getUninstall()));
                return false;
            }

            @Override
            public boolean onDrag(CoolDragAndDropGridView view, int pos, int x, int y, Object data) {
                getMain().getHomeBar().hide();
                q.v(getUninstall()).animate(AnimationHelper.fadeIn(null)).visible();
                return false;
            }
        });

        appWidgetManager = AppWidgetManager.getInstance(context);
        // The host must be listening before bound widgets receive updates from their providers.
        mAppWidgetHost.startListening();
        mHandler = new Handler();
    }


    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
        // The top padding is 15dp and the bottom padding matches the system bar inset, so the last
        // rows are not hidden behind the navigation bar.
        if (scrollView != null)
            scrollView.setPadding(0, UIUtils.dip2px(context, 15f), 0, insets.getPixelInsetBottom());
    }

    public CoolDragAndDropGridView.DragLisenter getFavDragHandler() {
        return favWidget == null ? null : favWidget.getDragHandler();
    }

    @Override
    public View emptyView() {
        View v = super.emptyView();
        // The empty view is always hidden, because the adapter reports at least the add-widget
        // row.
        v.setVisibility(View.GONE);
        return v;
    }

    @Override
    public int layoutId() {
        return R.layout.ui_toolbox;
    }

    @InjectView(R.id.uninstall)
    IconButton mUninstall;

    public IconButton getUninstall() {
        return mUninstall;
    }

    @Override
    protected void onItemClick(Widget item, int pos, long id, View view) {
        item.onWidgetClicked(this, context, pos);
    }

    @Override
    public List<Widget> pendingData(Bundle args) throws Exception {
        if (context != null) {
            // Loads only the rows stored for the current mode id.
            return getWidgetByMode(InsightApp.getInstance().getMode().getId(), context);
        } else {
            // Returns null with an error log when the fragment has no context.
            Log.e("activity为空，插件初始化失败");
            return null;
        }
    }

    @Subscribe
    public void onHandelAppInstallEvent(AppInstallEvent event) {
        try {
            // Install events are ignored; only an uninstall removes widgets.
            if (!event.install) {
                deleteWidget(event.packageName);
            }
        } catch (SQLException e) {
            Log.e(e);
        }
    }

    /**
     * Runs on the caller's thread and can throw SQLException from the DAO.
     */
    private List<Widget> getWidgetByMode(int mode, final Context context) throws SQLException {
        List<WidgetItem> list = helper.getWidgetDao().getWidgetByMode(mode);
        // Lists.transform is a lazy view, and copying it into the LinkedList calls createWidget
        // exactly once per row. A row whose class fails to load gives a null element, which is
        // then left out.
        List<Widget> mItems = Lists.transform(list, new Function<WidgetItem, Widget>() {
            @Override
            public Widget apply(WidgetItem input) {
                Widget widget;
                try {
                    widget = createWidget(input, context);
                } catch (Exception e) {
                    Log.e(e);
                    widget = null;
                }
                return widget;
            }
        });
        LinkedList<Widget> out = new LinkedList<Widget>();
        out.addAll(mItems);
        out.removeAll(Collections.singleton(null));
        return out;
    }

    private Widget createWidget(WidgetItem widgetItem, Context context) throws Exception {
        // The row stores a class name, and the class must have a public constructor that takes a
        // Context; any failure is thrown to the caller, which logs it and drops that row.
        Class clazz = Class.forName(widgetItem.widgetClass);
        Widget widget = (Widget) clazz.getConstructor(Context.class).newInstance(context);
        widget.setWidgetItem(widgetItem);
        widget.setToolBox(this);
        return widget;
    }

    /**
     * Tutorial overlay views that onLoaderDone shows, kept so onBackPress can hide them.
     */
    private View widget, favs;
    /**
     * Set by getView when a FavWidget row is rendered, so getFavDragHandler returns null until
     * then.
     */
    private FavWidget favWidget;

    @Override
    public void onLoaderDone(List<Widget> mItems) {
        // Shows at most one tip: the widget tip first, and the favourites tip only in mode 3 after
        // the widget tip has been seen.
        if (!HelpUtils.hasSeenTutorial(context, getString(R.string.tip_widget))) {
            widget = q.id(R.id.showcase).visible().clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    q.id(R.id.showcase).gone();
                    HelpUtils.needShowHelp(context, getString(R.string.tip_widget));
                }
            }).getView();
        } else if (InsightApp.getInstance().getMode().getId() == 3 && !HelpUtils.hasSeenTutorial(context, getString(R.string.tip_favs))) {
            favs = q.id(R.id.favs).visible().clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    q.id(R.id.favs).gone();
                    HelpUtils.needShowHelp(context, getString(R.string.tip_favs));
                }
            }).getView();
        }

    }

    /**
     * Slot that a widget being added will replace; -1 means the new widget is appended.
     */
    private int position = -1;
    /**
     * Set by a reorder or an add, and cleared by save.
     */
    private boolean itemChanged = false;

    @Override
    public void onDragItem(int position) {
        // do nothinng
    }

    @Override
    public void onDraggingItem(int from, int to) {
        // do nothinng
    }

    @Override
    public void onDropItem(int from, int to) {
        // A drop in place changes nothing, and a failure while notifying is ignored.
        if (from != to) {
            ((ItemAdapter) getAdapter()).drop(from, to);
            try {
                getAdapter().notifyDataChange();
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public boolean isDragAndDropEnabled(int position) {
        // The last row is the add-widget button and cannot be dragged; with three widgets the
        // count is 4, so only position 3 is locked.
        return position != getAdapter().getCount() - 1;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        // Any long press starts a drag, and returning true consumes the event.
        getList().startDragAndDrop();
        return true;
    }

    public void pickWidget(int position) {
        if (isUsable()) {
            Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
            // The id is allocated before the picker opens; the picker returns it in the result
            // extras under EXTRA_APPWIDGET_ID.
            int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
            pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // 启动对应的AppWidget选择Activity
            this.position = position;
            try {
                // Request code 1 is handled in onActivityResult.
                startActivityForResult(pickIntent, 1);
            } catch (ActivityNotFoundException e) {
                q.toast("添加插件失败");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bindWidget(AppWidgetProviderInfo item, int position) {
        this.position = position;
        // Binds the chosen provider directly, skipping the picker.
        bindAppWidget(item.provider, position);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindAppWidget(ComponentName appWidgetName, int position) {
        int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // Returns true only when this app may bind the id without asking the user.
        boolean allowed = mgr.bindAppWidgetIdIfAllowed(appWidgetId, appWidgetName);
        Intent bindi = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
        bindi.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        bindi.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, appWidgetName);
        // If binding is not allowed, the user is asked through the bind screen (request 3) when
        // one exists, and otherwise sent to the picker.
        if (!allowed) {
            if (IntentUtil.isIntentAvailable(context, bindi)) {
                startActivityForResult(bindi, 3);
            } else {
                pickWidget(position);
            }
        } else {
            // The bind intent already carries the new id in its extras, so it serves as the result
            // data.
            completeAddAppWidget(bindi);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handle failed result
        if ((resultCode == Activity.RESULT_CANCELED) && (requestCode == 3)) {
            if (data != null) {
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    mAppWidgetHost.deleteAppWidgetId(appWidgetId);
                }
            }
            return;
        }

        if (resultCode == Activity.RESULT_OK && data != null) {
            int appWidgetId;
            switch (requestCode) {
                case 1:
                    appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        // Reads the provider of the widget that was picked.
                        AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetInfo(appWidgetId);
                        Log.i(appWidget.provider.toShortString());
                        // Providers from three specific packages are refused with a toast instead
                        // of being added.
                        if (appWidget.provider.getPackageName().equals("com.zte.appwidget.contact.ContactWidgetProvider")) {
                            q.toast("添加失败,不支持此插件.");
                        } else if (appWidget.provider.getPackageName().contains("com.huawei.android.totemweather") || appWidget.provider.getPackageName().equals("com.huawei.android.mewidget")) {
                            q.toast("添加失败,不支持此插件.");
                        } else if (appWidget.provider.getPackageName().equals("com.sogou.androidtool")) {
                            q.toast("添加失败,不支持此插件.");
                        } else {
                            // A widget with a configure activity is configured first (request 2);
                            // otherwise the same data goes straight to request 2.
                            if (appWidget.configure != null) {
                                // need to configure the appwidget
                                Log.i("The AppWidgetProviderInfo configure info -----> " + appWidget.configure);
                                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                                intent.setComponent(appWidget.configure);
                                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                                startActivityForResult(intent, 2);
                            } else {
                                // Calls itself again with request code 2 and the picker's data,
                                // which leads to completeAddAppWidget.
                                onActivityResult(2, Activity.RESULT_OK, data);
                            }
                        }
                    }
                    break;
                case 2:
                    completeAddAppWidget(data);
                    break;
                case 3:
                    appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        // The bind result reaches completeAddAppWidget only when it holds a valid
                        // id.
                        appWidgetManager.getAppWidgetInfo(appWidgetId);
                        completeAddAppWidget(data);
                    }
                    break;
            }

        }
    }

    private void completeAddAppWidget(Intent data) {
        Bundle extras = data.getExtras();
        assert extras != null;
        // A missing id gives -1, and then only a toast is shown.
        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        Log.i("completeAddAppWidget : appWidgetId is ----> " + appWidgetId);
        if (appWidgetId == -1) {
            q.toast("添加窗口小部件有误");
        } else {
            // When a slot is being replaced, a delete job is queued for the row that held it.
            if (position >= 0) {
                // Replacing the note demo widget in mode 2 or 4 also removes every demo row of
                // that class.
                if (NoteDemoWidget.class.getName().equals(getItem(position).getWidgetItem().widgetClass) &&
                        (ModeUtils.isCurrentMode(2) || ModeUtils.isCurrentMode(4))) {
                    JobService.add(new BeanJob<WidgetItem>(BeanJob.DB.DELETE, getItem(position).getWidgetItem()));
                    try {
                        helper.getWidgetDao().removeDemoWidgetByClassName(NoteDemoWidget.class.getName());
                    } catch (SQLException e) {
                        Log.d(e);
                    }
                } else {
                    JobService.add(new BeanJob<WidgetItem>(BeanJob.DB.DELETE, getItem(position).getWidgetItem()));
                }
            }
            final UserWidget widget = new UserWidget(context);
            widget.setWidgetId(appWidgetId);


            // Replaces the widget at the saved slot, or appends when the slot is -1.
            if (position >= 0) {
                ((ItemAdapter) getAdapter()).getDataList().remove(position);
                ((ItemAdapter) getAdapter()).getDataList().add(position, widget);
            } else {
                getAdapter().add(widget);
            }
            try {
                getAdapter().notifyDataChange();
            } catch (Exception e) {
                Log.d(e);
            }
            // The 10 ms delay lets the grid lay out the new row first; then a very large offset
            // scrolls to the end of the content.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollBy(0, 100000);
                }
            }, 10);
            // Marks the order as changed, so onPause saves it.
            this.itemChanged = true;
            // The position passed here is the slot before it is reset to -1, and the task uses it
            // as the row's order.
            createUserWidget(widget, position);
            // Clears the slot, so the next add appends unless a new slot is set.
            position = -1;
        }
    }

    /**
     * Does all its work on a background task, and only logs when it fails.
     */
    private void createUserWidget(final UserWidget widget, final int order) {
        q.task(new CocoTask<Void>() {
            @Override
            public Void backgroundWork() throws Exception {
                AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetInfo(widget.getWidgetId());
                // Stores a row with the current mode, the order and the widget id and package as
                // config; when appending, the order is the adapter count times 10 plus 10, so a
                // count of 4 gives 50.
                WidgetItem i = helper.getWidgetDao().createIfNotExists(new WidgetItem(InsightApp.getInstance().getMode().getId(), (order < 0) ? (getAdapter().getCount() * 10 + 10) : order, UserWidget.class).config("appWidgetId", widget.getWidgetId()).config("pkgname", appWidget.provider.getPackageName()));
                widget.setWidgetItem(i);
                widget.setToolBox(ToolBox.this);

                // the note widget is shared between modes 2 and 4
                if ("com.youdao.note".equals(appWidget.provider.getPackageName()) && ModeUtils.isCurrentMode(2)) {
                    // The copy is a new item (id 0) with the same order and config, so it is stored
                    // as another row under the other mode, and the widget keeps its own item.
                    WidgetItem copy = new WidgetItem(4, i.order, UserWidget.class);
                    copy.widgetConfig = i.widgetConfig;
                    helper.getWidgetDao().createIfNotExists(copy);
                } else if ("com.youdao.note".equals(appWidget.provider.getPackageName()) && ModeUtils.isCurrentMode(4)) {
                    WidgetItem copy = new WidgetItem(2, i.order, UserWidget.class);
                    copy.widgetConfig = i.widgetConfig;
                    helper.getWidgetDao().createIfNotExists(copy);
                }
                // Queues an ADD event for the provider package under the current mode.
                JobService.add(new AppEventNeoJob(AppEventNeoJob.OPERATE.ADD, new AppOperate(appWidget.provider.getPackageName(), "2", "3", InsightApp.getInstance().getMode().getId())));

                return null;
            }

            @Override
            public void failcallback(Void result, Exception e) {
                Log.e(e);
            }
        });
    }

    /**
     * Hides whichever tip overlays were shown and marks them through HelpUtils, but always returns
     * false, so the back press is not consumed.
     */
    public boolean onBackPress() {
        if (widget != null) {
            // 如果展示帮助页面则隐藏帮助页面
            HelpUtils.needShowHelp(context, getString(R.string.tip_widget));
            ViewUtils.setGone(widget, true);
        }
        if (favs != null) {
            // 如果展示轻应用帮助页面则隐藏帮助页面
            HelpUtils.needShowHelp(context, getString(R.string.tip_favs));
            ViewUtils.setGone(favs, true);
        }
        return false;
    }

    @Override
    public void onItemViewClick(int position, View view) {
        // The add-widget row always appends, because it passes slot -1.
        pickWidget(-1);
        UMUtils.onEvent(context, "id_mode_add_widget");
    }

    private void deleteWidget(int position) {
        Widget widget = getAdapter().getItem(position);
        if (widget instanceof UserWidget) {
            // A row without an appWidgetId reads as 0, and then there is no host id to release and
            // no event to send.
            int appWidgetId = widget.getWidgetItem().widgetConfig.getAsInteger("appWidgetId", 0);
            if (appWidgetId != 0) {
                AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetInfo(appWidgetId);
                if (appWidget != null) {
                    JobService.add(new AppEventNeoJob(AppEventNeoJob.OPERATE.DEL, new AppOperate(appWidget.provider.getPackageName(), "3", "3", InsightApp.getInstance().getMode().getId())));
                }
                // Releases the host id even when the provider info is no longer available.
                mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            }
        }
        // Removes the row from the screen first; the database delete is only queued afterwards.
        getAdapter().remove(position);
        if (getAdapter() != null) {
            getAdapter().notifyDataChange();
        }
        JobService.add(new BeanJob<WidgetItem>(BeanJob.DB.DELETE, widget.getWidgetItem()));
    }

    /**
     * Searches the UserWidget rows of all modes, not only the shown list, so matching rows in
     * other modes are deleted from the database too.
     */
    private void deleteWidget(final String pkgname) throws SQLException {
        List<WidgetItem> widgetList = helper.getWidgetDao().getWidgetByClass(UserWidget.class.getName());
        for (WidgetItem widgetItem : widgetList) {
            if (pkgname.equals(widgetItem.widgetConfig.get("pkgname"))) {
                int position = -1;
                // The loop does not stop at the first match, so the last equal item in the list is
                // removed.
                for (int i = 0; i < (((ItemAdapter) getAdapter()).getDataList()).size(); i++) {
                    if (((ItemAdapter) getAdapter()).getDataList().get(i).getWidgetItem().equals(widgetItem)) {
                        position = i;
                    }
                }
                if (position != -1) {
                    ((ItemAdapter) getAdapter()).getDataList().remove(position);
                }
                JobService.add(new BeanJob<WidgetItem>(BeanJob.DB.DELETE, widgetItem));
            }
        }
        // Notifies once after all removals.
        getAdapter().notifyDataChange();
    }

    @Override
    public void onPause() {
        // Saves the order only when something changed, then passes the pause on to each widget.
        if (itemChanged) {
            ((ItemAdapter) getAdapter()).save();
        }

        // onPause, onStop, onResume and onDestroyView each pass the lifecycle call on to every
        // widget in the list.
        for (Widget widget : ((ItemAdapter) getAdapter()).getDataList()) {
            widget.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        for (Widget widget : ((ItemAdapter) getAdapter()).getDataList()) {
            widget.onStop();
        }
        super.onStop();
    }

    @Override
    public void onResume() {

        for (Widget widget : ((ItemAdapter) getAdapter()).getDataList()) {
            widget.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        for (Widget widget : ((ItemAdapter) getAdapter()).getDataList()) {
            widget.onDestory();
        }
        super.onDestroyView();
        // Drops view and manager references so they are not held after the view is gone.
        homebar = null;
        widget = null;
        favs = null;
        favWidget = null;
        appWidgetManager = null;
    }

    @Override
    public void OnPageSelected() {
        try {
            // Opens the help menu of Main's content when one exists; any failure, such as a host
            // that is not Main, is ignored.
            if (((Main) getActivity()).getContent().getHelp() != null)
                ((Main) getActivity()).getContent().getHelp().openMenu();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageUnselected() {

    }

    public Main getMain() {
        return ((Main) getActivity());
    }

    /**
     * Adds one extra row after the data, the add-widget button, and gives every position its own
     * view type so widget views are not reused for another row.
     */
    private class ItemAdapter extends SimpleListAdapter<Widget, ViewHolder> {

        public ItemAdapter(Context activity) {
            // Starts with an empty LinkedList.
            super(activity, new LinkedList<Widget>());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // The add-widget row is never enabled for item clicks, since it has its own click
            // listener; a widget row is enabled only if that widget says so.
            return (position != super.getCount() && getItem(position).enable());
        }

        @Override
        public int getViewTypeCount() {
            // Each position is its own view type, so the number of types equals the number of
            // rows.
            return getCount();
        }

        @Override
        public int getCount() {
            // One more than the data size, for the add-widget row.
            return super.getCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // the last place is the add widget button
            View v;
            // Uses the superclass count, so this branch is exactly the extra last row.
            if (position == super.getCount()) {
                v = inflate(R.layout.add_widget);
                q.v(v).leftDrawable(EntypoIcon.PLUS, 20, 2);
                v.setOnClickListener(onViewClickInListListener);
            } else {
                if (getItem(position) != null) {
                    // Widget rows pass their clicks to the same listener as the add row.
                    getItem(position).setViewClick(onViewClickInListListener);
                }
                v = getItem(position).getView(false);
                if (v != null) {
                    v.setClickable(true);
                    v.setLongClickable(true);
                }
                // Keeps the last rendered FavWidget for getFavDragHandler.
                if (getItem(position) instanceof FavWidget)
                    favWidget = (FavWidget) getItem(position);
            }

            return v;
        }

        @Override
        public ViewHolder newView(int position, ViewGroup parent) {
            return null;
        }

        @Override
        public void fillView(ViewHolder holder, int position, ViewGroup parent) {
        }

        public void drop(int from, int to) {
            // Moves one item: with [A,B,C], drop(0,2) removes A to give [B,C], then inserts it at
            // index 2 to give [B,C,A].
            getDataList().add(to, getDataList().remove(from));
            itemChanged = true;
        }

        public List<WidgetItem> getSortedItemList() {
            List<WidgetItem> itemList = new ArrayList<WidgetItem>();
            for (int i = 0; i < getDataList().size(); i++) {
                WidgetItem item = getDataList().get(i).getWidgetItem();
                if (item != null) {
                    // Orders go up in steps of 10 by list position (0, 10, 20...); widgets without
                    // a row are skipped.
                    item.order = i * 10;
                    itemList.add(item);
                }
            }
            return itemList;
        }

        private void save() {
            // Queues a create-or-update job for all rows with their new orders, then clears the
            // changed flag.
            JobService.add(new BeanJob<WidgetItem>(BeanJob.DB.CREATEORUPDATE, ((ItemAdapter) getAdapter()).getSortedItemList().toArray(new WidgetItem[getAdapter().getCount()])));
            itemChanged = false;
        }

        @Override
        public List<Widget> getDataList() {
            return super.getDataList();
        }

        @Override
        public void notifyDataChange() {
            // Notifying can throw; the error is ignored here.
            try {
                super.notifyDataChange();
            } catch (Exception e) {

            }
        }
    }
}
