// Stand-in for the AMap maps SDK (a renderer): a camera move (new zoom and/or new centre).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final float zoom;
    final LatLng target;

    CameraUpdate(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
