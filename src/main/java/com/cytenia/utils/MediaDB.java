package com.cytenia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// where the hidden photos and videos came from: file name in the vault -> original path
public class MediaDB {

	private static final String DATABASE_NAME = "media.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_IMAGE = "image";
	private static final String TABLE_VIDEO = "video";

	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE_IMAGE + " (name text primary key, path text)");
			db.execSQL("create table " + TABLE_VIDEO + " (name text primary key, path text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + TABLE_IMAGE);
			db.execSQL("drop table if exists " + TABLE_VIDEO);
			onCreate(db);
		}
	}

	public MediaDB(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public MediaDB open() {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void insertImage(String name, String path) {
		insert(TABLE_IMAGE, name, path);
	}

	public String originalPath(String name) {
		return path(TABLE_IMAGE, name);
	}

	public void deletePath(String name) {
		db.delete(TABLE_IMAGE, "name=?", new String[]{name});
	}

	public void insertVideo(String name, String path) {
		insert(TABLE_VIDEO, name, path);
	}

	public String originalPathVideo(String name) {
		return path(TABLE_VIDEO, name);
	}

	public void deletePathVideo(String name) {
		db.delete(TABLE_VIDEO, "name=?", new String[]{name});
	}

	private void insert(String table, String name, String path) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("path", path);
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private String path(String table, String name) {
		String path = null;
		Cursor cursor = db.query(table, new String[]{"path"}, "name=?", new String[]{name}, null, null, null);
		if (cursor.moveToFirst()) {
			path = cursor.getString(0);
		}
		cursor.close();
		return path;
	}
}
