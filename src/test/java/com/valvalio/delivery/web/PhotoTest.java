package com.valvalio.delivery.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvalio.delivery.AppTest;
import com.valvalio.delivery.FakeMediaStore;
import com.valvalio.delivery.FingerSignAppraisalActivity;
import com.valvalio.delivery.R;
import com.valvalio.delivery.gallery.GalleryFolderActivity;
import com.valvalio.delivery.gallery.GalleryFolderData;
import com.valvalio.delivery.gallery.GalleryPhotoActivity;
import com.valvalio.delivery.gallery.GalleryPhotoData;
import com.valvalio.delivery.property.Globals;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowToast;

/** Photos from the camera, the album and the gallery; the signature. */
public class PhotoTest extends AppTest {

	/**
	 * The detail page every test opens; it is the same relative path the list links to.
	 */
	private static final String DETAIL = "/project/confirmUndertake/mobile/detail.do?ERP_NO=77";

	@Test
	public void cameraShotReachesThePageResizedAndTurnedUpToFiveFiles() throws Exception {
		WebDetailActivity detail = openDetail(DETAIL);
		WebView web = detailView(detail);
		File shot = attachByCamera(detail);
		assertTrue(lastUrl(web).startsWith("javascript: fnMobileSetImg('"));
		assertTrue(lastUrl(web).endsWith("','" + shot.getName() + "');"));
		Bitmap sent = sentImage(lastUrl(web));
		// The page receives 10 by 20 pixels, the resized and turned form of the shot.
		assertEquals(10, sent.getWidth());
		assertEquals(20, sent.getHeight());
		page(detail, "aspn://photo?count=1");
		detail.findViewById(R.id.btn_photo_camera).performClick();
		// A cancelled camera result carries no data.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Waits until the latest dialog has closed, so the cancel is fully handled before the list
		// is checked.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(shot, Globals.getInstance().getPhotoFile().get(0)); // a cancelled shot keeps the attached photo

		// Four more entries added to the one attached shot make five, the limit.
		for (int i = 0; i < 4; i++) {
			Globals.getInstance().getPhotoFile().add(shot);
		}
		page(detail, "aspn://photo?count=2");
		detail.findViewById(R.id.btn_photo_camera).performClick();
		// At five files, the camera button is refused with max_file_attach.
		assertEquals(string(R.string.max_file_attach), toast());
		page(detail, "aspn://photo?count=2");
		// Reset so the gallery refusal must raise its own toast.
		ShadowToast.reset();
		detail.findViewById(R.id.btn_photo_gallery).performClick();
		assertEquals(string(R.string.max_file_attach), toast());
		// Neither refused button started an activity for result; the cancelled camera intent was
		// already taken earlier.
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
	}

