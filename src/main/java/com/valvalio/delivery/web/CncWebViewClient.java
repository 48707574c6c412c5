/*
 * Once a detail link has been handled, the Handler's receiver must read the target page from the
 * Globals singleton, since only the message id is sent.
 */
package com.valvalio.delivery.web;

import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvalio.delivery.property.Const;
import com.valvalio.delivery.property.Globals;

/**
 * 배송 목록 웹 페이지에서 호출하는 aspn:// 스킴 요청을 WebActivity 의 Handler 로 전달한다.
 */
public class CncWebViewClient extends WebViewClient {

	private Handler mHandler;

	public CncWebViewClient(Handler handler) {
		mHandler = handler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
		Uri uri = Uri.parse(urlStr.replace("aspn://", "http://"));

		if (!urlStr.startsWith("aspn://")) {
			return super.shouldOverrideUrlLoading(view, urlStr);
		} else if (uri.getAuthority().equalsIgnoreCase("detail")) {	//상세 페이지
			Globals globals = Globals.getInstance();
			globals.detailUrl = uri.getQueryParameter("url");
			globals.detailTitle = uri.getQueryParameter("title");
			mHandler.sendEmptyMessage(Const.HANDLE_MESSAGE_DETAIL_PAGE);
		} else if (uri.getAuthority().equalsIgnoreCase("fnBackTarget")) {
			mHandler.sendEmptyMessage(Const.HANDLE_MESSAGE_GO_BACK);
		} else if (uri.getAuthority().equalsIgnoreCase("logout")) {	//세션 유지
			mHandler.sendEmptyMessage(Const.HANDLE_MESSAGE_SESSION_LOGOUT);
		} else {
			return super.shouldOverrideUrlLoading(view, urlStr);
		}
		return true;
	}
}
