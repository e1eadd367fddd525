/*
 * Stand-in for the AMap location SDK's listener (the old 1.x API is not served).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
