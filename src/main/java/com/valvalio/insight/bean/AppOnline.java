/*
 * Serializable holder for one online app listing, with all data in public fields. The
 * four-argument constructor fills title, package name, icon and package link. The seven-argument
 * constructor fills title, description, first icon and a three-element image array. Fields a
 * constructor leaves unset keep Java defaults: null, 0, 0L, 0f or false. toString prints every
 * field, and equals matches listings by appid only.
 */
package com.valvalio.insight.bean;

import java.io.Serializable;
import java.util.Arrays;

public class AppOnline implements Serializable {

    public String title, description, iconlink1, iconlink2, cate, subcate, keyword, packagelink, author, version, cover1,
            cover2, packagename;
    public int appid;
    public String[] img;
    public boolean commercial;
    public long packagesize, pubtime, updatetime;
    public float score;
    public int downloadnumber, commentnumber;
    public int appLevel;

    /**
     * The image arguments come in reverse index order: imglink2 goes to img[2] and imglink0 goes
     * to img[0]. The last int argument is never stored.
     */
    public AppOnline( String title, String description, String iconlink1, String imglink2, String imglink1, String imglink0, int importantce){
        this.title = title;
        this.description  = description;
        this.iconlink1 = iconlink1;
        this.img = new String[3];
        img[0] = imglink0;
        img[1] = imglink1;
        img[2] = imglink2;
    }

    public AppOnline(String title, String packagename, String icon, String link){
        this.title = title;
        this.iconlink1 = icon;
        this.packagelink = link;
        this.packagename = packagename;
    }

    @Override
    public String toString() {
        return "AppOnline{" +
                "title='" + title + '\'' +
                ", appid=" + appid +
                ", description='" + description + '\'' +
                ", iconlink1='" + iconlink1 + '\'' +
                ", iconlink2='" + iconlink2 + '\'' +
                ", cate='" + cate + '\'' +
                ", subcate='" + subcate + '\'' +
                ", keyword='" + keyword + '\'' +
                ", img=" + Arrays.toString(img) +
                ", packagelink='" + packagelink + '\'' +
                ", downloadnumber=" + downloadnumber +
                ", commentnumber=" + commentnumber +
                ", packagesize=" + packagesize +
                ", score=" + score +
                ", commercial=" + commercial +
                ", author='" + author + '\'' +
                ", updatetime=" + updatetime +
                ", pubtime=" + pubtime +
                ", version='" + version + '\'' +
                ", cover1='" + cover1 + '\'' +
                ", cover2='" + cover2 + '\'' +
                ", appLevel=" + appLevel +
                ", packagename='" + packagename + '\'' +
                '}';
    }

    /**
     * Returns false for null; otherwise two listings are equal whenever their appid values match,
     * even if every other field differs.
     */
    public boolean equals(AppOnline appOnline) {
        return appOnline != null && appOnline.appid == appid;
    }
}
