/*
 * Asks the user to confirm logout in a borderless dialog that an outside touch does not close.
 * Confirming clears the stored id and password, opens LoginActivity and finishes the hosting
 * activity. Cancelling only closes the dialog.
 */
package com.valvalio.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.valvalio.delivery.util.PreferenceUtil;

public class LogoutDialog extends Dialog implements View.OnClickListener {

	private Button btn_pofile_logout_ok, btn_pofile_logout_cancel;

	private Activity mActivity;

	public LogoutDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.dialog_logout);

		mActivity = activity;

		btn_pofile_logout_ok = (Button) findViewById(R.id.btn_pofile_logout_ok);
		btn_pofile_logout_cancel = (Button) findViewById(R.id.btn_pofile_logout_cancel);

		btn_pofile_logout_ok.setOnClickListener(this);
		btn_pofile_logout_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pofile_logout_ok: {
			PreferenceUtil preference = PreferenceUtil.getInstance(mActivity);
			// Empty strings fail IntroActivity's TextUtils.isEmpty check, so the next launch skips
			// the automatic login and shows the login screen.
			preference.putUserId("");
			preference.putUserPw("");

			Intent intent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(intent);

			Toast.makeText(mActivity, "로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();

			// The host activity finishes, so back navigation from the login screen does not return
			// to it.
			mActivity.finish();
			dismiss();
		}
			break;
		case R.id.btn_pofile_logout_cancel:
			dismiss();
			break;
		}
	}
}
