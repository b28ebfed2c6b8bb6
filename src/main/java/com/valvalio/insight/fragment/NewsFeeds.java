/*
 * Shows stored feed items as a paged, swipeable list of cards, loaded twenty at a time, with the
 * first page starting from the current time. pendingPagedData reads a page through DBHelper, and
 * toCard turns each row into a card using the provider chosen by the feed's type. FeedAdapter
 * renders the cards and tracks which rows are swiped open. Tapping an open row, or a dismissal,
 * removes those rows from the adapter, queues a database delete job and deletes each feed; tapping
 * a closed row shows the card's bottom sheet. Resuming queues a sync job, and a non-empty
 * FeedSyncEvent refreshes the list on the UI thread.
 */
package com.valvalio.insight.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.cards.Card;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.Feeds;
import com.valvalio.insight.jobs.BeanJob;
import com.valvalio.insight.jobs.SyncFeedNeoJob;
import com.valvalio.insight.module.Feed;
import com.valvalio.insight.module.ProviderFactory;
import com.valvalio.insight.service.JobService;
import com.valvalio.insight.utils.UMUtils;
import com.valvalio.insight.view.JazzyCardListView;
import com.valvalio.insight.welcome.FeedSyncEvent;
import com.cocosw.bottomsheet.BottomSheet;
import com.cocosw.framework.core.PagedListFragment;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.SimpleListAdapter;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

@Deprecated
public class NewsFeeds extends PagedListFragment<Card<Feed>, JazzyCardListView> implements FragmentSwitch {

    @Inject
    DBHelper helper;
    @Inject
    ProviderFactory providers;
    /**
     * Bottom sheet returned by the last tapped card, kept so onDestroy can close it if it is still
     * showing.
     */
    BottomSheet bs;
    @Inject
    JobManager jm;
    @Override
    protected CocoAdapter<Card<Feed>> createEndlessAdapter(List<Card<Feed>> cardList)
        throws Exception {
        // Kept in mAdapter so onItemClick and onDismiss can query and close swiped rows directly.
        mAdapter = new FeedAdapter(context);
        return mAdapter;
    }

    private FeedAdapter mAdapter;

    public void onDestroy() {
        // Closes a sheet left open by onItemClick before the fragment's teardown.
        if (bs != null && bs.isShowing())
            bs.dismiss();
        super.onDestroy();
        mAdapter = null;
    }


