/*
 * Maps a row of the ORMLite table feeds that caches one Feed, stored serialized, together with its
 * read flag, timestamp and category levels. The id is not generated; it is derived from the feed
 * itself, and equality and hashing use that id alone.
 */
package com.valvalio.insight.db.bean;

import com.valvalio.insight.module.Feed;
import com.valvalio.insight.module.rss.RssInfo;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "feeds")
public class Feeds implements Serializable {

    @DatabaseField(id = true)
    public long id;
    @DatabaseField
    public boolean read = false;
    @DatabaseField(index = true)
    public long timestamp;
    @DatabaseField
    public short category;
    @DatabaseField
    public short subcategory;
    @DatabaseField
    public short nextcategory;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public Feed feed;

    public Feeds() {
    }

    public Feeds(Feed feed) {
        this.feed = feed;
        // A feed with zero unread items starts as read.
        this.read = feed.unread() == 0;
        this.timestamp = feed.timestamp();
        // Offsets the feed's id by its type times 100000000, so feed id 42 with type 2 gives key
        // 200000042. Ids of different types stay apart as long as feed ids are below 100000000.
        this.id = feed.id() + feed.feedtype() * 100000000;
    }

    public Feeds(RssInfo feed) {
        this.feed = feed;
        this.read = feed.unread() == 0;
        this.timestamp = feed.timestamp();
        this.id = feed.id() + feed.feedtype() * 100000000;
        this.category = feed.category;
        this.subcategory = feed.subcategory;
        this.nextcategory = feed.nextcategory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Feeds feeds = (Feeds) o;

        return id == feeds.id;

    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
