/*
 * Maps a row of the ORMLite table applist that records, for one category code, its display order
 * and its visible and expand flags; the two-argument constructor leaves both flags false.
 */
package com.valvalio.insight.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "applist")
public class AppCategory implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public boolean visible;
    @DatabaseField
    public boolean expand;
    @DatabaseField
    public int order;
    @DatabaseField
    public int category;

    public AppCategory(int order, int category) {
        this.order = order;
        this.category = category;
    }

    public AppCategory() {
    }
}
