/*
 * Collects the old password and a new one typed twice, checks them, and hands the new password to
 * a listener set by the caller. The old password is hashed with Md5Encryption and compared with
 * the hashed password PreferenceUtil stored at login. Each failed check shows a toast instead. The
 * dialog does not change the password itself; saving or sending it is left to
 * OnPasswordModifyListener.
 */
package com.valvalio.delivery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.delivery.util.Md5Encryption;
import com.valvalio.delivery.util.PreferenceUtil;

public class PasswordModifyDialog extends Dialog implements View.OnClickListener {

	private TextView tv_dialog_pw_modify_id;
	private EditText et_dialog_before_pw, et_dialog_new_pw,
			et_dialog_new_pw_confirm;
	private Button btn_dialog_pw_modify_ok, btn_dialog_pw_modify_cancel;

	private PreferenceUtil mPref;

	private Context mContext;

	/**
	 * Must be set through setOnPasswordModifyListener before a valid OK click, which calls it
	 * directly.
	 */
	private OnPasswordModifyListener onPasswordModifyListener = null;

	public PasswordModifyDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.dialog_password_modify);

		mContext = context;
		mPref = PreferenceUtil.getInstance(mContext);

		tv_dialog_pw_modify_id = (TextView) findViewById(R.id.tv_dialog_pw_modify_id);
		et_dialog_before_pw = (EditText) findViewById(R.id.et_dialog_before_pw);
		et_dialog_new_pw = (EditText) findViewById(R.id.et_dialog_new_pw);
		et_dialog_new_pw_confirm = (EditText) findViewById(R.id.et_dialog_new_pw_confirm);

		btn_dialog_pw_modify_ok = (Button) findViewById(R.id.btn_dialog_pw_modify_ok);
		btn_dialog_pw_modify_cancel = (Button) findViewById(R.id.btn_dialog_pw_modify_cancel);

		btn_dialog_pw_modify_ok.setOnClickListener(this);
		btn_dialog_pw_modify_cancel.setOnClickListener(this);

		// Shows the saved id as read-only text; only passwords are typed here.
		tv_dialog_pw_modify_id.setText(mPref.getUserId());
	}

	public void setOnPasswordModifyListener(
			OnPasswordModifyListener onPasswordModifyListener) {
		this.onPasswordModifyListener = onPasswordModifyListener;
	}

	public static interface OnPasswordModifyListener {
		/**
		 * Receives the new password as typed and trimmed, not hashed.
		 */
		public void onPasswordModify(String newPassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_pw_modify_ok:
			// All three entries are trimmed, so an entry of only spaces counts as empty.
			String beforePw = et_dialog_before_pw.getText().toString().trim();
			String newPw = et_dialog_new_pw.getText().toString().trim();
			String newPwConfirm = et_dialog_new_pw_confirm.getText().toString()
					.trim();

			if (TextUtils.isEmpty(beforePw) || TextUtils.isEmpty(newPw)
					|| TextUtils.isEmpty(newPwConfirm)) {
				Toast.makeText(mContext, R.string.pw_input_null,
						Toast.LENGTH_SHORT).show();
			} else {
				// If the stored hash came from "abc", typing "abc" passes and any other entry
				// shows pw_input_fail.
				if (mPref.getUserPw().equals(new Md5Encryption().getMd5(beforePw))) {
					if (newPw.equals(newPwConfirm)) {
						onPasswordModifyListener.onPasswordModify(newPw);
					} else {
						Toast.makeText(mContext, R.string.pw_different,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, R.string.pw_input_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
			// Every OK outcome closes the dialog, failed checks included, so a mistake means
			// reopening it.
			dismiss();
			break;

		case R.id.btn_dialog_pw_modify_cancel:
			dismiss();
			break;
		}
	}
}
