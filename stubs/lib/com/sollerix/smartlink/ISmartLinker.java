/*
 * Stand-in for the Hiflying smart-link library's linker interface (a vendor jar, not served).
 */
package com.sollerix.smartlink;

import android.content.Context;

public interface ISmartLinker {

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String... ssid) throws Exception;

    void stop();
}
