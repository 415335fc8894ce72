/*
 * Content provider that maps each URI's last path segment directly to a table in XLOpenHelper's
 * database, accepting only DbTags' reg, user and message tables. Every operation resolves the
 * table first, so an unknown URI throws IllegalArgumentException before the database is touched.
 */
package com.chat.tongchengyaoai.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The tables of DbTags (URI_TABLE_REG, URI_TABLE_USER, URI_TABLE_MSG) over XLOpenHelper's database.
 */
public class XLContentProvider extends ContentProvider {
	private XLOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = XLOpenHelper.getInstance(getContext());
		return true;
	}

	private static String getTable(Uri uri) {
		String table = uri.getLastPathSegment();
		// Only the final segment counts, so a URI ending in a row id, such as .../reg/5, is
		// rejected as unknown.
		if (DbTags.TABLE_REG.equals(table) || DbTags.TABLE_USER.equals(table) || DbTags.TABLE_MSG.equals(table)) {
			return table;
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No groupBy or having; projection, selection and sort order pass straight through.
		return mHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + getTable(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(getTable(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure, and that value is appended as is, giving a
		// URI ending in -1 instead of an exception.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
	}
}
