// Stand-in for the AMap location SDK (a device and its server): a fix, its place names read from the Location's extras.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
    public static final String KEY_CITY = "city";
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_DISTRICT = "district";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_CITY_CODE = "cityCode";
    public static final String KEY_POI_NAME = "poiName";

    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return extra(KEY_CITY);
    }

    public String getProvince() {
        return extra(KEY_PROVINCE);
    }

    public String getDistrict() {
        return extra(KEY_DISTRICT);
    }

    public String getAddress() {
        return extra(KEY_ADDRESS);
    }

    public String getCityCode() {
        return extra(KEY_CITY_CODE);
    }

    public String getPoiName() {
        return extra(KEY_POI_NAME);
    }

    /**
     * Place names are read from the Location's extras, with "" when a name is absent, whereas
     * AMap's own AMapLocation keeps them as fields that its locating fills in.
     */
    private String extra(String key) {
        Bundle extras = getExtras();
        return extras == null ? "" : extras.getString(key, "");
    }
}
