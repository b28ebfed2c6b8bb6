/*
 * Maps a row of the ORMLite table mode describing one mode. It holds the name, icon, colour, order
 * and enable flag, a trigger condition with time, day, location and Wi-Fi fields, and a serialized
 * ModeConfig of tagged settings. Every constructor creates an empty ModeConfig. config and the
 * getConfigAs getters write and read it under Integer keys boxed from int tags.
 */
package com.valvalio.insight.db.bean;

import com.valvalio.insight.fragment.toolbox.ToolBox;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.Time;

@DatabaseTable(tableName = "mode")
public class Mode implements Serializable {

    public static final int DEFAULT = 1;
    public static final int WORK = 2;
    public static final int OUTDOOR = 3;

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String icon;
    @DatabaseField
    public int color;
    @DatabaseField
    public boolean enable;
    @DatabaseField
    public int order;

    @DatabaseField
    public int condition;
    /**
     * Time values are stored as Java-serialized blobs rather than as date columns.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public Time startTime;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public Time endTime;
    @DatabaseField
    public String days;
    @DatabaseField(dataType = DataType.DOUBLE)
    public double latitude;
    @DatabaseField(dataType = DataType.DOUBLE)
    public double longitude;
    @DatabaseField
    public String addressname;
    @DatabaseField
    public String wifiapname;
    @DatabaseField
    public String description;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ModeConfig config;
    @DatabaseField
    public String ext1;

    public Mode() {
        config = new ModeConfig();
    }

    public Mode(String name, String icon, int color, boolean enable, int order) {
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.enable = enable;
        this.order = order;
        this.config = new ModeConfig();
    }

    public Mode(int id, String name, String icon, int color, boolean enable, int order) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.enable = enable;
        this.order = order;
        this.config = new ModeConfig();
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    /**
     * Returns the ToolBox class name whatever the mode's fields hold.
     */
    public String getToolBox() {
        return ToolBox.class.getName();
    }

    public int getId() {
        return id;
    }

    public Mode config(int tag, Object value) {
        // Keys are boxed Integers, and both getters box the same way to match; a value stored here
        // is not found under any other key type.
        config.put(Integer.valueOf(tag), value);
        return this;
    }

    public ModeConfig getConfig() {
        return config;
    }

    public Integer getConfigAsInteger(int tag, int def) {
        // An empty map returns the default at once. Otherwise a missing key also gives the
        // default, while a non-Integer value under the tag throws ClassCastException.
        return config.size() == 0 ? Integer.valueOf(def) : config.getAsInteger(Integer.valueOf(tag), def);
    }

    public String getConfigAsString(int tag, String def) {
        return config.size() == 0 ? def : config.getAsString(Integer.valueOf(tag), def);
    }

    @Override
    public boolean equals(Object o) {
        // Delegates to Object, so two Modes are equal only when they are the same instance, which
        // matches the inherited hashCode.
        return super.equals(o);
    }
}
