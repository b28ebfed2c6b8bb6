/*
 * Fetches RSS entries for enabled feed tags and stores the new ones. onRun injects itself, loads
 * the enabled tags, asks the provider from ProviderFactory for their entries and wraps each entry
 * as a Feeds. It then drops entries already stored for the enabled categories, saves the rest and
 * posts a FeedUpdateEvent. Any throwable is logged and swallowed, so onRun never throws.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.FeedTag;
import com.valvalio.insight.db.bean.Feeds;
import com.valvalio.insight.module.ProviderFactory;
import com.valvalio.insight.module.rss.RssInfo;
import com.valvalio.insight.module.rss.RssProvider;
import com.valvalio.insight.service.Job;
import com.cocosw.framework.app.CocoBus;
import com.cocosw.framework.app.Injector;
import com.cocosw.framework.log.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * 同步分类下的订阅RSS
 */
public class FeedUpdateJob extends Job {

	@Inject
	transient DBHelper helper;

	@Inject
	transient ProviderFactory providers;

	public FeedUpdateJob() {
		super(1, true, true);
	}

	@Override
	public void onRun() throws Throwable {
		try {
			Injector.inject(this);
			final List<FeedTag> feedTags = helper.getFeedTagDao()
					.getEnableFeedRss();

			// With no enabled tags, nothing is fetched and no event is posted.
			if (feedTags.size() == 0)
				return;

			Log.i("Start to sync feed" + feedTags);
			// The cast needs the provider returned for 3 to be an RssProvider, otherwise a
			// ClassCastException is logged by the catch below.
			final RssProvider rssProvider = (RssProvider) providers
					.getProvider(3);

			final ArrayList<Feeds> out = new ArrayList<Feeds>();

			final List<RssInfo> feedList = rssProvider.getFeeds(feedTags);

			for (RssInfo rssInfo : feedList) {
				out.add(new Feeds(rssInfo));
			}

			List<Feeds> existsFeeds = helper.getFeedDao().getFeeds(
					helper.getFeedTagDao().getEnableFeedRssCate());

			// removeAll uses Feeds.equals to find entries that are already stored. The event is
			// still posted when out ends up empty.
			if (!out.isEmpty() && !existsFeeds.isEmpty())
				out.removeAll(existsFeeds);
			helper.getFeedDao().createOrUpdate(out);
			post(new FeedUpdateEvent(out));

		} catch (Throwable e) {
			Log.d(e);
		}
	}

	private void post(FeedUpdateEvent obj) {
		CocoBus.getInstance().post(obj);
	}

	@Override
	public String toString() {
		return "同步RSS " + new Date();
	}

}
