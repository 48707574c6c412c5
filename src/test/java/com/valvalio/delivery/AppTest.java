package com.valvalio.delivery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import backend.DeliveryBackend;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import com.valvalio.delivery.property.Globals;
import com.valvalio.delivery.util.Md5Encryption;
import com.valvalio.delivery.util.PhotoUtil;
import com.valvalio.delivery.util.PreferenceUtil;
import com.valvalio.delivery.web.WebActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What every job's test shares: the stand-in backend, the app pointed at it, fresh app state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String ID = "driver01";
	protected static final String PW = "pass1234";
	protected DeliveryBackend backend;

	@Before
	public void startBackend() throws Exception {
		startBackend("1.0");
		Globals.getInstance().clear();
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putUserId("");
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putUserPw("");
		WebActivity.mWebRefresh = true;
		WebActivity.mDeliveryState = false;
		PhotoUtil.setDeliveryFolder();
	}

	protected void startBackend(String androidVersion) throws Exception {
		if (backend != null) {
			backend.stop();
		}
		backend = new DeliveryBackend(0, androidVersion, ID, PW);
		backend.pointAppHere();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected static String md5(String text) {
		return new Md5Encryption().getMd5(text);
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the app's background work has brought the condition about. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that the given one started last, created and resumed. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().equals(type.getName()));
		return start(type, next);
	}

	protected static WebView listView(WebActivity list) {
		return ((PullToRefreshWebView) list.findViewById(R.id.webview)).getRefreshableView();
	}

	protected static String lastUrl(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}
}
