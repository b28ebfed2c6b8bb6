/*
 * Serializable event holding an App list and the object that produced it; getApps returns the same
 * list reference the constructor stored.
 */
package com.valvalio.insight.receiver;

import com.valvalio.insight.db.bean.App;

import java.io.Serializable;
import java.util.List;

public class AppSortEvent implements Serializable {
    public List<App> appList;
    public Object producer;

    public AppSortEvent(List<App> appList, Object producer) {
        this.appList = appList;
        this.producer = producer;
    }

    public List<App> getApps() {
        return appList;
    }
}
