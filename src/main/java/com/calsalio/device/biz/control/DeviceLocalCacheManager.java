package com.calsalio.device.biz.control;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.ACache;

/**
 * Process-wide singleton for the device last asked for: a getInstance call with another deviceId
 * makes a new instance, so each device keeps its own cache names.
 */
public class DeviceLocalCacheManager {
    private static volatile DeviceLocalCacheManager instance;

    public final String DEVICE_CONF_CACHE;
    public final String DEVICE_DATA_CACHE;

    private ACache mDeviceConfCache;
    private ACache mDeviceDataCache;

    /**
     * Double-checked creation under the class lock, so concurrent calls for one device build a
     * single instance.
     */
    public static DeviceLocalCacheManager getInstance(String deviceId) {
        if (instance == null || !instance.DEVICE_CONF_CACHE.equals("CONF" + deviceId)) {
            synchronized (DeviceLocalCacheManager.class) {
                if (instance == null || !instance.DEVICE_CONF_CACHE.equals("CONF" + deviceId)) {
                    instance = new DeviceLocalCacheManager(deviceId);
                }
            }
        }
        return instance;
    }

    private DeviceLocalCacheManager(String deviceId) {
        // For example, deviceId "42" gives cache names "CONF42" and "DATA42".
        DEVICE_CONF_CACHE = "CONF" + deviceId;
        DEVICE_DATA_CACHE = "DATA" + deviceId;
        mDeviceConfCache = ACache.get(AppContext.getInstance().getAppContext(), DEVICE_CONF_CACHE);
        mDeviceDataCache = ACache.get(AppContext.getInstance().getAppContext(), DEVICE_DATA_CACHE);
    }

    public void putConf(String key) {
        // Config and run data share the data cache and are told apart only by their key names, so
        // mDeviceConfCache is never read or written here.
        mDeviceDataCache.put(DEVICE_CONF_CACHE, key);
    }

    public void putData(String key) {
        mDeviceDataCache.put(DEVICE_DATA_CACHE, key);
    }

    /**
     * Reads the same entry putConf writes, and returns whatever getAsString gives when nothing has
     * been stored.
     */
    public String getConf() {
        return mDeviceDataCache.getAsString(DEVICE_CONF_CACHE);
    }

    public String getData() {
        return mDeviceDataCache.getAsString(DEVICE_DATA_CACHE);
    }

}
