/*
 * Serializable record of one operation on a package, with all fields public; each of the three
 * constructors fills a different subset.
 */
package com.valvalio.insight.bean;

import java.io.Serializable;

public class AppOperate implements Serializable {
    public String pkgname;
    public String type;
    public String operateType;
    public int scene;
    public int fromCategory,toCategory;
    public AppOperate(){

    }
    /**
     * The argument order is operateType then type, which is the reverse of the field order.
     */
    public AppOperate( String pkgname, String operateType, String type, int scene){
        this.pkgname = pkgname;
        this.type = type;
        this.operateType = operateType;
        this.scene = scene;
    }
    /**
     * Fixes operateType to "4", stores both categories, and leaves type null and scene 0.
     */
    public AppOperate( String pkgname, int fromCategory, int toCategory){
        this.pkgname = pkgname;
        this.operateType = "4";
        this.fromCategory = fromCategory;
        this.toCategory = toCategory;
    }
}
