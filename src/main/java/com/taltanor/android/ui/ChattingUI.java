/*
 * Chat screen that binds its views in onCreate and lets the user attach one picture to a message.
 * The camera (request 101) or the gallery (request 100) returns through onActivityResult to
 * loadImage, which copies and compresses the image into imageFile; refreshPicture then shows it as
 * a preview. All picture paths share that single file, and every pause deletes it through
 * clearPicture. onCreateDialog builds the picture-source menus and a posting progress dialog by
 * id. The FaceCallback methods switch between the emotion panel and the soft keyboard for
 * messageText.
 */
package com.taltanor.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltanor.android.R;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.widget.ChattingListView;
import com.taltanor.android.ui.widget.EditView;
import com.taltanor.android.ui.widget.EmotionListener;
import com.taltanor.android.ui.widget.EmotionView;
import com.taltanor.android.viewer.ImageCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChattingUI extends TaltanorSingleActivity implements TextWatcher,
		FaceCallback {
	
	protected ImageView pictureView;
	public LinearLayout syncButtons;
	protected LinearLayout renrenLayout;
	protected CheckBox renrenCheck;
	protected LinearLayout weiboLayout;
	protected CheckBox weiboCheck;
	protected LinearLayout tweiboLayout;
	protected CheckBox tweiboCheck;
	protected LinearLayout broadcastLayout;
	protected CheckBox broadcastCheck;
	public LinearLayout bottomButtons;
	protected LinearLayout syncLayout;
	protected ImageButton insertPicButton;
	protected ImageButton faceButton;
	protected Button sendButton;
	protected EditView messageText;
	public ImageButton popupButton;
	public ChattingListView chattingList;
	private EmotionView emotionView;
	private EmotionListener emotionListener;
	/**
	 * The single temporary picture file shared by capture, import, preview and clearPicture. It is
	 * created in onCreate and deleted on each pause.
	 */
	public File imageFile;
	public FaceClickHelper helper;
	private InputMethodManager inputMethodManager;

	/**
	 * http and https URIs return right after createFileIfAbsent, so nothing is copied or compressed for
	 * them. A content URI is copied into imageFile first. A file URI from the camera is already in
	 * imageFile, so it goes straight to compression. The preview is only refreshed if the file
	 * exists afterwards; otherwise a failure toast is shown.
	 */
	private void loadImage(Uri img) {
		ImageFiles.createFileIfAbsent(imageFile);

		if(img.getScheme().equals("http")||img.getScheme().equals("https")){
			return;
		}
		// A content URI, the usual gallery result, is streamed into imageFile and overwrites
		// whatever the file held.
		if (img.getScheme().equals("content")) {
			InputStream is;
			try {
				is = getContentResolver().openInputStream(img);
				FileOutputStream os = new FileOutputStream(imageFile);
				try {
					ImageFiles.copyStream(is, os);

				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		try {
			ImageCache.compressToFile(imageFile, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Copy and compression failures only print a stack trace, so the file's existence is the
		// only success test here.
		if(ImageFiles.fileExists(imageFile)){
			refreshPicture();
		}else{
			Toast.makeText(ChattingUI.this, R.string.downloadpic_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Request code 100 brings the picked image's URI back through onActivityResult into loadImage.
	 */
	static void pickFromGallery(ChattingUI ui) {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ui.startActivityForResult(new Intent(Intent.ACTION_PICK, uri), 100);
	}

	/**
	 * EXTRA_OUTPUT makes the camera write straight into imageFile, which onActivityResult looks
	 * for under request code 101. Without mounted external storage, only a toast is shown.
	 */
	static void captureFromCamera(ChattingUI ui) {
		if (ImageFiles.isExternalStorageMounted()) {
			ImageFiles.createFileIfAbsent(ui.imageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ui.imageFile));
			ui.startActivityForResult(intent, 101);
		} else {
			Toast.makeText(ui, R.string.pls_insert_sdcard, Toast.LENGTH_SHORT).show();
		}
	}

	private void refreshPicture() {
		try {
			if (ImageFiles.fileExists(imageFile)) {
				Bitmap imgBitmap = ImageCache.decodeSampledBitmap(imageFile, 200, 200);
				pictureView.setImageBitmap(imgBitmap);
				pictureView.setVisibility(View.VISIBLE);
				// The click listener is attached only when a picture exists; the else branch hides
				// the view instead.
				pictureView.setOnClickListener(new ChattingNoopClickListener(this));
			} else {
				pictureView.setImageBitmap(null);
				pictureView.setVisibility(View.GONE);
			}
		} catch (OutOfMemoryError e) {
			pictureView.setImageBitmap(null);
			pictureView.setVisibility(View.GONE);
			NotificationsUtil.showErrorToast(ChattingUI.this, new MessageException("文件太大了！"));
			System.gc();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Deletes the shared file as well as clearing the preview, so a later refresh finds no
	 * picture.
	 */
	public final void clearPicture() {
		ImageFiles.deleteFile(imageFile);
		pictureView.setImageBitmap(null);
		pictureView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri img = null;
		if (requestCode == 101) {
			// For a camera result, a file already written to imageFile takes priority; the
			// intent's URI is only a fallback.
			if (ImageFiles.fileExists(imageFile)) { // from camera
				img = Uri.fromFile(imageFile);
			} else {
				if (data != null) {
					img = data.getData();
				}
			}
			if (img != null) {
				loadImage(img);
			}
		} else if (requestCode == 100) {
			if (data != null) {
				img = data.getData();
			}
			if (img != null) {
				loadImage(img);
			}
		} else if (requestCode == 102) {
			refreshPicture();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.chatting);
		setTitle(getText(R.string.default_placename));
		chattingList = (ChattingListView) findViewById(R.id.lvChating);
		chattingList.setSelector(R.color.null_color);
		pictureView = (ImageView) findViewById(R.id.iv_insertpic);
		syncButtons = (LinearLayout) findViewById(R.id.btns_synchronization);
		renrenLayout = (LinearLayout) findViewById(R.id.ll_synchronization_renren);
		renrenCheck = (CheckBox) findViewById(R.id.rb_synchronization_renren);
		weiboLayout = (LinearLayout) findViewById(R.id.ll_synchronization_weibo);
		weiboCheck = (CheckBox) findViewById(R.id.rb_synchronization_weibo);
		tweiboLayout = (LinearLayout) findViewById(R.id.ll_synchronization_tweibo);
		tweiboCheck = (CheckBox) findViewById(R.id.rb_synchronization_tweibo);
		broadcastLayout = (LinearLayout) findViewById(R.id.ll_synchronization_broadcast);
		broadcastCheck = (CheckBox) findViewById(R.id.rb_synchronization_broadcast);
		bottomButtons = (LinearLayout) findViewById(R.id.btns_bottom);
		insertPicButton = (ImageButton) findViewById(R.id.ib_insert_pic);
		faceButton = (ImageButton) findViewById(R.id.ib_face_keyboard);
		sendButton = (Button) findViewById(R.id.message_btn);
		syncLayout = (LinearLayout) findViewById(R.id.ll_synchronization);
		messageText = (EditView) findViewById(R.id.message_text);

		messageText.addTextChangedListener(this);
		messageText.setListener(new ChattingInputListener(this));

		popupButton = (ImageButton) findViewById(R.id.ib_popup_btn);

		emotionView = (EmotionView) findViewById(R.id.emotion_view);
		emotionListener = new ChattingFaceInserter(this);
		emotionView.setListener(emotionListener);

		// One temporary file per activity creation; every picture path writes into this file.
		imageFile = ImageFiles.createTempImageFile();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		helper = new FaceClickHelper(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg;
		switch (id) {
		// The click listener receives the item index, so camera is 0 and gallery is 1; reordering
		// the array changes which action each index triggers.
		case 1001:
			dlg = new AlertDialog.Builder(ChattingUI.this)
					.setTitle(R.string.menu_settings)
					.setItems(
							new CharSequence[] { getString(R.string.menu_camera),
									getString(R.string.menu_gallery) },
							new ChattingOptionsListener(this)).create();
			break;

		// Same items as 1001, plus a third remove-picture entry at index 2, handled by a different
		// listener.
		case 1002:
			dlg = new AlertDialog.Builder(ChattingUI.this)
					.setTitle(R.string.menu_settings)
					.setItems(
							new CharSequence[] { getString(R.string.menu_camera),
									getString(R.string.menu_gallery),
									getString(R.string.remove_pic) },
							new ChattingDialogListener(this)).create();
			break;

		case 1003:
			dlg = TextHelper.createProgressDialog(R.string.posting, this);
			break;

		default:
			dlg = super.onCreateDialog(id);
			break;
		}

		return dlg;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Starting the camera or gallery also pauses this activity, so this runs before
		// onActivityResult. The camera writes to the same path, and loadImage recreates the file
		// with createFileIfAbsent.
		clearPicture();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void setFaceBarVisible(boolean visible) {
		// Fields stay null until onCreate binds them, and these checks make the callbacks do
		// nothing before then.
		if (emotionView != null) {
			if (visible) {
				emotionView.setVisibility(View.VISIBLE);
			} else {
				emotionView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void hideInput() {
		if (faceButton != null) {
			// hideInput puts the face icon on the button and showInput puts the keyboard icon, so
			// the two calls must stay paired with the panel state.
			faceButton.setImageResource(R.drawable.btn_insert_face);
		}
	}

	@Override
	public final void showInput() {
		if (faceButton != null) {
			faceButton.setImageResource(R.drawable.btn_insert_keyboard);
		}
	}

	@Override
	public final boolean setInputVisible(boolean visible) {
		if (inputMethodManager != null && messageText != null) {
			if (visible) {
				inputMethodManager.showSoftInput(messageText, 0);
			} else if (inputMethodManager.isActive(messageText)) {
				inputMethodManager.hideSoftInputFromWindow(
						messageText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return false;
	}
}
