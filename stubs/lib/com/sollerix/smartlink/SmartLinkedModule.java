/*
 * Stand-in for the Hiflying smart-link library's found-module record (a vendor jar, not served): the
 * stand-in linker finds no module, and the app reads nothing from it.
 */
package com.sollerix.smartlink;

public class SmartLinkedModule {
}
