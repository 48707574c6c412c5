/*
 * Shows the page's JavaScript alert and confirm calls as a WebCommonDialog, with the last argument
 * true for alert and false for confirm. Returning true tells WebView the app handles the call, so
 * the page waits until the JsResult handed to the dialog is confirmed or cancelled.
 */
package com.valvalio.delivery.web;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CncWebChromClient extends WebChromeClient {

	private Activity mActivity;

	public CncWebChromClient(Activity _activity) {
		this.mActivity = _activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,

	JsResult result) {

		// alert창
		WebCommonDialog dialog = new WebCommonDialog(mActivity, message, result,
				true);
		dialog.show();
		return true;

	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,

	JsResult result) {

		// confirm창
		WebCommonDialog dialog = new WebCommonDialog(mActivity, message, result,
				false);
		dialog.show();
		return true;

	}

}
