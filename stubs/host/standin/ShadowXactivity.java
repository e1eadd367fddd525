/*
 * Stand-in, under Robolectric, for the native library "packing" that the 微连 smart-config class
 * Xactivity loads (a vendor's native code, not served): the library is not loaded, the SSID and
 * password are kept, and no packets are given to send.
 */
package standin;

import com.drabeto.cfe.Xactivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Xactivity.class)
public class ShadowXactivity {

    private String ssid;
    private String password;

    /**
     * Empty: Xactivity's static initializer does not run.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int[] nativeStartCA(String ssid, String pwd) {
        this.ssid = ssid;
        this.password = pwd;
        return new int[0];
    }

    @Implementation
    protected int[] nativeStartLeadCode() {
        return new int[0];
    }
}
