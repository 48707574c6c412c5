/*
 * Shows the images of one MediaStore bucket, named by the "folderName" extra, in a grid where
 * several can be checked, and writes the chosen file paths into the shared list from
 * Globals.getGalleryPhoto. A background task queries the bucket's image paths and reverses them so
 * the newest come first. onPostExecute then builds a GalleryPhotoAdapter, marks the items already
 * in the shared list and hands the list over. Thumbnails come from the Universal Image Loader
 * instance set up in initImageLoader, which must run before initView because the scroll listener
 * takes it. mSelectedPhotoArr tracks the clicks; submit copies it into the shared list and returns
 * GALLERY_RESULTCODE.
 */
package com.valvalio.delivery.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.valvalio.delivery.R;
import com.valvalio.delivery.property.Globals;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

// 사진 추가 흐름
// 1. 사진첩 리스트 - GalleryFolderActivity
// 2. 사진첩 사진리스트 - GalleryPhotoActivity
// 갤러리에서 사진여러장 선택가능함.
public class GalleryPhotoActivity extends Activity implements View.OnClickListener {
	private TextView tv_gallery_photo_title; // 사진폴더 폴더명
	private Button btn_gallery_photo_btn_submit; // 선택완료 버튼
	private Button btn_gallery_photo_btn_cancel; // 취소 버튼
	private GridView gv_gallery_Photo; // 사진폴더내의 사진 리스트
	private ProgressDialog mProgress;

	private GalleryPhotoAdapter mGalleryPhotoAdapter;
	private ArrayList<GalleryPhotoData> mGalleryPhotoArr;
	private ImageLoader imageLoader;
	/**
	 * Paths currently chosen; seeded from the shared list outside "web" mode and written back to
	 * it only on submit.
	 */
	private ArrayList<String> mSelectedPhotoArr;

	public static boolean mPhotoBusy = false; // 스크롤 발생시 스레드 처리하기 위한 변수

	private String mFolderName; // 사진 폴더명
	/**
	 * Must match GalleryFolderActivity, which forwards this code to its own caller and closes.
	 */
	private final int GALLERY_RESULTCODE = 1002;
	private String mCallType = "";

