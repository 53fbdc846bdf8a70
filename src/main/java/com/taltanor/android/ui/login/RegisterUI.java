/*
 * Registration screen with email, nickname and password fields, a sex radio group, a portrait
 * picker, and title-bar links to cancel and submit. Tapping the portrait area creates a temporary
 * portraitFile and offers camera or gallery through PortraitSourceListener. The result returns to
 * onActivityResult (101 for camera, 100 for gallery), and loadPortrait fills portraitFile and
 * shows it. Back opens an exit confirmation. The temporary file is deleted in onPause while it is
 * still empty, and in onDestroy.
 */
package com.taltanor.android.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taltanor.android.R;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.android.viewer.ImageCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 注册界面
 */
public class RegisterUI
	extends TaltanorSingleActivity
	implements
		TextWatcher,
		View.OnClickListener {
	/**
	 * 按返回键后弹出的退出确认框
	 * */
	final void showExitDialog() {
		// Not cancelable, so it closes only through OK, which finishes the activity, or Cancel,
		// which keeps it open.
		final AlertDialog.Builder builder = new AlertDialog.Builder(RegisterUI.this);
		builder.setTitle(R.string.exit_confirm).setCancelable(false).setMessage(R.string.registe_back)
				.setPositiveButton(R.string.ok, new ExitClickListener(this)).setNegativeButton(
						R.string.cancel,
						new CancelClickListener(this)
				);
		builder.show();
	}
	/**
	 * 绑定图片到界面上
	 */
	private void loadPortrait(final Uri data) {
		ImageFiles.createFileIfAbsent(portraitFile);
		// Only content uris are copied into portraitFile. For any other scheme nothing is copied,
		// and the steps below work on portraitFile as it is, which holds the camera output.
		if (data.getScheme().equals("content")) {
			try {
				final InputStream is = getContentResolver().openInputStream(data);
				FileOutputStream os;

				os = new FileOutputStream(portraitFile);
				
				try {
					ImageFiles.copyStream(is, os);
				}catch (IOException e) {
					e.printStackTrace();
				}
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		try {

			// Rewrites portraitFile through ImageCache.compressToFile before decoding; a failure
			// is only printed, and the steps below still run.
			ImageCache.compressToFile(portraitFile, 100);

		}catch (IOException e) {
			e.printStackTrace();
		}
		if (ImageFiles.fileExists(portraitFile)) {
			try {
				if (ImageFiles.fileExists(portraitFile)) {
					// Decoded by passing 400 by 400 to ImageCache.decodeSampledBitmap; running out
					// of memory shows the default portrait and an error toast instead.
					final Bitmap bmp = ImageCache.decodeSampledBitmap(portraitFile, 400, 400);
					photoView.setImageBitmap(bmp);
				}else {
					photoView.setImageResource(R.drawable.portrait);
				}
			}catch (OutOfMemoryError e) {
				photoView.setImageResource(R.drawable.portrait);
				NotificationsUtil.showErrorToast(
						this,
						new MessageException("文件太大了！")
				);
				System.gc();
			}
		}else {
			// Reached when neither the copy nor the camera produced the file.
			Toast.makeText(this, R.string.downloadpic_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 右标题设置enable or disenable
	 */
	public final void setRightButtonEnabled(final boolean enabled) {
		// Both flags change, so a disabled view also stops taking clicks.
		View view = findViewById(R.id.llRightButton);
		view.setEnabled(enabled);
		view.setClickable(enabled);
	}

	/**
	 * 文字改变后执行
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(final Editable s) {
	}

	/**
	 * 输入文本改变前执行
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}
	/**
	 * 当选择图片返回的对应处理事件
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// resultCode is not checked. A cancelled camera leaves an empty file that onPause deletes,
		// so this falls back to a uri in the result, if there is one, and otherwise does nothing.
		if (requestCode == 101) {
			if (ImageFiles.fileExists(portraitFile)) {
				final Uri uri = Uri.fromFile(portraitFile);
				if (uri != null) {
					loadPortrait(uri);
				}
			}else {
				Uri uri = null;
				if (data != null) {
					uri = data.getData();
				}
				if (uri != null) {
					loadPortrait(uri);
				}
			}
		}else if (requestCode == 100) {
			Uri uri = null;
			if (data != null) {
				uri = data.getData();
			}
			if (uri != null) {
				loadPortrait(uri);
			}
		}
	}
	/**
	 * 点击事件响应
	 */
	@Override
	public void onClick(final View v) {
		if (v == this.uploadPortraitLayout || v == this.photoView) {
			// Made once and reused, so picking again overwrites the same file.
			if (portraitFile == null) {
				portraitFile = ImageFiles.createTempImageFile();
			}
			AlertDialog ad = new AlertDialog.Builder(this).setTitle(R.string.upload_portrait).setItems(
					new CharSequence[] {
							getString(R.string.menu_camera),
							getString(R.string.menu_gallery)
					},
					new PortraitSourceListener(this)
			).create();
			ad.show();
			// The hint is hidden as soon as the picker opens.
			hintView.setVisibility(View.GONE);
		}
	}

	/**
	 * 重写onCreate初始化控件
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		//设置头部标题
		TitleBarHelper.setTitle(this, getString(R.string.account_regist));
		// left header link
		addHeaderTextButton(
				getString(R.string.login_cancel),
				getString(R.string.login_cancel),
				new RegisterCloseListener(this)
		);
		// right header link
		addHeaderLink(
				getString(R.string.registe_rightbutton),
				getString(R.string.registe_rightbutton),
				new RegisterSubmitListener(this)
		);
		new RegisterResetListener(this);
		//注册task
		registerTask = new RegisterTask(this);
		hintView = (TextView) findViewById(R.id.tvHit);
		emailInput = (EditText) findViewById(R.id.etEmail);
		// The activity watches all three text fields; only onTextChanged acts, and it hides the
		// hint.
		emailInput.addTextChangedListener(this);
		nickInput = (EditText) findViewById(R.id.etNick);
		nickInput.addTextChangedListener(this);
		photoView = (ImageView) findViewById(R.id.ivPhoto);
		photoView.setOnClickListener(this);
		//+号的view
		addPhotoButton = (Button) findViewById(R.id.btnAddPhoto);
		uploadPortraitLayout = (LinearLayout) findViewById(R.id.llUploadPortrait);
		uploadPortraitLayout.setOnClickListener(this);
		addPhotoButton.setOnClickListener(new RegisterNoopListener(this));
		
		//密码框
		passwordInput = (EditText) findViewById(R.id.etPassword);
		passwordInput.addTextChangedListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RegisterSexChangeListener(this));
		registerButton = (Button) findViewById(R.id.btnRegiste);
		registerButton.setOnClickListener(new RegisterNoopClickListener(this));

	}
	/**
	 * 按键响应事件，返回键弹出退出确认框
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		final boolean result;
		// Every back press, auto-repeats included, opens the confirmation and is consumed, so back
		// never finishes the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			result = true;
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Deletes whether or not registration went through, so anything using the portrait must
		// read it before the activity is destroyed.
		super.onDestroy();
		//如果不注册，临时头像删除
		ImageFiles.deleteFile(portraitFile);
	}

	@Override
	protected void onPause() {
		// This also runs while the camera is open. An empty portraitFile (made for the camera,
		// not written yet) goes now, so a cancelled camera leaves no portrait; a chosen one stays
		// until onDestroy.
		super.onPause();
		com.umeng.a.i.a(RegisterUI.this);
		if (portraitFile != null && portraitFile.length() == 0)
			ImageFiles.deleteFile(portraitFile);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.i.b(RegisterUI.this);
	}
	/**
	 * 输入改变时隐藏提示
	 */
	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		hintView.setVisibility(View.GONE);
	}

	/**
	 * 提示文字
	 */
	TextView hintView;
	/**
	 * 邮件输入框
	 */
	EditText emailInput;
	/**
	 * 昵称输入框
	 */
	EditText nickInput;
	/**
	 * 头像
	 */
	private ImageView photoView;

	/**
	 * 头像+号
	 */
	private Button addPhotoButton;

	/**
	 * 上传头像部分的布局
	 */
	private LinearLayout uploadPortraitLayout;

	/**
	 * 图片文件
	 */
	File portraitFile;

	/**
	 * 密码输入框
	 */
	EditText passwordInput;

	
	RadioGroup radioGroup;

	/**
	 * 注册task
	 */
	RegisterTask registerTask;

	Button registerButton;

	boolean isLoading;
	


}