    @Override
    protected void init(View view, Bundle savedInstanceState) throws Exception {
        // Fills helper, providers and jm from the object graph.
        inject();
        getList().setDividerHeight(0);
        // The transition effect and new-items-only animation are set only when the animation
        // preference is on; otherwise the list keeps its defaults.
        if (InsightPreferences.getInstance().animationEnable()) {
            getList().setTransitionEffect(2);
            getList().setShouldOnlyAnimateNewItems(true);
        }
    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void hideLoading() {

    }

    @Override
    public int layoutId() {
        return R.layout.ui_newsfeed;
    }

    @Override
    protected void onItemClick(Card item, int pos, long id, View view) {
        // Tapping a row whose swipe layout is open deletes that single row through the same path
        // as a dismissal, instead of opening its sheet.
        if (mAdapter.isOpen(pos)) {
            onDismiss(null, new int[] {pos});
            return;
        }
        // The card decides what to show; a null result means nothing is shown.
        bs = getItem(pos).onClick(pos);
        if (bs != null)
            bs.show();
    }

    @Subscribe
    public void handleFeedUpdate(FeedSyncEvent event) {
        // Events with no feeds are ignored. runOnUiThread makes the refresh touch the views on the
        // UI thread, whatever thread posted the event.
        if (!event.getFeeds().isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    @Override
    public void refresh() {
        // The adapter's own refresh runs before the superclass refresh starts a new load.
        getAdapter().refresh();
        super.refresh();
    }

    @Override
    protected void updateAdapter() {
        Log.i("刷新消息中心视图");
        // Notifies the adapter wrapped by the header adapter, which holds the card rows, so the
        // list redraws.
        getHeaderAdapter().getWrappedAdapter().notifyDataSetChanged();
    }

    @Override
    public List<Card<Feed>> pendingPagedData(long lastIndex, int time, int page, Bundle data)
        throws Exception {
        Log.i("loading " + lastIndex);
        // -1 means there is no previous page, so loading starts at the current time in
        // milliseconds. Any other value is used as the starting timestamp: lastIndex 5000 asks
        // getFeeds for up to 20 feeds from 5000.
        long from = lastIndex == -1 ? new Date().getTime() : lastIndex;
        return toCard(helper.getFeedDao().getFeeds(from, pagedSize(time)));
    }

    @Override
    protected boolean hideListWhenRefreshing() {
        return false;
    }

    private List<Card<Feed>> toCard(List<Feeds> feeds) {
        ArrayList<Card<Feed>> out = new ArrayList<Card<Feed>>(feeds.size());
        for (Feeds f : feeds) {
            // Copies the row's read flag onto the feed before it becomes a card, so the card sees
            // the stored read state.
            f.feed.readed = f.read;
            // The provider is picked by feed type, so each feed kind builds its own card. One card
            // per row keeps the output the same size and order as the input.
            out.add(providers.getProvider(f.feed.feedtype()).getCards(f.feed));
        }
        return out;
    }

    @Override
    protected int pagedSize(int time) {
        // Fixed page size, whatever the time argument.
        return 20;
    }

    @Override
    protected Long getLastIndex() {
        // The last loaded card's timestamp becomes the next page's starting point; with no items
        // it returns 0.
        return getAdapter().getCount() > 0 ? ((Card<Feed>) getItem(getAdapter().getCount() - 1))
            .getObj().timestamp() : 0L;
    }

    @Override
    public void OnPageSelected() {
        // The help view is told about the news feed only when Main's content has one. hideAllFeeds
        // then runs on every selection.
        if (((Main) getActivity()).getContent().getHelp() != null) {
            ((Main) getActivity()).getContent().getHelp().openNewsFeed();
        }
        ((Main) getActivity()).getContent()
            .hideAllFeeds();
    }

    @Override
    public void onPageUnselected() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume queues a fresh SyncFeedNeoJob through JobService.
        JobService.add(new SyncFeedNeoJob());
    }

    public void onDismiss(ViewGroup listView, int[] positions) {
        // Positions at or beyond the current count are skipped. Each kept position wraps its feed
        // in a Feeds row, is removed from the adapter, and has its swipe state closed.
        List<Feeds> feedList = new ArrayList<Feeds>(positions.length);
        for (int position : positions) {
            if (position < getAdapter().getCount()) {
                feedList.add(new Feeds(((Card<Feed>) getItem(position)).getObj()));
                getAdapter().remove(position);
                mAdapter.closeItem(position);
            }
        }
        // One BeanJob deletes all collected rows through the job queue, then deleteFeeds deletes
        // each feed directly. The job is queued even when no position matched, with an empty
        // array.
        jm.addJob(new BeanJob(BeanJob.DB.DELETE, feedList.toArray(new Feeds[feedList.size()])));
        deleteFeeds(feedList);
    }

    private void deleteFeeds(List<Feeds> feedsList) {
        for (Feeds feeds : feedsList)
            try {
                feeds.feed.delete(context);
            } catch (Throwable e) {
                Log.e(e);
            }
        UMUtils.onEvent(context, "id_feeds_delete");
    }

    /**
     * Builds and fills each row from its card, and through mItemManger keeps each row's swipe
     * layout open or closed as rows are recycled.
     */
    class FeedAdapter extends SimpleListAdapter<Card<Feed>, Card.CardHolder>
        implements SwipeAdapterInterface, SwipeItemMangerInterface {

        public FeedAdapter(Context context) {
            super(context);
        }

        @Override
        public Card.CardHolder newView(int position, ViewGroup parent) {
            // The card creates its own holder, so different card kinds can use different layouts.
            return getItem(position).getCardHolder(context);
        }

        @Override
        public void fillView(Card.CardHolder holder, int position, ViewGroup parent) {
            try {
                // A fill error is logged rather than thrown, so one bad card does not stop the
                // list from drawing.
                getItem(position).fill(holder, position, parent, context);
            } catch (Exception e) {
                Log.e(e);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The card's type must be 0 or 1, below getViewTypeCount, because ListView recycles
            // views by type within that range.
            return getItem(position).getType();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Whether convertView is null must be read before super.getView, which may inflate a
            // new view. New views are set up by the swipe manager; recycled ones are rebound to
            // their new position, so the open state follows the data.
            boolean newView = convertView == null;
            View v = super.getView(position, convertView, parent);
            if (newView)
                mItemManger.initialize(v, position);
            else
                mItemManger.updateConvertView(v, position);
            return v;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Every row uses the same swipe layout id.
            return R.id.swipe;
        }

        /**
         * Field initializers run before the constructor body, so the manager exists before any
         * getView call.
         */
        private SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

        public void closeItem(int position) {
            mItemManger.closeItem(position);
        }

        public List<Integer> getOpenItems() {
            return mItemManger.getOpenItems();
        }

        public List<SwipeLayout> getOpenLayouts() {
            return mItemManger.getOpenLayouts();
        }

        public boolean isOpen(int position) {
            return mItemManger.isOpen(position);
        }

        public SwipeItemMangerImpl.Mode getMode() {
            return mItemManger.getMode();
        }

        public void setMode(SwipeItemMangerImpl.Mode mode) {
            mItemManger.setMode(mode);
        }
    }
}
