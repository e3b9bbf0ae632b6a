// Stands in for the device's media provider (authority "media", MediaStore.Images/Video): it keeps the
// rows apps insert (the "_data" path they name), answers queries for them, deletes them, and opens the
// file a row names, as a camera or gallery app reaches it through the content Uri.
package com.weltelor.fpactivity.hosts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreHost extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT, title TEXT, mime_type TEXT)");
		return true;
	}

	/** Adds a row for a file already on the device (a photo the gallery shows) and returns its Uri. */
	public static Uri add(android.content.Context context, Uri collection, File file) {
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		return context.getContentResolver().insert(collection, values);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values.put("volume", uri.getPath());
		return ContentUris.withAppendedId(uri, db.insert("files", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("files", projection, "_id=?", new String[] {uri.getLastPathSegment()}, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("files", "_id=?", new String[] {uri.getLastPathSegment()});
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("files", values, "_id=?", new String[] {uri.getLastPathSegment()});
	}

	@Override
	public String getType(Uri uri) {
		try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
			if (!c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
		}
	}
}
