// Stand-in for the AMap maps SDK (a renderer): keeps what the app gives the map and the lines drawn on it.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final UiSettings uiSettings = new UiSettings();
    private final List<List<LatLng>> polylines = new ArrayList<>();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private float zoom = 10;
    private LatLng target;

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != myLocationEnabled) {
            if (enabled) {
                locationSource.activate(new LocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // no location dot to draw
                    }
                });
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void moveCamera(CameraUpdate update) {
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        if (update.target != null) {
            target = update.target;
        }
    }

    /**
     * This takes a bare point list instead of AMap's PolylineOptions and only records it;
     * getPolylines, which AMap lacks, hands back this live list for inspection.
     */
    public void addPolyline(List<LatLng> points) {
        polylines.add(points);
    }

    public List<List<LatLng>> getPolylines() {
        return polylines;
    }

    public void clear() {
        polylines.clear();
    }
}
