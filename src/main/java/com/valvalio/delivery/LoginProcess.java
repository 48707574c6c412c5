/*
 * Sends the login form to the server and turns the reply into one of three result codes. login
 * posts user_id and user_pwd through HttpMultipartSender and waits for its string result. A reply
 * with resCd "0000" opens WebActivity at the returned confirmUndertakeListUrl, and any other resCd
 * shows resMsg in a toast.
 */
package com.valvalio.delivery;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvalio.delivery.http.HttpMultipartSender;
import com.valvalio.delivery.property.Globals;
import com.valvalio.delivery.web.WebActivity;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProcess {
	
	private Globals mGlobals;

	private Activity mAct;

	private final String LOGIN_URL = "/sys/member/appDeliveryDriverLogin.do";

	private final int LOGIN_SUCCESS = 1001;
	private final int LOGIN_FAIL = 1002;
	private final int LOGIN_ERROR = 1003;

	public LoginProcess(Activity act) {
		mAct = act;
		mGlobals = Globals.getInstance();
	}

	/**
	 * Waits for the request to finish before returning, so both activities call it from their
	 * login thread.
	 */
	public int login(String id, String pw) {
		HashMap<String, String> strMap = new HashMap<String, String>();
		strMap.put("user_id", id);
		strMap.put("user_pwd", pw);

		String result = "";
		try {
			// The endpoint path is appended to the host held in the shared Globals instance.
			String url = mGlobals.hostUrl + LOGIN_URL;
			result = new HttpMultipartSender(mAct, url, strMap, null)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		} finally {
			// The response is evaluated even when the request failed; an empty result counts as an error
			try {
				if (TextUtils.isEmpty(result)) {
					return LOGIN_ERROR;
				}

				// A malformed reply, or one missing the resCd, confirmUndertakeListUrl or resMsg
				// key, throws JSONException and ends at the LOGIN_ERROR return below.
				JSONObject json = new JSONObject(result);

				if (json.getString("resCd").equals("0000")) {
					Intent intent = new Intent(mAct, WebActivity.class);
					intent.putExtra("mainUrl",
							json.getString("confirmUndertakeListUrl"));
					mAct.startActivity(intent);
					return LOGIN_SUCCESS;
				} else {
					Toast.makeText(mAct, json.getString("resMsg"),
							Toast.LENGTH_SHORT).show();
					return LOGIN_FAIL;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return LOGIN_ERROR;
	}
}
