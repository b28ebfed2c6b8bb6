/*
 * Holds one RSS article as a feed item of type 3. Up to three category levels, together with the
 * id, decide equality and hashing. unread starts at -1, meaning not yet known: async() shows the
 * item at once when unread is set, and otherwise schedules an empty background task whose only
 * effect is redrawing the list row. getIcon maps the icon field to a drawable resource of this
 * app.
 */
package com.valvalio.insight.module.rss;

import android.content.Context;
import android.net.Uri;
import android.widget.ListView;

import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.module.Feed;
import com.valvalio.insight.utils.InsightUtils;
import com.cocosw.accessory.utils.AsyncTask;

import java.util.Arrays;

public class RssInfo extends Feed {

    private static final long serialVersionUID = -7659501053362466783L;

    /**
     * Stays -1 until set; markReaded stores 0, and any value from 0 up makes async call back at
     * once.
     */
    public int unread = -1;

    /**
     * Built when the class loads, so the application instance must exist by then; used whenever
     * icon is null.
     */
    private static final Uri MESSAGE_ICON = Uri.parse("android.resource://" + InsightApp.getInstance().getPackageName() + "/drawable/icon_news_message01");

    public RssInfo() {
    }

    public RssInfo(long id, String title, String icon, String link, long pubDate, String content, String description, String[] imgs, int type) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.link = link;
        this.pubDate = pubDate;
        this.content = content;
        this.description = description;
        this.imgs = imgs;
        this.type = type;
    }


    public long id;
    public String title;
    public String icon;
    public String link;
    public long pubDate;
    public String content;
    public String description;
    public String[] imgs;
    public short category;
    public short subcategory;
    public short nextcategory;
    public int type;

    @Override
    public long id() {
        return id;
    }

    @Override
    public int feedtype() {
        return 3;
    }

    @Override
    public int unread() {
        return unread;
    }

    @Override
    public void markReaded() {
        unread = 0;
    }

    @Override
    public long timestamp() {
        return pubDate;
    }

    @Override
    public Uri getIcon() {
        return icon != null ? Uri.parse("android.resource://" + InsightApp.getInstance().getPackageName() + "/drawable/" + icon) : MESSAGE_ICON;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    /**
     * Sets levels from the front: one value sets only category, two also set subcategory, and
     * three also set nextcategory. For example, category(5, 6) leaves nextcategory unchanged. More
     * than three values set only the first two. Values are cut to short.
     */
    public RssInfo category(int... category) {
        if (category.length == 0) return this;
        if(category.length == 3) this.nextcategory = (short) category[2];
        if(category.length >= 2) this.subcategory = (short) category[1];
        this.category = (short) category[0];
        return this;
    }

    /**
     * Same as the int form, without the narrowing.
     */
    public RssInfo category(short... category) {
        if (category.length == 0) return this;
        if(category.length == 3) this.nextcategory = category[2];
        if(category.length >= 2) this.subcategory = category[1];
        this.category = category[0];
        return this;
    }

    @Override
    public int hashCode() {
        // The same fields as equals: the id and the three category levels.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + category;
        result = 31 * result + subcategory;
        result = 31 * result + nextcategory;
        return result;
    }

    /**
     * Items are equal only when they are of the same class with the same id and all three category
     * levels; the same id under another category counts as different.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            RssInfo rssInfo = (RssInfo) o;
            result = id() == rssInfo.id() && category == rssInfo.category && subcategory == rssInfo.subcategory && nextcategory == rssInfo.nextcategory;
        }
        return result;
    }

    @Override
    public String toString() {
        return "RssInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", link='" + link + '\'' +
                ", pubDate=" + pubDate +
                ", content='" + content + '\'' +
                ", description='" + description + '\'' +
                ", imgs=" + Arrays.toString(imgs) +
                ", category=" + category +
                ", subcategory=" + subcategory +
                ", nextcategory=" + nextcategory +
                ", type=" + type +
                '}';
    }

    @Override
    public boolean delete(Context context) {
        return false;
    }

    /**
     * Uses unread, not Callback.needAsync, to choose the path, and never calls run. When unread is
     * below 0, it only redraws the row after a no-op task on the default executor, so unread stays
     * -1.
     */
    @Override
    public void async(Callback callback, final ListView listView, final int position) {
        if(unread >= 0) {
            callback.callback(this);
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    InsightUtils.updateItemAtPosition(listView, position);
                }
            }.execute();
        }
    }
}
