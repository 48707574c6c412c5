package com.valvalio.delivery.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.DeliveryBackend;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.valvalio.delivery.AppTest;
import com.valvalio.delivery.LoginActivity;
import com.valvalio.delivery.LoginProcess;
import com.valvalio.delivery.R;
import com.valvalio.delivery.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The delivery list, the keep-alive, the update, the password change, the logout. */
public class ListTest extends AppTest {

	/**
	 * ProgressDialog extends AlertDialog, so the latest alert dialog may be a progress spinner.
	 * That case gives null, as does no dialog at all, so callers only ever get the update offer.
	 */
	private static AlertDialog updateDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog instanceof ProgressDialog ? null : dialog;
	}

	@Test
	public void listShowsTheAccountReloadsAndOpensADelivery() throws Exception {
		WebActivity list = openList();
		WebView web = listView(list);
		assertEquals("http://app-server.example" + DeliveryBackend.LIST, lastUrl(web));
		// The account label must show the signed-in id.
		assertEquals(ID, ((TextView) list.findViewById(R.id.tv_account)).getText().toString());

		// The count is taken first so that only the reload caused by pull-to-refresh counts.
		// setRefreshing fires the refresh listener, which must reload the WebView exactly once.
		int reloads = shadowOf(web).getReloadInvocations();
		((PullToRefreshWebView) list.findViewById(R.id.webview)).setRefreshing(false);
		assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());

		// Returning true means the app handles the aspn link itself. Both query values are
		// URI-encoded so that the nested path, with its own ?ERP_NO=77, and the Korean title reach
		// the app intact.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "aspn://detail?url="
				+ Uri.encode("/project/confirmUndertake/mobile/detail.do?ERP_NO=77") + "&title=" + Uri.encode("배송 상세")));
		idle(0);
		WebDetailActivity detail = follow(list, WebDetailActivity.class);
		// The relative path from the link opens on the delivery.example host, not on the
		// app-server host the list came from.
		assertEquals("http://delivery.example/project/confirmUndertake/mobile/detail.do?ERP_NO=77", lastUrl(detail.findViewById(R.id.wv_detail)));
		assertEquals("배송 상세", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
	}

	@Test
	public void keepAliveRenewsTheSessionOrShowsWhyNot() throws Exception {
		WebActivity list = openList();
		WebView web = listView(list);
		// Reloads are counted from here, so the later checks see only what keep-alive causes.
		int reloads = shadowOf(web).getReloadInvocations();
		whileServerIsSilent(() -> page(web, "aspn://logout"), () -> toast() == null); // no answer changes nothing
		// With the server answering, the same link sends a keep-alive whose success reloads the
		// page once.
		page(web, "aspn://logout");
		waitFor(() -> shadowOf(web).getReloadInvocations() == reloads + 1);
		assertEquals("alive", backend.received(DeliveryBackend.KEEP_ALIVE).get(0).fields.get("transfer_type"));
		// The renewed JSESSIONID must reach the WebView's CookieManager for the app host, so the
		// reloaded page runs under the new session.
		assertTrue(CookieManager.getInstance().getCookie("http://app-server.example").contains("JSESSIONID="));

		startBackend("1.0"); // a restarted server knows no session
		// The restarted backend holds no session for the id and refuses with its own message. The
		// app shows that text as a toast and does not reload, so the count stays one above the
		// start.
		page(web, "aspn://logout");
		waitFor(() -> toast() != null);
		assertEquals("세션이 만료되었습니다. 다시 로그인해 주세요.", toast());
		assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void newerServerVersionOffersTheUpdateAndInstallsIt() throws Exception {
		// The server reports 1.1, which must count as newer than the app. In
		// sameServerVersionOffersNoUpdate, 1.0.0 offers nothing.
		startBackend("1.1");
		WebActivity list = openList();
		waitFor(() -> updateDialog() != null);
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		idle(300);
		DownloadManager downloads = (DownloadManager) list.getSystemService(Context.DOWNLOAD_SERVICE);
		// Accepting the offer queues exactly one DownloadManager request.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		// This plays the system's download-finished broadcast. The app answers by starting an
		// intent with the Android package MIME type.
		list.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle(0);
		assertEquals("application/vnd.android.package-archive", shadowOf(list).getNextStartedActivity().getType());
	}

	@Test
	public void sameServerVersionOffersNoUpdate() throws Exception {
		startBackend("1.0.0");
		openList();
		// The version check is given time to answer before asserting that no offer appeared.
		idle(100);
		assertNull(updateDialog());
	}

	/**
	 * Opens the dialog by clicking the account label, fills the current, new and confirmation
	 * fields, and presses OK. The dialog is taken as the latest one shown.
	 */
	private static void changePassword(WebActivity list, String before, String after, String confirm) {
		list.findViewById(R.id.tv_account).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dialog_before_pw)).setText(before);
		((EditText) dialog.findViewById(R.id.et_dialog_new_pw)).setText(after);
		((EditText) dialog.findViewById(R.id.et_dialog_new_pw_confirm)).setText(confirm);
		dialog.findViewById(R.id.btn_dialog_pw_modify_ok).performClick();
		idle(0);
	}

	@Test
	public void passwordChangeRefusesBadInputAndLetsTheNewPasswordSignIn() throws Exception {
		WebActivity list = openList();
		changePassword(list, "", "new1", "new1");
		assertEquals(string(R.string.pw_input_null), toast());
		changePassword(list, "bad", "new1", "new1");
		assertEquals(string(R.string.pw_input_fail), toast());
		changePassword(list, PW, "new1", "new2");
		assertEquals(string(R.string.pw_different), toast());
		// All three refusals happen inside the app, before any request reaches the backend.
		assertTrue(backend.received(DeliveryBackend.PASSWORD_CHANGE).isEmpty());

		// Clears the last refusal toast so that only new toasts can satisfy the checks that
		// follow.
		ShadowToast.reset();
		whileServerIsSilent(() -> changePassword(list, PW, "new1", "new1"), () -> toast() == null);
		waitFor(() -> string(R.string.server_response_null).equals(toast()));
		changePassword(list, PW, "new1", "new1");
		waitFor(() -> string(R.string.modify_complet).equals(toast()));
		// The new password travels as its MD5 in user_pwd.
		assertEquals(md5("new1"), backend.received(DeliveryBackend.PASSWORD_CHANGE).get(0).fields.get("user_pwd"));
		// After the change, the old hash must give 1002 and the saved preference password 1001. So
		// the preference must have been updated along with the server.
		assertEquals(1002, new LoginProcess(list).login(ID, md5(PW)));
		assertEquals(1001, new LoginProcess(list).login(ID, PreferenceUtil.getInstance(list).getUserPw()));
	}

	@Test
	public void logoutCancelKeepsTheLoginAndOkClearsIt() throws Exception {
		WebActivity list = openList();
		list.findViewById(R.id.iv_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog and leaves both the saved id and the activity untouched.
		dialog.findViewById(R.id.btn_pofile_logout_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(ID, PreferenceUtil.getInstance(list).getUserId());
		assertFalse(list.isFinishing());

		list.findViewById(R.id.iv_logout).performClick();
		// OK empties the saved id and password to "" rather than null, finishes the list and opens
		// LoginActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pofile_logout_ok).performClick();
		assertEquals("", PreferenceUtil.getInstance(list).getUserId());
		assertEquals("", PreferenceUtil.getInstance(list).getUserPw());
		assertTrue(list.isFinishing());
		follow(list, LoginActivity.class);
	}
}
