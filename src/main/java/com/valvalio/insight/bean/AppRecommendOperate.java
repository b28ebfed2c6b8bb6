/*
 * Serializable record of one recommendation operation: scene, category, operation type and package
 * name.
 */
package com.valvalio.insight.bean;

import java.io.Serializable;

public class AppRecommendOperate implements Serializable {
    public int scene;
    public int category;
    public String operateType;
    public String packagename;

    /**
     * Leaves every field at its default, so callers assign fields directly.
     */
    public AppRecommendOperate(){

    }
    public AppRecommendOperate(int scene, int category, String operateType, String packagename){
        this.scene = scene;
        this.category = category;
        this.operateType = operateType;
        this.packagename = packagename;
    }
}
