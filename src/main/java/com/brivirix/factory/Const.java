/*
 * Defines the integer codes that WiFiBindManager.builder compares to pick a vendor binder, plus a
 * main method that prints 1 and then 2.
 */
package com.brivirix.factory;

public final class Const {
    //对接厂家的类型
    public static final int ACCESS_ROUTER_STYLE_BLE = 1;
    /**
     * BLE (1) and AP (9) have no branch in builder, so both get the SmartLinkWifiImpl fallback.
     */
    public static final int ACCESS_ROUTER_STYLE_TI = 2;
    public static final int ACCESS_ROUTER_STYLE_SMARTLINK = 3;
    public static final int ACCESS_ROUTER_STYLE_REALTEK = 4;
    public static final int ACCESS_ROUTER_STYLE_ELIAN = 5;
    public static final int ACCESS_ROUTER_STYLE_XLW = 6;
    public static final int ACCESS_ROUTER_STYLE_ESPTOUCH = 7;
    public static final int ACCESS_ROUTER_STYLE_MARVELL = 8;
    public static final int ACCESS_ROUTER_STYLE_AP = 9;
    public static final int ACCESS_ROUTER_STYLE_EASYLINK = 10;
    public static final int ACCESS_ROUTER_STYLE_SOLLERIX_V7 = 11;
    //微连
    public static final int ACCESS_ROUTER_STYLE_HETT = 15;

    public static void main(String[] args) {
        System.out.println(1);
        System.out.println(2);
    }

}
