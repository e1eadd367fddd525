/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (the old 1.x API is not served), built
 * on android.location: it asks LocationManager for updates ("lbs" is the network provider, GPS
 * only when enabled) and turns each location into province, city and district with Geocoder.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationManagerProxy {

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<>();
    private boolean mGpsEnable = true;
    private long mMinTime;
    private float mMinDistance;

    private LocationManagerProxy(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(toAMapLocation(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        mListeners.put(listener, locationListener);
        mMinTime = minTime;
        mMinDistance = minDistance;
        String androidProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        mLocationManager.requestLocationUpdates(androidProvider, minTime, minDistance, locationListener, Looper.getMainLooper());
        if (mGpsEnable && !LocationManager.GPS_PROVIDER.equals(androidProvider)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener, Looper.getMainLooper());
        }
    }

    public void setGpsEnable(boolean enable) {
        mGpsEnable = enable;
        if (!enable) {
            for (Map.Entry<AMapLocationListener, LocationListener> entry : mListeners.entrySet()) {
                mLocationManager.removeUpdates(entry.getValue());
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mMinTime, mMinDistance, entry.getValue(), Looper.getMainLooper());
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener locationListener = mListeners.remove(listener);
        if (locationListener != null) {
            mLocationManager.removeUpdates(locationListener);
        }
    }

    public void destory() {
        for (LocationListener locationListener : mListeners.values()) {
            mLocationManager.removeUpdates(locationListener);
        }
        mListeners.clear();
    }

    /**
     * Province, city and district come from the platform Geocoder and stay null when it finds no
     * address or throws, while the AMap SDK fills them from its own location service.
     */
    private AMapLocation toAMapLocation(Location location) {
        String province = null, city = null, district = null;
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                province = address.getAdminArea();
                city = address.getLocality();
                district = address.getSubLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AMapLocation(location, province, city, district);
    }
}
