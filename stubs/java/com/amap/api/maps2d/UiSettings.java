/* Stand-in for the AMap 2D map SDK's UiSettings: which controls and gestures the map offers. */
package com.amap.api.maps2d;

/**
 * Settings are only stored here and nothing reads them; in the SDK each setter shows or hides that
 * map control.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    private boolean zoomGesturesEnabled = true;

    private boolean scaleControlsEnabled;

    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
