/*
 * Stand-in for the Hiflying smart-link library's listener (a vendor jar, not served).
 */
package com.sollerix.smartlink;

public interface OnSmartLinkListener {

    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
