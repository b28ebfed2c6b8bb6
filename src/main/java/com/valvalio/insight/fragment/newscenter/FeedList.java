/*
 * Shows one merged feed of SMS conversations, one grouped call-log card and the latest RSS items
 * as swipeable cards. pendingData reloads only the sources selected in a bit mask, keeps the
 * cached lists of the other sources, merges everything through a TreeSet and puts SMS threads with
 * unread messages first. The SMS and call-log content observers and FeedUpdateEvent bus events
 * call refresh(int), which posts a Bundle holding the mask to the UI thread. The caches smsfeeds,
 * rssfeeds, callfeeds and unreadrssfeeds are shared between loads, clicks and the adapter, and
 * onDestroyView resets them.
 */
package com.valvalio.insight.fragment.newscenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.Feeds;
import com.valvalio.insight.fragment.FragmentSwitch;
import com.valvalio.insight.jobs.FeedUpdateEvent;
import com.valvalio.insight.module.Feed;
import com.valvalio.insight.module.ProviderFactory;
import com.valvalio.insight.module.call.CallLogProvider;
import com.valvalio.insight.module.rss.RssInfo;
import com.valvalio.insight.module.sms.Constants;
import com.valvalio.insight.module.sms.SmsInfo;
import com.valvalio.insight.utils.FeedUtils;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.UMUtils;
import com.valvalio.insight.view.JazzyCardListView;
import com.valvalio.insight.view.SwipeListView;
import com.cocosw.accessory.utils.DateUtils;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.framework.core.AdapterViewFragment;
import com.cocosw.framework.core.ListAdapterViewFragment;
import com.cocosw.framework.core.Presenter;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.syncadapter.SyncAdapterHelper;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.MultiTypeListAdatper;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.inject.Inject;

