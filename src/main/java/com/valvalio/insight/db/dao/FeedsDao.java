/*
 * Reads and updates the feeds table through ORMLite, with Feeds beans keyed by Long. The two
 * getFeeds queries return Feeds beans newest first. Two raw SQL queries join feeds to feedtag on
 * category, subcategory and nextcategory to find unread items under enabled category-1 tags,
 * returned either as deserialized Feed objects or as unread counts per subcategory. updateRead
 * marks matching unread rows as read, and updateReadFeed fixes the category to 1, the same
 * category the raw queries filter on. Each method that catches SQLException logs it and returns an
 * empty list, an empty map or zero instead.
 */
package com.valvalio.insight.db.dao;

import com.valvalio.insight.db.bean.Feeds;
import com.valvalio.insight.module.Feed;
import com.cocosw.framework.log.Log;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedsDao extends BaseDao<Feeds, Long> {
    public FeedsDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Feeds.class);
    }

    /**
     * Pages through one subcategory, newest first: offset rows are skipped and at most count rows
     * are returned, so offset 20 with count 10 yields the 21st to 30th most recent rows.
     * SQLException is declared, but it is caught here and an empty list comes back.
     */
    public List<Feeds> getFeeds(short subcategory, long offset, int count) throws SQLException {
        List<Feeds> feeds;
        try {
            PreparedQuery<Feeds> preparedQuery = this
                    .queryBuilder()
                    .orderBy("timestamp", false)
                    .offset(offset)
                    .limit((long) count)
                    .where()
                    .eq("subcategory", subcategory)
                    .prepare();
            feeds = query(preparedQuery);
        } catch (SQLException e) {
            Log.e(e);
            feeds = new ArrayList<Feeds>();
        }
        return feeds;
    }

    public List<Feeds> getFeeds(List<Short> subcategories) {
        List<Feeds> feeds;
        try {
            // Matches any subcategory in the list with an IN clause and returns every matching
            // row, newest first, with no limit.
            PreparedQuery<Feeds> preparedQuery = this.queryBuilder().orderBy("timestamp", false).where()
                    .in("subcategory", subcategories.toArray()).prepare();
            feeds = this.query(preparedQuery);
        } catch (SQLException e) {
            Log.e(e);
            feeds = new ArrayList<Feeds>();
        }
        return feeds;
    }

    public List<Feed> getLatestFeeds() {
        List<Feed> feeds;
        // The subquery finds the newest timestamp for each (subcategory, nextcategory) pair within
        // category 1. The outer query keeps unread feeds of enabled category-1 tags whose
        // timestamp is among those maxima.
        String sql = "select feeds.feed from feeds join feedtag on feeds.category = feedtag.category and " +
                "feeds.subcategory = feedtag.subcategory and feeds.nextcategory = feedtag.nextcategory where " +
                "feedtag.category = 1 and feedtag.enable = 1 and feeds.read = 0 and feeds.timestamp in (" +
                "select max(feeds.timestamp) from feeds where feeds.category = 1 group by feeds.subcategory, " +
                "feeds.nextcategory)";
        try {
            // Only the feed column is selected. It is declared SERIALIZABLE so the mapper receives
            // the stored object and casts it to Feed.
            GenericRawResults<Feed> result = this.queryRaw(
                    sql,
                    new DataType[]{DataType.SERIALIZABLE},
                    new RawRowObjectMapper<Feed>() {
                        @Override
                        public Feed mapRow(String[] columnNames, DataType[] dataTypes, Object[] resultColumns)
                                throws SQLException {
                            return (Feed) resultColumns[0];
                        }
                    }
            );
            feeds = result.getResults();
        } catch (SQLException e) {
            Log.e(e);
            feeds = new ArrayList<Feed>();
        }

        return feeds;
    }

    public Map<Short, Integer> getUnReadRssMap() {
        Map<Short, Integer> result = new HashMap<Short, Integer>();
        String sql = "select feeds.subcategory, count(1) from feeds join feedtag on feeds.category = feedtag.category " +
                "and feeds.subcategory = feedtag.subcategory and feeds.nextcategory = feedtag.nextcategory where feedtag.category = 1 and " +
                "feedtag.enable = 1 and feeds.read = 0 group by feeds.subcategory";

        try {
            // Both columns are read as INTEGER and passed through a keyed map. The loop below then
            // turns each row into one entry, so a row (3, 7) becomes key 3 with a count of seven
            // unread feeds.
            GenericRawResults<Map<String, Integer>> queryResult = this.queryRaw(sql,
                    new DataType[]{DataType.INTEGER, DataType.INTEGER},
                    new RawRowObjectMapper<Map<String, Integer>>() {
                        @Override
                        public Map<String, Integer> mapRow(String[] columnNames, DataType[] dataTypes, Object[] resultColumns)
                                throws SQLException {
                            Integer subcategory = (Integer) resultColumns[0];
                            Integer count = (Integer) resultColumns[1];
                            Map<String, Integer> dataMap = new HashMap<String, Integer>();
                            dataMap.put("subcategory", subcategory);
                            dataMap.put("count", count);
                            return dataMap;
                        }
                    });
            List<Map<String, Integer>> dataMapList = queryResult.getResults();

            for (Map<String, Integer> data : dataMapList) {
                // shortValue keeps only the low 16 bits, so a subcategory must fit in a short to
                // keep its value as a key.
                result.put(data.get("subcategory").shortValue(), data.get("count"));
            }
        } catch (SQLException e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * Sets read to true on every unread feed of the given category and subcategory and returns the
     * number of rows changed. The read = false condition keeps already-read rows out of that
     * count, and 0 also comes back on failure.
     */
    public int updateRead(short category, short subcategory) {
        int result = 0;
        try {
            UpdateBuilder<Feeds, Long> updateBuilder = this.updateBuilder();
            updateBuilder.updateColumnValue("read", true)
                    .where()
                    .eq("category", category)
                    .and()
                    .eq("subcategory", subcategory)
                    .and()
                    .eq("read", false);
            result = this.update(updateBuilder.prepare());
        } catch (SQLException e) {
            Log.e(e);
        }
        return result;
    }

    public int updateReadFeed(short subcategory) {
        // Category 1 matches the feedtag.category = 1 filter of the raw queries, so after a
        // successful call getUnReadRssMap no longer reports this subcategory.
        return updateRead((short) 1, subcategory);
    }

}
