/*
 * Reads and writes table applist through its own DataBase.DatabaseHelper, so it shares applock.db
 * and its schema with DataBase. open must run before any other method, since db is null until
 * then.
 */
package com.cytenia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// the installed apps list: table applist (_id, packagename, flag, appname, isnew); flag "1" = locked
public class DataBaseNew {

	private static final String TABLE = "applist";

	private DataBase.DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public DataBaseNew(Context context) {
		dbHelper = new DataBase.DatabaseHelper(context);
	}

	public DataBaseNew open() {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Adds a row without looking for an existing one, so a package can appear more than once;
	 * returns the new row id or -1 on failure.
	 */
	public long inserAppList(String packagename, String flag, String appname, String isnew) {
		ContentValues values = new ContentValues();
		values.put("packagename", packagename);
		values.put("flag", flag);
		values.put("appname", appname);
		values.put("isnew", isnew);
		return db.insert(TABLE, null, values);
	}

	public Cursor getPackageList() {
		return db.query(TABLE, null, null, null, null, null, null);
	}

	public Cursor getPackageList(String packagename) {
		return db.query(TABLE, null, "packagename=?", new String[]{packagename}, null, null, null);
	}

	public Cursor getPackageListUnique(String flag) {
		// Grouping by packagename folds duplicates into one row per package, e.g. two rows for the
		// same package with flag "1" come back as a single row.
		return db.query(TABLE, null, "flag=?", new String[]{flag}, "packagename", null, null);
	}

	public Cursor getPackageListUnique(String packagename, String flag) {
		return db.query(TABLE, null, "packagename=? and flag=?", new String[]{packagename, flag}, "packagename", null, null);
	}

	public int updateAppList(String packagename, String flag) {
		ContentValues values = new ContentValues();
		values.put("flag", flag);
		// Sets the flag on every row of that package and returns how many changed, 0 when the
		// package is absent.
		return db.update(TABLE, values, "packagename=?", new String[]{packagename});
	}

	public int delete(String packagename) {
		// Removes every row for the package and returns how many went.
		return db.delete(TABLE, "packagename=?", new String[]{packagename});
	}
}
