/*
 * Opens the signin_db database through DBHelper on the first getdb call and returns that same
 * static handle afterwards.
 */
package com.work.signin.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.work.signin.db.DBHelper;

/**
 * 数据库工具类
 *
 */
public class DbUtils {

	public static SQLiteDatabase db;

	public static SQLiteDatabase getdb(Context context) {
		if (db == null) {
			DBHelper dbHelper = new DBHelper(context, "signin_db");
			db = dbHelper.getWritableDatabase();
		}
		return db;

	}

}
