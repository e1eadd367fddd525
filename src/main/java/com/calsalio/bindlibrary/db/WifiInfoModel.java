/*
 * Maps one WifiInfo row to an object and back. DatabaseHelper and WifiInfoDao share its column
 * names and CREATE_TABLE. COLUMNS leaves out the auto-increment _id, so parsed models carry no row
 * id.
 */
package com.calsalio.bindlibrary.db;

import android.content.ContentValues;
import android.database.Cursor;

public class WifiInfoModel extends AbstractModel<WifiInfoModel> {
    public static final String UPDATE_TIME = "update_time";
    public static final String SSID = "ssid";
    public static final String MAC = "mac";
    public static final String PWD = "pwd";

    public static final String TABLE_NAME = "WifiInfo";

    /**
     * Projection used by the DAO's queries. Order does not matter to parse, which finds each
     * column by name.
     */
    public static final String[] COLUMNS = new String[]{UPDATE_TIME, SSID, MAC, PWD};


    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " // 自增长id
            + UPDATE_TIME + " TEXT, " // 更新时间
            + SSID + " TEXT, " // wifi名
            + MAC + " TEXT, " // mac地址
            + PWD + " TEXT" // wifi密码
            + ");";

    private String ssid;
    private String mac;
    private String password;
    private String updateTime;

    /**
     * The cursor must already sit on a row. Each of the four columns found in it is copied, and a
     * column missing from the projection (index -1) leaves its field null.
     */
    public static WifiInfoModel parse(Cursor cursor) {
        if (cursor == null)
            return null;

        WifiInfoModel info = new WifiInfoModel();
        int index;
        index = cursor.getColumnIndex(UPDATE_TIME);
        if (index != -1) {
            info.setUpdateTime(cursor.getString(index));
        }
        index = cursor.getColumnIndex(SSID);
        if (index != -1) {
            info.setSsid(cursor.getString(index));
        }
        index = cursor.getColumnIndex(MAC);
        if (index != -1) {
            info.setMac(cursor.getString(index));
        }
        index = cursor.getColumnIndex(PWD);
        if (index != -1) {
            info.setPassword(cursor.getString(index));
        }
        return info;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


    @Override
    public ContentValues toContentValues() {
        // All four fields are put, nulls included, so an update writes null over stored values for
        // any unset field. _id is left out, so an insert lets SQLite assign it.
        ContentValues values = new ContentValues();
        values.put(UPDATE_TIME, updateTime);
        values.put(SSID, ssid);
        values.put(MAC, mac);
        values.put(PWD, password);
        return values;
    }
}
