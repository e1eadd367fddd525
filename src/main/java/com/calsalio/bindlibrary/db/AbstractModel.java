/*
 * Base for a row saved in an SQLite table; each subclass, typed to itself, supplies the column
 * values to write.
 */
package com.calsalio.bindlibrary.db;

import android.content.ContentValues;

/**
 * 保存在 SQLite 表中的一行: 子类给出写入的列值
 */
public abstract class AbstractModel<T extends AbstractModel<T>> {

    public abstract ContentValues toContentValues();
}
