/*
 * Maps one row of the ORMLite table apps to an application entry. Each row holds the app's names,
 * launch class, category code, sort settings, usage counters and status flags. Equality and
 * hashing rest only on name, pkgname and onlineApp, so rows with different ids can still compare
 * equal. The nested Category codes and SORTMODE enum supply values for the category and sortmode
 * fields. NewApp is a placeholder entry labelled from a string resource.
 */
package com.valvalio.insight.db.bean;

import android.content.pm.ActivityInfo;

import com.valvalio.insight.R;
import com.cocosw.framework.app.CocoApp;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@SuppressWarnings("ALL")
@DatabaseTable(tableName = "apps")
public class App implements Serializable {

    public static final String PKGNAME = "pkgname";
    /**
     * Marked transient and given no DatabaseField, so it is neither kept by Java serialization nor
     * stored in the table; it is empty again after any reload or deserialization.
     */
    public transient ActivityInfo appinfo;

    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField(index = true)
    public String name;
    @DatabaseField(index = true)
    public String pkgname;
    @DatabaseField
    public String className;
    @DatabaseField
    public int category = Category.UNKNOWN;
    @DatabaseField
    public int position;
    @DatabaseField
    public SORTMODE sortmode = SORTMODE.UNSORTED;
    @DatabaseField
    public long launchTime;
    @DatabaseField
    public long usageTime;
    @DatabaseField
    public boolean newapp;
    @DatabaseField
    public boolean systemApp = false;
    @DatabaseField
    public boolean uninstalled = false;
    @DatabaseField
    public boolean onlineApp = false;
    @DatabaseField
    @Deprecated
    public int icon;
    @DatabaseField
    public String ext;
    @DatabaseField
    public long ext1;
    @DatabaseField
    public String ext2;

    public App() {
    }

    /**
     * Creates a placeholder entry whose name and package name are both the given text.
     *
     * @param name display name and package name
     */
    public App(String name) {
        // Sets the generated id to -1 rather than leaving the default 0.
        id = -1;
        this.name = name;
        this.pkgname = name;
    }

    @Override
    public String toString() {
        return "App{" +
                "appinfo=" + appinfo +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", pkgname='" + pkgname + '\'' +
                ", className='" + className + '\'' +
                ", category=" + category +
                ", position=" + position +
                ", sortmode=" + sortmode +
                ", launchTime=" + launchTime +
                ", usageTime=" + usageTime +
                ", newapp=" + newapp +
                ", systemApp=" + systemApp +
                ", uninstalled=" + uninstalled +
                ", onlineApp=" + onlineApp +
                ", ext='" + ext + '\'' +
                ", ext1=" + ext1 +
                ", ext2='" + ext2 + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Classes must match exactly, so a NewApp never equals a plain App, even one with the same
        // name and package.
        if (o == null || getClass() != o.getClass()) return false;

        App app = (App) o;

        // Expects name and pkgname to be non-null on both objects; entries that differ only in
        // onlineApp are distinct.
        return name.equals(app.name) && pkgname.equals(app.pkgname) && onlineApp == app.onlineApp;
    }

    @Override
    public int hashCode() {
        // The same fields as equals.
        int result = name.hashCode();
        result = 31 * result + pkgname.hashCode();
        result = 31 * result + (onlineApp ? 1 : 0);
        return result;
    }

    public static class NewApp extends App {

        public NewApp() {
            // Reads its label from the running application's resources, so that instance must
            // exist at construction; the label becomes both name and pkgname.
            super(CocoApp.getApp().getString(R.string.newapp));
        }

    }

    public interface Category {
        public static final int UNKNOWN = 0;
        public static final int ONLINEGAME = 1;
        public static final int GAME = 3;
        public static final int SYSTEM = 4;
        public static final int THEME = 5;
        public static final int MEDIA = 6;
        public static final int LIFE = 7;
        public static final int SOCIAL = 8;
        public static final int GRAPHIC = 9;
        public static final int INFO = 10;
        public static final int WORK = 11;
        public static final int SHOPPING = 12;
        public static final int FINACIAL = 13;
        @Deprecated
        public static final int OTHER = 14;
    }

    /**
     * ORMLite stores enum fields by constant name by default, so renaming a constant would stop it
     * matching rows already saved.
     */
    public static enum SORTMODE {
        UNSORTED,
        AUTO,
        MANUAL
    }
}
