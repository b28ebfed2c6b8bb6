/*
 * Shows the stored items of one RSS subcategory in a paged, animated card list. The RssInfo passed
 * in the arguments under "feed" picks the subcategory; init marks that subcategory read and starts
 * the first load. pendingPagedData reads up to 20 Feeds rows from the DAO from a given offset and
 * exposes them as RssInfo. Image loads in rows are tagged with this fragment. Scrolling pauses and
 * resumes them by that tag, and onDestroyView cancels them. Tapping a row opens the article in
 * WebActivity, either as inline HTML or as the remote link.
 */
package com.valvalio.insight.fragment.newscenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.activity.WebActivity;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.Feeds;
import com.valvalio.insight.fragment.FragmentSwitch;
import com.valvalio.insight.module.rss.RssInfo;
import com.valvalio.insight.module.rss.RssProvider;
import com.valvalio.insight.utils.FeedUtils;
import com.valvalio.insight.view.JazzyCardListView;
import com.cocosw.accessory.utils.DateUtils;
import com.cocosw.accessory.utils.StringUtils;
import com.cocosw.accessory.views.CocoBundle;
import com.cocosw.framework.core.PagedListFragment;
import com.cocosw.framework.core.SystemBarTintManager;
import com.cocosw.framework.view.adapter.CocoAdapter;
import com.cocosw.framework.view.adapter.TypeListAdapter;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class RssList extends PagedListFragment<RssInfo, JazzyCardListView> implements FragmentSwitch, NewsCenterPager {

    private RssInfo feed;

    @Inject
    DBHelper helper;

    @Inject Picasso picasso;

    /**
     * Builds the fragment through Fragment.instantiate with the feed stored under "feed", the same
     * key init reads back.
     */
    public static RssList getInstatnce(Context context, RssInfo feed) {
        return (RssList) Fragment.instantiate(context, RssList.class.getName(),
                new CocoBundle().put("feed", feed).getBundle());
    }

    @Override
    public int layoutId() {
        return R.layout.ui_rssesfeed;
    }

    @Override
    public void onInsetsChanged(SystemBarTintManager.SystemBarConfig insets) {
    }

    @Override
    protected CocoAdapter<RssInfo> createEndlessAdapter(
            List<RssInfo> items
    ) throws Exception {
        // The items argument is ignored and the adapter starts empty; rows arrive through the
        // paged loads.
        return new RssAdapter(context);
    }

    @Override
    protected void init(View view, Bundle savedInstance) throws Exception {
        // Injection must happen before the helper and picasso fields are touched below.
        inject();
        // With no arguments, feed stays null, so pendingPagedData returns null and getTitle
        // returns an empty string.
        if (getArguments() != null) {
            feed = (RssInfo) getArguments().getSerializable("feed");
            // Opening the list marks the whole subcategory as read in the database.
            helper.getFeedDao().updateReadFeed(feed.subcategory);
        }
        if (InsightPreferences.getInstance().animationEnable()) {
            getList().setTransitionEffect(JazzyCardListView.SLIDE_IN);
            // Only rows added after the first layout get the slide-in effect, so scrolling back
            // over old rows does not re-animate them.
            getList().setShouldOnlyAnimateNewItems(true);
        }
        refresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Image loading goes on while the list is idle or being dragged by the finger, and pauses
        // during a fling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
            || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            picasso.resumeTag(this);
        } else {
            picasso.pauseTag(this);
        }
    }

    @Override
    public void onLoaderDone(List<RssInfo> data) {
        super.onLoaderDone(data);

        // The list jumps back to the first row only when time is 0; any other load keeps the
        // current scroll position.
        if (time == 0) {
            getList().setSelection(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // help garbage collection
        feed = null;
        // Cancels every Picasso request tagged with this fragment in RssAdapter.update, so no load
        // completes into a destroyed view.
        picasso.cancelTag(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is routed to the news center's back handling, and the event is still
        // passed on to the superclass.
        if (item.getItemId() == R.id.home) {
            ((Main) getActivity()).getNewsCenter().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty so that no loading indicator is shown while a page loads.
     */
    @Override
    protected void showLoading() {
    }

    @Override
    protected void hideLoading() {
    }

    @Override
    public List<RssInfo> pendingPagedData(long lastid, int time, int count, Bundle savedInstance) throws Exception {
        long id;
        if (feed == null)
            return null;
        // A lastid of -1 is read as offset 0, so the first page starts at the top; for example, a
        // lastid of 40 queries from 40.
        if (lastid == -1) {
            id = 0;
        } else {
            id = lastid;
        }

        // Page size comes from pagedSize(this.time), which always returns 20, whatever time or
        // count were passed in.
        List<Feeds> result = helper.getFeedDao().getFeeds(feed.subcategory, id, pagedSize(this.time));

        // Lists.transform gives a lazy view, so each Feeds.feed is cast to RssInfo only when that
        // element is read.
        return Lists.transform(result, new Function<Feeds, RssInfo>() {
            public RssInfo apply(Feeds input) {
                return (RssInfo) input.feed;
            }
        });
    }

    @Override
    protected int pagedSize(int time) {
        return 20;
    }

    @Override
    protected Long getLastIndex() {
        // Returns how many items the adapter holds, as a Long: 0 when empty, 20 after one full
        // page.
        return getAdapter().getCount() > 0 ? (long) getAdapter().getCount() : 0;
    }

    @Override
    public void OnPageSelected() {
    }

    @Override
    public void onPageUnselected() {
    }

    @Override
    protected void onItemClick(RssInfo item, int position, long id, View view) {
        // With no stored content the article URL is opened; otherwise the stored HTML is shown
        // with styling added, keeping the link as its source.
        if (StringUtils.isBlank(item.content)) {
            WebActivity.open(getActivity(), item.title, item.link);
        } else {
            WebActivity.openHtml(getActivity(), item.title, RssProvider.addStyle(item.content), item.link);
        }
    }

    @Override
    public int menu() {
        return 0;
    }

    @Override
    public CharSequence getTitle() {
        // An empty title is returned until a feed is set; otherwise the subcategory's display name
        // is used.
        return feed == null ? "" : FeedUtils.getInstance().getRssCategory(feed.subcategory);
    }


    /**
     * Binds li_rsslist rows; the order of getChildViewIds sets the indexes update uses: 0 title, 1
     * date, 2 image, 3 description, 4 link.
     */
    class RssAdapter extends TypeListAdapter<RssInfo> {

        public RssAdapter(Context context) {
            super(context, R.layout.li_rsslist);
        }

        @Override
        protected int[] getChildViewIds() {
            return new int[] {
                    R.id.title, R.id.subtitle,
                    R.id.img, R.id.content,
                    R.id.link
            };
        }

        @Override
        protected void update(int position, final RssInfo data) {
            setText(0, data.getTitle());
            // The item's timestamp is shown as a date relative to now.
            setText(1, DateUtils.getRelativeDate(new Date(data.timestamp())));

            // Only the first image is loaded. The request is tagged with the fragment so scroll
            // pausing and destroy cancellation apply to it. Rows with no images hide the image
            // view.
            if (data.imgs != null && data.imgs.length > 0) {
                picasso.load(data.imgs[0]).placeholder(R.drawable.img_rss_default).tag(RssList.this)
                        .into(imageView(2));
                q.v(imageView(2)).visible();
            } else {
                q.v(imageView(2)).gone();
            }
            textView(3).setMovementMethod(null);
            setText(3, data.description);
            // The link view always opens the article URL, even when a row tap would show the
            // stored content instead.
            q.v(textView(4)).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.open(getActivity(), data.title, data.link);
                }
            });
        }
    }

}
