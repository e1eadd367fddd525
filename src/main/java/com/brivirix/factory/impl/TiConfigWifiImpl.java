/*
 * Binder for the TI style (2); every call is an inherited no-op.
 */
package com.brivirix.factory.impl;

import android.content.Context;

import com.brivirix.factory.WiFiBindManager;

public class TiConfigWifiImpl extends WiFiBindManager {

    public TiConfigWifiImpl(Context context) {
        super(context);
    }
}
