/*
 * Stand-in for the AMap location SDK's AMapLocation (the old 1.x API is not served): a location
 * with the province, city and district that Geocoder gives for it.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String province;
    private String city;
    private String district;

    public AMapLocation(Location location, String province, String city, String district) {
        super(location);
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
