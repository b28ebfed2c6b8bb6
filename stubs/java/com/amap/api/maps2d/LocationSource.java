/* Stand-in for the AMap 2D map SDK's LocationSource: where the map's my-location layer gets its fixes. */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
