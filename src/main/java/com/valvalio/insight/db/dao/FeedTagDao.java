/*
 * Manages feed tags. Twenty are seeded into an empty table on first launch. They are then read in
 * ascending order as enabled tags, as category-1 tags, as enabled category-1 tags, or as the
 * subcategory codes of those. The read methods log SQL errors and return null instead of throwing.
 * addNewRss1 inserts four tags without checking the table first.
 */
package com.valvalio.insight.db.dao;

import android.content.Context;

import com.valvalio.insight.db.bean.FeedTag;
import com.cocosw.framework.log.Log;
import com.google.common.collect.Lists;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FeedTagDao extends BaseDao<FeedTag, Integer> {

	public FeedTagDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, FeedTag.class);
	}

	@Override
	public void init(Context context) throws SQLException {
		// Seeding happens only when the table has no rows, so later changes to this list do not
		// reach tables that already hold tags.
		if (queryForAll().isEmpty()) {
			// Ids run from 1 to 20, and the third arguments are 0, 5, and then 10 to 180 in steps
			// of ten. Only the first five tags pass true. The first two call category with one
			// number, 4 or 5, and the other eighteen call it with 1 and a second number.
			List<FeedTag> init = Lists.newArrayList(new FeedTag(1, true, 0, "短信", "", "ic_mcinstall_message", 0xff3db39e).category(4),
					new FeedTag(2, true, 5, "最近联系人", "", "ic_mcinstall_call", 0xff3db39e).category(5),
					new FeedTag(3, true, 10, "网易头条", "http://news.163.com/special/00011K6L/rss_newstop.xml", "ic_mcinstall_wangyi", 0xff3db39e).category(
							1, 1),
					new FeedTag(4, true, 20, "什么值得买", "http://feed.smzdm.com/", "ic_mcinstall_smzdm", 0xff00acee).category(1,
							2),
					new FeedTag(5, true, 30, "煎蛋网", "http://jandan.net/feed", "ic_mcinstall_jiandan", 0xff53c84d).category(1,
							3),
					new FeedTag(6, false, 40, "新浪娱乐", "http://rss.sina.com.cn/news/allnews/ent.xml", "ic_mcinstall_xinlangyule", 0xfffaa701)
							.category(1, 4),
					new FeedTag(7, false, 50, "易车网", "http://bitauto.feedsportal.com/c/33450/fe.ed/rss.bitauto.com/src/a-4.xml",
							"ic_mcinstall_yichewang", 0xfff36861).category(1, 5),
					new FeedTag(8, false, 60, "新浪体育", "http://rss.sina.com.cn/news/allnews/sports.xml", "ic_mcinstall_xinlangtiyu", 0xff00acee)
							.category(1, 8),
					new FeedTag(9, false, 70, "悦己女性网", "http://www.self.com.cn/rss.html", "ic_mcinstall_yuejinvxingwang", 0xfffaa701)
							.category(1, 10),
					new FeedTag(10, false, 80, "果壳网", "http://www.guokr.com/rss", "ic_mcinstall_guokewang", 0xfffaa701).category(1,
							11),
					new FeedTag(11, false, 90, "豆瓣一刻", "http://yikerss.jd-app.com/rss", "ic_mcinstall_doubanyike", 0xfffaa701).category(
							1, 14),
					new FeedTag(12, false, 100, "科学松鼠会", "http://songshuhui.net/feed", "ic_mcinstall_kexuesongshuhui", 0xfffaa701).category(
							1, 15),
					new FeedTag(13, false, 110, "知乎每日精选", "http://www.zhihu.com/rss", "ic_mcinstall_zhihu", 0xfffaa701).category(1,
							16),
					new FeedTag(14, false, 120, "36氪", "http://www.36kr.com/feed", "ic_mcinstall_36ke", 0xfffaa701).category(1,
							18),
					new FeedTag(15, false, 130, "雷锋网", "http://www.leiphone.com/feed", "ic_mcinstall_leifengwang", 0xfffaa701).category(
							1, 19),
					new FeedTag(16, false, 140, "爱范儿", "http://www.ifanr.com/feed", "ic_mcinstall_aifaner", 0xfffaa701).category(1,
							20),
					new FeedTag(17, false, 150, "Leica", "http://www.leica.org.cn/feed.php?go=category_10", "ic_mcinstall_leica", 0xfffaa701).category(
							1, 21),
					new FeedTag(18, false, 160, "BBC World", "http://feeds.bbci.co.uk/news/world/rss.xml", "ic_mcinstall_bbcworld", 0xfffaa701).category(
							1, 22),
					new FeedTag(19, false, 170, "BBC China", "http://feeds.bbci.co.uk/news/world/asia/china/rss.xml", "ic_mcinstall_bbcchina", 0xfffaa701)
							.category(1, 23),
					new FeedTag(20, false, 180, "BBC Headline", "http://feeds.bbci.co.uk/news/rss.xml", "ic_mcinstall_bbcheadline", 0xfffaa701).category(
							1, 24));
			// The twenty tags are inserted in one batch through BaseDao.create(List).
			create(init);
		}

	}

	public List<FeedTag> getEnableFeedTag() {
		List<FeedTag> feedTags = null;
		try {
			// Returns enabled tags of every category, in ascending order. On a SQL error the
			// exception is logged at debug level and null is returned, so callers have to check
			// for null.
			feedTags = query(queryBuilder().orderBy("order", true).where().eq("enable", true).prepare());
		} catch (SQLException e) {
			Log.d(e);
		}
		return feedTags;
	}

	public List<FeedTag> getEnableFeed() {
		List<FeedTag> feedTags = null;
		try {
			// Filters on category 1 alone, so disabled tags are included in the result.
			feedTags = query(queryBuilder().orderBy("order", true).where().eq("category", 1).prepare());
		} catch (SQLException e) {
			Log.d(e);
		}
		return feedTags;
	}

	public List<FeedTag> getEnableFeedRss() {
		List<FeedTag> feedTags = null;
		try {
			// Requires both the enabled flag and category 1, sorted by ascending order.
			feedTags = query(queryBuilder().orderBy("order", true).where().eq("enable", true).and().eq("category", 1).prepare());
		} catch (SQLException e) {
			Log.d(e);
		}
		return feedTags;
	}

	public List<Short> getEnableFeedRssCate() {
		// Collects the subcategory of each enabled category-1 tag, keeping the query's order.
		List<FeedTag> feedTags = getEnableFeedRss();
		List<Short> subcategorys = new ArrayList<Short>();
		for (FeedTag feedTag : feedTags) {
			subcategorys.add(feedTag.subcategory);
		}
		return subcategorys;
	}

	public List<FeedTag> getAllFeedTags() {
		List<FeedTag> feedTags = null;
		try {
			// Returns every tag, whatever its flags or category, sorted by ascending order.
			feedTags = query(queryBuilder().orderBy("order", true).prepare());
		} catch (SQLException e) {
			Log.d(e);
		}
		return feedTags;
	}

	public FeedTag getFeedTag(int id) {
		FeedTag feedTag = null;
		try {
			// Returns null both when no row has this id and when the query fails.
			feedTag = queryForId(id);
		} catch (SQLException e) {
			Log.d(e);
		}
		return feedTag;
	}

	public void addNewRss1() throws SQLException {
		// Builds the same four tags, ids 17 to 20, that end the init list, and inserts them in one
		// batch through create.
		List<FeedTag> init = Lists.newArrayList(
				new FeedTag(17, false, 150, "Leica", "http://www.leica.org.cn/feed.php?go=category_10", "ic_mcinstall_leica", 0xfffaa701).category(
						1, 21),
				new FeedTag(18, false, 160, "BBC World", "http://feeds.bbci.co.uk/news/world/rss.xml", "ic_mcinstall_bbcworld", 0xfffaa701).category(
						1, 22),
				new FeedTag(19, false, 170, "BBC China", "http://feeds.bbci.co.uk/news/world/asia/china/rss.xml", "ic_mcinstall_bbcchina", 0xfffaa701)
						.category(1, 23),
				new FeedTag(20, false, 180, "BBC Headline", "http://feeds.bbci.co.uk/news/rss.xml", "ic_mcinstall_bbcheadline", 0xfffaa701).category(
						1, 24));
		create(init);
	}
}
