/*
 * Adapts a Location into a Mode so it can be shown as the current mode, converting the location's
 * icon id into its resource entry name for the Mode constructor.
 */
package com.valvalio.insight.mode;

import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.location.Location;

/**
 * A transient mode built from a nearby place: it carries the place and takes its name, icon and
 * colour. It is never stored.
 */
public class LocationMode extends Mode {

    private static final long serialVersionUID = 1L;

    private final Location location;

    public LocationMode(Location location) {
        super(location.getName(),
                InsightApp.getInstance().getResources().getResourceEntryName(location.getIcon()),
                location.getColor(), true, 0);
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public String getName() {
        return location.getName();
    }
}
