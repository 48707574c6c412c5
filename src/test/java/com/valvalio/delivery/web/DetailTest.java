package com.valvalio.delivery.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import backend.DeliveryBackend;

import com.valvalio.delivery.AppTest;
import com.valvalio.delivery.R;
import com.valvalio.delivery.property.Globals;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsResult;

/** The delivery page, its dialogs, upload, confirmation and downloads. */
public class DetailTest extends AppTest {

	private static final String DETAIL = "/project/confirmUndertake/mobile/detail.do?ERP_NO=77";
	/**
	 * The group number is left empty so each test appends its own, or appends none to reach the
	 * missing-number toast.
	 */
	private static final String UPLOAD = "aspn://photoSubmit?MODULE=DLV&DEL_SEQ=3&actionUrl=" + DeliveryBackend.PHOTO_UPLOAD + "&ATTACH_GRP_NO=";

	@Test
	public void detailPageGoesBackLinksOutAndRefreshesTheList() throws Exception {
		WebDetailActivity detail = openDetail(DETAIL);
		WebView web = detailView(detail);
		View close = detail.findViewById(R.id.btn_photo_zoom_close);
		// goBack shows the close button. Pressing it runs the page's fnBackList and hides the
		// button again.
		page(detail, "aspn://goBack");
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertEquals("javascript: fnBackList();", lastUrl(web));
		assertEquals(View.GONE, close.getVisibility());
		page(detail, "aspn://goBack");
		// Loading an empty URL clears the last loaded URL, so the next check sees only what back
		// itself loaded.
		web.loadUrl("");
		detail.onBackPressed();
		assertEquals("javascript: fnBackList();", lastUrl(web));

		// A link navigation opens its url outside the app with ACTION_VIEW.
		page(detail, "aspn://link?url=http://delivery.example/guide.pdf");
		Intent link = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://delivery.example/guide.pdf", link.getDataString());

		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:office@delivery.example"));
		// After fnBackTarget, back runs the page's fnBackTarget instead of closing the activity.
		page(detail, "aspn://fnBackTarget");
		detail.onBackPressed();
		assertEquals("javascript: fnBackTarget();", lastUrl(web));
		assertFalse(detail.isFinishing());

		page(detail, "aspn://refreshList?closeDoc=Y");
		assertTrue(detail.isFinishing());
		// The count is read before resume so that exactly one added reload is attributed to the
		// list coming back.
		int reloads = shadowOf(listView(list)).getReloadInvocations();
		listController.resume();
		assertEquals(reloads + 1, shadowOf(listView(list)).getReloadInvocations());

		// The edit page asks before leaving: back shows the edit_cancel dialog, and only its OK
		// closes the page.
		WebDetailActivity edit = openDetail("/project/confirmUndertake/mobile/deliveryEdit.do");
		edit.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.edit_cancel), ((TextView) ask.findViewById(R.id.tv_dialog_msg)).getText().toString());
		assertFalse(edit.isFinishing());
		ask.findViewById(R.id.btn_cancel_ok).performClick();
		assertTrue(edit.isFinishing());
	}

	/**
	 * Holds the result of the latest jsDialog call so a test can check whether it was cancelled.
	 */
	private JsResult result;

	private Dialog jsDialog(WebDetailActivity detail, boolean alert, boolean[] confirmed) {
		WebView web = detailView(detail);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// A fresh result per call means each check sees only the answer given to that one dialog.
		result = new JsResult(done -> confirmed[0] = true);
		if (alert) {
			chrome.onJsAlert(web, DETAIL, "저장했습니다.", result);
		} else {
			chrome.onJsConfirm(web, DETAIL, "삭제할까요?", result);
		}
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void pageAlertHasOneButtonAndConfirmAnswersEitherWay() throws Exception {
		WebDetailActivity detail = openDetail(DETAIL);
		boolean[] confirmed = new boolean[1];
		Dialog alert = jsDialog(detail, true, confirmed);
		assertEquals("저장했습니다.", ((TextView) alert.findViewById(R.id.tv_dialog_msg)).getText().toString());
		// An alert hides its cancel button, and its OK confirms the result.
		assertEquals(View.GONE, alert.findViewById(R.id.btn_cancel_cancel).getVisibility());
		alert.findViewById(R.id.btn_cancel_ok).performClick();
		assertTrue(confirmed[0]);

		confirmed[0] = false;
		// A confirm is cancelled by its cancel button and also by back on the dialog, and is
		// confirmed by OK. None of these closes the page.
		jsDialog(detail, false, confirmed).findViewById(R.id.btn_cancel_cancel).performClick();
		assertTrue(((ShadowJsResult) Shadow.extract(result)).wasCancelled());
		assertFalse(confirmed[0]);
		jsDialog(detail, false, confirmed).onBackPressed();
		// Lets the dialog's cancel handling run on the main looper before the check.
		idle(0);
		assertTrue(((ShadowJsResult) Shadow.extract(result)).wasCancelled());
		jsDialog(detail, false, confirmed).findViewById(R.id.btn_cancel_ok).performClick();
		assertTrue(confirmed[0]);
		assertFalse(detail.isFinishing());
	}

	@Test
	public void deletedPhotoIsLeftOutOfTheUpload() throws Exception {
		WebDetailActivity detail = openDetail(DETAIL);
		// Two shots are attached and the first is deleted by its file name, so the upload must
		// carry only the second.
		File first = attachByCamera(detail);
		File second = attachByCamera(detail);
		page(detail, "aspn://photoDel?imgNm=" + first.getName());
		submit(detail, UPLOAD + "5");
		assertEquals(Arrays.asList(second.getName()), backend.received(DeliveryBackend.PHOTO_UPLOAD).get(0).fileNames);
	}

	@Test
	public void photoUploadSendsFieldsAndFilesThenTellsThePage() throws Exception {
		WebDetailActivity detail = openDetail(DETAIL);
		// submitFail with nothing attached leaves the page open; after an attachment it empties
		// the attached photo list.
		page(detail, "aspn://submitFail");
		assertFalse(detail.isFinishing());
		attachByCamera(detail);
		page(detail, "aspn://submitFail");
		assertTrue(Globals.getInstance().getPhotoFile().isEmpty());
		File shot = attachByCamera(detail);
		// The attempt sent to the silent server never reaches the backend, so index 0 below holds
		// the later successful upload.
		whileServerIsSilent(() -> page(detail, UPLOAD + "5"), () -> ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		submit(detail, UPLOAD + "5");
		DeliveryBackend.Submission sent = backend.received(DeliveryBackend.PHOTO_UPLOAD).get(0);
		assertEquals("5", sent.fields.get("ATTACH_GRP_NO"));
		assertEquals("DLV", sent.fields.get("MODULE"));
		assertEquals("3", sent.fields.get("DEL_SEQ"));
		assertEquals(Arrays.asList("fileList"), sent.fileFields);
		// The uploaded bytes must equal the camera file exactly, so this path sends the shot
		// without resizing or re-encoding it.
		assertTrue(Arrays.equals(Files.readAllBytes(shot.toPath()), sent.fileBytes.get(0)));
		// On success the page is told through fnFileSubmitYn.
		assertEquals("javascript: fnFileSubmitYn();", lastUrl(detailView(detail)));

		// With no group number the app answers with a toast instead of an upload.
		submit(detail, UPLOAD);
		assertEquals("첨부 그룹 번호가 없습니다.", toast());
	}

	/** The page's submit; it has ended when the app's progress dialog closes. */
	private static void submit(WebDetailActivity detail, String url) throws InterruptedException {
		page(detail, url);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static String confirm(String erpNo, String memo) {
		// The memo is sent as Base64 of its UTF-8 bytes, then URI-encoded so the +, / and = of
		// Base64 survive the query string.
		return "aspn://photoSubmit2?ERP_NO=" + erpNo + "&SALES_AREA=S1&DELIVERY_DATE=20261217&MEMO="
				+ Uri.encode(Base64.encodeToString(memo.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
	}

	@Test
	public void deliveryConfirmationSendsEverythingClosesAndReloadsTheList() throws Exception {
		WebDetailActivity detail = openDetail(DETAIL);
		attachByCamera(detail);
		page(detail, "aspn://signature");
		// The signature screen is answered with a file written here rather than drawn, returned
		// under SignTag the way the signature activity returns it.
		Intent signature = shadowOf(detail).getNextStartedActivityForResult().intent;
		File sign = writeJpeg(new File(detail.getCacheDir(), "sign.png"), 30, 10, ExifInterface.ORIENTATION_NORMAL);
		shadowOf(detail).receiveResult(signature, Activity.RESULT_OK, new Intent().putExtra("SignTag", sign.getPath()));

		submit(detail, confirm("", "메모"));
		assertEquals("ERP 번호가 없습니다.", toast());
		whileServerIsSilent(() -> page(detail, confirm("77", "메모")), () -> ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// A confirmation that got no answer leaves the page open so it can be sent again.
		assertFalse(detail.isFinishing());

		submit(detail, confirm("77", "문 앞에 두세요 +/="));
		// Index 1: the request with the empty number was recorded first, while the one sent to the
		// silent server never reached the backend.
		DeliveryBackend.Submission sent = backend.received(DeliveryBackend.CONFIRM).get(1);
		assertEquals("77", sent.fields.get("ERP_NO"));
		assertEquals("S1", sent.fields.get("SALES_AREA"));
		assertEquals("20261217", sent.fields.get("DELIVERY_DATE"));
		// The memo arrives URL-encoded, and decoding it must give back the original text, symbols
		// and all.
		assertEquals("문 앞에 두세요 +/=", URLDecoder.decode(sent.fields.get("MEMO"), "UTF-8"));
		// attachExistYn is Y because a photo was attached; the photo and the signature each go
		// under their own file field.
		assertEquals("Y", sent.fields.get("attachExistYn"));
		assertTrue(sent.fileFields.containsAll(Arrays.asList("fileList", "signList")));
		assertEquals("등록되었습니다.", toast());
		assertTrue(detail.isFinishing());
		listController.resume();
		// Coming back to the list after a confirmation runs the page's fnReload rather than
		// reloading the WebView.
		assertEquals("javascript: fnReload();", lastUrl(listView(list)));
	}

	@Test
	public void downloadGoesIntoTheAppFolderAndOpensWhenComplete() throws Exception {
		WebDetailActivity detail = openDetail(DETAIL);
		DownloadListener listener = shadowOf(detailView(detail)).getDownloadListener();
		DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
		// A file name with .. path parts is refused, so no request reaches DownloadManager.
		listener.onDownloadStart("http://delivery.example/file/1", "", "attachment; filename=\"../../escape.apk\"", "", 1);
		assertEquals(0, shadowOf(downloads).getRequestCount());

		// The name arrives URL-encoded and must be decoded, spaces and Hangul included, into the
		// app's download folder.
		String name = URLEncoder.encode("배송 확인서.pdf", "UTF-8");
		listener.onDownloadStart("http://delivery.example/file/2", "", "attachment; filename=\"" + name + "\"", "", 1);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		Uri destination = shadowOf(shadowOf(downloads).getRequest(0)).getDestination();
		assertTrue(destination.getPath().endsWith("/ValvalioDelivery/배송 확인서.pdf"));

		// The completion broadcast makes the page open the downloaded file at its destination
		// path.
		detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle(0);
		assertEquals(destination.getPath(), shadowOf(detail).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void contentDispositionGivesTheFileName() {
		// A quoted name keeps its space and an unquoted name works without a space after the
		// semicolon, while an inline disposition gives null.
		assertEquals("a b.pdf", WebDetailActivity.parseContentDisposition("attachment; filename=\"a b.pdf\""));
		assertEquals("plain.txt", WebDetailActivity.parseContentDisposition("attachment;filename=plain.txt"));
		assertNull(WebDetailActivity.parseContentDisposition("inline; filename=\"shown.pdf\""));
	}
}
