/*
 * Shows a message dialog with OK and cancel buttons in one of two modes. The native mode, built
 * from an Activity, finishes that activity when OK is pressed. The web mode, built with a
 * JsResult, answers a page's JavaScript dialog: OK confirms it, and the cancel button or back key
 * cancels it. Both constructors share initView for window setup and view binding, and mType picks
 * the branch taken in onClick.
 */
package com.handmark.pulltorefresh.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.widget.Button;
import android.widget.TextView;

public class WebCommonDialog extends Dialog implements View.OnClickListener{
	
	private final int DIALOG_TYPE_WEB = 101;
	private final int DIALOG_TYPE_NATIVE = 102;
	
	private JsResult mResult;
	
	private TextView tv_dialog_msg;
	private Button btn_cancel_ok,btn_cancel_cancel;
	
	private Activity mActivity;
	
	private int mType;
	
	public WebCommonDialog(Activity activity, String msg) {
		super(activity);
		
		mActivity = activity;
		mType = DIALOG_TYPE_NATIVE;
		
		initView(msg);
	}
	public WebCommonDialog(Context context, String msg, JsResult result, boolean btnType) {
		super(context);
		
		mResult = result;
		
		mType = DIALOG_TYPE_WEB;
		
		initView(msg);
		
		// Dismiss does not fire this listener, and outside touches are disabled, so only a
		// back-key cancel reaches it; the JsResult is still answered.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mResult.cancel();
			}
		});
		
		// Runs after initView, which binds the buttons; true relabels OK and leaves it as the
		// single button.
		if(btnType){
			btn_cancel_ok.setText("확인");
			btn_cancel_cancel.setVisibility(View.GONE);
		}
	}
	
	private void initView(String msg){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);		
		
		setContentView(R.layout.dialog_web_common);
		
		tv_dialog_msg 		= (TextView)findViewById(R.id.tv_dialog_msg);
		btn_cancel_ok 		= (Button)findViewById(R.id.btn_cancel_ok);
		btn_cancel_cancel 	= (Button)findViewById(R.id.btn_cancel_cancel);
		
		btn_cancel_ok.setOnClickListener(this);
		btn_cancel_cancel.setOnClickListener(this);
		
		tv_dialog_msg.setText(msg);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_cancel_ok){
			if(mType == DIALOG_TYPE_WEB){
				mResult.confirm();
			}else if(mType== DIALOG_TYPE_NATIVE){
				mActivity.finish();
			}
			dismiss();
		}
		else if(v.getId() == R.id.btn_cancel_cancel){
			if(mType == DIALOG_TYPE_WEB){
				mResult.cancel();
			}
			dismiss();
		}
	}
}
