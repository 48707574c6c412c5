/*
 * Shows a titleless message dialog with OK and Cancel buttons in one of three modes, fixed by
 * which constructor runs. In the web mode the buttons settle a page's JavaScript alert or confirm
 * through its JsResult. In the native mode OK finishes the host activity, and in the third mode
 * Cancel clears the shared detail URL in Globals. onClick picks the action by mode, then
 * dismisses.
 */
package com.valvalio.delivery.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.widget.Button;
import android.widget.TextView;

import com.valvalio.delivery.R;
import com.valvalio.delivery.property.Globals;

/**
 * 자바스크립트 다이얼로그처리 
 * 
 */
public class WebCommonDialog extends Dialog implements View.OnClickListener {

	private TextView tv_dialog_msg;
	private Button btn_cancel_ok;
	private Button btn_cancel_cancel;
	
	private final int DIALOG_TYPE_WEB = 101;
	private final int DIALOG_TYPE_NATIVE = 102;
	private final int DIALOG_TYPE_GDRIVE = 103;
	
	/**
	 * Set once by the constructor; mActivity and mResult are filled only in the modes whose
	 * onClick branch uses them.
	 */
	private int mType;
	private Handler mHandler;
	private Activity mActivity;
	private JsResult mResult;
	
	/**
	 * Native mode: OK finishes the activity, while Cancel only dismisses.
	 */
	public WebCommonDialog(Activity activity, String msg) {
		super(activity); 
		mActivity = activity;
		mType = DIALOG_TYPE_NATIVE;
		initView(msg);
	}
	
	/**
	 * Cancel clears Globals.detailUrl, while OK only dismisses.
	 */
	public WebCommonDialog(Activity activity, String msg, Handler handler) {
		super(activity); 
		mActivity = activity;
		mHandler = handler;
		mType = DIALOG_TYPE_GDRIVE;
		initView(msg);
	}
	
	public WebCommonDialog(Context context, String msg, JsResult result, boolean alertType) {
		super(context); 
		mResult = result;
		mType = DIALOG_TYPE_WEB;
		initView(msg);
		// Back cancels the page's call, as the Cancel button does, so that the call returns.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mResult.cancel();
			}
		});
		
		// With alertType the dialog acts as an alert, so OK is relabelled and Cancel hidden,
		// leaving OK or Back to settle the result.
		if (alertType) {
			btn_cancel_ok.setText("확인");
			btn_cancel_cancel.setVisibility(View.GONE);
		}
	}
	
	private void initView(String msg) {
		
		// This must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Outside taps are ignored, so only a button or Back can close the dialog.
		setCanceledOnTouchOutside(false); 
		
		setContentView(R.layout.dialog_web_common);
		
		tv_dialog_msg = (TextView) findViewById(R.id.tv_dialog_msg);
		btn_cancel_ok = (Button) findViewById(R.id.btn_cancel_ok);
		btn_cancel_cancel = (Button) findViewById(R.id.btn_cancel_cancel);
		
		btn_cancel_ok.setOnClickListener(this);
		btn_cancel_cancel.setOnClickListener(this);
		
		tv_dialog_msg.setText(msg);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_ok:
			if (mType == DIALOG_TYPE_WEB) {
				mResult.confirm();
			} else if (mType == DIALOG_TYPE_NATIVE) {
				mActivity.finish();
			}
			dismiss();
			break;
		case R.id.btn_cancel_cancel:
			if (mType == DIALOG_TYPE_WEB) {
				mResult.cancel();
			} else if (mType == DIALOG_TYPE_GDRIVE) {
				Globals.getInstance().detailUrl = null;
			}
			dismiss();
			break;
		}
	}
	
}
