package com.valvalio.insight.module.rss;

import android.content.Context;
import android.text.TextUtils;

import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.bean.FeedOnline;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.db.bean.FeedTag;
import com.valvalio.insight.module.Provider;
import com.valvalio.insight.server.DataSource;
import com.cocosw.accessory.connectivity.NetworkConnectivity;
import com.cocosw.accessory.utils.ListUtils;
import com.cocosw.accessory.utils.StringUtils;
import com.cocosw.framework.app.Injector;
import com.cocosw.framework.exception.CocoException;
import com.cocosw.framework.log.Log;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssItem;
import nl.matshofman.saxrssreader.RssReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;
import org.xml.sax.SAXException;

/**
 * <p>
 * 抓取RSS内容
 */
public class RssProvider implements Provider {

    private final Context context;

    /**
     * Filled by Injector.inject in the constructor through the generated adapter; getFeeds uses it
     * for every feed tag it reads and updates.
     */
    @Inject
    DBHelper helper;

    /**
     * Injection runs here, so helper is ready as soon as the constructor returns.
     */
    public RssProvider(Context context) {
        this.context = context;
        Injector.inject(this);
    }

    /**
     * Returns an empty list at once when offline. For each feed the server lists, the stored
     * FeedTag with that id is passed to getFeed. When new items arrive, the server timestamp is
     * saved to the tag, so the next run skips that feed until its timestamp changes. Failures are
     * logged per feed and the loop goes on, so one broken feed does not lose the others.
     */
    public List<RssInfo> getFeeds(final List<FeedTag> feedTags) {

        final List<RssInfo> rssInfos = new ArrayList<RssInfo>();

        final boolean isNetworkConnected = NetworkConnectivity.getInstance(context).isConnected();
        // 未联网
        if (!isNetworkConnected) {
            return rssInfos;
        }

        // 从服务器获取最新RSS 订阅列表
        final List<FeedOnline> feedList = DataSource.getFeedList(feedTags);

        for (FeedOnline feed : feedList) {
            try {
                FeedTag feedTag = helper.getFeedTagDao().getFeedTag(feed.id);
                List<RssInfo> rssInfoList = getFeed(feedTag, feed);
                if (!rssInfoList.isEmpty()) {
                    // getFeed returns a lazily transformed view, so the RssInfo objects are built
                    // here during the copy; an error while building one surfaces in this try and
                    // skips the timestamp update.
                    rssInfos.addAll(rssInfoList);
                    feedTag.timestamp = feed.timestamp;
                    helper.getFeedTagDao().update(feedTag);
                }
            } catch (SQLException e) {
                Log.e(e);
            } catch (Exception e) {
                Log.d(e);
            }
        }
        return rssInfos;
    }

    /**
     * Fetches only when the tag exists, its id matches the server feed's id, the timestamps differ
     * and the device is online; otherwise it returns the shared empty list, which cannot be added
     * to. Each item becomes an RssInfo of type 4 whose id is the hash of its trimmed title, so two
     * items with the same title share an id.
     */
    public List<RssInfo> getFeed(final FeedTag feedTag, FeedOnline feed) throws CocoException {
        List<RssInfo> rssInfos = Collections.EMPTY_LIST;
        final boolean isNetworkConnected = NetworkConnectivity.getInstance(context).isConnected();
        // 如果时间戳不一样,从新抓取rss订阅内容
        if (feedTag != null && feedTag.id == feed.id && feedTag.timestamp != feed.timestamp && isNetworkConnected) {
            try {
                RssFeed rssFeed = pullFeed(feedTag.url);
                if (rssFeed == null) {
                    Log.d("rssFeed is null");
                } else {
                    Log.d("rssFeed.getRssItems().size() : " + rssFeed.getRssItems().size());
                }
                if (rssFeed == null || ListUtils.isEmpty(rssFeed.getRssItems()))
                    return rssInfos;
                // Lists.transform builds each RssInfo again on every read of the result, so
                // callers that keep it should copy it, as getFeeds does with addAll.
                rssInfos = Lists.transform(rssFeed.getRssItems(), new Function<RssItem, RssInfo>() {

                    @Override
                    public RssInfo apply(RssItem item) {
                        if (item == null) {
                            return null;
                        }
                        final String title = handleStr(item.getTitle());
                        final String description = handleStr(item.getDescription());
                        String content = handleStr(item.getContent());
                        // The description stands in for the content only when the content is blank
                        // and the description has at least 2000 characters. With a 1999-character
                        // description, the content stays empty and formatHtml returns "".
                        if(StringUtils.isBlank(content) && description.length() >= 2000) {
                            content = description;
                        }
                        return new RssInfo(title.hashCode(), title, feedTag.icon, handleStr(item.getLink()), handleDate(item.getPubDate()), formatHtml(title, content),Jsoup.parse(description).text() , getImages(content), 4).category(feedTag.category, feedTag.subcategory);
                    }

                });
            } catch (Exception e) {
                Log.d("获取订阅信息出错 url : " + feedTag.url);
                Log.d(e);
                rssInfos = new ArrayList<RssInfo>();
            }
        }
        return rssInfos;
    }

