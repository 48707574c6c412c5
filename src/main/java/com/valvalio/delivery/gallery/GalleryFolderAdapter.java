/*
 * Supplies the folder grid's cells; each cell shows the cover image, photo count and name from a
 * GalleryFolderData. Covers are decoded synchronously in getView, downsampled for the screen by
 * loadBackgroundBitmap, turned upright by rotateCreateBitmap, and then kept in a cache keyed by
 * file path. While GalleryFolderActivity.mFolderBusy is true, uncached covers are hidden instead
 * of decoded. The activity's notifyDataSetChanged on idle brings those cells back through getView
 * to be loaded.
 */
package com.valvalio.delivery.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.delivery.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 사진폴더 그리드뷰 어댑터
 */
public class GalleryFolderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Keyed by photo path and holding the already rotated bitmap, so a hit skips both decoding and
	 * rotation.
	 */
	private LRUCache<String, Bitmap> mCache;
	private Context mContext;
	private ArrayList<GalleryFolderData> mGalleryFolderDataArr; // 사진폴더 명 리스트

	public GalleryFolderAdapter() {
	}

	public GalleryFolderAdapter(Context context,
			ArrayList<GalleryFolderData> galleryFolderDataArr) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 전달 받은 리스트 데이타를 참조
		mGalleryFolderDataArr = galleryFolderDataArr;
		mCache = new LRUCache<String, Bitmap>(500); // 캐쉬 설정 size
		mContext = context;
	}

	@Override
	public int getCount() {
		return mGalleryFolderDataArr.size();
	}

	@Override
	public Object getItem(int position) {
		return mGalleryFolderDataArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new cell starts with its image hidden; a recycled cell gets its ViewHolder back from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_folder_grid_item,
					null);

			viewHolder = new ViewHolder();
			viewHolder.iv_gallery_folder = (ImageView) convertView
					.findViewById(R.id.iv_gallery_folder);
			viewHolder.tv_folder_photo_size = (TextView) convertView
					.findViewById(R.id.tv_folder_photo_size);
			viewHolder.tv_folder_name = (TextView) convertView
					.findViewById(R.id.tv_folder_name);
			viewHolder.iv_gallery_folder.setVisibility(View.INVISIBLE);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String path = mGalleryFolderDataArr.get(position).getPhotoPath();
		// A null result is treated as a miss and sends the cell down the decode path.
		Bitmap bitmap = mCache.get(path);

		if (bitmap != null) { // 캐쉬메모리에 이미지 존재
			viewHolder.iv_gallery_folder.setImageBitmap(bitmap);
			viewHolder.iv_gallery_folder.setVisibility(View.VISIBLE);
		} else {
			// Decoding runs on the UI thread inside getView, so it is skipped while the grid
			// scrolls; the cell stays hidden until the idle refresh.
			if (!GalleryFolderActivity.mFolderBusy) {
				try {
					bitmap = loadBackgroundBitmap(
							mContext,
							mGalleryFolderDataArr.get(position)
									.getPhotoPath());
					// Rotation produces a new bitmap, and that one, not the sampled one, is cached
					// and shown.
					Bitmap thumbBitmap = rotateCreateBitmap(
							mGalleryFolderDataArr.get(position).getPhotoPath(),
							bitmap);
					mCache.put(path,thumbBitmap);
					viewHolder.iv_gallery_folder.setImageBitmap(thumbBitmap);
				} catch (Exception e) {
					e.printStackTrace();
					viewHolder.iv_gallery_folder.setImageBitmap(null); // not the recycled row's cover
				} catch (OutOfMemoryError e){
					e.printStackTrace();
					viewHolder.iv_gallery_folder.setImageBitmap(null);
					Toast.makeText(mContext, R.string.photo_load_fail, Toast.LENGTH_SHORT).show();
				}
				viewHolder.iv_gallery_folder.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_gallery_folder.setVisibility(View.INVISIBLE);
			}
		}

		viewHolder.tv_folder_photo_size.setText(String
				.valueOf(mGalleryFolderDataArr.get(position).getPhotoCount()));
		viewHolder.tv_folder_name.setText(mGalleryFolderDataArr.get(position)
				.getFolderName());

		return convertView;
	}

	public class ViewHolder {
		ImageView iv_gallery_folder;
		TextView tv_folder_photo_size;
		TextView tv_folder_name;
	}

	/**
	 * 기기 해상도 대응해서 비트맵 이미지 만들기
	 * 
	 * @param context
	 * @param imgFilePath
	 * @return
	 */
	public static Bitmap loadBackgroundBitmap(Context context, String imgFilePath)
			throws Exception, OutOfMemoryError {
		Display currentDisplay = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int dw = currentDisplay.getWidth();
		int dh = currentDisplay.getHeight();
		float fWidthScale;
		float fHeightScale;
		float fBestScale;

		// Load up the image's dimensions not the image itself
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves the decoded
		// size.
		bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(imgFilePath, bmpFactoryOptions);

		// Calculate the correct inSampleSize/scale value. This helps reduce
		// memory use.
		fWidthScale = bmpFactoryOptions.outWidth / dw;
		fHeightScale = bmpFactoryOptions.outHeight / dh;
		// The larger ratio picks the bucket below. Anything under 2 still samples by 2, so images
		// no bigger than the screen are halved in each dimension; the decoder rounds the factor
		// down to a power of two, so 12 acts as 8.
		fBestScale = fWidthScale > fHeightScale ? fWidthScale : fHeightScale;
		// 비트맵 사이즈 가변적으로 크게 하기
		if (fBestScale >= 8.0f)
			bmpFactoryOptions.inSampleSize = 16;
		else if (fBestScale >= 6.0f)
			bmpFactoryOptions.inSampleSize = 12;
		else if (fBestScale >= 4.0f)
			bmpFactoryOptions.inSampleSize = 8;
		else if (fBestScale >= 2.0f)
			bmpFactoryOptions.inSampleSize = 4;
		else
			bmpFactoryOptions.inSampleSize = 2;

		bmpFactoryOptions.inJustDecodeBounds = false;
		// The second pass decodes pixels with the chosen sample size; a file the decoder cannot
		// read gives null here.
		bmp = BitmapFactory.decodeFile(imgFilePath, bmpFactoryOptions);

		return bmp;

	}

	/**
	 * Returns a copy of bmp rotated clockwise by the EXIF orientation read from the file at
	 * absolutePath.
	 */
	public static Bitmap rotateCreateBitmap(String absolutePath, Bitmap bmp) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(absolutePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An unreadable EXIF leaves the image as it is
		int exifOrientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int exifDegree = 0;

		// Only the three pure rotations are mapped; flipped or transposed orientations fall to
		// default and get no rotation.
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			exifDegree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			exifDegree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			exifDegree = 270;
			break;
		default:
			exifDegree = 0;
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(exifDegree);

		// The filter flag smooths the rotated pixels; at 0 degrees the matrix is identity.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
	}

}
