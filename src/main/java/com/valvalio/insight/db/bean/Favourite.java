/*
 * Maps a row of the ORMLite table favourite: a shortcut to an app's package and class, placed
 * under a parent group at an order position. A favourite can be built from an App, copying its
 * names and position and deriving parent through PackageUtils. It can also be built from raw
 * package, class, parent and order values.
 */
package com.valvalio.insight.db.bean;

import com.valvalio.insight.utils.PackageUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "favourite")
public class Favourite implements Serializable {

    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String pkgname;
    @DatabaseField
    public String clzname;
    @DatabaseField
    public int parent;
    @DatabaseField
    public int order;
    @DatabaseField
    @Deprecated
    public int icon;
    @DatabaseField
    public boolean uninstalled = false;
    @DatabaseField
    public String ext;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public Serializable ext1;
    /**
     * ORMLite stores only the App's id in this column. With foreignAutoCreate, creating the
     * favourite also inserts the App if its id is still unset, and foreignAutoRefresh loads the
     * full App whenever the favourite is read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public App app;

    @DatabaseField
    public boolean onlineApp = false;

    public Favourite() {
    }

    public Favourite(App app) {
        this.app = app;
        this.pkgname = app.pkgname;
        this.clzname = app.className;
        this.name = app.name;
        this.order = app.position;
        this.parent = PackageUtils.getFavType(app.category);
    }

    /**
     * Leaves name and app null, so this favourite is not linked to any App row.
     */
    public Favourite(String pkgname, String clzname, int parent, int order) {
        this.pkgname = pkgname;
        this.clzname = clzname;
        this.parent = parent;
        this.order = order;
    }

    @Override
    public String toString() {
        return "Favourite{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", pkgname='" + pkgname + '\'' +
                ", clzname='" + clzname + '\'' +
                ", parent=" + parent +
                ", order=" + order +
                ", icon=" + icon +
                ", uninstalled=" + uninstalled +
                '}';
    }
}