    private RssFeed pullFeed(String url) throws SAXException, IOException, CocoException {
        Log.d("RssProvider.pullFeed url : " + url);
        return RssReader.read(DataSource.getRss(url));
    }

    /**
     * Null or blank text becomes ""; anything else is trimmed.
     */
    private String handleStr(String str) {
        return StringUtils.isBlank(str) ? "" : str.trim();
    }

    /**
     * An item without a date takes the current time, so it sorts as the newest.
     */
    private long handleDate(Date date) {
        return date != null ? date.getTime() : new Date().getTime();
    }

    /**
     * Collects the src of every img tag that has one, in document order; content without such tags
     * gives an empty array.
     */
    private String[] getImages(final String content) {
        final Document document = Jsoup.parse(content);
        //获取所有图片的路径
        Elements urls = document.select("img[src]");
        final String[] strs = new String[urls.size()];
        int index = 0;
        for (final Element url : urls) {
            strs[index++] = url.attr("src");
        }
        return strs;
    }

    /**
     * Wraps sanitized content in a full page. The title is HTML-escaped and used both as the page
     * title and as the #title paragraph that addStyle styles. The body keeps only tags allowed by
     * the relaxed whitelist, and line breaks are stripped. Blank content yields "".
     */
    private String formatHtml(String title, String html) {
        if (StringUtils.isBlank(html)) {
            return "";
        }
        final String escapedTitle = title == null ? "" : TextUtils.htmlEncode(title);
        final String body = Jsoup.clean(html, Whitelist.relaxed());
        final StringBuilder sb = new StringBuilder();
        sb.append("<html><head>")
                .append("<title>").append(escapedTitle).append("</title>")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"/>")
                .append("</head><body>")
                .append("<p id=\"title\">").append(escapedTitle).append("</p>")
                .append("<div id=\"content\">").append(body.replaceAll("(\r\n|\r|\n|\n\r|)", "")).append("</div></body></html>");
        return sb.toString();
    }

    /**
     * Adds a style block chosen by the font-size preference: 0 sets the title to 20px and
     * paragraphs to 18px, 1 gives 21px and 19px, 2 gives 22px and 20px, and any other value falls
     * back to the setting for 0.
     */
    public static String addStyle(String html) {
        Document doc = Jsoup.parse(html);
        switch (InsightPreferences.getInstance().getFeedFontSize()) {
            case 0:
                doc.head().append("<style>a:link{color:#42bc41;}a:visited{color:#42bc41;}a:hover{color:#42bc41;}a:active{color:#42bc41;}img{width:100%;}#title{font-size:20px;font-weight:bold;color:#444444;}#content{width:100%;line-height:1.5;}#content > p{font-size:18px;color:#757575;}</style>");
                break;
            case 1:
                doc.head().append("<style>a:link{color:#42bc41;}a:visited{color:#42bc41;}a:hover{color:#42bc41;}a:active{color:#42bc41;}img{width:100%;}#title{font-size:21px;font-weight:bold;color:#444444;}#content{width:100%;line-height:1.5;}#content > p{font-size:19px;color:#757575;}</style>");
                break;
            case 2:
                doc.head().append("<style>a:link{color:#42bc41;}a:visited{color:#42bc41;}a:hover{color:#42bc41;}a:active{color:#42bc41;}img{width:100%;}#title{font-size:22px;font-weight:bold;color:#444444;}#content{width:100%;line-height:1.5;}#content > p{font-size:20px;color:#757575;}</style>");
                break;
            default:
                doc.head().append("<style>a:link{color:#42bc41;}a:visited{color:#42bc41;}a:hover{color:#42bc41;}a:active{color:#42bc41;}img{width:100%;}#title{font-size:20px;font-weight:bold;color:#444444;}#content{width:100%;line-height:1.5;}#content > p{font-size:18px;color:#757575;}</style>");
                break;
        }
        return doc.toString();
    }

}
