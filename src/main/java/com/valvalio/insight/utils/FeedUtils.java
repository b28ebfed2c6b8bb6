/*
 * Lazily builds one shared object that reads the enabled feed tags from the database into a map
 * keyed by subcategory. It then reads the enable flags of the tags with ids 1 and 2 into sms and
 * calllog. refresh re-reads only those two flags, and the map stays as it was built.
 */
package com.valvalio.insight.utils;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.FeedTag;
import com.cocosw.framework.app.Injector;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**  
 * 管理订阅，单例
 * 
 */
public class FeedUtils {
    private static volatile FeedUtils instance;
    @Inject
    DBHelper helper;
    private static Map<Short, FeedTag> feedsMap;
    private boolean calllog;
    private boolean sms;

    private FeedUtils() {
        Injector.inject(this);
        feedsMap = Maps.newHashMap();
        initFeeds();
    }

    private void initFeeds() {
        List<FeedTag> tags = helper.getFeedTagDao().getEnableFeed();
        feedsMap.clear();
        for (FeedTag tag : tags) {
            feedsMap.put(tag.subcategory, tag);
        }
        refresh();
    }

    public void refresh() {
        try {
            // Any exception is only printed and stops the reads, so a flag not yet read keeps its
            // old value, which is false at first.
            this.sms = helper.getFeedTagDao().queryForId(1).enable;
            this.calllog = helper.getFeedTagDao().queryForId(2).enable;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FeedUtils getInstance() {

        if (instance == null) {
            synchronized (FeedUtils.class) {
                if (instance == null) {
                    instance = new FeedUtils();
                }
            }
        }

        return instance;
    }

    public String getRssCategory(short subcategory) {
        // subcategory must belong to an enabled tag; otherwise get returns null and reading title
        // throws.
        return feedsMap.get(subcategory).title;
    }

    public boolean isSmsEnable() {
        return sms;
    }

    public boolean isCalllogEnable() {
        return calllog;
    }

}
