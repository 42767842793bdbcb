/*
 * Builds and maintains an SQLite schema of two tables, t_user and t_record, through
 * SQLiteOpenHelper callbacks. Android calls onCreate once when the database file is first made,
 * and both tables are created there. onUpgrade runs when the version passed to the constructor is
 * higher than the stored one. It only creates whichever table is missing, leaving existing tables
 * and their rows as they are.
 */
package com.work.signin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static int version = 1;

	public static SQLiteDatabase db;

	public DBHelper(Context context, String name,

	SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);

	}

	/**
	 * Uses the class version (1) and the default cursor factory, so a database first opened here
	 * is stored at version 1.
	 */
	public DBHelper(Context context, String name) {

		this(context, name, null, version);

	}

	private void createTableUser(SQLiteDatabase db) {

		// SQLite does not enforce varchar lengths, so values longer than 10 characters are stored
		// whole.
		String execSql = "create table t_user(" + "id integer primary key autoincrement not null,";
		execSql += "userName varchar(10),";
		execSql += "password varchar(10),";
		execSql += "email varchar(10),";
		execSql += "nickname varchar(10),";
		execSql += "gender varchar(10),";
		execSql += "profession varchar(10),";
		execSql += "integral integer,";
		execSql += "isLogin integer,";
		execSql += "isUpload integer";
		execSql += ");";
		db.execSQL(execSql);
	}
	
	private void createTableRecord(SQLiteDatabase db){
		String execSql = "create table t_record(" + "id integer primary key autoincrement not null,";
		execSql += "userId varchar(10),";
		execSql += "date varchar(10),";
		execSql += "week varchar(10),";
		execSql += "shift integer,";
		execSql += "goWork1 integer,";
		execSql += "goWork1Time varchar(10),";
		execSql += "offWork1 integer,";
		execSql += "offWork1Time varchar(10),";
		execSql += "goWork2 integer,";
		execSql += "goWork2Time varchar(10),";
		execSql += "offWork2 integer,";
		execSql += "offWork2Time varchar(10),";
		execSql += "remark varchar(40),";
		execSql += "isUpload integer";
		execSql += ");";
		db.execSQL(execSql);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTableUser(db);
		createTableRecord(db);
		if (version == 0) {

			upgrade(db);

		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgrade(db);
	}

	/**
	 * Each table is checked on its own, so a database holding only one table gets the other
	 * without a create table error.
	 */
	private void upgrade(SQLiteDatabase db) {
		
		String tableName = "t_user";
		int tableNumber = isTableExist(db, tableName);
		if (tableNumber == 0) {
			createTableUser(db);
		}
		tableName = "t_record";
		tableNumber = isTableExist(db, tableName);
		if (tableNumber == 0) {
			createTableRecord(db);
		}

	}

	// Returns the number of tables with the given name (0 if it does not exist)
	private int isTableExist(SQLiteDatabase db, String tableName) {

		int tableNumber = 0;
		// COUNT(*) always returns exactly one row, so the loop reads once; table names are unique
		// in sqlite_master, giving 0 or 1.
		Cursor cursor = db.query("sqlite_master", new String[] { "COUNT(*) AS tableCount" }, "type=? and " + "name=?",
				new String[] { "table", tableName }, null, null, null);
		while (cursor.moveToNext()) {

			tableNumber = cursor.getInt(cursor.getColumnIndex("tableCount"));

		}
		cursor.close();
		return tableNumber;
	}
}
