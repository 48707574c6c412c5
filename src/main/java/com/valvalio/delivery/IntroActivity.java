/*
 * Runs the launch checks. After a 200 ms delay it tests mobile and Wi-Fi connectivity on a
 * background task, then tries an automatic login with the stored id and password on a dedicated
 * HandlerThread. A successful login leaves navigation to LoginProcess, which opens the web screen,
 * so this activity just finishes. A missing credential or a refused login sends the user to
 * LoginActivity, and a no-response result gets one retry a second later. The HandlerThread starts
 * in onCreate and quits in onDestroy.
 */
package com.valvalio.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.delivery.util.PreferenceUtil;

import java.util.concurrent.ExecutionException;

public class IntroActivity extends Activity {

	private PreferenceUtil mPref;
	private TextView tv_intro_state;
	// The login request is awaited here, off the UI thread
	private HandlerThread mLoginThread;

	/**
	 * These must equal the codes LoginProcess.login returns, since loginCheck switches on them.
	 */
	private final int LOGIN_SUCCESS = 1001;
	private final int LOGIN_FAIL = 1002;
	private final int LOGIN_ERROR = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		NotificationManager notifyMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Clears any notifications still showing when the app opens.
		notifyMgr.cancelAll();
		
		mPref = PreferenceUtil.getInstance(IntroActivity.this);
		tv_intro_state = (TextView) findViewById(R.id.tv_intro_state);
		tv_intro_state.setText(R.string.network_check);
		mLoginThread = new HandlerThread("login");
		mLoginThread.start();
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				networkCheck();
			}
		}, 200);
	}

	private void networkCheck() {
		try {
			// get() makes networkCheck wait until the connectivity result is ready; onPostExecute
			// then runs on the main thread.
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo state_data = connManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo state_wifi = connManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					boolean isConnected = false;
					try {
						// If the mobile entry is null, the NullPointerException is caught,
						// isConnected stays false and Wi-Fi decides.
						isConnected = state_data.isConnected();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					if (!isConnected) {
						isConnected = state_wifi != null && state_wifi.isConnected();
					}
					return isConnected;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (!result) {
						AlertDialog.Builder ab = new AlertDialog.Builder(
								IntroActivity.this);
						ab.setMessage(R.string.network_check_fail);
						ab.setCancelable(false);
						ab.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										finish();
									}
								}).show();
					} else {
						tv_intro_state.setText(R.string.login_info_check);
						
						// The login call waits for its network reply, so it is posted to the login
						// thread's looper instead of running on the main thread.
						new Handler(mLoginThread.getLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								loginCheck();
							}
						}, 200);
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	private void loginCheck() {
		// An empty or unset stored id or password means nobody is logged in, as after LogoutDialog
		// writes empty strings.
		if (TextUtils.isEmpty(mPref.getUserId()) || TextUtils.isEmpty(mPref.getUserPw())) {
			Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			final LoginProcess login = new LoginProcess(IntroActivity.this);
			switch (login.login(mPref.getUserId(), mPref.getUserPw())) {
			case LOGIN_SUCCESS:
				finish();
				break;

			case LOGIN_FAIL: {
				Intent intent = new Intent(IntroActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
				break;

			case LOGIN_ERROR: {
				Toast.makeText(IntroActivity.this,
						"서버로부터 응답이 없습니다.\n로그인을 재시도합니다.", Toast.LENGTH_SHORT).show();
				// This Handler is created on the login thread, so the single retry runs there too,
				// one second later, with the same stored credentials.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (login.login(mPref.getUserId(), mPref.getUserPw()) == LOGIN_SUCCESS) {
							finish();
						} else {
							Toast.makeText(IntroActivity.this,
									"서버가 응답하지 않습니다.\n관리자에게 문의바랍니다.",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(IntroActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}, 1000);
			}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the login thread's loop, and runnables still queued on it are dropped.
		mLoginThread.quit();
	}
}
