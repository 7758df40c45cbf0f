package cn.com.cybetec.yuejia.entity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/** Draws a driving path (start, path points, end) as one line on the map. */
public class DriveRouteColorfulOverLay {
    private final AMap aMap;
    private final List<LatLng> points = new ArrayList<LatLng>();

    public DriveRouteColorfulOverLay(AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        points.add(new LatLng(start.getLatitude(), start.getLongitude()));
        for (LatLonPoint point : path.getPolyline()) {
            points.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        points.add(new LatLng(end.getLatitude(), end.getLongitude()));
    }

    /** The map draws no node markers. */
    public void setNodeIconVisibility(boolean visible) {
    }

    /** The map draws lines in one colour. */
    public void setIsColorfulline(boolean colorful) {
    }

    public void removeFromMap() {
        aMap.getPolylines().remove(points);
    }

    public void addToMap() {
        aMap.addPolyline(points);
    }

    /** Centres the map on the middle of the route's bounds. */
    public void zoomToSpan() {
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng point : points) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLon = Math.min(minLon, point.longitude);
            maxLon = Math.max(maxLon, point.longitude);
        }
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2)));
    }
}
