/*
 * Home screen fragment that shows a dock of at most ten favourite apps over the wallpaper, with a
 * bottom bar for new inbox SMS and missed calls. Favourites load from the database in pendingData
 * and are shown by StockAdapter. Dragging in the grid reorders or removes them, and drops handled
 * by appDraghandler add them; each change sets favChanged, and onPause writes the list back as one
 * job. Content observers pass items to show, which displays one or queues it in mMessages. The
 * fade-in, a five-second hide and the fade-out's end then chain through showNextFeed until the
 * queue is empty.
 */
package com.valvalio.insight.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.bean.AppOperate;
import com.valvalio.insight.core.InsightFragment;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.Favourite;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.fragment.toolbox.ToolBox;
import com.valvalio.insight.jobs.AppEventNeoJob;
import com.valvalio.insight.jobs.BeanJob;
import com.valvalio.insight.mode.LocationMode;
import com.valvalio.insight.mode.ModeChangeEvent;
import com.valvalio.insight.module.Feed;
import com.valvalio.insight.module.ProviderFactory;
import com.valvalio.insight.module.call.CallLogProvider;
import com.valvalio.insight.module.sms.Constants;
import com.valvalio.insight.module.sms.SmsInfo;
import com.valvalio.insight.receiver.AppInstallEvent;
import com.valvalio.insight.service.JobService;
import com.valvalio.insight.utils.FeedUtils;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.ModeUtils;
import com.valvalio.insight.utils.PackageUtils;
import com.valvalio.insight.utils.UMUtils;
import com.valvalio.insight.utils.WallPaperUtils;
import com.valvalio.insight.view.HomeBar;
import com.cocosw.accessory.utils.AnimationHelper;
import com.cocosw.accessory.utils.DateUtils;
import com.cocosw.accessory.utils.HelpUtils;
import com.cocosw.accessory.utils.ImageUtils;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.accessory.views.textview.IconButton;
import com.cocosw.bottomsheet.BottomSheet;
import com.cocosw.framework.app.CocoBus;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.cocosw.query.CocoTask;
import com.example.cooldraganddrop.CoolDragAndDropGridView;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * Gets its data as a List<Favourite> through the InsightFragment loader path, pendingData then
 * onLoaderDone, and is itself the grid's item-click, drag-and-drop and drag listener.
 */
