/*
 * Binder for SMARTLINK (3) and builder's fallback; every call is an inherited no-op.
 */
package com.brivirix.factory.impl;

import android.content.Context;

import com.brivirix.factory.WiFiBindManager;

public class SmartLinkWifiImpl extends WiFiBindManager {

    public SmartLinkWifiImpl(Context context) {
        super(context);
    }

}
