/*
 * Carries a list of App items as one event; the list reference is stored as given.
 */
package com.valvalio.insight.welcome;

import com.valvalio.insight.db.bean.App;

import java.util.List;

public class AppSortEvent {

    private final List<App> apps;

    public AppSortEvent(List<App> apps) {
        this.apps = apps;
    }

    public List<App> getApps() {
        return apps;
    }
}
