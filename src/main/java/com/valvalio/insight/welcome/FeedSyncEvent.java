package com.valvalio.insight.welcome;

import com.valvalio.insight.db.bean.Feeds;

import java.util.List;

public class FeedSyncEvent {

    private List<Feeds> feeds;

    /**
     * Keeps the list reference as passed; it is not copied.
     */
    public FeedSyncEvent(List<Feeds> feeds) {
        this.feeds = feeds;
    }

    public List<Feeds> getFeeds() {
        return feeds;
    }
}
