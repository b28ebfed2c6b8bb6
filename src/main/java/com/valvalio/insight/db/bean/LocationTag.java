/*
 * Maps a row of the ORMLite table locationtag: a named tag with an optional alias, plus icon,
 * colour, source, order, enable flag and up to three category levels. The category overloads set
 * those levels by position and return the same object for chaining, as in FeedTag.
 */
package com.valvalio.insight.db.bean;

import com.google.common.base.MoreObjects;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "locationtag")
public class LocationTag implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;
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
    public String name;
    @DatabaseField
    public String alias;
    @DatabaseField
    public String icon;
    @DatabaseField
    public int color;
    @DatabaseField
    public int source;
    @DatabaseField
    public String ext1;
    @DatabaseField
    public String ext2;

    public LocationTag() {
    }

    /**
     * Leaves icon, colour, source and the categories at their defaults; category(...) can be
     * chained afterwards to set the levels.
     */
    public LocationTag(int id, boolean enable, int order, String name, String alias) {
        this.id = id;
        this.enable = enable;
        this.order = order;
        this.name = name;
        this.alias = alias;
    }

    /**
     * One value sets category, two also set subcategory, exactly three also set nextcategory, and
     * longer arrays set only the first two. Ints are narrowed to short, so 40000 becomes -25536,
     * and an empty call leaves the tag unchanged.
     */
    public LocationTag category(int... categories) {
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

    public LocationTag category(short... categories) {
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

    @Override
    public String toString() {
        // Leaves nextcategory, alias, source and the ext fields out of the text.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("category", category)
                .add("subcategory", subcategory)
                .add("enable", enable)
                .add("order", order)
                .add("name", name)
                .add("icon", icon)
                .add("color", color)
                .toString();
    }
}
