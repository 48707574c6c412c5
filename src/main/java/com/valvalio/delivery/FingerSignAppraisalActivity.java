/*
 * Collects a finger-drawn signature and hands it back to the calling screen as a PNG file.
 * onCreate adds a SignView to the contentView container and routes three buttons to onClick. Close
 * finishes with no result and clear empties the drawn path. Confirm renders the view over white
 * into a bitmap and writes it to a new file from PhotoUtil.createSaveCropFile. It then finishes
 * with RESULT_OK and the file's path under the extra "SignTag".
 */
package com.valvalio.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valvalio.delivery.util.PhotoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 고객 서명을 손가락으로 받아 이미지 파일로 저장하고, 그 경로를 "SignTag" 로 돌려줌.
 */
public class FingerSignAppraisalActivity extends Activity implements View.OnClickListener {

	private SignView mSignView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finger_sign_appraisal);

		mSignView = new SignView(this);
		((ViewGroup) findViewById(R.id.contentView)).addView(mSignView);

		findViewById(R.id.signPopupClose).setOnClickListener(this);
		findViewById(R.id.signclear).setOnClickListener(this);
		findViewById(R.id.signconfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signPopupClose:
			finish();
			break;
		case R.id.signclear:
			mSignView.clear();
			break;
		case R.id.signconfirm: {
			// createSaveCropFile names the file inside PhotoUtil's delivery folder, so
			// PhotoUtil.setDeliveryFolder must have run before a signature is confirmed.
			File signFile = new File(PhotoUtil.createSaveCropFile().getPath());
			// The bitmap takes the view's laid-out size and starts transparent. The view draws no
			// background, so drawColor fills it white first; otherwise unsigned areas would be
			// transparent in the PNG.
			Bitmap bitmap = Bitmap.createBitmap(mSignView.getWidth(), mSignView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			mSignView.draw(canvas);
			try {
				FileOutputStream fos = new FileOutputStream(signFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			intent.putExtra("SignTag", signFile.getPath());
			setResult(RESULT_OK, intent);
			finish();
		} break;
		}
	}

	/**
	 * 터치를 따라 선을 그리는 서명 영역
	 */
	private static class SignView extends View {
		private Path mPath = new Path();
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public SignView(Context context) {
			super(context);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(6f);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// ACTION_DOWN starts a new subpath at the touch point, and every other action extends
			// it with a straight segment. Strokes therefore pile up in one Path until clear().
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mPath.moveTo(event.getX(), event.getY());
			} else {
				mPath.lineTo(event.getX(), event.getY());
			}
			invalidate();
			// Returning true claims the gesture, so the view goes on receiving the move and up
			// events that draw the line.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(mPath, mPaint);
		}

		public void clear() {
			// Reset drops every stroke; invalidate then makes onDraw paint the now empty path.
			mPath.reset();
			invalidate();
		}
	}
}
