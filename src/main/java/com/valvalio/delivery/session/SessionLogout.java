/*
 * Keeps the server login alive in the background and passes the resulting cookies to the WebView.
 * doInBackground posts the user id with transfer_type "alive" through the shared SessionControl
 * client, so any cookies the response sets land in that client's cookie store, and it returns the
 * body text. onPostExecute then runs on the UI thread. It copies that store into
 * SessionControl.cookies and writes each cookie into the WebView CookieManager, so pages loaded
 * afterwards carry the same session as the HTTP client.
 */
package com.valvalio.delivery.session;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valvalio.delivery.util.PreferenceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 로그아웃 되지않도록 서버에서 받은 Cookies를 업데이트함.
 * 
 */
public class SessionLogout extends AsyncTask<Void, Void, String> {

	private final String KEEP_ALIVE_LOGIN_URL = "/sys/member/keepAliveLogin.do"; // keepAliveLogin

	/**
	 * Kept as a field so the finally block can close it however far the request got.
	 */
	private InputStream mInputStream = null;

	private Activity mActivity;

	public SessionLogout(Activity _activity) {
		this.mActivity = _activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;

		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			HashMap<String, String> strMap = new HashMap<String, String>();

			strMap.put("user_id",
					PreferenceUtil.getInstance(mActivity).getUserId());
			strMap.put("transfer_type", "alive");

			for (String name : strMap.keySet()) {
				String value = strMap.get(name);
				builder.addTextBody(name, value);
			}
			// The shared client is used so the keep-alive reuses and updates the cookies of
			// earlier requests.
			HttpClient httpclient = SessionControl.getHttpclient();
			HttpPost httpPost = new HttpPost("http://app-server.example" + KEEP_ALIVE_LOGIN_URL);
			httpPost.setEntity(builder.build());

			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			mInputStream = entity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mInputStream, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {
				// Each line gets its newline back, so the result keeps its line breaks; on any
				// exception result stays null and the caller receives null.
				sb.append(line + "\n");
			}
			result = sb.toString();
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

		return result;
	}

	/**
	 * 로그아웃 되지 않도록 받은 Cookie를 WebView에 반영
	 */
	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		// Reads the field directly; it was set by the getHttpclient call in doInBackground.
		SessionControl.cookies = SessionControl.httpclient.getCookieStore()
				.getCookies();

		if (!SessionControl.cookies.isEmpty()) {
			CookieSyncManager.createInstance(mActivity);
			CookieManager cookieManager = CookieManager.getInstance();
			// 쿠키 설정
			for (int i = 0; i < SessionControl.cookies.size(); i++) {
				Cookie sessionCookie = SessionControl.cookies.get(i);
				// For a cookie named SID with value 1 and domain app-server.example this builds
				// "SID=1; domain=app-server.example".
				String cookieString = sessionCookie.getName() + "="
						+ sessionCookie.getValue() + "; domain="
						+ sessionCookie.getDomain();
				cookieManager.setCookie("http://app-server.example", cookieString);
				// Syncs after each cookie, flushing it to the WebView's store one at a time.
				CookieSyncManager.getInstance().sync();
			}

		}
	}
}
