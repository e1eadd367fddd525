/*
 * Stand-in for the XLW library's V2 smart-config sender (the vendor's library, not served; the rest of
 * com.renrolor.util is in the tree): it keeps the SSID and key it is to send and sends nothing.
 */
package com.renrolor.util;

public class ConfigWireless {

    public static String ssid;
    public static String key;
    /**
     * When sending ends (System.currentTimeMillis())
     */
    public static long timeOut;

    private static ConfigWireless instance;

    public int progress;
    private boolean running;

    public static synchronized ConfigWireless getInstance() {
        if (instance == null) {
            instance = new ConfigWireless();
        }
        return instance;
    }

    public void run() {
        running = true;
        progress = 0;
    }

    public void cancel() {
        running = false;
    }

    public void stop() {
        running = false;
    }
}
