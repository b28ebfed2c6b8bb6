/*
 * Maps a row of the ORMLite table appstore describing an application's store listing: its name,
 * package, category text, download count and score.
 */
package com.valvalio.insight.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "appstore")
public class AppStore implements Serializable {

    @DatabaseField(generatedId = true)
    public long id;

    /**
     * 应用名称
     */
    @DatabaseField(index = true)
    public String name;
    @DatabaseField(index = true)
    public String pkgname;
    /**
     * Held as free text, unlike App.category, which is an int code.
     */
    @DatabaseField
    public String category;
    @DatabaseField
    public long downloadnumber;
    @DatabaseField
    public int score;
    @DatabaseField
    public long ext;
    @DatabaseField
    public String ext1;

    @Override
    public String toString() {
        return "AppStore{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", pkgname='" + pkgname + '\'' +
                ", category='" + category + '\'' +
                ", downloadnumber=" + downloadnumber +
                ", score=" + score +
                ", ext=" + ext +
                ", ext1='" + ext1 + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppStore appStore = (AppStore) o;

        // Equality uses only name and pkgname, which must both be non-null; id, score and the
        // other fields are ignored.
        if (!name.equals(appStore.name)) return false;
        return pkgname.equals(appStore.pkgname);

    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal entries hash alike.
        return 31 * name.hashCode() + pkgname.hashCode();
    }
}
