/*
 * Keeps each inserted image as a row of id, path, bucket name and date added, in a list that lasts
 * as long as the provider instance. query copies the list, filters it by id, bucket name or bucket
 * prefix, sorts it by date added, then copies the requested columns into a MatrixCursor. delete
 * and update change nothing.
 */
package com.valvalio.delivery;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The device's media store, played by the tests: the images they write, under the authority
 * "media". It answers the app's queries (a distinct column, "bucket_display_name = ?" or "like ?",
 * date_added order, one image by id) in plain Java, needing no native SQLite.
 */
public class FakeMediaStore extends ContentProvider {
	/**
	 * Gives the position of each value in a row. query looks up each projected column here, so a
	 * column outside this list indexes -1 and throws.
	 */
	private static final List<String> COLUMNS = Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED);
	private final List<Object[]> mImages = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<Object[]> rows = new ArrayList<>(mImages);
		// A URI with more than three path segments names one image: external/images/media/2 has
		// four, so only the row with id 2 stays.
		if (uri.getPathSegments().size() > 3) {
			rows.removeIf(row -> !String.valueOf(row[0]).equals(uri.getLastPathSegment()));
		}
		// Only the first argument is used. For like ?, an argument such as Cam% drops its % signs
		// and keeps buckets starting with Cam; any other selection needs an exact bucket name.
		if (args != null && selection.endsWith(" like ?")) { // a prefix with a trailing %
			rows.removeIf(row -> !((String) row[2]).startsWith(args[0].replace("%", "")));
		} else if (args != null) {
			rows.removeIf(row -> !row[2].equals(args[0]));
		}
		rows.sort(Comparator.comparingLong(row -> (Long) row[3]));
		MatrixCursor cursor = new MatrixCursor(projection);
		Set<List<Object>> seen = new HashSet<>();
		for (Object[] row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row[COLUMNS.indexOf(projection[i].replace("distinct ", ""))];
			}
			// When the first projected column starts with distinct, a row whose values repeat an
			// earlier one is skipped. For example, two images in one bucket yield a single bucket
			// name.
			if (!projection[0].startsWith("distinct ") || seen.add(Arrays.asList(values))) {
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Ids are one more than the number of rows so far; rows are never removed, so ids stay
		// unique.
		long id = mImages.size() + 1;
		mImages.add(new Object[] { id, values.getAsString(COLUMNS.get(1)), values.getAsString(COLUMNS.get(2)), values.getAsLong(COLUMNS.get(3)) });
		return ContentUris.withAppendedId(uri, id);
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
		// Ignores the method name, registers the file at path with date added 0, and returns its
		// new content URI under EXTRA_STREAM.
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
