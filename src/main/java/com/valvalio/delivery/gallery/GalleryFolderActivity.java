/*
 * Lists the device's image folders as a grid so the user can pick one and then choose photos
 * inside it. A background task reads each distinct bucket name from MediaStore, and getFolderInfo
 * queries that bucket for its newest image path and its image count. onPostExecute then binds the
 * filled list to a GalleryFolderAdapter and closes the progress dialog. Scroll state is published
 * through the static mFolderBusy, which the adapter reads to skip thumbnail decoding while the
 * grid moves. Tapping a folder opens GalleryPhotoActivity for a result, and a GALLERY_RESULTCODE
 * reply is passed back to this screen's caller.
 */
package com.valvalio.delivery.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valvalio.delivery.R;

import java.util.ArrayList;

// 사진추가 흐름
// 1. 사진첩 리스트 - GalleryFolderActivity
// 2. 사진첩 사진리스트 - GalleryPhotoActivity
// 갤러리에서 사진여러장 선택가능함.
public class GalleryFolderActivity extends Activity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private TextView tv_gallery_folder_title;
	private TextView tv_photo_null;
	private GridView gv_gallery_folder;
	private ProgressDialog mProgress;
	private GalleryFolderAdapter mGalleryFolderAdapter;

	/**
	 * Static so GalleryFolderAdapter.getView can read it without a reference to this activity;
	 * true during touch scrolling and flinging, false once the grid is idle.
	 */
	public static boolean mFolderBusy = false; // 스크롤 발생시 스레드 처리하기 위한 변수
	/**
	 * Filled on the background thread by getFolderInfo and given to the adapter only in
	 * onPostExecute; onItemClick indexes it with the grid position.
	 */
	private ArrayList<GalleryFolderData> mGalleryFolderDataArr; // 사진 폴더명 리스트

	/**
	 * Result code GalleryPhotoActivity sets after a successful submit; the same value is used as
	 * the request code when starting it.
	 */
	private final int GALLERY_RESULTCODE = 1002;
	/**
	 * Returned to the caller when the user backs out of the folder list.
	 */
	private final int PHOTO_ADD_CANCEL = 1005;
	/**
	 * Stays empty unless the launching intent carries a non-empty "type"; it is passed on
	 * unchanged to GalleryPhotoActivity.
	 */
	private String mCallType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_folder);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) { // 인텐트 콜 타입
																		// 분기
			mCallType = getIntent().getStringExtra("type");
		}
		
		initView();
		getFolderListAsyncTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. A submit in GalleryPhotoActivity returns
		// GALLERY_RESULTCODE, and it is forwarded with the same code so both screens close; any
		// other result leaves this list open.
		if (resultCode == GALLERY_RESULTCODE) {
			setResult(GALLERY_RESULTCODE);
			finish();
		}
	}

	/**
	 * 사진폴더 리스트 그리드뷰 세팅
	 */
	private void initView() {
		tv_gallery_folder_title = (TextView) findViewById(R.id.tv_gallery_folder_title);
		tv_photo_null = (TextView) findViewById(R.id.tv_photo_null);
		gv_gallery_folder = (GridView) findViewById(R.id.gv_gallery_folder);
		gv_gallery_folder.setOnItemClickListener(this);
		gv_gallery_folder.setOnScrollListener(this);
		tv_gallery_folder_title.setText("Gallery");

	}

	/**
	 * 사진 카메라 폴더 리스트
	 */
	private void getFolderListAsyncTask() {
		mGalleryFolderDataArr = new ArrayList<GalleryFolderData>();

		// Runs on the thread pool rather than the default serial executor, so it does not queue
		// behind other AsyncTasks.
		new AsyncTask<Void, Void, Void>() {
			Cursor imageCursor; // 이미지 커서

			@Override
			protected void onPreExecute() {
				getLoadingCircleDialog(getResources().getString(
						R.string.find_gallery));
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The "distinct " prefix is written into the column name so each bucket name comes
				// back once; the empty selection string applies no filter.
				String[] projection = { "distinct "
						+ MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
				imageCursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, "", null, null);
				// Each bucket gets its own query in getFolderInfo, so N folders cost 1 + N
				// queries, all off the UI thread.
				if (imageCursor.moveToFirst()) {
					do {
						String folder = imageCursor.getString(0);
						getFolderInfo(folder);
					} while (imageCursor.moveToNext());
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// The cursor is read only in doInBackground and closed here once that has
				// finished.
				imageCursor.close();
				// With no folders, tv_photo_null keeps the visibility the layout gives it, and the
				// grid still gets an adapter over the empty list.
				if (mGalleryFolderDataArr.size() > 0)
					tv_photo_null.setVisibility(View.GONE);

				mGalleryFolderAdapter = new GalleryFolderAdapter(
						GalleryFolderActivity.this, mGalleryFolderDataArr);
				gv_gallery_folder.setAdapter(mGalleryFolderAdapter);

				if (mProgress != null)
					mProgress.dismiss();
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 사진 폴더정보
	 * 
	 * @param folder
	 *            사진폴더명
	 */
	private void getFolderInfo(String folder) {
		ContentResolver myCr = getContentResolver();

		String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
		String[] whereArgs = { String.valueOf(folder) }; // a null bucket name binds as "null", which names no folder
		String[] imgCols = new String[] { MediaStore.Images.Media.DATA, // 사진
																// SDCard
																// PATH
				MediaStore.Images.Media._ID }; // 사진 ID 필드

		Cursor imgListCursor = myCr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				imgCols, where, whereArgs, MediaStore.Images.Media.DATE_ADDED + " asc ");
		// Rows are sorted by DATE_ADDED ascending, so the last row is the most recently added
		// image; its path becomes the folder cover and getCount becomes the folder's photo count.
		// A query with no rows adds nothing.
		if (imgListCursor.moveToLast()) {
			String photoPath = imgListCursor.getString(0);

			mGalleryFolderDataArr.add(new GalleryFolderData(photoPath, null,
					folder, imgListCursor.getCount()));
		}
		imgListCursor.close();
	}

	/**
	 * 프로그레스 커버 표시
	 * 
	 * @param msg
	 *            Dialog Display Message
	 */
	private void getLoadingCircleDialog(String msg) {
		mProgress = new ProgressDialog(this);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setMessage(msg);
		// Not cancelable, so only onPostExecute closes it.
		mProgress.setCancelable(false);
		mProgress.show();
	}

	// 이미지뷰 스크롤 이벤트
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Going idle re-runs getView for the visible cells, which then decode the covers that
			// were skipped while mFolderBusy was true.
			mFolderBusy = false;
			mGalleryFolderAdapter.notifyDataSetChanged();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mFolderBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mFolderBusy = true;
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(PHOTO_ADD_CANCEL);
		super.onBackPressed();
	}

	/**
	 * 갤러리 폴더 리스트 인텐트
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intentFolderImage = new Intent(GalleryFolderActivity.this,
				GalleryPhotoActivity.class);
		// position indexes the same list the adapter was built from, so it names the tapped
		// folder.
		intentFolderImage.putExtra("folderName",
				mGalleryFolderDataArr.get(position).getFolderName());
		intentFolderImage.putExtra("type", mCallType);
		startActivityForResult(intentFolderImage, GALLERY_RESULTCODE);

		// 인텐트 애니메이션 설정
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
}
