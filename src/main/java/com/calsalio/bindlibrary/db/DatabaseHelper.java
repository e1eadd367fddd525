/*
 * Opens the SQLite file wifi_info.db at schema version 9 through one lazily created helper. Every
 * caller gets the same shared writable SQLiteDatabase, created under sObjLock. The schema holds
 * only the WifiInfo table.
 */
package com.calsalio.bindlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * 定义数据库的基本信息
     */
    public static final class Database {
        public static final String EXTENSION = ".db";// 数据库后缀名
        public static final int VERSION = 9;// 数据库版本号 (提供版本升级的版本参考)
    }

    /**
     * SQLite数据库的上下文
     */
    private static Context sContext = null;

    /**
     * 单例
     */
    private static DatabaseHelper sDbHelper;

    /**
     * 保持一个唯一的DB对象
     */
    private static SQLiteDatabase sDb = null;

    private static Object sObjLock = new Object();// 全局锁对象

    private DatabaseHelper(Context context) {
        super(context, "wifi_info" + Database.EXTENSION, null, Database.VERSION);
        sContext = context;
    }

    private static DatabaseHelper getInstance(Context context) {
        if (sDbHelper == null) {

            synchronized (sObjLock) {
                if (sDbHelper == null) {
                    sDbHelper = new DatabaseHelper(context);
                }
            }
        }
        return sDbHelper;
    }

    /**
     * 返回共享的SQLiteDatabase对象,已打开时等待当前线程的锁释放
     */
    public static SQLiteDatabase getDatabase(Context context) {
        if (sDb != null) {
            // When the database is already open, the caller polls every 10 ms while the current
            // thread holds the database lock and then returns the shared instance. Interrupts are
            // swallowed, and polling continues.
            while (sDb.isDbLockedByCurrentThread() || sDb.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {

                }
            }

        } else {
            synchronized (sObjLock) {
                if (sDb == null) {
                    // The first caller opens the database, and its context is the one the helper
                    // keeps.
                    sDb = getInstance(context).getWritableDatabase();
                }
            }
        }
        return sDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建WifiInfo表
        db.execSQL(WifiInfoModel.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Any upgrade, for example from 8 to 9, drops WifiInfo and recreates it empty, so stored
        // rows are not migrated.
        if (oldVersion < newVersion) {
            // 删除所有的表
            db.execSQL("DROP TABLE IF EXISTS 'WifiInfo'");
            onCreate(db);
        }
    }

}
