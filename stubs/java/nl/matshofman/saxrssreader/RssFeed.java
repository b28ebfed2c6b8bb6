/* Stand-in for the SAX RSS reader library's RssFeed: the items of a parsed RSS 2.0 channel. */
package nl.matshofman.saxrssreader;

import java.util.ArrayList;

public class RssFeed {
    private final ArrayList<RssItem> rssItems = new ArrayList<RssItem>();

    /**
     * The channel's items in document order.
     */
    public ArrayList<RssItem> getRssItems() {
        return rssItems;
    }

    void addRssItem(RssItem item) {
        rssItems.add(item);
    }
}
