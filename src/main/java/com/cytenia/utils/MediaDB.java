/*
 * Records where each photo or video in the vault came from: the file name in the vault maps to its
 * original path. Images and videos use separate tables in the database that
 * DataBase.DatabaseHelper opens. open() must be called before any insert, lookup or delete,
 * because they all use the db it sets; close() closes the helper.
 */
package com.cytenia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// where the hidden photos and videos came from: file name in the vault -> original path
public class MediaDB {

	private static final String TABLE_IMAGE = "image";
	private static final String TABLE_VIDEO = "video";

	private DataBase.DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public MediaDB(Context context) {
		dbHelper = new DataBase.DatabaseHelper(context);
	}

	public MediaDB open() {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	public void insertImage(String name, String path) {
		insert(TABLE_IMAGE, name, path);
	}

	public String originalPath(String name) {
		return path(TABLE_IMAGE, name);
	}

	/**
	 * Removes only the image table's row; the file itself is not touched here.
	 */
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

	/**
	 * Shared by both insert methods; only the table name differs.
	 */
	private void insert(String table, String name, String path) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("path", path);
		// When the row breaks a table constraint, the old row is replaced instead of the insert
		// failing.
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Returns the path of the first matching row, or null when the name is unknown. The cursor is
	 * closed in both cases.
	 */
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
