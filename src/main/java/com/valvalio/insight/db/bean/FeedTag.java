/*
 * Maps a row of the ORMLite table feedtag describing one feed source. It holds the title, URL,
 * icon, colour and order, up to three category levels, optional login fields and a serialized
 * ModeConfig. The category overloads fill the levels in chained builder style and return the same
 * object.
 */
package com.valvalio.insight.db.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "feedtag")
public class FeedTag implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public int color;
    @DatabaseField
    public boolean enable;
    @DatabaseField
    public int order;
    @DatabaseField
    public short category;
    @DatabaseField
    public short subcategory;
    @DatabaseField
    public short nextcategory;
    @DatabaseField
    public String title;
    @DatabaseField
    public String url;
    @DatabaseField
    public String icon;
    @DatabaseField
    public long timestamp;

    @DatabaseField
    public String username;
    @DatabaseField
    public String password;
    @DatabaseField
    public long logintime;

    /**
     * Stored as one Java-serialized blob, so incompatible changes to ModeConfig can stop older
     * rows from loading.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ModeConfig config;

    @DatabaseField
    public String ext1;
    @DatabaseField
    public String ext2;

    public FeedTag() {
    }

    public FeedTag(int id, boolean enable, int order, String title, String url, String icon, int color) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.color = color;
        this.enable = enable;
        this.order = order;
        // Stamps creation time in epoch milliseconds.
        this.timestamp = new Date().getTime();
    }

    /**
     * Levels are read by position: one value sets category, two also set subcategory, exactly
     * three also set nextcategory, and more than three set only the first two. Each int is
     * narrowed to short, so 70000 is stored as 4464; an empty call changes nothing.
     */
    public FeedTag category(int... categories) {
        if (categories.length == 0) {
            return this;
        }
        if (categories.length == 3) {
            this.nextcategory = (short) categories[2];
        }
        if (categories.length >= 2) {
            this.subcategory = (short) categories[1];
        }
        this.category = (short) categories[0];
        return this;
    }

    public FeedTag category(short... categories) {
        if (categories.length == 0) {
            return this;
        }
        if (categories.length == 3) {
            this.nextcategory = categories[2];
        }
        if (categories.length >= 2) {
            this.subcategory = categories[1];
        }
        this.category = categories[0];
        return this;
    }
}
