/*
 * Hosts the app's main web screen: a pull-to-refresh WebView showing server pages, an account
 * label that opens password change, and a logout icon. initView sets up the WebView and then,
 * after short delays, loads the start URL and checks the server's published version. A newer
 * version leads through appUpdate to a DownloadManager download and, via completeReceiver, to the
 * package installer. mHandler, given to CncWebViewClient, opens the detail screen or runs a
 * session keep-alive. Two public static flags are checked and cleared in onResume to reload the
 * page.
 */
package com.valvalio.delivery.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.valvalio.delivery.LoginActivity;
import com.valvalio.delivery.LogoutDialog;
import com.valvalio.delivery.PasswordModifyDialog;
import com.valvalio.delivery.R;
import com.valvalio.delivery.http.HttpMultipartSender;
import com.valvalio.delivery.property.Const;
import com.valvalio.delivery.property.Globals;
import com.valvalio.delivery.session.SessionLogout;
import com.valvalio.delivery.util.JSONParser;
import com.valvalio.delivery.util.Md5Encryption;
import com.valvalio.delivery.util.PhotoUtil;
import com.valvalio.delivery.util.PreferenceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity implements View.OnClickListener, PasswordModifyDialog.OnPasswordModifyListener {

    /**
     * Result code, not request code, that makes onActivityResult reload the page; 1003 is also the
     * request code used when opening the detail screen.
     */
    private final int LIST_REFRESH_RESULTCODE = 1003;
    /**
     * Result code that sends the user to LoginActivity and closes this screen.
     */
    private final int SESSION_LOGOUT = 1004;

    private PreferenceUtil mPref;
    private PullToRefreshWebView mPullRefreshWebView;
    private WebView webview;
    
    private Globals mGlobals;
    private TextView tv_account;
    private ImageView iv_logout;
    private final String PASSWORD_MODIFY_URL = "/sys/member/appDeliveryDriverPwChange.do";
    private final String APK_VERSION_JSON_URL = "http://update-info.example/download/Appinfo.JSON";

    // onResume 시 웹뷰 새로고침 여부
    public static boolean mWebRefresh = true;
    private String mUrl;
    private String mTitle;

    private boolean mBackKeyControl = false;


    //다운로드 매니저를 이용해서 apk받기
    private DownloadManager.Request request;
    private DownloadManager downloadManager;
    /**
     * DownloadManager id of the last enqueued APK download, -1 until one is queued.
     */
    private long latestId = -1;
    private Uri urlToDownload;
    private ProgressDialog mProgress;
    /**
     * When true, the next onResume calls the page's fnReload function and clears the flag.
     */
    public static boolean mDeliveryState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mGlobals = Globals.getInstance();

        // The start page, either a full http URL or a path on the app server; the first delayed
        // task in initView resolves it.
        mUrl = getIntent().getStringExtra("mainUrl");

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        initView();


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so any child screen returning 1003 triggers a reload,
        // whatever request started it.
        if (resultCode == LIST_REFRESH_RESULTCODE) {
            webview.reload();
        } else if (resultCode == SESSION_LOGOUT) {
            Intent goLoginActivity = new Intent(WebActivity.this, LoginActivity.class);
            startActivity(goLoginActivity);
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {

        mPref = PreferenceUtil.getInstance(this);
        
        mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webview);
        mPullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 풀고침을 가장 위에서만 적용

        webview = mPullRefreshWebView.getRefreshableView(); //PTR 에서 WebView 컨트롤 가져오기
        webview.getSettings().setJavaScriptEnabled(true); // JavaScript 사용
        
        webview.getSettings().setDefaultTextEncodingName("UTF-8");

        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);    // 화면에 웹뷰를 크게 만들기

        webview.getSettings().setBuiltInZoomControls(false);    // 줌 기능 금지
        webview.getSettings().setSupportZoom(false);

        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  // 스크롤바를 내용 위에 겹쳐 표시


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.getSettings().setAllowFileAccessFromFileURLs(true);
        }


        // Hands mHandler to the WebViewClient so it can send events back to this activity as
        // messages.
        webview.setWebViewClient(new CncWebViewClient(mHandler));
        
        tv_account = (TextView) findViewById(R.id.tv_account);
        // Shows the saved user id; tapping it opens the password change dialog.
        tv_account.setText(mPref.getUserId());
        iv_logout = (ImageView) findViewById(R.id.iv_logout);
        
        tv_account.setOnClickListener(this);
        iv_logout.setOnClickListener(this);

        // 초기 값 호출
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(mUrl) && mUrl.contains("http://")) {
                    webview.loadUrl(mUrl);
                } else {

                    String mainUrl = "http://app-server.example" + mUrl;
                    webview.loadUrl(mainUrl);
                    Log.e("WebActivity", "url = " + mainUrl);
                }

                Globals globals = Globals.getInstance();
                PhotoUtil.setDeliveryFolder(); //사진 저장 폴더 경로 셋팅

                // A pending detailUrl in Globals opens the detail screen right after the main page
                // starts loading; here the screen is started without a request code, unlike the
                // HANDLE_MESSAGE_DETAIL_PAGE path.
                if (!TextUtils.isEmpty(globals.detailUrl)) {
                    Intent intent = new Intent(WebActivity.this, WebDetailActivity.class);
                    intent.putExtra("title", mTitle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            }
        }, 100);

        // Runs 100 ms after the page-load task; both tasks run on the main thread, so their order
        // is fixed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                versionCheckAsyncTask();
            }
        }, 200);
    }

    /**
     * Fetches the update JSON off the UI thread, then compares it with the installed versionName
     * on the UI thread. THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead
     * of queuing behind them on the default serial executor.
     */
    private void versionCheckAsyncTask() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String resVersion = null;

                try {
                    JSONObject json = new JSONParser().getJSONFromUrl(APK_VERSION_JSON_URL);
                    // Reads the path sunjinsfac.android.version; any network or parse error leaves
                    // resVersion null, which skips the comparison.
                    resVersion = json.getJSONObject("sunjinsfac").getJSONObject("android").getString("version");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return resVersion;
            }

            @Override
            protected void onPostExecute(String resVersion) {
                if (resVersion != null) {
                    String appVersion = null;
                    try {
                        appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Versions compare part by part between the dots, as numbers (1.10 > 1.9, 1.0.0 == 1.0)
                    String[] recent = appVersion.split("\\.");
                    String[] current = resVersion.split("\\.");
                    try {
                        // Example: installed "1.9" against server "1.10" is equal at 1, then 9 <
                        // 10, so appUpdate runs. Installed "2.0" against "1.9" differs at the
                        // first part, is not lower, and breaks without an update.
                        for (int i = 0; i < Math.max(recent.length, current.length); i++) {
                            int recentPart = i < recent.length ? Integer.parseInt(recent[i]) : 0;
                            int currentPart = i < current.length ? Integer.parseInt(current[i]) : 0;
                            if (recentPart != currentPart) {
                                if (recentPart < currentPart) {
                                    appUpdate();
                                }
                                break;
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the system package installer on the file through a file URI; a failure to start it is
     * only logged.
     */
    public void apkInstall(File apkfile) {
        Uri apkUri = Uri.fromFile(apkfile);
        try {
            Intent packageinstaller = new Intent(Intent.ACTION_VIEW);
            packageinstaller.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(packageinstaller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appUpdate() {

        //기존에 받은 apk 파일 삭제
        File apkfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ValvalioDelivery.apk");
        boolean apkExistence = apkfile.exists();
        Log.e("WebActivity", "apkfile.exists() = " + apkExistence);
        if (apkExistence) {
            apkfile.delete();
        }

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
        alert_confirm.setMessage("새로운 버전이 업데이트 되었습니다.\n앱을 업데이트 하시겠습니까?").setCancelable(false).setPositiveButton("확인",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The spinner cannot be cancelled; it stays until completeReceiver
                        // dismisses it.
                        getLoadingCircleDialog("다운로드 하는 중입니다.");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                urlToDownload = Uri.parse("https://downloads.example/ValvalioDelivery.apk");
                                List<String> pathSegments = urlToDownload.getPathSegments();

                                request = new DownloadManager.Request(urlToDownload);

                                request.setTitle("선진 고객인수");
                                // The last path segment of the URL, "ValvalioDelivery.apk",
                                // becomes the target file name in public Downloads.
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, pathSegments.get(pathSegments.size() - 1));

                                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                // Creates the Downloads directory if it is missing before the
                                // request is enqueued.
                                file.mkdirs();
                                latestId = downloadManager.enqueue(request);
                            }
                        }, 300);
                    }
                }).setNegativeButton("취소",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = alert_confirm.create();
        alert.show();

    }

    private void getLoadingCircleDialog(String msg) {
        // Kept in mProgress so the download receiver can dismiss it later.
        mProgress = new ProgressDialog(this);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(msg);
        mProgress.setCancelable(false);
        mProgress.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gallery photo list in Globals is emptied every time this screen comes back to the
        // foreground.
        Globals.getInstance().getGalleryPhoto().clear();

        // mWebRefresh starts true, so the first onResume reloads once; later resumes reload only
        // after the flag is set true again.
        if (mWebRefresh) {
            webview.reload();
            mWebRefresh = false;
        }

        if (mDeliveryState) {
            webview.loadUrl("javascript: fnReload();");
            mDeliveryState = false;
        }
        // Registered on every resume and unregistered in onPause, so the two calls stay paired;
        // completions are received only while this screen is in the foreground.
        IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(completeReceiver, completeFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(completeReceiver);
    }

    /**
     * On a download-complete broadcast, dismisses the spinner and opens the installer for the APK
     * at the fixed Downloads path.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mProgress != null) {
                mProgress.dismiss();
            }
            Toast.makeText(context, "다운로드가 완료되었습니다.\n설치를 완료하시면 앱이 종료됩니다.", Toast.LENGTH_SHORT).show();
            File apkfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ValvalioDelivery.apk");
            apkInstall(apkfile);
        }
    };

    /**
     * Main-thread handler; each message code from the WebViewClient selects one screen action.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Const.HANDLE_MESSAGE_DETAIL_PAGE:
                    Intent intent = new Intent(WebActivity.this, WebDetailActivity.class);
                    intent.putExtra("title", mTitle);
                    // Request code 1003 equals LIST_REFRESH_RESULTCODE, but onActivityResult looks
                    // only at the result code.
                    startActivityForResult(intent, 1003);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    break;
                case Const.HANDLE_MESSAGE_GO_BACK:
                    mBackKeyControl = !mBackKeyControl;
                    break;
                case Const.HANDLE_MESSAGE_SESSION_LOGOUT:
                    // The answer arrives in onPostExecute, so the UI thread never waits for the server
                    new SessionLogout(WebActivity.this) {
                        @Override
                        protected void onPostExecute(String result) {
                            // The super call first copies the refreshed cookies into the WebView,
                            // so the reload below already sends them.
                            super.onPostExecute(result);
                            try {
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                JSONObject sessionLogoutJson = new JSONObject(result);
                                // resCd "0000" means success and reloads the page; any other code
                                // shows the server's resMsg. An empty or null body returns with
                                // nothing shown.
                                if (sessionLogoutJson.getString("resCd").equals("0000")) {
                                    WebActivity.this.webview.reload();
                                } else {
                                    Toast.makeText(WebActivity.this, sessionLogoutJson.getString("resMsg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }.execute(null, null, null);

                    break;
            }
        }
    };
    
    private void sendPasswordModify(String value) {
    	HashMap<String, String> modifyHashMap = new HashMap<String, String>();
    	// Only the MD5 hash of the new password is sent, and on success that same hash, not the
    	// plain text, is stored as the saved password.
    	final String valueText = new Md5Encryption().getMd5(value);
    	modifyHashMap.put("user_pwd", valueText);
    	modifyHashMap.put("user_id", mPref.getUserId());
    	// The answer arrives in onPostExecute, so the UI thread never waits for the server
    	new HttpMultipartSender(this, "http://app-server.example" + PASSWORD_MODIFY_URL, modifyHashMap, null) {
    		@Override
    		protected void onPostExecute(String resultString) {
    			super.onPostExecute(resultString);
    			if (!TextUtils.isEmpty(resultString)) {
    				try {
    					JSONObject json = new JSONObject(resultString);
    					// equals on the raw JSON value matches only when the server sent resCd as
    					// the string "0000".
    					if (!TextUtils.isEmpty(json.get("resCd").toString())) {
    						if (json.get("resCd").equals("0000")) {
    							mPref.putUserPw(valueText);
    							Toast.makeText(WebActivity.this, R.string.modify_complet, Toast.LENGTH_SHORT).show();
    						} else {
    							Toast.makeText(WebActivity.this, json.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
    						}
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			} else {
    				// A null or empty response shows the server_response_null message.
    				Toast.makeText(WebActivity.this, R.string.server_response_null, Toast.LENGTH_SHORT).show();
    			}
    		}
    	}.execute(null, null, null);

    }

	@Override
	public void onClick(View v) {
		// The account label opens the password dialog with this activity as its listener, so its
		// result reaches sendPasswordModify through onPasswordModify.
		switch (v.getId()) {
			case R.id.tv_account:
				PasswordModifyDialog pwModifyDialog = new PasswordModifyDialog(this);
				pwModifyDialog.setOnPasswordModifyListener(this);
				pwModifyDialog.show();
				break;

			case R.id.iv_logout:
                LogoutDialog logoutDialog = new LogoutDialog(this);
                logoutDialog.show();
                break;

			default:
				break;
		}
		
	}

	@Override
	public void onPasswordModify(String newPw) {
		sendPasswordModify(newPw);
	}


}
