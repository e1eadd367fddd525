/*
 * Stand-in for the Realtek SimpleConfig library's connection state (a vendor jar with a native
 * library, not served): the router the phone is on.
 */
package com.tordalia.simpleconfiglib;

public class SCCtlOps {

    public static String ConnectedSSID;
    public static String ConnectedPasswd;
    public static boolean IsOpenNetwork;
}