	Globals mGlobals; // 전역변수설정

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_photo);

		// Reads the extra without a default, so "folderName" must be present; an empty value
		// leaves the grid unfilled (see initView).
		mFolderName = getIntent().getExtras().get("folderName").toString();
		if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) { // 인텐트
																		// 콜
																		// 타입
			mCallType = getIntent().getStringExtra("type");
		}		

		initImageLoader();
		initView();
	}

	private void initImageLoader() {
		try {
			// SDCard Path
			final String CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.temp_tmp";

			new File(CACHE_DIR).mkdirs(); // ImageLoader Cache가 저장될 디렉토리 생성

			File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(),
					CACHE_DIR); // 은닉 폴더

			// Exact scaling to the target view size and RGB_565 keep each decoded thumbnail small;
			// cacheOnDisc stores the results in the directory under CACHE_DIR.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					getBaseContext())
					.defaultDisplayImageOptions(defaultOptions)
					.discCache(new UnlimitedDiscCache(cacheDir))
					.memoryCache(new WeakMemoryCache());

			ImageLoaderConfiguration config = builder.build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		} catch (Exception e) {
			// On failure the stack trace is printed and imageLoader keeps its prior value, which
			// is null on first creation.
			e.printStackTrace();
		}
	}

	private void initView() {
		mGlobals = Globals.getInstance();
		mSelectedPhotoArr = new ArrayList<String>();
		// In "web" mode earlier selections are not carried over, so the grid starts with nothing
		// chosen.
		if (!mCallType.equals("web")){
			if (mGlobals.getGalleryPhoto().size()>0)
				mSelectedPhotoArr.addAll(mGlobals.getGalleryPhoto());
		}
		tv_gallery_photo_title = (TextView) findViewById(R.id.tv_gallery_photo_title);
		btn_gallery_photo_btn_submit = (Button) findViewById(R.id.btn_gallery_photo_btn_submit);
		btn_gallery_photo_btn_cancel = (Button) findViewById(R.id.btn_gallery_photo_btn_cancel);
		gv_gallery_Photo = (GridView) findViewById(R.id.gv_gallery_Photo);
		mGalleryPhotoArr = new ArrayList<GalleryPhotoData>();

		btn_gallery_photo_btn_submit.setOnClickListener(this);
		btn_gallery_photo_btn_cancel.setOnClickListener(this);

		gv_gallery_Photo.setOnItemClickListener(mItemMulClickListener);

		// Pauses image loading while the grid is touch-scrolled or flung, and resumes it when the
		// grid stops.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
		gv_gallery_Photo.setOnScrollListener(listener);

		// Without a folder name no query runs and the grid never gets an adapter.
		if (!TextUtils.isEmpty(mFolderName)) {
			tv_gallery_photo_title.setText(mFolderName);
			getPhotoListAsyncTask();
		}
	}

	private void getPhotoListAsyncTask() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				getLoadingCircleDialog(getResources().getString(
						R.string.find_img_in_folder));
			}

			@Override
			protected Void doInBackground(Void... params) {
				Cursor imgListCursor = null;
				try {
					ContentResolver myCr = getContentResolver();

					String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME
							+ " = ?";
					// Same bucket filter as GalleryFolderActivity.getFolderInfo, which supplied
					// this folder's cover and count.
					String[] whereArgs = { mFolderName };
					String[] imgCols = new String[] { MediaStore.Images.Media.DATA, // 사진
																			// SDCard
																			// PATH
							MediaStore.Images.Media._ID };
					imgListCursor = myCr.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgCols, where, whereArgs,
							MediaStore.Images.Media.DATE_ADDED + " asc ");
 
					if ((imgListCursor != null)
							&& (imgListCursor.getCount() > 0)) {
						// A fresh cursor sits before the first row, so moveToNext starts at row 0.
						while (imgListCursor.moveToNext()) {
							GalleryPhotoData item = new GalleryPhotoData();
							int dataColumnIndex = imgListCursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							item.mPhotoPath = imgListCursor
									.getString(dataColumnIndex); // 사진 SDCard PATH
							mGalleryPhotoArr.add(item);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// 사진리스트 역순으로 변환
				Collections.reverse(mGalleryPhotoArr);
				if (imgListCursor != null)
					imgListCursor.close();

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// "web" mode uses the three-argument constructor and skips pre-checking.
				if (mCallType.equals("web")) {
					mGalleryPhotoAdapter = new GalleryPhotoAdapter(
							getApplicationContext(), imageLoader, mCallType);
					gv_gallery_Photo.setAdapter(mGalleryPhotoAdapter);
				} else {
					mGalleryPhotoAdapter = new GalleryPhotoAdapter(
							getApplicationContext(), imageLoader);
					gv_gallery_Photo.setAdapter(mGalleryPhotoAdapter);

					// Pre-checks every photo whose path is already in the shared list by comparing
					// each photo with each shared path, n times m comparisons; this matches the
					// seeding of mSelectedPhotoArr in initView.
					for (int i = 0; i < mGalleryPhotoArr.size(); i++) {
						for (int j = 0; j < mGlobals.getGalleryPhoto().size(); j++) {
							if (mGalleryPhotoArr.get(i).getPhotoPath()
									.equals(mGlobals.getGalleryPhoto().get(j))) {
								mGalleryPhotoArr.get(i).setCheckState(true);
							}
						}
					}
				}

				// Check states are set before the list is passed to the adapter.
				mGalleryPhotoAdapter.addAll(mGalleryPhotoArr);

				if (mProgress != null)
					mProgress.dismiss();
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * 멀티 체크
	 */
	AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				final int position, long id) {


			// The branch reads the item's check state after changeSelection, so it follows
			// whatever state that call leaves. A checked item adds its path, and an unchecked one
			// removes entries equal to its path.
			mGalleryPhotoAdapter.changeSelection(view, position);
			if(mGalleryPhotoArr.get(position).getCheckState()) {
				mSelectedPhotoArr.add(mGalleryPhotoArr.get(position).getPhotoPath());
			} else {
				for (int i=0; i<mSelectedPhotoArr.size(); i++){
					if (mGalleryPhotoArr.get(position).getPhotoPath().equals(mSelectedPhotoArr.get(i))){
						mSelectedPhotoArr.remove(i);
					}
				}
			}
			
		}
	};

	private void getLoadingCircleDialog(String msg) {
		mProgress = new ProgressDialog(this);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setMessage(msg);
		mProgress.setCancelable(false);
		mProgress.show();
	}

	@Override
	protected void onDestroy() {
		// The submit path calls finish while the progress dialog is still showing; dismissing it
		// here closes it together with the activity.
		super.onDestroy();

		if (mProgress != null)
			mProgress.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing without setResult returns RESULT_CANCELED, so GalleryFolderActivity stays open
		// for another folder.
		case R.id.btn_gallery_photo_btn_cancel:
			finish();
			break;
		case R.id.btn_gallery_photo_btn_submit:

			getLoadingCircleDialog("사진을 첨부하는 중입니다.");
			// The shared list is cleared before the size check, so a submit with nothing selected
			// still empties it.
			mGlobals.getGalleryPhoto().clear();
			if (mSelectedPhotoArr.size() > 0) {
				for (int i=0; i<mSelectedPhotoArr.size(); i++){
					mGlobals.getGalleryPhoto().add(mSelectedPhotoArr.get(i));
				}
				// GalleryFolderActivity sees this code, forwards it and closes as well.
				setResult(GALLERY_RESULTCODE);
				finish();
			} else {
				Toast.makeText(this, R.string.no_select_photo,
						Toast.LENGTH_SHORT).show();
				if (mProgress != null)
					mProgress.dismiss();
			}
			break;
		}
	}
}
