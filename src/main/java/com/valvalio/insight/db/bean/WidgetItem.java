/*
 * Maps a row of the ORMLite table widget_items that places one widget class, stored by name, in a
 * mode at an order position. Its settings are kept in a serialized WidgetConfig. The fluent
 * setters return the same item for chaining.
 */
package com.valvalio.insight.db.bean;

import com.valvalio.insight.widgets.WidgetConfig;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "widget_items")
public class WidgetItem implements Serializable {
    /**
     * Matches the column name ORMLite gives the mode field by default.
     */
    public static String MODE = "mode";

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String widgetClass;
    @DatabaseField
    public int mode;
    @DatabaseField
    public int order;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public WidgetConfig widgetConfig;

    public WidgetItem() {
    }

    public WidgetItem(int mode, int order, Class clazz) {
        this.mode = mode;
        this.order = order;
        widgetClass = clazz.getName();
        widgetConfig = new WidgetConfig();
    }

    public WidgetItem config(String key, Object value) {
        // Needs widgetConfig to be set; the three-argument constructor sets it, but the empty one
        // does not.
        widgetConfig.put(key, value);
        return this;
    }

    public WidgetItem order(int order) {
        this.order = order;
        return this;
    }

    public WidgetItem mode(int mode) {
        this.mode = mode;
        return this;
    }
}
