package com.valvalio.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;

import backend.DeliveryBackend;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import com.valvalio.delivery.property.Globals;
import com.valvalio.delivery.session.SessionControl;
import com.valvalio.delivery.util.Md5Encryption;
import com.valvalio.delivery.util.PhotoUtil;
import com.valvalio.delivery.util.PreferenceUtil;
import com.valvalio.delivery.web.WebActivity;
import com.valvalio.delivery.web.WebDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What every job's test shares: the stand-in backend, the app pointed at it, fresh app state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String ID = "driver01";
	protected static final String PW = "pass1234";
	protected DeliveryBackend backend;
	protected ActivityController<WebActivity> listController;
	protected WebActivity list;

	@Before
	public void startBackend() throws Exception {
		startBackend("1.0");
		Globals.getInstance().clear();
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putUserId("");
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putUserPw("");
		WebActivity.mWebRefresh = true;
		WebActivity.mDeliveryState = false;
		PhotoUtil.setDeliveryFolder();
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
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
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * Runs the step against a server that takes the app's request and answers nothing: while it holds
	 * the request, the UI thread is free and the check holds. Then the server closes without an answer
	 * (a UI thread that waited gets its answer after 3 s) and the app is pointed back at the stand-in.
	 */
	protected void whileServerIsSilent(Step step, BooleanSupplier check) throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			silent.setSoTimeout(5000);
			DefaultHttpClient client = new DefaultHttpClient();
			ConnRouteParams.setDefaultProxy(client.getParams(), new HttpHost("127.0.0.1", silent.getLocalPort()));
			HttpConnectionParams.setSoTimeout(client.getParams(), 3000);
			SessionControl.setHttpclient(client);
			step.run();
			try (Socket held = silent.accept()) {
				assertTrue(check.getAsBoolean());
			}
		}
		backend.pointAppHere();
	}

	protected interface Step {
		void run() throws Exception;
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
		while (shadowOf(from).getNextStartedActivity() != null || shadowOf(from).getNextStartedActivityForResult() != null) {
			// Robolectric keeps every start in two lists: forget those already followed
		}
		return start(type, next);
	}

	/** The driver types the id and the given password and presses btn_login; the sign-in ends when its progress dialog closes. */
	protected static void signIn(LoginActivity login, String password) throws InterruptedException {
		((EditText) login.findViewById(R.id.et_id)).setText(ID);
		((EditText) login.findViewById(R.id.et_pw)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		idle(200);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Signs in through LoginActivity and opens the delivery list that the sign-in leads to. */
	protected WebActivity openList() throws InterruptedException {
		LoginActivity login = start(LoginActivity.class, new Intent());
		signIn(login, PW);
		Intent next = shadowOf(login).getNextStartedActivity();
		listController = Robolectric.buildActivity(WebActivity.class, next).setup();
		waitForVersionCheck();
		return list = listController.get();
	}

	/** Lets the list load and its version check, which shares the app's one HTTP client, end before any other request. */
	protected void waitForVersionCheck() throws InterruptedException {
		idle(200);
		waitFor(() -> !backend.received(DeliveryBackend.VERSION_FILE).isEmpty()
				&& ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
	}

	/** Opens the delivery page of the given path from the list, as the list page's link does. */
	protected WebDetailActivity openDetail(String path) throws InterruptedException {
		if (list == null) {
			openList();
		}
		WebView web = listView(list);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "aspn://detail?url=" + Uri.encode(path) + "&title=T");
		idle(0);
		WebDetailActivity detail = follow(list, WebDetailActivity.class);
		listController.pause(); // the list is behind the delivery page until it comes back
		return detail;
	}

	protected static WebView detailView(Activity detail) {
		return detail.findViewById(R.id.wv_detail);
	}

	/** The page's navigation to an aspn:// address. */
	protected static void page(Activity detail, String url) {
		page(detailView(detail), url);
	}

	protected static void page(WebView web, String url) {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		idle(0);
	}

	/** The image that a fnMobileSetImg or fnMobileSetSign call hands to the page. */
	protected static Bitmap sentImage(String javascript) {
		String base64 = javascript.substring(javascript.indexOf("('") + 2).split("'")[0];
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** A JPEG of the given size, with the given EXIF orientation, as a camera writes it. */
	protected static File writeJpeg(File file, int width, int height, int orientation) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return file;
	}

	/** Attaches a 40x20 shot turned by 90 degrees through the page's photo popup and the camera. */
	protected static File attachByCamera(Activity detail) throws Exception {
		page(detail, "aspn://photo?count=2");
		detail.findViewById(R.id.btn_photo_camera).performClick();
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = writeJpeg(PhotoUtil.getImageFile(detail, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 40, 20, ExifInterface.ORIENTATION_ROTATE_90);
		int attached = Globals.getInstance().getPhotoFile().size();
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> Globals.getInstance().getPhotoFile().size() == attached + 1);
		return shot;
	}

	protected static WebView listView(WebActivity list) {
		return ((PullToRefreshWebView) list.findViewById(R.id.webview)).getRefreshableView();
	}

	protected static String lastUrl(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}
}
