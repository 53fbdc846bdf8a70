/*
 * Lets the user write a note, attach at most one photo, insert emoticons and choose which of three
 * services (sina, renren, tweibo) the note is synced to. The choice lives in syncTargets, a
 * comma-separated string. It comes from the "spacenote_syn" preference or, the first time, from
 * currentUser.getProvince, which is then stored. onClick edits syncTargets, and onResume turns it
 * into each share button's background and Boolean tag. If a service's key is not in getProvince,
 * tapping it opens a confirm dialog instead of switching it on, and activity results 1020, 1021
 * and 1023 append the key once it appears.
 */
package com.taltanor.android.ui.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.FaceCallback;
import com.taltanor.android.ui.FaceClickHelper;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.widget.EditView;
import com.taltanor.android.ui.widget.EmotionListener;
import com.taltanor.android.ui.widget.EmotionView;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.android.viewer.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A single click handler covers the face button, the three share buttons and the text field.
 */
public class EditUserNoteUI extends TaltanorSingleActivity implements TextWatcher,
		View.OnClickListener, FaceCallback {
	File photoFile;
	/**
	 * Becomes true only after handlePickedImage decodes a photo into addPhotoButton. removePhoto
	 * clears it, and showPhotoDialog reads it to decide whether to offer removal.
	 */
	boolean hasPhoto;
	boolean sending;

	EditView shoutEdit;
	Button renrenButton;
	Button weiboButton;
	Button qqButton;
	
    private ImageButton addPhotoButton;
    private ImageView faceButton;
    
    private EmotionView emotionView;
	private EmotionListener emotionListener;
	private FaceClickHelper emotionHelper;
	private InputMethodManager inputMethodManager;

	SendUserNoteTask sendTask;

	/**
	 * Service keys in the form "sina,renren,". They are tested with indexOf, so only whether a key
	 * is contained matters, not its position.
	 */
	private String syncTargets;
	
	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.edit_user_note);
		TitleBarHelper.setTitle(this, getString(R.string.modifySpacenote));
		addHeaderTextButton(getString(R.string.login_cancel),getString(R.string.login_cancel), new EditNoteFinishListener(this));
		addHeaderLink(getString(R.string.title_button_send_shuoshuo),getString(R.string.title_button_send_shuoshuo), new SendNoteClickListener(this));
		sending = false;
		
		// "nochecked" marks a preference that was never written; any stored value, even an empty
		// one, is used as it is.
		String syncTargets = TaltanorApplication.preferences.getString("spacenote_syn","nochecked");
		if (!syncTargets.equals("nochecked")) {
			this.syncTargets = syncTargets;
		} else {
			//第一次发分享状态，默认选择登录用户
			this.syncTargets = TaltanorApplication.currentUser.getProvince();
			// Stores the default so that later visits read it instead of falling back again.
			SharedPreferences.Editor editor = TaltanorApplication.preferences.edit();
			editor.putString("spacenote_syn", this.syncTargets);
			editor.commit();
		}
		
		addPhotoButton = (ImageButton) findViewById(R.id.btnAddPhoto);
		addPhotoButton.setOnClickListener(new EditUserNoteClickListener(this));
		
		weiboButton = (Button) findViewById(R.id.btnShareWeibo);
		weiboButton.setOnClickListener(this);
		renrenButton = (Button) findViewById(R.id.btnShareRenren);
		renrenButton.setOnClickListener(this);
		qqButton = (Button) findViewById(R.id.btnShareQQ);
		qqButton.setOnClickListener(this);

		shoutEdit = (EditView) findViewById(R.id.editTextShout);
		// The watcher callbacks below are registered here but do nothing.
		shoutEdit.addTextChangedListener(this);
		shoutEdit.setOnClickListener(this);
		shoutEdit.setListener(new EditNoteWidgetListener(this));
		
		//获取到表情视图
		emotionView = (EmotionView) findViewById(R.id.emotion_view);
		emotionListener = new NoteEmoticonListener(this);
		emotionView.setListener(emotionListener);
		
		faceButton = (ImageView) findViewById(R.id.ivFace);
		faceButton.setOnClickListener(this);
		
		// FaceClickHelper gets this activity; onClick and onKeyDown hand emoticon toggling and
		// closing to it.
		emotionHelper = new FaceClickHelper(this);
		inputMethodManager = (InputMethodManager) 
			getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Deletes the photo file and restores the add-photo icon. The photoFile reference stays, so
	 * takePhoto can recreate a file at the same path.
	 */
	public final void removePhoto(){
        ImageFiles.deleteFile(photoFile);
        addPhotoButton.setImageResource(R.drawable.addphoto_checkin);
		hasPhoto=false;
	}

	// Shows the photo source choices; offers removal when a photo is attached.
	final void showPhotoDialog() {
		// NoteImageDialogListener receives the item index: 0 is camera, 1 is gallery, and 2 is
		// remove. The list has only two items when hasPhoto is false, so index 2 cannot be chosen
		// without a photo attached.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.upload_pic);
		CharSequence[] items;
		if (hasPhoto) {
			items = new CharSequence[3];
		} else {
			items = new CharSequence[2];
		}
		items[0] = getString(R.string.menu_camera);
		items[1] = getString(R.string.menu_gallery);
		if (hasPhoto) {
			items[2] = getString(R.string.remove_pic);
		}
		builder.setItems(items, new NoteImageDialogListener(this)).create().show();
	}

	// Opens the camera to capture a photo into photoFile, if an SD card is present.
	final void takePhoto() {
		if (ImageFiles.isExternalStorageMounted()) {
			ImageFiles.createFileIfAbsent(photoFile);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(photoFile));
			// Request code 101 is the camera case in onActivityResult.
			startActivityForResult(intent, 101);
		} else {
			Toast.makeText(this, R.string.pls_insert_sdcard, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri file = null;
		switch(requestCode) {
			case 101:
					// A cancelled camera leaves the empty file takePhoto created; an attached photo
					// stays as it was.
					if (resultCode != RESULT_OK) {
						if (!hasPhoto) {
							removePhoto();
						}
						return;
					}
					// A file written by the camera is used before any URI in the result intent.
					if (ImageFiles.fileExists(photoFile)) {
						file = Uri.fromFile(photoFile);
					} else if(data != null) {
						file = data.getData();
					}
					if(file != null) {
						handlePickedImage(file);
					}
					return;
			case 100:
					// Code 100 reads the picked image's URI from the result intent; with no intent
					// nothing happens.
					if(data != null) {
						file = data.getData();
					}
					if(file != null) {
						handlePickedImage(file);
					}
					return;
			// Codes 1021, 1020 and 1023 equal the sync dialog ids. On return, a key is appended
			// only if getProvince now contains it, and onResume then shows its button as on. Doing
			// this again can append a key twice, as in "sina,sina,", and indexOf still reads that
			// as on.
			case 1021:
				if(TaltanorApplication.currentUser.getProvince().indexOf("sina")!=-1){
					syncTargets+= "sina,";
				}
	    		
			return;
	
			case 1020:
				if(TaltanorApplication.currentUser.getProvince().indexOf("renren")!=-1){
					syncTargets+= "renren,";
				}
			return;
			
			case 1023:
				if(TaltanorApplication.currentUser.getProvince().indexOf("tweibo")!=-1){
					syncTargets+= "tweibo,";
				}
			return;
			default:
				// Any other request code goes to the base class.
				super.onActivityResult(requestCode, resultCode, data);
				return;
		}
	}
	
	/**
	 * Copies a content URI into photoFile, passes the file to ImageCache.compressToFile with 80,
	 * then shows a preview sampled toward 80 by 80 on addPhotoButton. Other schemes are taken to
	 * be photoFile already, as from the camera. Copy and compress errors are printed, and the
	 * steps continue.
	 */
	private void handlePickedImage(Uri file) {
		ImageFiles.createFileIfAbsent(photoFile);
		if(file.getScheme().equals("content")) {
			InputStream input = null;
			try {
				input = getContentResolver().openInputStream(file);
				FileOutputStream output = new FileOutputStream(photoFile);
				try {
					ImageFiles.copyStream(input, output);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		try {
			ImageCache.compressToFile(photoFile, 80);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (ImageFiles.fileExists(photoFile)) {
			try {
				if (ImageFiles.fileExists(photoFile)) {
					addPhotoButton.setImageBitmap(ImageCache.decodeSampledBitmap(photoFile, 80, 80));
					// hasPhoto becomes true only here, after a decode that did not throw.
					hasPhoto=true;
				}else {
					addPhotoButton.setImageResource(R.drawable.addphoto_checkin);
				}
			}catch( OutOfMemoryError e ){
				// hasPhoto is left unchanged here, so a photo attached earlier still counts as
				// attached even though the icon is reset.
				addPhotoButton.setImageResource(R.drawable.addphoto_checkin);
				NotificationsUtil.showErrorToast(this, new MessageException("文件太大了！"));
				System.gc();
			}

		} else {
			Toast.makeText(this, R.string.downloadpic_failed, Toast.LENGTH_SHORT).show();
		}
	}
	//以下部分为表情回调函数
	public final void setFaceBarVisible(boolean visible) {
		// Checked for null because the view is assigned only in onCreate.
		if (emotionView != null) {
			if (visible) {
				emotionView.setVisibility(View.VISIBLE);
			} else {
				emotionView.setVisibility(View.GONE);
			}
		}
	}
		

	/**
	 * Shows or hides the soft keyboard for shoutEdit, hiding it only while shoutEdit is the active
	 * input target. The result is false in every case.
	 */
	public final boolean setInputVisible(boolean showInput) {
		if (inputMethodManager != null && shoutEdit != null) {
			if (showInput) {
				inputMethodManager.showSoftInput(shoutEdit, 0);
			} else if (inputMethodManager.isActive(shoutEdit)) {
				IBinder binder = shoutEdit.getWindowToken();
				inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return false;
	}

	public final void showInput() {	
		if (faceButton != null) {
			// Switches the face button to the keyboard icon; hideInput switches it back to the
			// face icon.
			faceButton.setImageResource(R.drawable.btn_insert_keyboard);
		}
	}

	public final void hideInput() {
		if (faceButton != null) {
			faceButton.setImageResource(R.drawable.face_bg);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the emoticon panel and consumes the key when hideFaceIfShown
			// reports the panel was open; otherwise the default back handling runs.
			if (emotionHelper.hideFaceIfShown()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//以上部分为表情回调函数	

	private static final int DIALOG_SELECTION_WEIBO = 1021;
	/**
	 * These dialog ids are also the request codes handled in onActivityResult.
	 */
	private static final int DIALOG_SELECTION_RENREN = 1020;
	private static final int DIALOG_SELECTION_QQ = 1023;
	
	/**
	 * The first switch picks the service name for the message, and the second adds the matching
	 * positive listener. The dialog cannot be cancelled, so one of its two buttons must close it.
	 * Unknown ids return the base class's dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		String weiboProvider;
		switch(id) {
			case DIALOG_SELECTION_WEIBO:
				weiboProvider = getString(R.string.title_sina);				
				break;
			case DIALOG_SELECTION_RENREN:
				weiboProvider = getString(R.string.title_renren);
				break;
			case DIALOG_SELECTION_QQ:
				weiboProvider = getString(R.string.title_qq);
				break;	
			default:
				weiboProvider = "";
				break;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(R.string.menu_synchronization)
			.setCancelable(false)
			.setMessage(getString(R.string.set_synchronization_message, weiboProvider));
		
		// The cancel button uses the same listener for all three services.
		builder.setNegativeButton(R.string.cancel, new EditNoteCancelListener(this));
		
		switch(id) {			
			case DIALOG_SELECTION_WEIBO:
				builder.setPositiveButton(R.string.ok, new OpenWeiboSyncListener(this));
				dialog = builder.create();				
				break;
			case DIALOG_SELECTION_RENREN:
				builder.setPositiveButton(R.string.ok, new OpenRenrenSyncListener(this));
				dialog = builder.create();
				break;
			case DIALOG_SELECTION_QQ:
				builder.setPositiveButton(R.string.ok, new OpenQQSyncListener(this));
				dialog = builder.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// The attached photo is deleted before super.onDestroy runs.
		ImageFiles.deleteFile(photoFile);
		super.onDestroy();
	}
	

    @Override
	protected void onPause(){
        super.onPause();
        // Pairs with the MobclickAgent.onResume call in onResume.
        MobclickAgent.onPause(this);
	}

	/**
	 * Each share button's tag must already be a Boolean. onResume sets all three, and a null tag
	 * would throw when ! unboxes it.
	 */
	public void onClick(View view) {
		if(view == faceButton){
			emotionHelper.onFaceClick();
		}else if (view == weiboButton) {
			Boolean sina = (Boolean)weiboButton.getTag();

			// Switching on requires a bound account, otherwise the binding prompt is shown.
			// Either way syncTargets follows, so onResume shows the choice again.
			if(!sina){
				if(TaltanorApplication.currentUser.getProvince().indexOf("sina")!=-1){
					this.weiboButton.setBackgroundResource(R.drawable.modal_weibo_on);
					weiboButton.setTag(true);
					syncTargets += "sina,";
				}else{
					showDialog(DIALOG_SELECTION_WEIBO);
				}
			}
			else{
				this.weiboButton.setBackgroundResource(R.drawable.modal_weibo_off);
				weiboButton.setTag(false);
				// replace removes the key but not its comma, so "sina,renren," becomes ",renren,".
				// The indexOf checks still work on the result.
				syncTargets = syncTargets.replace("sina", "");
			}
		}
		else if (view == renrenButton) {
			Boolean renren = (Boolean)renrenButton.getTag();
			if(!renren){
				if(TaltanorApplication.currentUser.getProvince().indexOf("renren")!=-1){
					this.renrenButton.setBackgroundResource(R.drawable.modal_renren_on);
					renrenButton.setTag(true);
					syncTargets += "renren,";
				}else{
					showDialog(DIALOG_SELECTION_RENREN);
				}
			}
			else{
				this.renrenButton.setBackgroundResource(R.drawable.modal_renren_off);
				renrenButton.setTag(false);
				syncTargets = syncTargets.replace("renren", "");
			}
		}
		else if (view == qqButton) {
			Boolean qq = (Boolean)qqButton.getTag();
			if(!qq){
				if(TaltanorApplication.currentUser.getProvince().indexOf("tweibo")!=-1){
					this.qqButton.setBackgroundResource(R.drawable.modal_qq_on);
					qqButton.setTag(true);
					syncTargets += "tweibo,";
				}else{
					showDialog(DIALOG_SELECTION_QQ);
				}
			}
			else{
				this.qqButton.setBackgroundResource(R.drawable.modal_qq_off);
				qqButton.setTag(false);
				// Removing "tweibo" leaves "sina" and "renren" untouched, because neither of them
				// contains it.
				syncTargets = syncTargets.replace("tweibo", "");
			}
		} else if (view == shoutEdit) {
			// Tapping the text field closes the emoticon panel.
			setFaceBarVisible(false);
		}
	}

	/**
	 * Required by TextWatcher; no action is taken on text changes.
	 */
	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count,

	int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);

		// Each off branch sets only the tag and leaves the background as the layout or an earlier
		// onClick set it.
		if(syncTargets.indexOf("renren") != -1){
			this.renrenButton.setBackgroundResource(R.drawable.modal_renren_on);
			renrenButton.setTag(true);
		}else{
			renrenButton.setTag(false);
		}
		if(syncTargets.indexOf("sina") != -1){
			this.weiboButton.setBackgroundResource(R.drawable.modal_weibo_on);
			weiboButton.setTag(true);
		}else{
			weiboButton.setTag(false);
		}
		if(syncTargets.indexOf("tweibo") != -1){
			this.qqButton.setBackgroundResource(R.drawable.modal_qq_on);
			qqButton.setTag(true);
		}else{
			qqButton.setTag(false);
		}
	}
}
