/*
 * Shows the login screen unless TaltanorApplication.currentUser is already set, in which case
 * onCreate goes straight to MainTabActivity. Otherwise it wires the email and password fields to
 * LoginInputWatcher and the login and register buttons to their listeners. It also wires three
 * third-party buttons that open WebViewActivity for request code 1000. A 1000 result with a
 * current user stores that user and moves on to GuideUI or the main tabs, and a code 10 result
 * fills in the email. Back logs out and ends the process.
 */
package com.taltanor.android.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.android.ui.WebViewActivity;

/**
 * 登陆界面
 */
public class LoginUI
	extends TaltanorSingleActivity
	implements View.OnClickListener {

	
	/**
	 * Valid only after onCreate took the no-user branch; otherwise the field is null.
	 */
	public final String getEmail() {
		return emailInput.getText().toString();
	}

	
	public final String getPassword() {
		return passwordInput.getText().toString();
	}
	
	/**
	 * Built once and reused on later calls; the user can cancel it.
	 */
	public final ProgressDialog showLoginDialog(
	){
		if(loginDialog == null) {
			loginDialog = new ProgressDialog(this);
			loginDialog.setTitle(R.string.login_dialog_title);
			loginDialog.setMessage(getString(R.string.login_dialog_message));
			loginDialog.setIndeterminate(true);
			loginDialog.setCancelable(true);
		}
		loginDialog.show();
		
		return loginDialog;
	}	
 
	/**
	 *关闭登录对话框
	 */
	public final void dismissLoginDialog() {
		// Call only after showLoginDialog has created the dialog. The caught exception is the one
		// dismiss raises when the window is already gone.
		try {
			loginDialog.dismiss();
		}catch(IllegalArgumentException e){
		}
	}
	
	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data
	){
		// resultCode is ignored; success is judged only by whether WebViewActivity left a current
		// user.
		if(requestCode == 1000) {
			if(TaltanorApplication.currentUser != null) {
				DatabaseManager.insertUserInfo(TaltanorApplication.currentUser);
				// The flag defaults to false, so the first login shows GuideUI, which then sets
				// it.
				if(TaltanorApplication.preferences.getBoolean("ISGUIDE", false) == false) {
					this.startActivity(new Intent(LoginUI.this,GuideUI.class));
				}else {
					Intent intent = new Intent(
							getApplicationContext(),
							MainTabActivity.class
					);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);							
				}
				// Finishing in both branches keeps the login screen out of the back stack.
				finish();
			}
		}else if (requestCode == 10 && data != null && data.hasExtra("email")) {
			String email = data.getStringExtra("email");
			emailInput.setText(email);
		}
	}

	@Override
	public void onClick(
			final View v
	) {
		// All three buttons share request code 1000 and differ only in the type extra (4, 3 or 2),
		// so their results are handled alike.
		if(v == qqButton)
		{
			final Intent intent = new Intent(
					this,
					WebViewActivity.class
			);
			
			intent.putExtra("type", 4);
			
			this.startActivityForResult(intent, 1000);
		}
		else if(v == renrenButton)
		{
			final Intent intent = new Intent(
					this,
					WebViewActivity.class
			);
			
			intent.putExtra("type", 3);
			
			this.startActivityForResult(intent, 1000);
		}
		else if(v == weiboButton)
		{
			final Intent intent = new Intent(
					this,
					WebViewActivity.class
			);
			intent.putExtra("type", 2);
			
			this.startActivityForResult(intent, 1000);
		}
	}

	/**
	 * 重写onCreate()初始化界面控件
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which locks window features.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.login);
			
		if(TaltanorApplication.currentUser == null) {
			emailInput = (EditText) findViewById(R.id.etLoginUsername);
			passwordInput = (EditText) findViewById(R.id.etPwd);

			qqButton = (Button) findViewById(R.id.btnQQ);
			renrenButton = (Button) findViewById(R.id.btnRenren);

			weiboButton = (Button) findViewById(R.id.btnWeibo);

			qqButton.setOnClickListener(this);
			renrenButton.setOnClickListener(this);
			weiboButton.setOnClickListener(this);
			
			final Button loginButton = (Button) findViewById(R.id.bnLogin);
			final Button registerButton = (Button) findViewById(R.id.bnRegist);

			loginButton.setOnClickListener(new LoginSubmitListener(this));
			registerButton.setOnClickListener(new LoginRegisterListener(this));

			final LoginInputWatcher watcher = new LoginInputWatcher(this, loginButton);
			emailInput.addTextChangedListener(watcher);
			passwordInput.addTextChangedListener(watcher);
		}else {
			Intent intent = new Intent(
					getApplicationContext(),
					MainTabActivity.class
			);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
			
	
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		final boolean result;

		// The search key is consumed and does nothing here.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			result = true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			TaltanorApplication.loggedIn = false;
			if(TaltanorApplication.locationClient.isRunning()){
				TaltanorApplication.locationClient.stop();
			}
			TextHelper.logout();
			final Intent intent = new Intent();
			
			intent.setAction("com.taltanor.android.action.RECEIVE_NOTIFICATION");
			
			sendBroadcast(intent);
			
			android.os.Process.killProcess(android.os.Process.myPid());
			
			finish();				
			result = true;
		}else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		com.umeng.a.i.a(LoginUI.this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		com.umeng.a.i.b(LoginUI.this);
	}

	/**
	 * 邮箱输入框
	 */
	EditText emailInput;
 
	LoginTask loginTask;

	/**
	 * 密码
	 */
	EditText passwordInput;
	
	private Button qqButton;
	
	private Button renrenButton;
	private Button weiboButton;
	private ProgressDialog loginDialog;	
}