public class FeedList
        extends ListAdapterViewFragment<Feed, SwipeListView>
        implements FragmentSwitch, NewsCenterPager, AdapterViewFragment.ItemViewClickLisener {

    /**
     * Created in createAdapter and attached to the list in init; deleteFeed edits it directly.
     */
    private FeedAdapter mAdapter;

    @Inject
    DBHelper helper;

    @Inject
    ProviderFactory providers;

    @Inject
    Picasso picasso;


    /**
     * Unread RSS counts keyed by subcategory. They are reloaded together with rssfeeds, read by
     * the RSS card's badge and trimmed on click.
     */
    private Map<Short, Integer> unreadrssfeeds;




    @Inject
    SyncAdapterHelper sah;


    /**
     * The single grouped call-log item. It is null until calls are loaded, and it is cleared after
     * a settings change or when the view is destroyed.
     */
    private CallLogProvider.CallInfoItem callfeeds;


    /**
     * With a null Handler, onChange runs on a binder thread, which is why refresh(int) posts its
     * work to the UI thread. A change is ignored while SMS is disabled in settings.
     */
    private ContentObserver smsObserver = new ContentObserver(null) {


        @Override
        public void onChange(boolean selfChange) {
            if (FeedUtils.getInstance().isSmsEnable())
                refresh(SMS_FEED);
        }
    };

    private ContentObserver callObserver = new ContentObserver(null) {


        @Override
        public void onChange(boolean selfChange) {
            if (FeedUtils.getInstance().isCalllogEnable())
                refresh(CALL_FEED);
        }
    };
    // bit flags for the feed sources to reload
    private static final int SMS_FEED = 1;
    private static final int CALL_FEED = 1 << 1;
    /**
     * Flags combine by OR; SMS_FEED | CALL_FEED | RSS_FEED = 7 reloads all three sources.
     */
    private static final int RSS_FEED = 1 << 2;

    @Override
    protected CocoAdapter<Feed> createAdapter(List<Feed> cards) throws Exception {
        // The cards argument is not used; the adapter starts out empty and is kept in mAdapter.
        mAdapter = new FeedAdapter(context);
        return mAdapter;
    }


    class FeedAdapter extends MultiTypeListAdatper<Feed> {
        public FeedAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getChildLayoutId(int viewType) {
            // Only view type 1, the call-log card, has its own layout; SMS and RSS cards both use
            // card_sms.
            int layout = R.layout.card_sms;
            switch (viewType) {
                case 1:
                    layout = R.layout.card_calllog;
                    break;
            }
            return layout;
        }

        @Override
        protected int[] getChildViewIds(int viewType) {
            // An array index here is the index that update passes to setText, view and imageView.
            // For an SMS card, 4 is the unread badge and 5 the action1 delete button; on the
            // call-log card, 5 is item11 and 13 is item13.
            int[] viewids = {
                    R.id.icon, R.id.title, R.id.subtitle, R.id.content,
                    R.id.unread, R.id.action1, R.id.card,
            };
            switch (viewType) {
                case 1:
                    viewids = new int[]{
                            R.id.icon, R.id.title,
                            R.id.item1, R.id.item2, R.id.item3,
                            R.id.item11, R.id.item12,
                            R.id.item21, R.id.item22,
                            R.id.item31, R.id.item32, R.id.action1, R.id.card,
                            R.id.item13, R.id.item23, R.id.item33,
                    };
                    break;
            }
            return viewids;
        }

        /**
         * Incoming calls and any unlisted type return null, so no direction icon is shown.
         */
        private Drawable getCallIcon(CallLogProvider.CallInfo c) {
            Drawable correct_icon = null;
            switch (c.type) {
                case CallLog.Calls.INCOMING_TYPE:
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    correct_icon = getResources().getDrawable(R.drawable.ic_call_out);
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    correct_icon = getResources().getDrawable(R.drawable.ic_call_notconnected);
                    break;
            }
            return correct_icon;
        }


        @Override
        protected void update(final int position, Object item, int type) {
            try {
                final Feed feed = (Feed) item;

                switch (type) {
                    case 0:

                        setText(2, DateUtils.getRelativeDate(new Date(feed.timestamp())));
                        setText(3, feed.getContent());
                        textView(3).setMovementMethod(null);
                        view(5).setOnClickListener(onViewClickInListListener);
                        // needAsync asks whether the conversation still lacks a contact and run
                        // fills it in. callback then binds the icon, title and badge, which depend
                        // on that contact.
                        feed.async(new Feed.Callback<SmsInfo>() {

                            @Override
                            public boolean needAsync(SmsInfo feed) {
                                return feed.conversation != null
                                        && feed.conversation.getContact() == null;
                            }

                            @Override
                            public void run(SmsInfo feed) {
                                if (feed.conversation != null) {
                                    feed.conversation.fill(context);
                                }
                            }

                            @Override
                            public void callback(SmsInfo smsInfo) {
                                picasso.load(feed.getIcon())
                                        .placeholder(R.drawable.img_mc_default)
                                        .tag(FeedList.this)
                                        .into(imageView(0));

                                setText(1, feed.getTitle());
                                // The badge stays hidden for an unread count of zero or less.
                                setGone(4, feed.unread() <= 0);
                                setText(4, String.valueOf(feed.unread()));
                            }
                        }, getList(), position);

                        break;
                    case 1:
                        setText(1, getString(R.string.recent_contacts));

                        // get(0) needs at least one call in the group; with an empty list it
                        // throws, and the catch below logs the error.
                        List<CallLogProvider.CallInfo> feeds = ((CallLogProvider.CallInfoItem) feed).feeds;
                        setText(5, feeds.get(0).getTitle());
                        imageView(13).setImageDrawable(getCallIcon(feeds.get(0)));
                        setText(6,
                                DateUtils.getRelativeDate(new Date(feed.timestamp())));
                        textView(5).setCompoundDrawables(null, null,
                                getCallIcon(feeds.get(0)), null);

                        // Indices 3 and 4 are the item2 and item3 rows. With two calls, for
                        // example, item2 is shown and item3 is hidden.
                        setGone(3, feeds.size() < 2);
                        setGone(4, feeds.size() < 3);

                        if (feeds.size() > 1) {
                            setText(7, feeds.get(1).getTitle());
                            setText(8,
                                    DateUtils.getRelativeDate(new Date(feeds
                                            .get(1).timestamp())));
                            imageView(14)
                                    .setImageDrawable(getCallIcon(feeds.get(1)));

                        }
                        if (feeds.size() > 2) {
                            setText(9, feeds.get(2).getTitle());
                            setText(10,
                                    DateUtils.getRelativeDate(new Date(feeds
                                            .get(2).timestamp())));
                            imageView(15)
                                    .setImageDrawable(getCallIcon(feeds.get(2)));

                        }
                        view(11).setOnClickListener(onViewClickInListListener);

                        picasso.load(feed.getIcon())
                                .placeholder(R.drawable.img_mc_default)
                                .tag(FeedList.this)
                                .into(imageView(0));
                        break;


                    case 3:
                        RssInfo rss = (RssInfo) feed;
                        setText(1, FeedUtils.getInstance().getRssCategory(rss.subcategory));
                        setText(2, DateUtils.getRelativeDate(new Date(feed.timestamp())));
                        setText(3, feed.getTitle());
                        textView(3).setMovementMethod(null);
                        // A subcategory that is missing from the map, or has a count of zero,
                        // hides the badge.
                        Integer unread_count = unreadrssfeeds.get(rss.subcategory);
                        if (unread_count != null && unread_count > 0) {
                            setText(4, String.valueOf(unread_count));
                            setGone(4, false);
                        } else
                            setGone(4, true);


                        view(5).setOnClickListener(onViewClickInListListener);
                        picasso.load(feed.getIcon()).placeholder(R.drawable.ic_mcinstall_rss).tag(FeedList.this).into(imageView(0));
                        break;

                }
            } catch (Exception e) {
                Log.e(e);
            }
        }

        /**
         * feedtype is used directly as the view type, so it must stay within 0..3 to match
         * getViewTypeCount.
         */
        public int getType(Feed item) {
            return item.feedtype();
        }

        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }
    }


    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
    }

    @Override
    protected int getLoaderOn() {
        return -1;
    }

    @Override
    protected void init(View view, Bundle savedInstanceState) throws Exception {
        // Must stay ahead of the observer registrations, because their callbacks lead to loads
        // that use providers and helper.
        inject();
        getList().setAdapter(mAdapter);
        getList().setRightViewWidth(UIUtils.dip2px(context, 80));
        // notifyForDescendants is true, so changes to child URIs of a single message or call also
        // trigger a refresh.
        context.getContentResolver().registerContentObserver(Constants.SMS_ALL,
                true, smsObserver);
        context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,
                true, callObserver);

        if (InsightPreferences.getInstance().animationEnable()) {
            getList().setTransitionEffect(JazzyCardListView.FADE);
            getList().setShouldOnlyAnimateNewItems(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registrations in init; without this, the observers would keep calling
        // refresh after the view is gone.
        context.getContentResolver().unregisterContentObserver(smsObserver);
        context.getContentResolver().unregisterContentObserver(callObserver);
        // Cancels the image loads that update tagged with this fragment.
        picasso.cancelTag(this);
        // pendingData accepts null for rssfeeds and callfeeds, so the next load simply leaves out
        // any source it does not reload.
        unreadrssfeeds = null;

        callfeeds = null;
        // Empty, not null: a later load with SMS off builds its set from it.
        smsfeeds = Collections.EMPTY_LIST;
        rssfeeds = null;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Image loading pauses during a fling and resumes on touch scrolling or when the list is
        // idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            picasso.resumeTag(this);
        else
            picasso.pauseTag(this);
    }


    @Override
    public int layoutId() {
        return R.layout.ui_newsfeed;
    }


    @Override
    protected void onItemClick(final Feed item, int pos, long id, View view) {

        // getTargetFragment must be a NewsCenter, which opens the detail screen for the tapped
        // card's source.
        switch (item.feedtype()) {
            case 1:
                ((NewsCenter) getTargetFragment()).openDetail(CallLogList
                        .getInstatnce(context,
                                (CallLogProvider.CallInfoItem) item));
                break;
            case 0:
                ((NewsCenter) getTargetFragment()).openDetail(SmsList
                        .getInstatnce(
                                context,
                                ((SmsInfo) item).conversation));
                break;
            case 3:
                ((NewsCenter) getTargetFragment()).openDetail(RssList.getInstatnce(context, (RssInfo) item));

                // Removing the subcategory hides the RSS badge when the row is rebound below.
                unreadrssfeeds.remove(((RssInfo) item).subcategory);

                break;
        }
        // Marks the item as read, then rebinds only that row so its badge updates without a full
        // reload.
        item.markReaded();
        InsightUtils.updateItemAtPosition(getList(), pos);
    }

    /**
     * Starts empty rather than null because pendingData builds its TreeSet from this list.
     */
    private List<Feed> smsfeeds = Collections.EMPTY_LIST;


    private List<Feed> rssfeeds = Collections.EMPTY_LIST;


    /**
     * Only the flagged sources reload. For CALL_FEED the Bundle holds type=2, so pendingData
     * fetches only calls and reuses the cached SMS and RSS lists.
     */
    public void refresh(final int type) {

        Log.i(">>>短信/电话有变化+" + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle b = new Bundle();
                b.putInt("type", type);
                refresh(b);
            }
        });
    }


    @Subscribe
    public void onHandleFeedUpdateEvent(FeedUpdateEvent event) {
        // An event with no feeds causes no reload.
        if (!event.getFeeds().isEmpty())
            refresh(RSS_FEED);
    }

    @Override
    public List<Feed> pendingData(Bundle arg) throws Exception {
        // Default mask: with calls and SMS enabled it is 2+1=3, and OR-ing in RSS gives 7. A
        // "type" in the Bundle replaces this value entirely rather than being combined with it.
        int refresh_type = 0;
        if (FeedUtils.getInstance().isCalllogEnable())
            refresh_type = CALL_FEED;
        if (FeedUtils.getInstance().isSmsEnable())
            refresh_type = refresh_type + SMS_FEED;

        refresh_type |= RSS_FEED;

        if (arg != null)
            refresh_type = arg.getInt("type", refresh_type);
        Log.i("refreshing " + refresh_type);
        if ((refresh_type & SMS_FEED) == SMS_FEED) {
            smsfeeds = providers.getSmsProvider().getGroupedFeed();
        }

        if ((refresh_type & RSS_FEED) == RSS_FEED) {
            rssfeeds = getRssList();
            unreadrssfeeds = helper.getFeedDao().getUnReadRssMap();
        }
        if ((refresh_type & CALL_FEED) == CALL_FEED) {
            callfeeds = providers.getCallLogProvider().getGroupedFeed();
        }

        // TreeSet orders by Feed.compareTo and drops any feed that compares equal to one already
        // added. smsfeeds is never null, while the other two may be.
        TreeSet<Feed> uniqueset = new TreeSet<Feed>(smsfeeds);
        if (rssfeeds != null)
            uniqueset.addAll(rssfeeds);
        if (callfeeds != null)
            uniqueset.add(callfeeds);

        return sortFeeds(Lists.newArrayList(uniqueset));
    }

    private List<Feed> getRssList() {
        return helper.getFeedDao().getLatestFeeds();
    }

    private ArrayList<Feed> sortFeeds(ArrayList<Feed> fds) {
        // SMS feeds with unread messages come first
        Collections.sort(fds, new Comparator<Feed>() {
            @Override
            public int compare(Feed o1, Feed o2) {
                // SMS feeds with unread messages come before all others. Within each group the
                // order is Feed.compareTo.
                boolean u1 = o1.feedtype() == 0 && o1.unread() > 0;
                boolean u2 = o2.feedtype() == 0 && o2.unread() > 0;
                // Example: o1 is an SMS thread with 2 unread messages and o2 is an RSS item, so u1
                // is true and u2 is false, giving -1 and placing o1 first.
                return u1 != u2 ? (u1 ? -1 : 1) : o1.compareTo(o2);
            }
        });

        return fds;
    }

    @Override
    protected boolean hideListWhenRefreshing() {
        return false;
    }

    @Override
    public void OnPageSelected() {
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.bar) {
            // Request code 34 is matched in onActivityResult.
            new Presenter(getParentFragment()).target(FeedSetting.class).openForResult(34);
        }
        if (item.getItemId() == R.id.home) {
            ((Main) getActivity()).showWallpaper();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageUnselected() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Avoids starting a second load while one is still running.
        if (!isLoaderRunning()) {
            refresh();
        }
    }


    private void deleteFeed(final int position) {
        if (position <= mAdapter.getCount()) {
            Log.d("deleteFeed position : " + position);
            // Wraps the item before it is removed so it can still be deleted from storage after
            // the adapter drops it.
            final Feeds feed = new Feeds(getItem(position));
            mAdapter.remove(position);
            // Closes any swiped-open rows before notifying, so the open state does not carry over
            // to a shifted row.
            getList().closeAll();
            mAdapter.notifyDataChange();
            try {
                // If the deletion fails, the error is only logged and the card stays removed from
                // the list.
                UMUtils.onEvent(context, "id_feeds_delete");
                feed.feed.delete(context);
            } catch (Throwable e) {
                Log.e(e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from FeedSetting. The SMS and call caches are cleared because the default mask
        // skips a source that has just been disabled, so its stale items would otherwise remain in
        // the merge.
        if (requestCode == 34 && resultCode == Activity.RESULT_OK) {
            smsfeeds.clear();
            callfeeds = null;
            refresh();
            sah.triggerSyncImmediately();
        }
    }

    @Override
    public int menu() {
        return R.menu.newsfeed;
    }

    @Override
    public CharSequence getTitle() {
        return InsightApp.getInstance().getText(R.string.newsfeed);
    }

    @Override
    public void onItemViewClick(int position, View v) {
        try {
            // Only the action1 delete button is handled; clicks on other views are ignored.
            if (v.getId() == R.id.action1) {
                deleteFeed(position);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }
}
