/*
 * Shows the device call log as a paged card list of call records, drawn through the injected
 * provider factory's call log provider in pages of ten. `init` injects dependencies, reads the
 * optional "feed" argument, starts loading and registers a content observer on the system call
 * log. `onDestroyView` unregisters that observer and cancels image loads. Every Picasso request is
 * tagged with this fragment, so scroll changes can pause and resume it and teardown can cancel it.
 * Tapping a row dials the number, and each row's more button opens a bottom sheet of actions on
 * that call.
 */
package com.valvalio.insight.fragment.newscenter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.fragment.FragmentSwitch;
import com.valvalio.insight.module.ProviderFactory;
import com.valvalio.insight.module.call.CallLogProvider;
import com.valvalio.insight.utils.FeedUtils;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.UMUtils;
import com.valvalio.insight.view.JazzyCardListView;
import com.cocosw.accessory.utils.DateUtils;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.accessory.views.CocoBundle;
import com.cocosw.bottomsheet.BottomSheet;
import com.cocosw.framework.core.AdapterViewFragment;
import com.cocosw.framework.core.PagedListFragment;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class CallLogList extends PagedListFragment<CallLogProvider.CallInfo, JazzyCardListView> implements FragmentSwitch, NewsCenterPager, AdapterViewFragment.ItemViewClickLisener {

    /**
     * Set by the generated inject adapter, so this and `provider` are usable only after `inject()`
     * has run in `init`.
     */
    @Inject
    Picasso picasso;
    @Inject
    ProviderFactory provider;

    @Override
    public void onInsetsChanged(final SystemBarTintManager.SystemBarConfig insets) {

    }

    public int layoutId() {
        return R.layout.ui_newsfeed;
    }

    @Override
    protected CocoAdapter<CallLogProvider.CallInfo> createEndlessAdapter(final List<CallLogProvider.CallInfo> items)
            throws Exception {
        // The loaded items are not passed in; the adapter is built from the context alone and is
        // filled by the paging base class.
        return new CallLogAdapter(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping `feed` makes `pendingPagedData` return null if a load runs after the view is
        // gone.
        this.feed = null;
        picasso.cancelTag(this);
        // Matches the registration in `init`; without it the observer would keep calling `refresh`
        // for a destroyed view.
        context.getContentResolver().unregisterContentObserver(callObserver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.home)
            ((Main) getActivity()).getNewsCenter().onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private CallLogProvider.CallInfoItem feed;

    @Override
    protected void init(final View view, final Bundle savedInstanceState) throws Exception {
        // Must come first, because `refresh` and the adapter read `picasso` and `provider`.
        inject();
        // Arguments are optional; when they are missing `feed` stays null and no call log data is
        // requested.
        if (getArguments() != null)
            feed = (CallLogProvider.CallInfoItem) getArguments().getSerializable("feed");
        refresh();
        if (InsightPreferences.getInstance().animationEnable()) {
            // The slide-in animation is applied only when the animation preference is on, and then
            // only to newly added rows.
            getList().setTransitionEffect(JazzyCardListView.SLIDE_IN);
            getList().setShouldOnlyAnimateNewItems(true);
        }
        getList().setSelector(getResources().getDrawable(R.drawable.generic_overlay_selector));
        // Passing true for descendants means a change to any single call entry also fires
        // `callObserver`.
        context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callObserver);
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // The base class scroll handling runs before Picasso's tag is paused or resumed.
        super.onScrollStateChanged(view, scrollState);
        // Pause image loading only while the list is flinging
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            picasso.resumeTag(this);
        } else {
            picasso.pauseTag(this);
        }
    }

    @Override
    public List<CallLogProvider.CallInfo> pendingPagedData(final long since, final int time, final int pagedSize, final Bundle savedInstance) throws Exception {
        // `feed` only gates loading; its contents are not used in the query.
        if (feed == null)
            return null;
        // `since` and `pagedSize` are ignored and the count is fixed at 10, which must stay equal
        // to what `pagedSize` returns.
        return provider.getCallLogProvider().getFeed(time, 10);
    }

    @Override
    protected int pagedSize(final int time) {
        return 10;
    }

    class CallLogAdapter extends TypeListAdapter<CallLogProvider.CallInfo> {

        public CallLogAdapter(final Context context) {
            super(context, R.layout.li_calllist);
        }

        @Override
        protected int[] getChildViewIds() {
            // `update` refers to these views by array position (0 icon, 1 title, 2 subtitle, 3
            // tag, 4 more), so reordering the array breaks the binding.
            return new int[]{R.id.icon, R.id.title, R.id.subtitle, R.id.tag, R.id.more};
        }

        @Override
        protected void update(final int position, final CallLogProvider.CallInfo callInfo) {
            setText(1, callInfo.getTitle());
            // `Date` takes milliseconds since the epoch, so `timestamp()` is read as milliseconds
            // before it is shown as a relative date.
            setText(2, DateUtils.getRelativeDate(new Date(callInfo.timestamp())));
            // Tagging with the fragment puts this load under the pause, resume and cancel calls
            // made on that tag.
            picasso.load(callInfo.getIcon())
                    .placeholder(R.drawable.img_mc_default).tag(CallLogList.this).into(imageView(0));
            // Incoming and any other call type hide the tag icon; a recycled row shows it again.
            setGone(3, false);
            // For example, a missed call shows the not-connected icon, while an incoming call
            // falls to the default case and hides the tag view.
            switch (callInfo.type) {
                case CallLog.Calls.OUTGOING_TYPE:
                    imageView(3).setImageResource(R.drawable.ic_call_out);
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    imageView(3).setImageResource(R.drawable.ic_call_notconnected);
                    break;
                default:
                    setGone(3, true);
            }
            // The more button is rewired on every bind because row views are recycled.
            q.v(view(4)).clicked(onViewClickInListListener);
        }
    }

    @Override
    protected Long getLastIndex() {
        // The number of rows already loaded serves as the index, e.g. 20 after two pages and 0
        // when the list is empty.
        return getAdapter().getCount() > 0 ? (long) getAdapter().getCount() : 0L;
    }

    /**
     * The "feed" key must match the one `init` reads back.
     */
    public static CallLogList getInstatnce(final Context context, final CallLogProvider.CallInfoItem feed) {
        return (CallLogList) Fragment.instantiate(context,
                CallLogList.class.getName(),
                new CocoBundle().put("feed", feed).getBundle());
    }

    @Override
    public void OnPageSelected() {

    }

    @Override
    public void onPageUnselected() {

    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void hideLoading() {

    }

    /**
     * With a null handler, `onChange` runs on an arbitrary thread, which is why `refreshCallLog`
     * moves the work onto the UI thread.
     */
    private ContentObserver callObserver = new ContentObserver(null) {

        @Override
        public void onChange(final boolean selfChange) {
            // Changes are ignored while the call log feed is switched off in `FeedUtils`.
            if (FeedUtils.getInstance().isCalllogEnable())
                refreshCallLog();
        }

    };

    @Override
    protected void onItemClick(final CallLogProvider.CallInfo feed, final int position, final long id, final View view) {
        // A row tap does the same as the "call back" action in the bottom sheet, analytics event
        // included.
        IntentUtil.dail(feed.number, context);
        UMUtils.onEvent(context, "id_feeds_reply_phone");
    }

    @Override
    public void onItemViewClick(final int position, final View view) {
        switch (view.getId()) {
            case R.id.more:
                more(getAdapter().getItem(position), position);
                break;

        }
    }

    private void more(final CallLogProvider.CallInfo feed, final int position) {

        // The negative ids are the `which` values the listener receives, and they must match its
        // cases. For example, choosing "copy number" sends -5 and copies the number.
        final BottomSheet.Builder builder = new BottomSheet.Builder(context, R.style.BottomSheet_StyleDialog)
                .sheet(-1, getResources().getDrawable(R.drawable.ic_call_message), context.getText(R.string.sendmessage))
                .sheet(-2, getResources().getDrawable(R.drawable.ic_call_call), context.getText(R.string.callback))
                .sheet(-3, getResources().getDrawable(R.drawable.ic_call_newcontacts), context.getText(R.string.create_contact))
                .sheet(-4, getResources().getDrawable(R.drawable.ic_call_addcontacts), context.getText(R.string.add_contact))
                .sheet(-5, getResources().getDrawable(R.drawable.ic_call_copy), context.getText(R.string.copy_number))
                .sheet(-6, getResources().getDrawable(R.drawable.ic_call_delete), context.getText(R.string.delete_calllog));

        builder.listener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case -1:
                        IntentUtil.sms(feed.number, "", context);
                        UMUtils.onEvent(context, "id_feeds_reply_message");
                        break;
                    case -2:
                        IntentUtil.dail(feed.number, context);
                        UMUtils.onEvent(context, "id_feeds_reply_phone");
                        break;
                    case -3:
                        InsightUtils.createContact(feed.number, context);
                        break;
                    case -4:
                        InsightUtils.addContact(feed.number, context);
                        break;
                    case -5:
                        InsightUtils.copy(feed.number, context);
                        break;
                    case -6:
                        deleteCallLog(position, feed);
                        break;
                }
            }
        }).show();
    }

    @SuppressWarnings("unchecked")
    private void deleteCallLog(final int position, final CallLogProvider.CallInfo callInfo) {
        // The row leaves the adapter first so the list changes at once; the stored record is then
        // deleted, and the adapter is told to redraw.
        getAdapter().remove(position);
        callInfo.delete(context);
        getAdapter().notifyDataChange();
        UMUtils.onEvent(context, "id_feeds_delete");
    }

    @Override
    public void onLoaderDone(final List<CallLogProvider.CallInfo> items) {
        super.onLoaderDone(items);
        // When `time` is 0 the list is moved back to the top after loading.
        if (time == 0)
            getList().setSelection(0);
    }

    @Override
    public int menu() {
        return 0;
    }

    @Override
    public CharSequence getTitle() {

        return InsightApp.getInstance().getText(R.string.recent_contacts);
    }


    /**
     * Callable from any thread, as the content observer's callbacks are.
     */
    public void refreshCallLog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Wait for a running load to finish before refreshing again
                if (getLoader().isStarted())
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            refresh();
                        }
                    }, 3000);
                else
                    refresh();
            }
        });

    }

}
