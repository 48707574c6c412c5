/*
 * Posts text fields and files as one multipart request on a background thread and returns the
 * response body as text. doInBackground builds the body from the two maps, sends it with the
 * shared client from SessionControl and reads the reply line by line. onPostExecute then copies
 * the client's cookies into the WebView cookie store, but only for four activity classes, so web
 * pages share the session. The result is null when any step throws.
 */
package com.valvalio.delivery.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valvalio.delivery.IntroActivity;
import com.valvalio.delivery.LoginActivity;
import com.valvalio.delivery.property.Globals;
import com.valvalio.delivery.session.SessionControl;
import com.valvalio.delivery.web.WebActivity;
import com.valvalio.delivery.web.WebDetailActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 텍스트 값과 파일을 HttpMultipart 로 서버에 전송함.
 */
public class HttpMultipartSender extends AsyncTask<Void, Void, String> {
	private InputStream mInputStream = null;
	private Activity mActivity;
	private ProgressDialog mProgress;
	private String mUrl;
	/**
	 * Text parts, each sent under its own key.
	 */
	private HashMap<String, String> mStrMap;
	/**
	 * File parts; a key only chooses the part name, as the loop below shows.
	 */
	private HashMap<String, File> mFileMap;

	public HttpMultipartSender(Activity activity, String url, HashMap<String, String> strMap,
			HashMap<String, File> fileMap) {

		Log.e("UPLOAD", "url = " + url);

		mActivity = activity;
		mUrl = url;
		mStrMap = strMap;
		mFileMap = fileMap;

	}

	@Override
	protected String doInBackground(Void... arg0) {

		String responseString = null;

		try {
			MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder.create();

			// HttpMultipart
			multipartBuilder.setCharset(Charset.forName("UTF-8"));
			multipartBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			// 일반 데이터
			if (mStrMap != null && mStrMap.size() > 0) {
				Iterator<String> iter = mStrMap.keySet().iterator();

				while (iter.hasNext()) {
					String key = iter.next();
					Log.e("UPLOAD", "mStrMap key = " + key);
					multipartBuilder.addTextBody(key, mStrMap.get(key));
				}
			}

			// 첨부 파일
			if (mFileMap != null && mFileMap.size() > 0) {
				Iterator<String> iter = mFileMap.keySet().iterator();

				while (iter.hasNext()) {
					String key = iter.next();

					Log.e("UPLOAD", "key = " + key);

					// A key of "signList" sends its file as part signList. Every other key sends
					// under the shared name fileList, so several files go out under one name and
					// the map key itself is not sent.
					if (key.equals("signList")) {
						multipartBuilder.addBinaryBody("signList", mFileMap.get(key));
					} else {
						multipartBuilder.addBinaryBody("fileList", mFileMap.get(key));
					}
				}
			}

			// 서버에 요청
			HttpClient httpClient = SessionControl.getHttpclient();
			HttpPost httpPost = new HttpPost(mUrl);
			HttpEntity httpEntity = multipartBuilder.build();
			httpPost.setEntity(httpEntity);
			// Sent through the client shared by SessionControl, whose cookie store onPostExecute
			// reads again.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity responseEntity = httpResponse.getEntity();

			// InputStream 으로 응답을 받음
			mInputStream = responseEntity.getContent();

			// 응답을 문자열로 변환함
			BufferedReader in = new BufferedReader(new InputStreamReader(mInputStream, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;

			while ((line = in.readLine()) != null) {
				// Each line gets a newline back, so a non-empty result always ends in a newline.
				sb.append(line + "\n");
			}

			responseString = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (mInputStream != null) {
					mInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Null if any step threw, otherwise the whole body.
		return responseString;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (mProgress != null) {
			mProgress.dismiss();
		}

		// Cookies are copied only when the calling activity is exactly one of these four classes;
		// subclasses do not match, because getClass is compared with equals.
		if (mActivity != null && (mActivity.getClass().equals(LoginActivity.class)
				|| mActivity.getClass().equals(IntroActivity.class)
				|| mActivity.getClass().equals(WebActivity.class)
				|| mActivity.getClass().equals(WebDetailActivity.class))) {
			// The client's current cookies are kept in the static SessionControl.cookies.
			SessionControl.cookies = SessionControl.httpclient.getCookieStore().getCookies();

			// Cookies Not empty check
			if (!SessionControl.cookies.isEmpty()) {
				CookieSyncManager.createInstance(mActivity);
				CookieManager cookieManager = CookieManager.getInstance();

				for (int i = 0; i < SessionControl.cookies.size(); i++) {
					Cookie cook = SessionControl.cookies.get(i);

					// Create Cookie String
					String cookieString = cook.getName() + "=" + cook.getValue() + "; domain=" + cook.getDomain();
					cookieManager.setCookie(Globals.getInstance().hostUrl, cookieString);
					// Sync writes the cookie store to persistent storage after each cookie.
					CookieSyncManager.getInstance().sync();
				}
			}
		}
	}

}