public class WallPaper extends InsightFragment<List<Favourite>> implements View.OnClickListener,
        View.OnLongClickListener, AdapterView.OnItemClickListener, FragmentSwitch, CoolDragAndDropGridView.DragAndDropListener, CoolDragAndDropGridView.DragLisenter {

    /**
     * The ten view fields below are set by the view injector and nulled again by its reset.
     */
    View mWallpager;
    CoolDragAndDropGridView mGrid;
    IconButton mUninstall;
    ImageView mIndicator;
    LinearLayout mBottom;
    ImageView mIcon;
    TextView mTitle;
    TextView mSubtitle;
    TextView mContent;
    LinearLayout mHotset;

    /**
     * Injected together with picasso and provider; setupUI calls inject() before anything reads
     * them, and onDestroy clears it.
     */
    @Inject
    DBHelper helper;

    /**
     * Set from outside through setClosed; while true, appDraghandler forwards drags to the
     * toolbox's favourite handler instead of previewing them in this dock.
     */
    private boolean closed;

    @Inject
    Picasso picasso;

    /**
     * FIFO of feed items waiting for the bar: show appends at the tail and showNextFeed polls from
     * the head. onDestroy sets it to null, which is why show and hideAllFeeds check it first.
     */
    private LinkedList<Feed> mMessages = new LinkedList<>();
    /**
     * True from show(Feed, boolean) until showNextFeed finds the queue empty or hideAllFeeds runs;
     * while it is true, new items are queued instead of shown.
     */
    private boolean mShowing;
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    private Handler mHandler;
    /**
     * Posted 5000 ms after each item appears; it starts the fade-out, whose end calls
     * showNextFeed. mBottom is checked because the runnable can fire after the views have been
     * reset.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBottom != null)
                mBottom.startAnimation(mFadeOutAnimation);
        }
    };

    /**
     * Taken in setupUI; updateWallpaper writes the system wallpaper through it and saveWallPaper
     * reads the current one back.
     */
    private WallpaperManager wm;

    @Override
    public int layoutId() {
        return R.layout.ui_wallpaper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both observers registered in setupUI are removed here; otherwise the resolver would keep
        // calling into a destroyed fragment.
        context.getContentResolver().unregisterContentObserver(smsObserver);
        context.getContentResolver().unregisterContentObserver(callObserver);
        // apps is saved here, and setupUI reads it back with load(apps) when the fragment is
        // recreated from a bundle.
        save(apps);
        appDraghandler = null;
        abview = null;
        mAdapter = null;
        mMessages = null;
        mHandler = null;
        helper = null;
    }

    public View getWallPaperView() {
        return mWallpager;
    }

    public void setClosed(boolean b) {
        closed = b;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    protected void setupUI(View view, Bundle bundle) throws Exception {
        // Must come first: the adapter's update uses picasso, the observers use provider and the
        // drag code uses helper.
        inject();
        // apps is restored only from a saved bundle; otherwise it stays null until pendingData,
        // and StockAdapter starts with an empty list.
        if (bundle != null) {
            apps = load(apps);
        }
        wm = WallpaperManager.getInstance(context);

        mAdapter = new StockAdapter(context, apps);

        mWallpager.setOnLongClickListener(this);
        // Taps are counted for the lifetime of this listener, and messages appear only on exactly
        // the 250th, 500th and 1000th tap; the 251st tap, for example, shows nothing.
        mWallpager.setOnClickListener(new View.OnClickListener() {
            int hit = 0;

            @Override
            public void onClick(View v) {
                hit++;
                // A tap also brings the wallpaper view back when the main screen is showing
                // something else.
                if (!getMain().isInWallpaper())
                    getMain().showWallpaper();
                switch (hit) {
                    case 250:
                        q.info(R.string.hit250);
                        break;
                    case 500:
                        q.info(R.string.hit500);
                        break;
                    case 1000:
                        q.info(R.string.hit1000);
                        break;
                }
            }
        });

        q.v(mGrid).adapter(mAdapter).itemClicked(this);
        abview = getMain().getHomeBar();

        mGrid.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Starts dragging the pressed item and returns false, so the long press is
                        // not consumed.
                        mGrid.startDragAndDrop();
                        return false;
                    }
                }
        );

        mGrid.enableVibrate(true);
        mGrid.setDragAndDropListener(this);
        mGrid.setDraglisenter(this);
        // The add_resource layout is what an empty dock shows.
        mGrid.setEmptyView(View.inflate(context, R.layout.add_resource, null));

        mIndicator.setOnClickListener(this);
        mBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllFeeds();
                getMain().openNewsFeed(true);
            }
        });
        // Has to follow the abview assignment, since changeMode's UI runnable and setIcon use
        // abview. Passing false means this call applies the saved mode without treating it as a
        // user choice.
        changeMode(InsightApp.getInstance().getMode(), false);
        // When the fade-in finishes the indicator is hidden; the fade-out below shows it again at
        // its start and moves on to the next queued item at its end.
        mFadeInAnimation = AnimationHelper.inFromBottomAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIndicator.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFadeOutAnimation = AnimationHelper.outToBottomQuickAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showNextFeed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Built on the thread that runs setupUI; the hide runnable and the install-event refreshes
        // are posted to it.
        mHandler = new Handler();

        // Handles drags that start outside this grid, exposed through getAppDraghandler. While
        // closed it forwards to the toolbox's favourite handler; otherwise it previews the drop
        // spot in the dock and adds the app on drop.
        appDraghandler = new CoolDragAndDropGridView.DragLisenter() {
            // Fetched lazily by the first dragging event while the toolbox shows, and that first
            // event is not forwarded itself; onDrop clears it after a forwarded drop.
            private CoolDragAndDropGridView.DragLisenter toolboxDragHandler;
            // Whether the last dragging point was inside the grid, so the space view is cleaned
            // only once when the drag leaves the dock.
            public boolean inDock = false;

            @Override
            public boolean onDrag(CoolDragAndDropGridView view, int item, int x, int y, Object obj) {
                return false;
            }

            @Override
            public boolean onDragging(CoolDragAndDropGridView view, int item, int x, int y, Object obj) {
                // Nothing is forwarded when closed but the toolbox is not showing, or when the
                // toolbox fragment is not a ToolBox.
                if (closed) {
                    //拖拽发生在应用列表(toolbox)
                    if (getMain().isToolShowing()) {
                        //如果已获取托拽处理器，直接托拽分配
                        if (toolboxDragHandler != null)
                            toolboxDragHandler.onDragging(view, item, x, y, obj);
                        else {
                            //不然先获取托拽处理器
                            Fragment fragment = getMain().getToolbox();
                            if (fragment instanceof ToolBox) {
                                toolboxDragHandler = ((ToolBox) fragment).getFavDragHandler();
                            }
                        }
                    }
                } else {
                    // A preview is shown only while the dock holds fewer than 10 items; at 10 the
                    // grid gives no feedback.
                    if (mAdapter.getCount() < 10) {
                        //拖拽在桌面，且在自己的区域内
                        if (InsightUtils.inRegion(x, y, mGrid)) {
                            inDock = true;
                            mGrid.onDragging(x, y, 10);
                            mHotset.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            // Outside the grid the hotset gets the hotsetbg highlight; it is set
                            // back to transparent on entry and on drop.
                            mHotset.setBackgroundColor(getResources().getColor(R.color.hotsetbg));
                            if (inDock)
                                mGrid.cleanSpaceView();
                            inDock = false;
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onDrop(CoolDragAndDropGridView view, int item, int x, int y, Object obj) {
                boolean ret = false;
                // Reset on every drop so the next drag starts as outside the dock.
                inDock = false;
                // A drop while closed goes to the toolbox only if its handler was fetched during
                // dragging; if not, it falls through to the dock logic below.
                if (closed && toolboxDragHandler != null) {
                    toolboxDragHandler.onDrop(view, item, x, y, obj);
                    toolboxDragHandler = null;
                    mHotset.setBackgroundColor(Color.TRANSPARENT);
                    ret = true;
                } else {
                    // Checks capacity with the adapter's count, which is capped at 10, so a full
                    // dock refuses every drop with a toast.
                    if (mAdapter.getCount() >= 10) {
                        q.toast(R.string.limit_10_apps);
                    } else {
                        mHotset.setBackgroundColor(Color.TRANSPARENT);
                        // The insert position is taken from onFakeDrop before the space view is
                        // removed, and addFav uses it as the list index.
                        int pos = mGrid.onFakeDrop(x, y);
                        mGrid.removeSpaceView();
                        //拖进了自己的区域
                        if (InsightUtils.inRegion(x, y, mGrid)) {
                            //检查是否已经添加过
                            int dup = mAdapter.isAppFavExist((App) obj);
                            // isAppFavExist returns the matching index or -1, so the drop is
                            // accepted only for -1; a duplicate clears the space view and shows a
                            // toast.
                            ret = !(dup >= 0);
                            if (!ret) {
                                mGrid.cleanSpaceView();
                                q.toast(R.string.duplicate_app);
                            } else {
                                try {
                                    addFav((App) obj, pos);
                                    UMUtils.onEvent(context, "id_wallpaper_add_app", (App) obj, -1);
                                    JobService.add(new AppEventNeoJob(AppEventNeoJob.OPERATE.ADD, new AppOperate(((App) obj).pkgname, "2", "2", -1)));
                                } catch (SQLException e) {
                                    Log.d(e);
                                    // Nothing was added: the drop is refused.
                                    ret = false;
                                }
                            }
                        }
                    }
                }
                return ret;
            }
        };
        // notifyForDescendants is true, so changes under child URIs of these content URIs also
        // reach the observers.
        context.getContentResolver().registerContentObserver(Constants.SMS_ALL, true, smsObserver);
        context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callObserver);
        // The first-use time is recorded only while the tutorial keyed by the rateapp string is
        // unseen; needShowHelp is then called with the same key.
        if (!HelpUtils.hasSeenTutorial(context, getString(R.string.rateapp))) {
            Log.d("设置首次使用时间");
            InsightPreferences.getInstance().setFirstTime();
            HelpUtils.needShowHelp(context, getString(R.string.rateapp));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Help fragment goes into settingpane only while the help_center tutorial is unseen.
        // Any exception from the transaction is swallowed and leaves no help pane, so
        // onLoaderDone's lookup by the tag "help" then returns null.
        if (!HelpUtils.hasSeenTutorial(context, getString(R.string.help_center)))
            try {
                getFragmentManager().beginTransaction()
                        .replace(R.id.settingpane,
                                Fragment.instantiate(context, Help.class.getName()), "help")
                        .commit();
            } catch (Exception ignored) {
            }
    }

    public Help getHelp() {
        return help;
    }

    /**
     * Stores the favourite before it reaches the adapter, so an SQLException from the DAO leaves
     * the adapter unchanged and propagates to the drop handler.
     */
    private void addFav(App app, int position) throws SQLException {
        Favourite newapp = new Favourite(app);
        // parent -1 is the same value installFav uses to look favourites up again by package.
        newapp.parent = -1;
        // order counts down from the front using the count before insertion: with 3 items and
        // position 1, order is (3 - 1) * 10 = 20, and an append (position -1) gets 0. onPause
        // renumbers all of them anyway.
        if (position == -1)
            newapp.order = 0;
        else
            newapp.order = (mAdapter.getCount() - position) * 10;
        newapp = helper.getFavouriteDao().createIfNotExists(newapp);
        mAdapter.add(position, newapp);
        mAdapter.notifyDataChange();
        // Makes the next onPause write the whole list back.
        favChanged = true;
    }

    public CoolDragAndDropGridView.DragLisenter getAppDraghandler() {
        return appDraghandler;
    }

    /**
     * The home bar from the main screen, set in setupUI; changeMode's UI runnable and setIcon use
     * it.
     */
    private HomeBar abview;
    private CoolDragAndDropGridView.DragLisenter appDraghandler;
    private Help help;
    /**
     * The last loaded favourite list; pendingData sets it and onDestroy saves it.
     */
    private List<Favourite> apps;

    @Override
    public void onPause() {
        super.onPause();
        // getSortedFavList renumbers every favourite first, so one create-or-update job stores the
        // new order; the flag is then cleared so an unchanged list is not written again.
        if (favChanged) {
            JobService.add(new BeanJob<>(BeanJob.DB.CREATEORUPDATE, mAdapter.getSortedFavList().toArray(new Favourite[mAdapter.getCount()])));
            favChanged = false;
        }
    }

    /**
     * Clears the pending queue and cancels the scheduled hide, so no queued feed reappears. The
     * bar is free again, so the next feed is shown.
     */
    public void hideAllFeeds() {
        // Guards against calls after onDestroy has nulled the queue or reset has cleared the
        // views.
        if (mMessages != null && mBottom != null) {
            mMessages.clear();
            mBottom.clearAnimation();
            mBottom.setVisibility(View.INVISIBLE);
            mIndicator.setVisibility(View.GONE);
            // Removing the pending hide stops a later fade-out, which would otherwise call
            // showNextFeed.
            if (mHandler != null)
                mHandler.removeCallbacks(mHideRunnable);
            mShowing = false;
        }
    }

    /**
     * Reached from the fade-out's end and from onResume. The next item is shown with a zero-length
     * fade-in because the bar is already in place; an empty queue removes the bar and clears
     * mShowing.
     */
    private void showNextFeed() {
        Feed next = mMessages.poll();
        if (next != null)
            show(next, true);
        else {
            mBottom.setVisibility(View.GONE);
            mShowing = false;
        }
    }

    /**
     * Otto event. An uninstall drops every favourite with that package name; an install appends
     * stored favourites for the new apps. Each refresh is posted to mHandler so notifyDataChange
     * runs on the handler's thread.
     */
    @Subscribe
    public void onHandelAppInstallEvent(AppInstallEvent event) {
        if (!event.install) {
            mAdapter.uninstallFav(event.packageName);
            mHandler.post(new Runnable(
                    ) {
                        @Override
                        public void run() {
                            mAdapter.notifyDataChange();
                        }
                    }
            );
        } else {
            mAdapter.installFav(event.apps);
            mHandler.post(new Runnable(
                    ) {
                        @Override
                        public void run() {
                            mAdapter.notifyDataChange();
                        }
                    }
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the chain for items queued while the fragment was not usable, but only if
        // nothing is on screen.
        if (!mShowing && !mMessages.isEmpty()) {
            showNextFeed();
        }
    }

    @Inject
    ProviderFactory provider;

    @Override
    public List<Favourite> pendingData(Bundle arg) throws Exception {
        // Also keeps the result in apps, so onDestroy saves the latest list.
        apps = helper.getFavouriteDao().getHotSeatFav();
        return apps;
    }

    @Override
    public void onLoaderDone(List<Favourite> apps) {
        // Shows the grid only once data is in.
        mAdapter.updateList(apps);
        mAdapter.notifyDataChange();
        mGrid.setVisibility(View.VISIBLE);
        // Looked up here, after onViewCreated may have added it; it stays null when the tutorial
        // was already seen.
        help = (Help) getFragmentManager().findFragmentByTag("help");
        if (HelpUtils.needShowHelp(context, "showGuide")) {
            showGuideDialog();
        }
    }

    /**
     * Shown only when this app is not the default launcher and the device is not a Xiaomi on API
     * 18 or later. Both tapping the image and cancelling call resetLauncher and dismiss the
     * dialog.
     */
    private void showGuideDialog() {
        if (!InsightUtils.isMyAppLauncherDefault(context)
                && !(InsightUtils.isXiaomi() && UIUtils.hasJBMR2())) {
            ImageView guide = new ImageView(context);
            Bitmap originalBitmap;
            // guide1 is used from Jelly Bean on and guide2 before it.
            if (UIUtils.hasJellyBean()) {
                originalBitmap = getCurrentSizeBitmap(getResources().getDrawable(R.drawable.guide1));
            } else {
                originalBitmap = getCurrentSizeBitmap(getResources().getDrawable(R.drawable.guide2));
            }
            guide.setImageBitmap(originalBitmap);
            final Dialog dialog = new Dialog(context, R.style.DialogFullScreen);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(guide);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    resetLauncher();
                    dialog.dismiss();
                }
            });
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetLauncher();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * Scales the drawable to the screen width minus 45dp and keeps its aspect ratio. If 45dp is
     * 135 px on a 1080 px wide screen, w = 945; a 600 x 800 drawable gives scale 800 / 600 ≈ 1.333
     * and h = (int) (945 * 1.333...) = 1260.
     */
    private Bitmap getCurrentSizeBitmap(Drawable drawable) {
        int w = UIUtils.getScreenWidth(getActivity()) - UIUtils.dip2px(context, 45f);
        double scale = ((double) drawable.getIntrinsicHeight() / (double) drawable.getIntrinsicWidth());
        int h = (int) (w * scale);
        Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
        return ImageUtils.scaleImageTo(bitmap, w, h);
    }

    private void resetLauncher() {
        // Does nothing when this app is already the default launcher.
        if (InsightUtils.isMyAppLauncherDefault(context)) return;
        // The toast appears only when resetPreferedLauncher reports true, and its wording depends
        // on whether the API level is Jelly Bean or higher.
        if (InsightUtils.resetPreferedLauncher(getActivity())) {
            if (UIUtils.isApiHighEnough(Build.VERSION_CODES.JELLY_BEAN)) {
                q.toast("请选择懂你桌面,按下始终");
            } else {
                q.toast("请打开\"设为默认选项\",然后选择懂你桌面");
            }
        }
    }

    @Override
    protected int getLoaderOn() {
        return 0;
    }

    @Override
    public void showError(Exception e) {
        super.showError(e);
    }

    /**
     * The configuration change and the wallpaper swap run only for a mode that is not a
     * LocationMode and whose id differs from the stored previous mode. The remaining steps run
     * every time: the bus event, the app's current mode, the stored previous id, and the bar
     * update on the UI thread. An exception is logged and skips the steps after it.
     */
    public void changeMode(final Mode item, boolean openRenderer) {
        try {
            boolean equals = true;
            if (!(item instanceof LocationMode)) {
                equals = InsightPreferences.getInstance().isPreviousMode(item.getId());
                if (!equals) {
                    // The configuration change runs as a background task, while updateWallpaper
                    // runs on the calling thread.
                    q.task(new CocoTask<Void>() {
                        @Override
                        public Void backgroundWork() throws Exception {
                            ModeUtils.changeModeConfig(context, item);
                            return null;
                        }
                    });
                    updateWallpaper(item);
                }
            }
            CocoBus.getInstance().post(new ModeChangeEvent(item)
                    .reason(ModeChangeEvent.REASON.COLOR));
            InsightApp.getInstance().setMode(item);
            // Stored after the comparison above, so a second call with the same id skips the
            // configuration and wallpaper work.
            InsightPreferences.getInstance().previousMode(item.getId());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setIcon(
                            getResources().getDrawable(InsightUtils.getDrawableRes(context, item.getIcon())),
                            item.getColor());
                    abview.setBG2(item.getColor());
                    abview.setTitle(item.getName());
                    getMain().replaceToolMenu(null);
                }
            });
        } catch (Exception ignore) {
            Log.d(ignore);
        }
    }

    /**
     * The one-argument form passes openRenderer as true.
     */
    public void changeMode(final Mode item) {
        changeMode(item, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Favourite app = mAdapter.getItem(position);
        // A launch failure is swallowed, and the usage event and LAUNCH job below are still sent.
        try {
            IntentUtil.launchApp(context, app.pkgname, app.clzname);
        } catch (Exception ignored) {
        }
        UMUtils.onEvent(context, "id_wallpaper_use_app", app);
        JobService.add(new AppEventNeoJob(AppEventNeoJob.OPERATE.LAUNCH, new AppOperate(app.pkgname, "1", "2", -1)));
    }

    private void setIcon(Drawable drawable, int bg) {
        abview.getIcon().setImageDrawable(drawable);
        abview.getIcon().setBackgroundColor(bg);
    }

    /**
     * List adapter for the dock, where each row shows only the app icon loaded by Picasso. Its
     * helpers change the backing list directly and leave the notifyDataChange call to the caller.
     */
    class StockAdapter extends TypeListAdapter<Favourite> {

        public StockAdapter(Context context, List<Favourite> apps) {
            super(context, R.layout.li_favitem);
            // A null list, as on a first start before loading, becomes an empty list.
            updateList(apps == null ? Lists.<Favourite>newArrayList() : apps);
        }

        @Override
        public void updateList(List<Favourite> newItems) {
            // An ArrayList is passed through as it is, and any other list type, for example a
            // LinkedList, is first copied into a new ArrayList.
            if (newItems instanceof ArrayList<?>) {
                super.updateList(newItems);
            } else {
                super.updateList(Lists.newArrayList(newItems));
            }
        }

        @Override
        protected int[] getChildViewIds() {
            return new int[]{R.id.img};
        }

        @Override
        protected void update(int pos, Favourite item) {
            picasso.load(PackageUtils.getIconUri(item)).placeholder(R.drawable.transparent).into(imageView(0));
        }

        /**
         * Caps the count at 10: with 12 stored items the grid shows the first 10. The drag code's
         * capacity checks read this capped value too.
         */
        @Override
        public int getCount() {
            return super.getCount() <= 10 ? super.getCount() : 10;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            assert v != null;
            v.setClickable(true);
            v.setLongClickable(true);
            return v;
        }

        /**
         * Moves one item: from 0 to 2 in [A, B, C, D] removes A to give [B, C, D] and then inserts
         * at 2, giving [B, C, A, D].
         */
        public void drop(int from, int to) {
            getItems().add(to, getItems().remove(from));
            favChanged = true;
        }

        /**
         * Rewrites order so it falls from the front, on the same scale as addFav: for 3 items
         * index 0 gets 30, index 1 gets 20 and index 2 gets 10. It returns the live list, not a
         * copy.
         */
        private List<Favourite> getSortedFavList() {
            for (int i = getItems().size() - 1; i >= 0; i--) {
                getItems().get(i).order = (getItems().size() - i) * 10;
            }
            return getItems();
        }

        private void removeFav(Favourite newapp) {
            getItems().remove(newapp);
        }

        /**
         * Removes every favourite whose package name matches, not only the first.
         */
        private void uninstallFav(final String packagename) {
            Iterators.removeIf(getItems().iterator(), new Predicate<Favourite>() {
                @Override
                public boolean apply(Favourite input) {
                    return input.pkgname.equals(packagename);
                }
            });
        }

        /**
         * Only apps that already have a stored favourite under parent -1 come back. They are
         * appended at the end with the new class name, label and App. An SQLException is logged
         * and stops the loop, leaving any favourites added before it in place.
         */
        private void installFav(List<App> apps) {
            try {
                if (apps != null && !apps.isEmpty()) {
                    for (App app : apps) {
                        Favourite favourite = helper.getFavouriteDao().getFav(app.pkgname, -1);
                        if (favourite != null) {
                            favourite.clzname = app.className;
                            favourite.name = app.name;
                            favourite.app = app;
                            getItems().add(favourite);
                        }
                    }
                }
            } catch (SQLException e) {
                Log.e(e);
            }
        }

        private void add(int position, Favourite app) {
            if (position != -1) {
                getItems().add(position, app);
            } else {
                getItems().add(app);
            }
        }

        /**
         * Matches on package plus class name when both class names are set, or on package plus
         * label. Returns the first matching index, or -1 when there is none.
         */
        private int isAppFavExist(App app) {
            for (int i = 0; i < getItems().size(); i++) {
                Favourite fav = getItems().get(i);
                if ((fav.clzname != null && app.className != null
                        && fav.clzname.equals(app.className)
                        && fav.pkgname.equals(app.pkgname))
                        || (fav.pkgname.equals(app.pkgname)
                        && fav.name.equals(app.name))) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Uses the list's indexOf, so it returns -1 once the item has been removed.
         */
        private int index(Favourite fav) {
            return getItems().indexOf(fav);
        }
    }

    private StockAdapter mAdapter;
    /**
     * Set by addFav and drop, and cleared by onPause after it queues the write.
     */
    private boolean favChanged = false;

    /**
     * Built with a null Handler, so onChange runs on the thread the resolver notifies on and the
     * UI work is moved with runOnUiThread. It only reacts while SMS feeds are enabled, and only to
     * a newest message of inbox type.
     */
    private ContentObserver smsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            if (FeedUtils.getInstance().isSmsEnable()) {
                final SmsInfo info = provider.getSmsProvider().getLastSms();
                if (info != null && info.sms.getType() == Telephony.Sms.MESSAGE_TYPE_INBOX) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(info);
                        }
                    });
                }
            }
        }
    };

    /**
     * Same pattern as smsObserver, for the newest call-log entry, which is shown only when it is a
     * missed call and call-log feeds are enabled.
     */
    private ContentObserver callObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            if (FeedUtils.getInstance().isCalllogEnable()) {
                final CallLogProvider.CallInfo calllog = provider.getCallLogProvider().getlastCall();
                if (calllog != null && calllog.type == CallLog.Calls.MISSED_TYPE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(calllog);
                        }
                    });
                }
            }
        }
    };

    /**
     * An item is displayed at once only when nothing is showing, the views exist and the fragment
     * is usable; otherwise it is queued. After onDestroy the queue is null and the item is
     * dropped.
     */
    private void show(Feed m) {
        if (m != null) {
            if (!mShowing && mBottom != null && isUsable()) {
                show(m, false);
            } else {
                if (mMessages != null)
                    mMessages.add(m);
            }
        }
    }

    /**
     * instantly gives a 0 ms fade-in, which showNextFeed uses when chaining; otherwise it takes
     * 600 ms. In both cases the hide is scheduled 5000 ms later.
     */
    private void show(Feed m, boolean instantly) {
        mShowing = true;
        mBottom.setVisibility(View.VISIBLE);
        showFeed(m);
        if (instantly)
            mFadeInAnimation.setDuration(0);
        else
            mFadeInAnimation.setDuration(600);
        mBottom.startAnimation(mFadeInAnimation);
        mHandler.postDelayed(mHideRunnable, 5000);
    }

    private void showFeed(Feed m) {
        // The subtitle is the feed timestamp shown as a relative date.
        mSubtitle.setText(DateUtils.getRelativeDate(new Date(m.timestamp())));
        mContent.setText(m.getContent());
        mTitle.setText(m.getTitle());
        // Without an icon the default image is set directly; with one, the same image is Picasso's
        // placeholder.
        if (m.getIcon() != null) {
            picasso.load(m.getIcon()).placeholder(R.drawable.img_mc_default).into(mIcon);
        } else {
            mIcon.setImageResource(R.drawable.img_mc_default);
        }
    }

    /**
     * Every dock position can be dragged.
     */
    @Override
    public boolean isDragAndDropEnabled(int position) {
        return true;
    }

    @Override
    public void onDragItem(int position) {

    }

    @Override
    public void onDraggingItem(int from, int to) {
    }

    @Override
    public void onDropItem(int from, int to) {
        // A drop on the same position changes nothing; otherwise the item is moved, which sets
        // favChanged, and the grid is refreshed.
        if (from != to) {
            mAdapter.drop(from, to);
            mAdapter.notifyDataChange();
        }
    }

    /**
     * Opens the wallpaper picker and returns false, so the long press is not consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        onCreateDialog();
        UMUtils.onEvent(context, "id_wallpaper_set_wallpaper");
        return false;
    }

    private void onCreateDialog() {

        PackageManager packageManager = context.getPackageManager();
        // Lists every activity that handles ACTION_SET_WALLPAPER, and the ComponentName array
        // keeps the same order.
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(new Intent(Intent.ACTION_SET_WALLPAPER), 0);
        final ComponentName[] imageActivities = new ComponentName[apps.size()];
        for (int i = 0; i < apps.size(); ++i) {
            ActivityInfo activityInfo = apps.get(i).activityInfo;
            imageActivities[i] = new ComponentName(activityInfo.packageName, activityInfo.name);
        }
        BottomSheet.Builder bs = new BottomSheet.Builder(getActivity())
                .sheet(0, R.drawable.uicon, R.string.wallpaper);
        // Sheet id 0 is the app's own wallpaper screen and each resolved activity gets id i + 1.
        // An entry whose icon or label fails to load is left out, but its ComponentName keeps its
        // index in the array.
        for (int i = 0; i < apps.size(); i++)
            try {
                bs.sheet(i + 1, apps.get(i).loadIcon(packageManager), apps.get(i).loadLabel(packageManager));
            } catch (Exception ignored) {
            }
        bs.title(R.string.pick_photo).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        WallpaperSetting.launch(WallPaper.this, InsightApp.getInstance().getMode());
                        break;
                    default:
                        // Undoes the +1 offset: which 3 opens imageActivities[2].
                        ComponentName itemComponentName = imageActivities[which - 1];
                        Intent launchIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
                        launchIntent.setComponent(itemComponentName);
                        startActivityForResult(launchIntent, 32);
                        break;
                }

            }
        });
        bs.grid().limit(R.integer.bs_initial_grid_row).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 32 from the picker above is handled. On cancel a notice is shown if
        // needShowHelp allows it. On OK the chosen image is saved only when getWallpaperInfo is
        // null, meaning a static wallpaper; a live wallpaper gets its own notice instead.
        if ((requestCode == 32 && resultCode == Activity.RESULT_CANCELED)) {
            if (HelpUtils.needShowHelp(context, getString(R.string.wallpaper_would_not_saved))) {
                q.info(R.string.wallpaper_would_not_saved);
            }
        } else if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
            if (WallpaperManager.getInstance(context).getWallpaperInfo() == null) {
                saveWallPaper();
            } else {
                if (HelpUtils.needShowHelp(context, getString(R.string.dynamicwallpaper)))
                    q.info(R.string.dynamicwallpaper);
            }
        }
    }

    /**
     * Reads the current wallpaper drawable in a background task and stores it for the current
     * mode.
     */
    private void saveWallPaper() {
        q.task(new CocoTask<Object>() {
            @Override
            public Object backgroundWork() throws Exception {
                WallPaperUtils.saveWallpager(context, ModeUtils.getCurrentMode(), ImageUtils.drawableToBitmap(wm.getDrawable()));
                return null;
            }
        });
    }

    /**
     * Covers drags of the dock's own items: the home bar is hidden and the remove button fades in,
     * and onDrop undoes both.
     */
    @Override
    public boolean onDrag(CoolDragAndDropGridView view, int item, int x, int y, Object obj) {
        getMain().getHomeBar().hide();
        q.v(mUninstall).animate(AnimationHelper.fadeIn(null)).visible();
        return false;
    }

    @Override
    public boolean onDragging(CoolDragAndDropGridView view, int item, int x, int y, Object obj) {
        // The remove button is highlighted while the pointer is over it.
        mUninstall.setSelected(InsightUtils.inRegion(x, y, mUninstall));
        return false;
    }

    @Override
    public boolean onDrop(CoolDragAndDropGridView view, int item, int x, int y, Object obj) {
        if (InsightUtils.inRegion(x, y, mUninstall)) {
            // dropped on the remove button: take the app off the dock
            if (obj != null) {
                Favourite app = (Favourite) obj;
                // The index has to be read before removeFav, since indexOf returns -1 once the
                // item is gone; the grid then removes that position.
                int index = mAdapter.index(app);
                mAdapter.removeFav(app);
                view.removeItem(index);
                // A DELETE job removes the stored row, so onPause is not needed for this change.
                JobService.add(new BeanJob<>(BeanJob.DB.DELETE, new Favourite[]{app}));
                UMUtils.onEvent(context, "id_wallpaper_del_app", (Favourite) obj);
                JobService.add(new AppEventNeoJob(AppEventNeoJob.OPERATE.DEL, new AppOperate(app.pkgname, "3", "2", -1)));
            }
        }
        // Runs for every drop, whether or not it landed on the remove button.
        getMain().getHomeBar().show();
        q.v(mUninstall).animate(AnimationHelper.fadeOut(null)).gone();
        return false;
    }

    @Override
    public void onClick(View v) {
        // Tapping the indicator hides it and opens the news feed, as tapping the bar does.
        mIndicator.setVisibility(View.GONE);
        getMain().openNewsFeed(true);
    }

    public void updateWallpaper(Mode item) {
        // Does nothing when mode wallpapers are disabled in preferences; a null item falls back to
        // the app's current mode.
        if (!InsightPreferences.getInstance().isModeWPDisable()) {
            Mode mode = item == null ? InsightApp.getInstance().getMode() : item;
            try {
                // Asks for screen-sized dimensions and then streams the mode's stored image file
                // into the system wallpaper. An IOException is only printed.
                wm.suggestDesiredDimensions(UIUtils.getScreenWidth(getActivity()), UIUtils.getScreenHight(getActivity()));
                FileInputStream fin = new FileInputStream(WallPaperUtils.load(mode, context));
                wm.setStream(fin);
                fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnPageSelected() {
    }

    @Override
    public void onPageUnselected() {
    }
}
