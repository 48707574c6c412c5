package com.valvalio.delivery;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/** The device's media store, played by the tests: the images they write, under the authority "media". */
public class FakeMediaStore extends ContentProvider {
	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_added INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if (uri.getPathSegments().size() > 3) {
			selection = "_id = ?";
			args = new String[] { uri.getLastPathSegment() };
		}
		return mDb.query("images", projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, mDb.insert("images", null, values));
	}

	/** Adds an image file, as the device's media scanner does. */
	public static Uri add(ContentResolver resolver, File file, long dateAdded) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
		values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
		return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** MediaStore.scanFile, which Android calls for a camera's file:// output. */
	@Override
	public Bundle call(String method, String path, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, add(getContext().getContentResolver(), new File(path), 0));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
