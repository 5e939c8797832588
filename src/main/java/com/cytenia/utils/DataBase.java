/*
 * Opens applock.db through a nested SQLiteOpenHelper, which also creates the schema, and passes
 * whole-table reads, inserts and deletes to SQLiteDatabase by table name; open must come first, as
 * db stays null until then.
 */
package com.cytenia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// the app's database: the locked apps (getapppackage), the app list (DataBaseNew) and the hidden media (MediaDB)
public class DataBase {

	private static final String DATABASE_NAME = "applock.db";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet, so a schema change here reaches
			// no device that already has applock.db while the version stays 1.
			db.execSQL("create table getapppackage (_id integer primary key autoincrement, packagename text, flag text)");
			db.execSQL("create table applist (_id integer primary key autoincrement, packagename text, flag text, appname text, isnew text)");
			db.execSQL("create table image (name text primary key, path text)");
			db.execSQL("create table video (name text primary key, path text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DataBase(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public DataBase open() {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	public Cursor fetchAll(String table) {
		// All columns and rows, unfiltered and unsorted; the caller owns the cursor and must close
		// it.
		return db.query(table, null, null, null, null, null, null);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 if the insert failed.
		return db.insert(table, null, values);
	}

	public int delete(String table, String where) {
		// A null where deletes every row; the result is the number of rows removed.
		return db.delete(table, where, null);
	}
}
