/*
 * Collects an id and password, hashes the password with Md5Encryption, and runs LoginProcess.login
 * on a dedicated HandlerThread while a non-cancelable spinner shows. On success the id and the
 * hashed password are saved through PreferenceUtil for IntroActivity's automatic login. This
 * screen then finishes, leaving the web screen LoginProcess opened. A no-response result gets one
 * retry a second later.
 */
package com.valvalio.delivery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvalio.delivery.util.Md5Encryption;
import com.valvalio.delivery.util.PreferenceUtil;

public class LoginActivity extends Activity implements View.OnClickListener {

	private Button btn_login;
	private EditText et_id, et_pw;
	private ProgressDialog mProgress;
	// The login request is awaited here, off the UI thread
	private HandlerThread mLoginThread;

	private PreferenceUtil mPref;

	private final int LOGIN_SUCCESS = 1001;
	private final int LOGIN_FAIL = 1002;
	private final int LOGIN_ERROR = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		et_id = (EditText) findViewById(R.id.et_id);
		et_pw = (EditText) findViewById(R.id.et_pw);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		mPref = PreferenceUtil.getInstance(this);
		mLoginThread = new HandlerThread("login");
		mLoginThread.start();

		// Prefills the last saved id; the password field always starts empty.
		if (!TextUtils.isEmpty(mPref.getUserId())) {
			et_id.setText(mPref.getUserId());
		}
	}

	private void getLoadingCircleDialog(String msg) {
		mProgress = new ProgressDialog(this);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setMessage(msg);
		mProgress.setCancelable(false);

		mProgress.show();
	}

	@Override
	public void onClick(View v) {
		// Only btn_login registers this listener, so every click here is a login attempt.
		getLoadingCircleDialog("로그인하는 중입니다.");
		new Handler(mLoginThread.getLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				final String id = et_id.getText().toString().trim();
				final String pw = new Md5Encryption().getMd5(et_pw.getText()
						.toString().trim());
				final LoginProcess login = new LoginProcess(LoginActivity.this);
				switch (login.login(id, pw)) {
				case LOGIN_SUCCESS:
					mPref.putUserId(id);
					// The stored password is the hashed value, which PasswordModifyDialog later
					// compares against a hash of the typed old password.
					mPref.putUserPw(pw);
					mProgress.dismiss();
					finish();
					break;

				case LOGIN_FAIL:
					// LoginProcess has already shown the server's message in a toast, so only the
					// spinner needs closing.
					mProgress.dismiss();
					break;

				case LOGIN_ERROR:
					Toast.makeText(LoginActivity.this,
							"서버로부터 응답이 없습니다.\n로그인을 재시도합니다.", Toast.LENGTH_SHORT).show();
					// Created on the login thread, so the retry runs there too and reuses the same
					// id and hash.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (login.login(id, pw) == LOGIN_SUCCESS) {
								mPref.putUserId(id);
								mPref.putUserPw(pw);
								mProgress.dismiss();
								finish();
							} else {
								Toast.makeText(LoginActivity.this,
										"서버가 응답하지 않습니다.\n관리자에게 문의바랍니다.",
										Toast.LENGTH_SHORT).show();
								mProgress.dismiss();
							}
						}
					}, 1000);
					break;
				}
			}
		}, 200);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLoginThread.quit();
	}
}
