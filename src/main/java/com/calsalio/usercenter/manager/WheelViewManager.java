/*
 * Holds the type enum and save listener used to return a wheel-picked profile value; CITY is the
 * only type.
 */
package com.calsalio.usercenter.manager;

/**
 * 个人资料的滚轮选择：选定后通过 OnSaveListener 交回选中的值及其类型
 */
public class WheelViewManager {

    public enum DataType {
        /**
         * 省-市-区
         */
        CITY
    }

    public interface OnSaveListener {
        void onSave(String data, DataType type);
    }
}