	@Test
	public void albumPhotoGoesThroughTheCropToThePage() throws Exception {
		WebDetailActivity detail = openDetail(DETAIL);
		// A 40 by 20 album picture, registered in the fake media store so the pick result can name
		// it by content Uri.
		File picked = writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg"), 40, 20, ExifInterface.ORIENTATION_NORMAL);
		Uri uri = FakeMediaStore.add(detail.getContentResolver(), picked, 1);
		page(detail, "aspn://photo?count=1");
		// With count=1 the gallery button fires the system ACTION_PICK. The count=3 link in
		// openGallery leads to the app's own gallery screens instead.
		detail.findViewById(R.id.btn_photo_gallery).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// Both conditions matter: the crop intent must have started, and the progress dialog shown
		// meanwhile must have closed.
		waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null && !ShadowDialog.getLatestDialog().isShowing());
		Intent crop = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The 40-pixel-wide pick is written to the crop's EXTRA_OUTPUT file 20 pixels wide.
		assertEquals(20, BitmapFactory.decodeFile(cropped.getPath()).getWidth()); // copied and resized
		// Acts as the crop app by overwriting the output file with an 8 by 6 picture.
		writeJpeg(cropped, 8, 6, ExifInterface.ORIENTATION_NORMAL);
		// The crop answer carries no data, so the app must read the file it named itself.
		shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> Globals.getInstance().getPhotoFile().size() == 1);
		assertTrue(lastUrl(detailView(detail)).endsWith("','" + cropped.getName() + "');"));
		// A width of 8 shows that the page gets the cropped file, not the earlier copy.
		assertEquals(8, sentImage(lastUrl(detailView(detail))).getWidth());
	}

	/**
	 * Sends a count=3 link and presses the gallery button. request[0] keeps the launching intent
	 * so the folder screen's result can later go back to detail. The grid's adapter is awaited
	 * rather than assumed.
	 */
	private GridView openGallery(WebDetailActivity detail, Intent[] request) throws Exception {
		page(detail, "aspn://photo?count=3");
		detail.findViewById(R.id.btn_photo_gallery).performClick();
		// peek leaves the intent queued instead of taking it.
		request[0] = shadowOf(detail).peekNextStartedActivity();
		GalleryFolderActivity folders = follow(detail, GalleryFolderActivity.class);
		GridView grid = folders.findViewById(R.id.gv_gallery_folder);
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	/**
	 * Clicks every folder row whose name equals name, with no early exit and no row view. It
	 * records the photo screen's intent in request[1], then opens that screen.
	 */
	private GridView openFolder(GridView folders, String name, Intent[] request) throws Exception {
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			if (((GalleryFolderData) folders.getAdapter().getItem(i)).getFolderName().equals(name)) {
				folders.performItemClick(null, i, i);
			}
		}
		request[1] = shadowOf((Activity) folders.getContext()).peekNextStartedActivity();
		GridView grid = follow((Activity) folders.getContext(), GalleryPhotoActivity.class).findViewById(R.id.gv_gallery_Photo);
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	/**
	 * Unlike openFolder, which passes null, this builds the row view through the adapter and
	 * clicks with it.
	 */
	private static void tick(GridView photos, int position) {
		photos.performItemClick(photos.getAdapter().getView(position, null, photos), position, position);
	}

	@Test
	public void galleryListsFoldersAndBringsTickedPhotosUpToFive() throws Exception {
		WebDetailActivity detail = openDetail(DETAIL);
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		for (int i = 1; i <= 4; i++) {
			// Four 40 by 20 pictures in DCIM/Camera, added to the fake store as 1 to 4.
			FakeMediaStore.add(detail.getContentResolver(), writeJpeg(new File(camera, i + ".jpg"), 40, 20, 1), i);
		}
		FakeMediaStore.add(detail.getContentResolver(), writeJpeg(new File(camera.getParentFile(), "Camera2/s.jpg"), 40, 20, 1), 5); // a name the first begins

		Intent[] request = new Intent[2];
		GridView folders = openGallery(detail, request);
		// Camera2's picture forms its own folder even though its name begins with Camera, which
		// gives two folders.
		assertEquals(2, folders.getAdapter().getCount());
		// The folder order is not fixed, so the Camera row is taken from whichever position holds
		// it.
		View cameraRow = folders.getAdapter().getView(((GalleryFolderData) folders.getAdapter().getItem(0)).getFolderName().equals("Camera") ? 0 : 1, null, folders);
		// The Camera folder counts only its own four pictures.
		assertEquals("4", ((TextView) cameraRow.findViewById(R.id.tv_folder_photo_size)).getText().toString());
		assertNotNull(((ImageView) cameraRow.findViewById(R.id.iv_gallery_folder)).getDrawable());

		GridView photos = openFolder(folders, "Camera", request);
		assertEquals(4, photos.getAdapter().getCount());
		// 4.jpg, the last added, comes first.
		assertTrue(((GalleryPhotoData) photos.getAdapter().getItem(0)).getPhotoPath().endsWith("4.jpg"));
		Activity photoScreen = (Activity) photos.getContext();
		photoScreen.findViewById(R.id.btn_gallery_photo_btn_submit).performClick();
		assertEquals(string(R.string.no_select_photo), toast());
		tick(photos, 0);
		tick(photos, 1);
		photoScreen.findViewById(R.id.btn_gallery_photo_btn_submit).performClick();
		Activity folderScreen = (Activity) folders.getContext();
		// The photo screen's result code goes back to the folder screen through request[1]. That
		// screen must then finish and pass its own code on to detail through request[0].
		shadowOf(folderScreen).receiveResult(request[1], shadowOf(photoScreen).getResultCode(), null);
		assertTrue(folderScreen.isFinishing());
		shadowOf(detail).receiveResult(request[0], shadowOf(folderScreen).getResultCode(), null);
		waitFor(() -> Globals.getInstance().getPhotoFile().size() == 2);
		assertTrue(lastUrl(detailView(detail)).startsWith("javascript: fnMobileSetImg('"));

		// Two files are already attached. Three ticks make 2 + 3 = 5 and are accepted; the fourth
		// would make six, so it is refused and stays unticked.
		photos = openFolder(openGallery(detail, request), "Camera", request);
		tick(photos, 0);
		tick(photos, 1);
		tick(photos, 2);
		assertTrue(((GalleryPhotoData) photos.getAdapter().getItem(2)).getCheckState());
		tick(photos, 3);
		assertEquals(string(R.string.max_photo_attach), toast());
		assertFalse(((GalleryPhotoData) photos.getAdapter().getItem(3)).getCheckState());

		folderScreen = (Activity) openGallery(detail, request).getContext();
		// Backing out of the folder screen hands its result code to detail, which reports
		// photo_attach_cancel.
		folderScreen.onBackPressed();
		shadowOf(detail).receiveResult(request[0], shadowOf(folderScreen).getResultCode(), null);
		assertEquals(string(R.string.photo_attach_cancel), toast());
	}

	/**
	 * The started intent is kept so the signature screen's result can be delivered back to detail.
	 */
	private static FingerSignAppraisalActivity openSignature(WebDetailActivity detail, Intent[] request) {
		page(detail, "aspn://signature");
		request[0] = shadowOf(detail).peekNextStartedActivity();
		return follow(detail, FingerSignAppraisalActivity.class);
	}

	/**
	 * One stroke on the pad, the first child of contentView: down at (10,10), a move to (100,100),
	 * then up, with events 10 ms apart.
	 */
	private static View stroke(FingerSignAppraisalActivity screen) {
		View pad = ((ViewGroup) screen.findViewById(R.id.contentView)).getChildAt(0);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100, 0));
		return pad;
	}

	/** Whether the pad draws a stroke (Robolectric's canvas records what is drawn on it). */
	private static boolean hasInk(View pad) {
		Canvas canvas = new Canvas();
		pad.draw(canvas);
		// getDrawnPath(0) reads the first recorded drawPath call, so the pad must draw a path even
		// when blank. Whether that path has points is what tells ink from none.
		Path path = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnPath(0);
		return !((ShadowLegacyPath) Shadow.extract(path)).getPoints().isEmpty();
	}

	@Test
	public void signatureIsDrawnClearedConfirmedOrClosed() throws Exception {
		WebDetailActivity detail = openDetail(DETAIL);
		Intent[] request = new Intent[1];
		FingerSignAppraisalActivity screen = openSignature(detail, request);
		View pad = stroke(screen);
		assertTrue(hasInk(pad));
		screen.findViewById(R.id.signclear).performClick();
		assertFalse(hasInk(pad));
		stroke(screen);
		// Confirm must finish with RESULT_OK and a SignTag extra naming a file that exists.
		screen.findViewById(R.id.signconfirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(new File(shadowOf(screen).getResultIntent().getStringExtra("SignTag")).exists());
		shadowOf(detail).receiveResult(request[0], Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		String sent = lastUrl(detailView(detail));
		assertTrue(sent.startsWith("javascript: fnMobileSetSign('"));
		// The page receives the signature at the pad's own width.
		assertEquals(pad.getWidth(), sentImage(sent).getWidth());

		screen = openSignature(detail, request);
		screen.findViewById(R.id.signPopupClose).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		shadowOf(detail).receiveResult(request[0], Activity.RESULT_CANCELED, shadowOf(screen).getResultIntent());
		// A closed signature sends nothing, so the last loaded URL is still the confirmed one.
		assertEquals(sent, lastUrl(detailView(detail)));
	}
}
