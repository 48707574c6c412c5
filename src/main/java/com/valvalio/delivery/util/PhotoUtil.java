/*
 * Manages the photo files attached to deliveries, kept in one static folder on external storage.
 * setDeliveryFolder must run before any file is named in that folder. Incoming image URIs are
 * resolved to files, either directly or through the media store's DATA column. Images are also
 * copied, decoded at reduced size and rotated.
 */
package com.valvalio.delivery.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valvalio.delivery.gallery.GalleryFolderAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 첨부 사진 파일의 생성, 복사, 크기 조정, 회전 처리.
 */
public class PhotoUtil {

	private static File mDeliveryFolder;
	private static int mFileCount = 0;

	public static void setDeliveryFolder() {
		mDeliveryFolder = new File(Environment.getExternalStorageDirectory(), "ValvalioDelivery");
		mDeliveryFolder.mkdirs();
	}

	public static synchronized Uri createSaveCropFile() {
		// The counter separates names made in the same millisecond, for example photo_1000_0.png
		// then photo_1000_1.png. synchronized keeps two callers from taking the same count.
		String fileName = "photo_" + System.currentTimeMillis() + "_" + (mFileCount++) + ".png";
		return Uri.fromFile(new File(mDeliveryFolder, fileName));
	}

	public static File getImageFile(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		// A content URI is looked up in the media store, and the first row's DATA column gives the
		// file path.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		try {
			cursor.moveToFirst();
			return new File(cursor.getString(0));
		} finally {
			cursor.close();
		}
	}

	public static void copyFile(File from, File to) {
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap photoResize(String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sampleSize of 2 decodes every other pixel in each direction, so a 4000x3000 image
		// comes back as 2000x1500.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap setPhotoRotate(String path, Bitmap bitmap) {
		return GalleryFolderAdapter.rotateCreateBitmap(path, bitmap);
	}
}
