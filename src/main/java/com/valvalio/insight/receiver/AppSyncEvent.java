/*
 * Serializable event that only carries a list of App records, stored as given.
 */
package com.valvalio.insight.receiver;

import com.valvalio.insight.db.bean.App;

import java.io.Serializable;
import java.util.List;

public class AppSyncEvent implements Serializable {
    public List<App> appList;

    public AppSyncEvent(List<App> appList) {
        this.appList = appList;
    }
}
