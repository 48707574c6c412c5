/*
 * Drives the app from its launcher activity and from LoginActivity against the backend AppTest
 * starts, checking where each path ends. A good sign-in reaches the list. A refused or unanswered
 * saved login goes to the login screen. A silent server leads to an automatic retry. With no
 * network connected, an alert appears and no next screen is started.
 */
package com.valvalio.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import backend.DeliveryBackend;

import com.valvalio.delivery.util.PreferenceUtil;
import com.valvalio.delivery.web.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The launcher's start, the automatic sign-in, and signing in by hand. */
public class SignInTest extends AppTest {

	private Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher is found through the package's launch intent, so the test starts whichever
		// activity the manifest marks as the entry point.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity intro = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		idle(200); // network check
		idle(200); // login check
		return intro;
	}

	private PreferenceUtil pref() {
		return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void noSavedLoginSignsInByHandToTheList() throws Exception {
		Activity intro = launch();
		// The launcher must finish before LoginActivity is followed, since no login is saved.
		waitFor(intro::isFinishing);
		LoginActivity login = follow(intro, LoginActivity.class);

		signIn(login, "wrong");
		assertEquals("아이디 또는 비밀번호가 맞지 않습니다.", toast());
		assertFalse(login.isFinishing());

		signIn(login, PW);
		waitFor(login::isFinishing);
		// Index 1 is the second login request, the one with the right password. Its user_pwd must
		// be the MD5 hex of the password, which is also what gets saved.
		assertEquals(md5(PW), backend.received(DeliveryBackend.LOGIN).get(1).fields.get("user_pwd"));
		assertEquals(ID, pref().getUserId());
		assertEquals(md5(PW), pref().getUserPw());
		WebActivity list = follow(login, WebActivity.class);
		waitForVersionCheck();
		assertEquals("http://app-server.example" + DeliveryBackend.LIST, lastUrl(listView(list)));
	}

	@Test
	public void silentServerLeavesTheScreensLiveAndTheRetrySignsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		whileServerIsSilent(() -> {
			((EditText) login.findViewById(R.id.et_id)).setText(ID);
			((EditText) login.findViewById(R.id.et_pw)).setText(PW);
			login.findViewById(R.id.btn_login).performClick();
			idle(200);
		}, () -> toast() == null && ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// After the read timeout the app shows the no-answer toast and retries by itself. The
		// retry reaches the backend again and opens the list with its path as mainUrl.
		assertEquals("서버로부터 응답이 없습니다.\n로그인을 재시도합니다.", toast());
		waitFor(login::isFinishing);
		assertEquals(DeliveryBackend.LIST, shadowOf(login).getNextStartedActivity().getStringExtra("mainUrl"));

		// Clearing toasts lets the check below see only what the launcher's automatic sign-in
		// shows.
		ShadowToast.reset();
		Activity[] intro = new Activity[1];
		whileServerIsSilent(() -> intro[0] = launch(), () -> toast() == null);
		waitFor(intro[0]::isFinishing);
		assertEquals(DeliveryBackend.LIST, shadowOf(intro[0]).getNextStartedActivity().getStringExtra("mainUrl"));
	}

	@Test
	public void savedLoginIsCheckedWithTheServer() throws Exception {
		pref().putUserId(ID);
		pref().putUserPw(md5(PW));
		Activity intro = launch();
		waitFor(intro::isFinishing);
		assertEquals(DeliveryBackend.LIST, shadowOf(intro).getNextStartedActivity().getStringExtra("mainUrl"));

		// A saved password the server no longer accepts sends the launcher to LoginActivity
		// instead of the list.
		pref().putUserPw(md5("changed elsewhere"));
		Activity refused = launch();
		waitFor(refused::isFinishing);
		follow(refused, LoginActivity.class);

		// With the backend stopped, the first failure shows the retry toast and starts nothing.
		// Once the retry also fails, the server-down toast shows and LoginActivity opens.
		backend.stop();
		Activity unanswered = launch();
		waitFor(() -> "서버로부터 응답이 없습니다.\n로그인을 재시도합니다.".equals(toast()));
		assertNull(shadowOf(unanswered).getNextStartedActivity());
		waitFor(unanswered::isFinishing);
		assertEquals("서버가 응답하지 않습니다.\n관리자에게 문의바랍니다.", toast());
		follow(unanswered, LoginActivity.class);
	}

	@Test
	public void noNetworkShowsTheAlertAndOkCloses() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and wifi are marked available but not connected, which the launcher's
		// network check must treat as no network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, false));
		Activity intro = launch();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.network_check_fail), shadowOf(alert).getMessage().toString());
		// OK on the alert finishes the launcher without starting any other screen.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}
