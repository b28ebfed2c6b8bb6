/* Stand-in for the SAX RSS reader library's RssItem: one <item> of an RSS 2.0 channel. */
package nl.matshofman.saxrssreader;

import java.util.Date;

public class RssItem {
    String title;
    String link;
    String description;
    String content;
    Date pubDate;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The item's content:encoded text, or null when it has none.
     */
    public String getContent() {
        return content;
    }

    /**
     * The item's pubDate, or null when it is missing or not in RFC 822 form.
     */
    public Date getPubDate() {
        return pubDate;
    }
}
