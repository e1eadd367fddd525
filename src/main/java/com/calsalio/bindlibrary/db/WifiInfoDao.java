/*
 * Reads and writes WifiInfo rows on the database shared by DatabaseHelper. Writes key rows by mac:
 * save looks up the mac and then either inserts a new row or updates the matching rows. insert
 * wraps save in a transaction and commits only when save reports success. The getters without
 * arguments read whichever row the query returns first, so they fit a table holding a single row.
 */
package com.calsalio.bindlibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WifiInfoDao {

    private SQLiteDatabase mDb;

    public WifiInfoDao(Context ctx) {
        mDb = DatabaseHelper.getDatabase(ctx);
    }


    /**
     * Returns the first row of an unfiltered query, or null when the table is empty.
     */
    public WifiInfoModel get() {
        Cursor cursor = mDb.query(WifiInfoModel.TABLE_NAME, WifiInfoModel.COLUMNS, null, null, null,
                null, null);
        WifiInfoModel info = null;
        if (cursor.moveToFirst()) {
            info = WifiInfoModel.parse(cursor);
        }
        cursor.close();
        return info;
    }

    public String getUpdateTime() {
        // Selects one column from all rows and returns its value from the first row, or null when
        // the table is empty. getSsid and getSsidPwd below work the same way.
        String strSql = "select " + WifiInfoModel.UPDATE_TIME + " from " + WifiInfoModel.TABLE_NAME;
        Cursor cursor = null;
        cursor = mDb.rawQuery(strSql, null);
        String strUpdateTime = null;
        if (cursor.moveToFirst()) {
            int iRootIndex = cursor.getColumnIndex(WifiInfoModel.UPDATE_TIME);
            strUpdateTime = cursor.getString(iRootIndex);
        }
        cursor.close();
        return strUpdateTime;
    }

    public String getSsid() {
        String strSql = "select " + WifiInfoModel.SSID + " from " + WifiInfoModel.TABLE_NAME;
        Cursor cursor = null;
        cursor = mDb.rawQuery(strSql, null);
        String ssid = null;
        if (cursor.moveToFirst()) {
            int iRootIndex = cursor.getColumnIndex(WifiInfoModel.SSID);
            ssid = cursor.getString(iRootIndex);
        }
        cursor.close();
        return ssid;
    }

    public String getSsidPwd() {
        String strSql = "select " + WifiInfoModel.PWD + " from " + WifiInfoModel.TABLE_NAME;
        Cursor cursor = null;
        cursor = mDb.rawQuery(strSql, null);
        String pwd = null;
        if (cursor.moveToFirst()) {
            int iRootIndex = cursor.getColumnIndex(WifiInfoModel.PWD);
            pwd = cursor.getString(iRootIndex);
        }
        cursor.close();
        return pwd;
    }

    public String getSsidPwd(String ssid) {
        // The ssid is bound as a parameter. String.valueOf turns null into the text "null", so a
        // null argument matches only rows whose ssid holds that text.
        String strSql = "select " + WifiInfoModel.PWD + " from " + WifiInfoModel.TABLE_NAME + " where "+WifiInfoModel.SSID+" = ?";
        Cursor cursor = null;
        cursor = mDb.rawQuery(strSql, new String[]{String.valueOf(ssid)});
        String pwd = null;
        if (cursor.moveToFirst()) {
            int iRootIndex = cursor.getColumnIndex(WifiInfoModel.PWD);
            pwd = cursor.getString(iRootIndex);
        }
        cursor.close();
        return pwd;
    }

    public String getSsidPwdForMac(String mac) {
        // Same lookup keyed by mac. When several rows share the mac, the password comes from the
        // first row returned.
        String strSql = "select " + WifiInfoModel.PWD + " from " + WifiInfoModel.TABLE_NAME + " where "+WifiInfoModel.MAC+" = ?";
        Cursor cursor = null;
        cursor = mDb.rawQuery(strSql, new String[]{String.valueOf(mac)});
        String pwd = null;
        if (cursor.moveToFirst()) {
            int iRootIndex = cursor.getColumnIndex(WifiInfoModel.PWD);
            pwd = cursor.getString(iRootIndex);
        }
        cursor.close();
        return pwd;
    }
    public int updatePassword(String strPassword){
        int iRows = 0;
        try{
            mDb.beginTransaction();
            ContentValues value = new ContentValues();
            value.put(WifiInfoModel.PWD,strPassword);
            // With no where clause, the password is written to every row, and the returned count
            // is the number of rows changed.
            iRows = mDb.update(WifiInfoModel.TABLE_NAME, value, null, null);
            if (iRows != -1) {
                mDb.setTransactionSuccessful();
            }
        }finally {
            mDb.endTransaction();
        }
        return iRows;
    }


    public boolean save(WifiInfoModel wifiInfo) {
        WifiInfoModel info;
        // An existing row for this mac decides between insert and update. insert returns a row id,
        // and update returns a row count. Only -1 counts as failure, so an update that changes 0
        // rows still returns true.
        info = get(wifiInfo.getMac());
        long lRowId = 0;
        boolean bIsSuccess = false;
        if (info == null) {
            lRowId = mDb.insert(WifiInfoModel.TABLE_NAME, null, wifiInfo.toContentValues());
        } else {
            lRowId = update(wifiInfo);
        }
        if (lRowId != -1) {
            bIsSuccess = true;
        }
        return bIsSuccess;
    }

    public int update(WifiInfoModel wifiInfo) {
        int iRowId = 0;
        try {
            mDb.beginTransaction();
            String mac = wifiInfo.getMac();
            String whereClause = WifiInfoModel.MAC + " = ?";
            String[] whereArgs = new String[]{mac};
            // Overwrites all four columns of every row whose mac matches. When reached through
            // insert, this transaction nests inside the outer one.
            iRowId = mDb.update(WifiInfoModel.TABLE_NAME, wifiInfo.toContentValues(), whereClause,
                    whereArgs);
            if (iRowId != -1) {
                mDb.setTransactionSuccessful();
            }
        } finally {
            mDb.endTransaction();
        }
        return iRowId;
    }

    /**
     * The parameter is matched against the mac column. mac + "" turns null into "null".
     */
    public WifiInfoModel get(String mac) {
        String selection = WifiInfoModel.MAC + " = ?";
        String[] selectionArgs = new String[]{mac + ""};
        Cursor cursor = mDb.query(WifiInfoModel.TABLE_NAME, WifiInfoModel.COLUMNS, selection,
                selectionArgs, null, null, null);
        WifiInfoModel info = null;
        if (cursor.moveToFirst()) {
            info = WifiInfoModel.parse(cursor);
        }
        cursor.close();
        return info;
    }

    /**
     * 保证插入操作的数据完整性
     */
    public boolean insert(WifiInfoModel wifi) {
        try {
            // The transaction commits only when save returns true. A false result or an exception
            // ends it without setTransactionSuccessful, which rolls back the insert or update.
            mDb.beginTransaction();
            boolean insert = save(wifi);
            if (insert) {
                mDb.setTransactionSuccessful();
                return insert;
            }
        } finally {
            mDb.endTransaction();
        }
        return false;
    }
}
