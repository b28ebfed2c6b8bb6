/*
 * Carries the Feeds rows that FeedUpdateJob just stored and is posted on CocoBus for subscribers
 * to read with getFeeds.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.db.bean.Feeds;

import java.util.List;

public class FeedUpdateEvent {

	private List<Feeds> feeds;

	public FeedUpdateEvent(List<Feeds> feeds) {
		this.feeds = feeds;
	}

	public List<Feeds> getFeeds() {
		return feeds;
	}
}
