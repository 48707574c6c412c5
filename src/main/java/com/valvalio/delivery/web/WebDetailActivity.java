package com.valvalio.delivery.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.delivery.FingerSignAppraisalActivity;
import com.valvalio.delivery.R;
import com.valvalio.delivery.gallery.GalleryFolderActivity;
import com.valvalio.delivery.http.HttpMultipartSender;
import com.valvalio.delivery.property.Globals;
import com.valvalio.delivery.util.PhotoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDetailActivity extends Activity implements View.OnClickListener {

	private Globals					mGlobals;
	
	/**
	 * One spinner reference reused by photo processing and by both uploads; each call to
	 * getLoadingCircleDialog replaces it, and the completion paths dismiss only the latest one.
	 */
	private ProgressDialog			mProgress;

	//사진 촬영 file
	private File					mPhotoFile;
	/**
	 * Files produced by the latest addPhotoThumbAsyncTask run; cleared when each run starts and
	 * index-aligned with mArrPhotoEncoded so onPostExecute can pair name and data.
	 */
	private ArrayList<File>			mArrPhotoFile;
	/**
	 * Base64 data of the files in mArrPhotoFile, in the same order; onActivityResult replaces it
	 * with a new list on every result.
	 */
	private ArrayList<String>		mArrPhotoEncoded;
	/**
	 * Static, so one value is shared by every instance of this screen; it holds the current
	 * capture or crop target and is reset in onCreate.
	 */
	private static Uri				mPhotoUri = null;
	/**
	 * Bitmap produced by setPhotoResized or by the crop case and compressed right after it is set.
	 */
	private Bitmap					mPhotoBitmap;
	
	/**
	 * Signature image written when the sign screen returns; newDeliverySubmit attaches it under
	 * the key "signList" whenever it is non-null.
	 */
	private File					mSignFile;
	private String					mSignTagPath;

	private final int				CAMERA_RESULTCODE	 = 1001;
	private final int				GALLERY_RESULTCODE	 = 1002;
	/**
	 * Compared against resultCode, not requestCode, so a child screen must return this value as
	 * its result to get the cancel toast.
	 */
	private final int				PHOTO_ADD_CANCEL     = 1005;
	private final int       		CROP_RESULTCODE      = 1006;
	private final int 				INTENT_SIGN_O		 = 1007;
	
	/**
	 * Tells the next addPhotoThumbAsyncTask run which case to process; onActivityResult sets it
	 * just before starting the task.
	 */
	private int						mPhotoType;
	private String					mTitle;
	private String					mAttachGrpNo;
	private String					mModuleNo;
	private String					mSubmitUrl;
	private	String					mDelSeq;
	private String					mDelImgId;
	private String					mErpNo;
	private String					mSalesArea;
	private String					mDeliveryDate;
	private String					mMemo;
	private int						mPhotoCount;
	
	private boolean 				mBackKeyControl = false;

	private WebView					wv_detail;
	private ImageView				line_title;
	private Button					btn_photo_zoom_close;
	private TextView				tv_detail_title;
	private Button					btn_photo_camera, btn_photo_gallery;
	private View					dialog_photo_bg;
	private RelativeLayout			rl_photo_dialog;
	
	private String					mUrl;
	/**
	 * Taken from the "write" extra; chooses Globals.writeUrl instead of Globals.detailUrl as the
	 * page path.
	 */
	private boolean					mWrite = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webdetail);
		
		Globals.mActivityList.add(this);

		mTitle = getIntent().getStringExtra("title");
		mWrite = getIntent().getBooleanExtra("write", false);
		
		// Clears any capture uri left in the static field by an earlier instance of this screen.
		mPhotoUri = null;
		
		initView();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A fresh list per result, so encodings from an earlier result never reach the page a
		// second time.
		mArrPhotoEncoded = new ArrayList<String>();
		
		// The cancel result is checked first, so it wins whatever the request code was.
		if(resultCode == PHOTO_ADD_CANCEL) {
			Toast.makeText(WebDetailActivity.this, R.string.photo_attach_cancel, Toast.LENGTH_SHORT).show();
		} else if (requestCode == GALLERY_RESULTCODE || resultCode == GALLERY_RESULTCODE) {
			mPhotoType = GALLERY_RESULTCODE;
			// The system picker returns RESULT_OK (-1), which differs from 1002, so it lands here
			// with one picked uri; the gallery folder screen returns 1002 itself and skips this
			// block, and the task then uses whatever paths the shared gallery list already holds.
			if (requestCode == GALLERY_RESULTCODE && resultCode != GALLERY_RESULTCODE) {
				if(data == null) {
					return;
				} else {
					// 이전에 첨부된 인코딩 값과 파일 목록을 비운다.
					mArrPhotoEncoded.clear();
					mGlobals.getPhotoFile().clear();
					
					mPhotoUri = data.getData();
					mPhotoFile = PhotoUtil.getImageFile(this, mPhotoUri);
					
					// Appended to the shared gallery list, which the GALLERY case of the task
					// reads.
					mGlobals.getGalleryPhoto().add(mPhotoFile.getPath());
				}
			} 
			addPhotoThumbAsyncTask();
		} else if (requestCode == CAMERA_RESULTCODE) {
			mPhotoType = CAMERA_RESULTCODE;
			
			// In single-photo mode a successful capture replaces all earlier attachments; with any
			// other count new shots are appended to them.
			if(mPhotoCount == 1 && resultCode == RESULT_OK) {
				mArrPhotoEncoded.clear();
				mGlobals.getPhotoFile().clear();
			}
			addPhotoThumbAsyncTask();
		} else if (requestCode == CROP_RESULTCODE) {
			mPhotoType = CROP_RESULTCODE;
			addPhotoThumbAsyncTask();
		} else if (requestCode == INTENT_SIGN_O) {
			if(data == null)
				return;
			
			// The sign screen reports the path of the image it saved under the "SignTag" extra.
			String orderSignTagPath = data.getStringExtra("SignTag");
			
			Bitmap src = BitmapFactory.decodeFile(orderSignTagPath);
			mSignFile = new File(orderSignTagPath);
			
			// A full-size copy of the decoded signature, which is then written back over the same
			// file as JPEG at quality 100.
			Bitmap crBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight());
			String imageEncoded = null;
			
			FileOutputStream fos;
			ByteArrayOutputStream baos;

			try {
				fos = new FileOutputStream(mSignFile);
				baos = new ByteArrayOutputStream();
				crBitmap.compress(Bitmap.CompressFormat.JPEG ,100, baos);
				baos.writeTo(fos);
				
				// NO_WRAP keeps the Base64 text on one line, so it fits inside the single-quoted
				// JavaScript string literal below.
				imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
				imageEncoded = imageEncoded.trim(); //공백문자 제거
				
				wv_detail.loadUrl("javascript: fnMobileSetSign('"+imageEncoded+"');");
				
				fos.close();
				baos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		mGlobals = Globals.getInstance();

		tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
		btn_photo_zoom_close = (Button) findViewById(R.id.btn_photo_zoom_close);
		btn_photo_zoom_close.setOnClickListener(this);
		
		wv_detail = (WebView) findViewById(R.id.wv_detail);
		// JavaScript must be on for the page's own scripts and for the javascript: calls this
		// screen makes.
		wv_detail.getSettings().setJavaScriptEnabled(true);
		wv_detail.getSettings().setDefaultTextEncodingName("UTF-8");
		wv_detail.getSettings().setUseWideViewPort(true);
		wv_detail.getSettings().setLoadWithOverviewMode(true);
		wv_detail.getSettings().setBuiltInZoomControls(true);
		wv_detail.getSettings().setSupportZoom(true);
		wv_detail.getSettings().setDomStorageEnabled(true);
		wv_detail.getSettings().setDatabaseEnabled(true);
		wv_detail.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			wv_detail.getSettings().setAllowFileAccessFromFileURLs(true); 
		wv_detail.setWebChromeClient(new CncWebChromClient(this));
		wv_detail.setWebViewClient(new CncWebViewDetailClient());
		
		// The title in Globals is read once and cleared, so the next detail screen falls back to
		// the title from its intent.
		if(!TextUtils.isEmpty(mGlobals.detailTitle)) {
			tv_detail_title.setText(mGlobals.detailTitle);
			mGlobals.detailTitle = null;
		} else
			tv_detail_title.setText(mTitle);
		
		initWebViewDownload();
		
		line_title = (ImageView) findViewById(R.id.line_title);
		dialog_photo_bg = findViewById(R.id.dialog_photo_bg);
		rl_photo_dialog = (RelativeLayout) findViewById(R.id.rl_photo_dialog);
		btn_photo_camera = (Button) findViewById(R.id.btn_photo_camera);
		
		btn_photo_gallery = (Button) findViewById(R.id.btn_photo_gallery);
		btn_photo_camera.setOnClickListener(this);
		
		btn_photo_gallery.setOnClickListener(this);
		
		// The page path from Globals is appended to the fixed server base.
		if(mWrite)
			mUrl = "http://delivery.example"+mGlobals.writeUrl;
		else
			mUrl = "http://delivery.example"+mGlobals.detailUrl;
		
		wv_detail.loadUrl(mUrl);
		// Cleared after use so a later screen cannot load a stale detail path.
		mGlobals.detailUrl = null;
		// Both lists must exist before any photo result arrives, since the task and the submitFail
		// handler work on them.
		mArrPhotoFile = new ArrayList<File>();
		mArrPhotoEncoded = new ArrayList<String>();
	}
	
	
	private void initWebViewDownload() {
		wv_detail.setDownloadListener(new DownloadListener() {			
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {								
				try {
					// URL-decoded first, so a percent-encoded file name can still match the
					// filename pattern.
					String tContentDisposition = URLDecoder.decode(contentDisposition, "UTF-8");
					String fileName = parseContentDisposition(tContentDisposition);
			
					String saveDir = Environment.getExternalStorageDirectory() + "/ValvalioDelivery/";
					File saveFilePath = new File(saveDir);
					
					// mkdir creates only the last folder level below external storage.
					if(!saveFilePath.exists())
						saveFilePath.mkdir();
					
					File saveFilePathResult = new File(saveDir+fileName);
					// Rejects names that resolve outside the folder; for example "../x.pdf"
					// canonicalizes to a path outside ValvalioDelivery/, so it is logged and no
					// download is queued.
					if(!isInsideDirectory(saveFilePath, saveFilePathResult)) {
						Log.e("WebDetail", "invalid download file name = " + fileName);
						return;
					}
					// Kept in a field because startFileContent needs the name once the completion
					// broadcast arrives.
					mFileName = fileName;
					Uri destination = Uri.fromFile(saveFilePathResult);
					
					Log.e("WebDetail", "saveDir + mFileName = " + saveDir+mFileName);
					
					// The extension is the text after the last dot; for "report.final.PDF" the
					// split gives three parts and the lookup uses "pdf". A name without a dot is
					// looked up as a whole.
					String[] tExtension = mFileName.split("\\.");
					int splitLength = tExtension.length;
					
					String lastSplitMimeType = tExtension[splitLength-1];
					String lExtension = lastSplitMimeType.toLowerCase();
					MimeTypeMap mtm = MimeTypeMap.getSingleton();
					
					DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
					Uri downloadUri = Uri.parse(url);
					// Null when the extension is unknown to MimeTypeMap.
					String mimeType = mtm.getMimeTypeFromExtension(lExtension);
					
				    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
				    
				    request.setTitle(mFileName);
				    request.setDescription(url);
				    request.setMimeType(mimeType);
				    request.setDestinationUri(destination);
				    request.allowScanningByMediaScanner();
				    // The system shows a notification that stays after the download finishes.
				    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	
				    downloadManager.enqueue(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing; a separator is added so
	 * that "/a/dirX/f" does not count as inside "/a/dir". Throws IOException when canonicalization
	 * fails.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if(!dirPath.endsWith(File.separator))
			dirPath = dirPath + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}
	
	
	/**
	 * Matches text like attachment; filename="a.pdf" and captures a.pdf; quotes are optional,
	 * spaces are allowed around ";" and "=", the capture stops at the first quote, and the match
	 * is case-sensitive, so "inline" or "filename*=" forms do not match.
	 */
	private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile(
			"attachment\\s*;\\s*filename\\s*=\\s*\"*([^\"]*)\"*"
	);
	
	
	/**
	 * find() allows text before "attachment"; the result is group 1 of the first match, or null
	 * when nothing matches.
	 */
	static String parseContentDisposition(String contentDisposition) {
		try {
			Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
			if(m.find()) {
				return m.group(1);
			}
		} catch(IllegalStateException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 웹 페이지에서 호출하는 aspn:// 스킴 요청을 처리한다.
	 */
	public class CncWebViewDetailClient extends WebViewClient {
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d("WebDetail", "js error description: " + description);
			Log.d("WebDetail", "js error failingUrl: " + failingUrl);
		}
		
		@Override
		public void onPageFinished(WebView view, String urlStr) {
			super.onPageFinished(view, urlStr);
			
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
			boolean isOverIt = true;
			
			Log.e("WebDetail", "detail urlStr = " + urlStr);
			
			String fakeUrlStr = urlStr.replace("aspn://", "http://");
			
			Uri uri = Uri.parse(fakeUrlStr);
			
			// Download links return false so the WebView loads them itself and the
			// DownloadListener fires.
			if(urlStr.indexOf("referenceFileDownload") > -1)
				isOverIt = false;
				
			else if(uri.getAuthority() == null)		// javascript:, mailto: and the like have no authority
				isOverIt = super.shouldOverrideUrlLoading(view, urlStr);
			else if(!uri.getAuthority().equalsIgnoreCase("logout")) {
				if(uri.getAuthority().equalsIgnoreCase("goBack")) {
					// Shows the close button; pressing it or the back key then calls the page's
					// fnBackList.
					btn_photo_zoom_close.setVisibility(View.VISIBLE);
				} else if(uri.getAuthority().equalsIgnoreCase("link")) {
					// Everything after removing "url=" from the raw query is treated as the target
					// and opened by an external viewer.
					String url = uri.getQuery().replace("url=", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
				} else if(uri.getAuthority().equalsIgnoreCase("photo")) {		//사진 첨부 팝업
					// The count parameter must hold an integer, since parseInt is applied to it
					// directly.
					mPhotoCount = Integer.parseInt(uri.getQueryParameter("count"));
					dialog_photo_bg.setVisibility(View.VISIBLE);
					rl_photo_dialog.setVisibility(View.VISIBLE);
				} else if(uri.getAuthority().equalsIgnoreCase("photoDel")) {	//사진 삭제
					// The imgNm value must equal a file name in the shared photo list for
					// removePhotoFile to drop it.
					mDelImgId = uri.getQueryParameter("imgNm");
					removePhotoFile();
				} else if(uri.getAuthority().equalsIgnoreCase("photoSubmit")) {		//기본 수정 사진 업로드
					// The spinner shown here is dismissed in the upload's onPostExecute.
					getLoadingCircleDialog(getResources().getString(R.string.edit_comit));
					mAttachGrpNo = uri.getQueryParameter("ATTACH_GRP_NO");
					mModuleNo = uri.getQueryParameter("MODULE");
					mSubmitUrl = uri.getQueryParameter("actionUrl");
					mDelSeq = uri.getQueryParameter("DEL_SEQ");
					
					newContentsSubmit();
				} else if(uri.getAuthority().equalsIgnoreCase("photoSubmit2")) {	//출하시 사진 업로드
					getLoadingCircleDialog(getResources().getString(R.string.edit_comit));
					mErpNo = uri.getQueryParameter("ERP_NO");
					mSalesArea = uri.getQueryParameter("SALES_AREA");
					mDeliveryDate = uri.getQueryParameter("DELIVERY_DATE");
					mMemo = uri.getQueryParameter("MEMO");
					
					newDeliverySubmit();
				} else if(uri.getAuthority().equalsIgnoreCase("signature")) {	//출하시 서명
					Intent signIntent = new Intent(WebDetailActivity.this, FingerSignAppraisalActivity.class);
					startActivityForResult(signIntent, INTENT_SIGN_O);
				} else if(uri.getAuthority().equalsIgnoreCase("submitFail")) {	//사진첨부 업로드 실패시
					// Empties the encodings and both shared lists so the next attempt starts
					// without attachments.
					mArrPhotoEncoded.clear();
					mGlobals.getPhotoFile().clear();
					mGlobals.getGalleryPhoto().clear();
				} else if(uri.getAuthority().equalsIgnoreCase("refreshList")) {
					// Flags the list screen to reload; closeDoc must be present, and "Y" also
					// closes this screen.
					WebActivity.mWebRefresh = true;
					String issueYn = uri.getQueryParameter("closeDoc");
					if(issueYn.equals("Y"))
						finish();
				} else if(uri.getAuthority().equalsIgnoreCase("fnBackTarget")) {	//대상자 선택창 백버튼 인식 변수
					mBackKeyControl = !mBackKeyControl;
					Log.e("WebDetail", "mBackKeyControl = " + mBackKeyControl);
				} else 
					isOverIt = super.shouldOverrideUrlLoading(view, urlStr);
			}
			return isOverIt;
		}	
	}
	
	
	/**
	 * Not cancelable, so the spinner stays until code dismisses it.
	 */
	private void getLoadingCircleDialog(String msg) {
		mProgress = new ProgressDialog(this);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setMessage(msg);
		mProgress.setCancelable(false);
		mProgress.show();
	}


	/**
	 * The camera writes the full image to mPhotoUri, which the CAMERA case of the task reads back
	 * after the result.
	 */
	private void callCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mPhotoUri = PhotoUtil.createSaveCropFile();
		
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
		startActivityForResult(intent, CAMERA_RESULTCODE);
	}


    /**
     * 사진 수가 1장이면 시스템 앨범을, 아니면 갤러리 폴더 화면을 연다.
     */
	private void callAlbum() {
		// Both screens use the same request code; the result code they return decides the branch
		// taken in onActivityResult.
		if(mPhotoCount == 1) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(MediaStore.Images.Media.CONTENT_TYPE);

			startActivityForResult(intent, GALLERY_RESULTCODE);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} else {
			Intent intent = new Intent(this, GalleryFolderActivity.class);
			intent.putExtra("type", "web");
			startActivityForResult(intent, GALLERY_RESULTCODE);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}
	

	@SuppressWarnings("unchecked")
	private void newContentsSubmit() {
		HashMap<String, String>		typeInfoHashMap				= new HashMap<String, String>();
		HashMap<String, File>		PhotoFileHashMap			= new HashMap<String, File>();
		
		typeInfoHashMap.put("MODULE", mModuleNo);
		typeInfoHashMap.put("ATTACH_GRP_NO", mAttachGrpNo);
		typeInfoHashMap.put("DEL_SEQ", mDelSeq);
		
		//사진 첨부
		for(int j = 0; j < mGlobals.getPhotoFile().size(); j++) {
			PhotoFileHashMap.put(mGlobals.getPhotoFile().get(j).getName(), mGlobals.getPhotoFile().get(j));
		}
		
		// The answer arrives in onPostExecute, so the UI thread never waits for the upload
		HttpMultipartSender sender = new HttpMultipartSender(this, "http://delivery.example"+mSubmitUrl, typeInfoHashMap, PhotoFileHashMap) {
			@Override
			protected void onPostExecute(String resultString) {
				super.onPostExecute(resultString);
				try{
					if(!TextUtils.isEmpty(resultString)) {
						JSONObject json = new JSONObject(resultString);
						
						// json.get throws JSONException when resCd is missing; that exception is
						// caught below and only logged.
						if(!TextUtils.isEmpty(json.get("resCd").toString())) {
							// "0000" means success: the page is told through fnFileSubmitYn; any
							// other code shows the server's resMsg.
							if(json.get("resCd").equals("0000")) {
								wv_detail.loadUrl("javascript: fnFileSubmitYn();");
								PhotoUtil.setDeliveryFolder();
							} else {
								Toast.makeText(WebDetailActivity.this, json.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch(JSONException e) {
					e.printStackTrace();
				}
				
				// Runs after every outcome, including empty responses and JSON errors, so the
				// spinner never stays up.
				if(mProgress != null)
					mProgress.dismiss();
			}
		};
		sender.execute(null, null, null);
	}
	
	
	@SuppressWarnings("unchecked")
	private void newDeliverySubmit() {
		HashMap<String, String>		typeInfoHashMap				= new HashMap<String, String>();
		HashMap<String, File>		PhotoFileHashMap			= new HashMap<String, File>();
		
		try {
			// MEMO arrives Base64-encoded in the query; it is decoded as UTF-8 text and then
			// URL-encoded for the form field.
			byte[] bs = Base64.decode(mMemo, Base64.DEFAULT);
			mMemo = new String(bs, "UTF-8");
			
			typeInfoHashMap.put("ERP_NO", mErpNo);
			typeInfoHashMap.put("SALES_AREA", mSalesArea);
			typeInfoHashMap.put("DELIVERY_DATE", mDeliveryDate);
			typeInfoHashMap.put("MEMO", URLEncoder.encode(mMemo, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		//사진 첨부
		for(int j = 0; j < mGlobals.getPhotoFile().size(); j++) {
			PhotoFileHashMap.put(mGlobals.getPhotoFile().get(j).getName(), mGlobals.getPhotoFile().get(j));
		}
		
		//서명 첨부
		if(mSignFile != null)
			PhotoFileHashMap.put("signList", mSignFile);
		
		// "Y" when at least one photo or the signature goes along; "N" otherwise.
		if(mGlobals.getPhotoFile().size() > 0 || mSignFile != null)
			typeInfoHashMap.put("attachExistYn", "Y");
		else
			typeInfoHashMap.put("attachExistYn", "N");
		
		// The answer arrives in onPostExecute, so the UI thread never waits for the upload
		HttpMultipartSender sender = new HttpMultipartSender(this, "http://delivery.example"+"/project/confirmUndertake/mobile/confirmUndertakeInsert.do", typeInfoHashMap, PhotoFileHashMap) {
			@Override
			protected void onPostExecute(String resultString) {
				super.onPostExecute(resultString);
				deliverySubmit(resultString);
			}
		};
		sender.execute(null, null, null);
	}
	
	
	/**
	 * Handles the answer of the delivery upload; on success it sets WebActivity.mDeliveryState,
	 * shows a toast and closes the screen, and otherwise shows the server's resMsg.
	 */
	private void deliverySubmit(String resultString) {
		Log.e("WebDetail", "resultString = " + resultString);
		
		try {
			if(!TextUtils.isEmpty(resultString)) {
				JSONObject json = new JSONObject(resultString);
				
				if(!TextUtils.isEmpty(json.get("resCd").toString())) {
					if(json.get("resCd").equals("0000")) {
						WebActivity.mDeliveryState = true;
						PhotoUtil.setDeliveryFolder();
						Toast.makeText(WebDetailActivity.this, "등록되었습니다.", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(WebDetailActivity.this, json.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		if(mProgress != null)
			mProgress.dismiss();
	}
	
	
	private void removePhotoFile() {
		// Stepping back after a removal re-checks the element that shifted into index i, so every
		// entry with that name is dropped, not only the first.
		for(int i = 0; i < mGlobals.getPhotoFile().size(); i++) {
			if(mGlobals.getPhotoFile().get(i).getName().equals(mDelImgId)) {
				mGlobals.getPhotoFile().remove(i);
				i--;
			}
		}
	}
	
	
	private void addPhotoThumbAsyncTask() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the background work starts.
				getLoadingCircleDialog(getResources().getString(R.string.photo_attach));
			}
			
			
			@Override
			protected String doInBackground(Void... param) {
				String imageEncoded = null;
				
				// Only this run's files may reach onPostExecute, so the list is cleared first.
				mArrPhotoFile.clear();
				
				switch(mPhotoType) {
				case CAMERA_RESULTCODE: {			// 사진촬영으로 가져온 사진 첨부
					try {
						// The camera saved its image at mPhotoUri; it is resized, then written
						// back over the same file as PNG, for which the quality value 80 has no
						// effect.
						String full_path = mPhotoUri.getPath();
						FileOutputStream fos;
						ByteArrayOutputStream baos;
						mPhotoFile = new File(full_path);
						setPhotoResized(full_path);

						fos = new FileOutputStream(mPhotoFile);
						baos = new ByteArrayOutputStream();
						mPhotoBitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
						baos.writeTo(fos);

						// 이미지 전송을 위해서 String 형식으로 인코딩 변환
						imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
						mArrPhotoEncoded.add(imageEncoded.trim());

						mArrPhotoFile.add(mPhotoFile);

						fos.close();
						baos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} break;
				
				case GALLERY_RESULTCODE: { 			// 앨범에서 가져온 사진 첨부 및 크롭 처리(갤러리 추가) 
					// 한장의 사진을 가져오는 경우 크롭 화면을 띄운다
					if (mPhotoCount == 1 && mPhotoType != CROP_RESULTCODE) {
						File original_file = PhotoUtil.getImageFile(WebDetailActivity.this, mPhotoUri);
						mPhotoUri = PhotoUtil.createSaveCropFile();
						mPhotoFile = new File(mPhotoUri.getPath());

						PhotoUtil.copyFile(original_file, mPhotoFile);

						setPhotoResized(mPhotoUri.getPath());

						try {
							FileOutputStream fos;
							ByteArrayOutputStream baos;

							fos = new FileOutputStream(mPhotoFile);
							baos = new ByteArrayOutputStream();
							mPhotoBitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
							baos.writeTo(fos);
							
							fos.close();
							baos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(mPhotoUri, "image/*");
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
						startActivityForResult(intent, CROP_RESULTCODE);

					} else {
						try {
							// Each path in the shared gallery list gets its own new file, copy and
							// resize; only a count other than 1 encodes it and queues it for the
							// page.
							for (int i = 0; i < mGlobals.getGalleryPhoto().size(); i++) {
								File original_file = new File(mGlobals.getGalleryPhoto().get(i));
								mPhotoUri = PhotoUtil.createSaveCropFile();
								String full_path = mPhotoUri.getPath();

								mPhotoFile = new File(full_path);

								PhotoUtil.copyFile(original_file, mPhotoFile);
								setPhotoResized(full_path);
								
								if (mPhotoCount != 1) {
									FileOutputStream fos = new FileOutputStream(mPhotoFile);
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									
									mPhotoBitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
									baos.writeTo(fos);

									// 이미지 전송을 위해서 String 형식으로 인코딩 변환
									imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
									mArrPhotoEncoded.add(imageEncoded.trim());
									
									mArrPhotoFile.add(mPhotoFile);

									fos.close();
									baos.close();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} break;
				
				// Reads the cropped file back, rewrites it as PNG, and clears the encodings so the
				// cropped image alone is paired with its file.
				case CROP_RESULTCODE: {				// 크롭 처리된 이미지를 가져옴
					File cropFile = new File(mPhotoUri.getPath());
					mPhotoBitmap = BitmapFactory.decodeFile(cropFile.getPath());
					FileOutputStream fos;
					ByteArrayOutputStream baos;

					mArrPhotoEncoded.clear();
					
					try {
						fos = new FileOutputStream(cropFile);
						baos = new ByteArrayOutputStream();

						mPhotoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
						baos.writeTo(fos);

						// 크롭부분을 bitmap으로 변환후 최종적으로 이미지 전송을 위해서 String 형식으로 인코딩 변환
						imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
						

						mArrPhotoEncoded.add(imageEncoded.trim());
						
						mArrPhotoFile.add(cropFile);

						fos.close();
						baos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} break;
				}
				// Only the last encoding is returned; onPostExecute works from the two lists
				// instead.
				return imageEncoded;
			}
			
			
			@Override
			protected void onPostExecute(String result) {
				// A single-photo gallery pick is skipped here because it waits for the crop
				// result. Every other case sends each file to the page through
				// fnMobileSetImg(data, name) and appends it to the shared list used for upload.
				if(mPhotoCount != 1 || mPhotoType == CROP_RESULTCODE || mPhotoType == CAMERA_RESULTCODE) {
					for(int i = 0; i < mArrPhotoFile.size(); i++) {
						wv_detail.loadUrl("javascript: fnMobileSetImg('"+mArrPhotoEncoded.get(i)+"','"+mArrPhotoFile.get(i).getName()+"');");
						mGlobals.getPhotoFile().add(mArrPhotoFile.get(i));
					}
				}
				
				if(mProgress != null)
					mProgress.dismiss();
			}
			
		}.execute(null, null, null);
	}
	
	
	/**
	 * mPhotoFile must point at the file being processed, since its size picks the factor passed to
	 * photoResize; a 2,500,000-byte file is above 2,000,000 but not above 3,000,000, so it gets 8,
	 * and files of 1,000,000 bytes or less get 2. The bitmap is then passed to setPhotoRotate.
	 */
	private void setPhotoResized(String full_path) {
		if(mPhotoFile.length() > 4000000) 
			mPhotoBitmap = PhotoUtil.photoResize(full_path, 16);
		else if(mPhotoFile.length() > 3000000)
			mPhotoBitmap = PhotoUtil.photoResize(full_path, 12);
		else if(mPhotoFile.length() > 2000000) 
			mPhotoBitmap = PhotoUtil.photoResize(full_path, 8);
		else if(mPhotoFile.length() > 1000000)
			mPhotoBitmap = PhotoUtil.photoResize(full_path, 4);
		else 
			mPhotoBitmap = PhotoUtil.photoResize(full_path, 2);
		
		mPhotoBitmap = PhotoUtil.setPhotoRotate(full_path, mPhotoBitmap);
	}
	
	
	/**
	 * Name of the latest queued download, set by the DownloadListener; only this one name is kept
	 * for opening.
	 */
	private String mFileName;
	
	
	/**
	 * Opens the downloaded file from the same folder the DownloadListener saved it to, with a type
	 * taken from its extension; if no app can view it, a toast is shown.
	 */
	private void startFileContent() {
		Intent fileOpenIntent = new Intent();
		fileOpenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fileOpenIntent.setAction(Intent.ACTION_VIEW);
		fileOpenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		String localUrl = Environment.getExternalStorageDirectory()+"/ValvalioDelivery/"+mFileName;
		String extension = MimeTypeMap.getFileExtensionFromUrl(localUrl);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		File file = new File(localUrl);
		fileOpenIntent.setDataAndType(Uri.fromFile(file), mimeType);

		try {
			startActivity(fileOpenIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Not found. Cannot open file.", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reacts to every download-complete broadcast it receives while registered and opens the file
	 * named by mFileName.
	 */
	private BroadcastReceiver mCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				startFileContent();
			}
		}
	};
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the receiver is registered only while the
		// screen is in the foreground.
		unregisterReceiver(mCompleteReceiver);
	}



	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(mCompleteReceiver, completeFilter);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared photo list so the next screen does not start with this screen's
		// attachments.
		mGlobals.getPhotoFile().clear();
	}



	@Override
	public void onBackPressed() {
		mUrl = wv_detail.getOriginalUrl();
		
		if(btn_photo_zoom_close != null && btn_photo_zoom_close.getVisibility() == View.VISIBLE) {
			wv_detail.loadUrl("javascript: fnBackList();");
			btn_photo_zoom_close.setVisibility(View.GONE);
		} else if(rl_photo_dialog != null && rl_photo_dialog.getVisibility() == View.VISIBLE) {
			dialog_photo_bg.setVisibility(View.GONE);
			rl_photo_dialog.setVisibility(View.GONE);
		} else if(mBackKeyControl) {	//대상자 선택창 백버튼 처리
			wv_detail.loadUrl("javascript: fnBackTarget();");
			mGlobals.getPhotoFile().clear();
			mBackKeyControl = !mBackKeyControl;
		} else {
			// A page URL containing "Edit" asks for confirmation in WebCommonDialog instead of
			// closing at once.
			if(!TextUtils.isEmpty(wv_detail.getOriginalUrl()) && wv_detail.getOriginalUrl().contains("Edit")) {
				WebCommonDialog dialog = new WebCommonDialog(this, getResources().getString(R.string.edit_cancel));
				dialog.show();
			} else {
				super.onBackPressed();
			}
		}
	}


	@Override
	public void onClick(View view) {
		// The photo buttons hide the chooser first and then allow a new photo only while the
		// shared list holds fewer than five files.
		switch (view.getId()) {
		case R.id.btn_photo_zoom_close: {
			wv_detail.loadUrl("javascript: fnBackList();");
			btn_photo_zoom_close.setVisibility(View.GONE);
		} break;
		case R.id.btn_photo_camera: {
			dialog_photo_bg.setVisibility(View.GONE);
			rl_photo_dialog.setVisibility(View.GONE);
			if(mGlobals.getPhotoFile().size() < 5)
				callCamera();
			else 
				Toast.makeText(WebDetailActivity.this, R.string.max_file_attach, Toast.LENGTH_SHORT).show();
		} break;
		case R.id.btn_photo_gallery: {
			dialog_photo_bg.setVisibility(View.GONE);
			rl_photo_dialog.setVisibility(View.GONE);
			if(mGlobals.getPhotoFile().size() < 5)
				callAlbum();
			else 
				Toast.makeText(WebDetailActivity.this, R.string.max_file_attach, Toast.LENGTH_SHORT).show();
		} break;
		}
	}
}
