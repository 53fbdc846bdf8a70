/*
 * Shows a user's profile in one activity whose mode comes from the integer extra "type". Modes 0
 * and 2 fill the fields from TaltanorApplication.currentUser and add a save link. Mode 1 shows a
 * read-only copy of values passed as extras and uses the passed nickname as the title. onCreate
 * wires the views and listeners, and onResume refills the fields each time the screen returns. A
 * portrait taken with the camera or picked as content ends up in photoFile, is handed to
 * ImageCache and is shown in portraitView.
 */
package com.taltanor.android.ui.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.android.viewer.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as the click listener for portraitLayout, which onResume registers.
 */
public class EditUserInfoUI extends TaltanorSingleActivity implements View.OnClickListener {
	boolean pending;
	
	/**
	 * Set to true as the last step of onCreate.
	 */
	boolean initialized;
	/**
	 * Temp image that receives camera output and copies of picked images. It is created lazily in
	 * onResume (type 2) or on a portrait tap, so it is null until then; onPause deletes it when
	 * empty and onDestroy deletes it.
	 */
	File photoFile;
	
	EditText nickEdit;
	TextView nickLabel;
	private TextView toastView;	
	EditText birthdayEdit;
	EditText telephoneEdit;
	EditText qqEdit;
	EditText msnEdit;
	private EditText sexEdit;

	private LinearLayout portraitLayout;
	private ImageView portraitView;
	
	EditUserInfoTask saveTask;
	
	RadioGroup sexGroup;
	/**
	 * Type 1 values, read from extras in onCreate and put into the fields in onResume; the other
	 * modes do not use them.
	 */
	private String nickname;
	private String birthday;
	private String telephone;
	private String qq;
	private String msn;
	/**
	 * In type 1, a value of 1 shows the man label and any other value shows the woman label.
	 */
	private int sex;
	/**
	 * Mode from the "type" extra. Values other than 0, 1 and 2 set no title, add no save link and
	 * leave the fields empty.
	 */
	private int type=0;
	
	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.edit_userinfo);
		addHeaderTextButton(getString(R.string.login_cancel),getString(R.string.login_cancel), new FinishOnClickListener(this));
		
		portraitLayout = (LinearLayout) findViewById(R.id.llUploadPortrait);
		portraitView = (ImageView) findViewById(R.id.ivPortrait);
		
		nickEdit = (EditText) findViewById(R.id.etNick_content);
		nickLabel = (TextView) findViewById(R.id.tvNick);
		toastView = (TextView) findViewById(R.id.tvToast);
		nickEdit.setOnFocusChangeListener(new UsernameFocusListener(this));
        
		birthdayEdit = (EditText) findViewById(R.id.etBirthday_content);
		birthdayEdit.setOnTouchListener(new ShowDialogOnTouchListener(this));
		sexGroup = (RadioGroup) findViewById(R.id.radioGroup);
		
		// TYPE_NULL stops the soft keyboard from opening for this field, so input comes through
		// the touch listener set above.
		birthdayEdit.setInputType(InputType.TYPE_NULL);		
		telephoneEdit =(EditText) findViewById(R.id.etTelephone_content);
        qqEdit =(EditText) findViewById(R.id.etQQ_content);
        msnEdit =(EditText) findViewById(R.id.etMsn_content);
        sexEdit = (EditText) findViewById(R.id.etSex_content);
        // The starting intent must carry extras, because getExtras() is dereferenced here; a
        // missing "type" key reads as 0.
        type=this.getIntent().getExtras().getInt("type");
        
        if(type==2){
        	TitleBarHelper.setTitle(this,getString(R.string.title_editUserInfo));
            addHeaderLink(getString(R.string.save),getString(R.string.save), saveListener);  
        }
        else if(type==0){
        	TitleBarHelper.setTitle(this,getString(R.string.title_editUserInfo));
            addHeaderLink(getString(R.string.save),getString(R.string.save), saveListener);  
        }else if(type==1){
        	// Each of the birthday, telephone, QQ and MSN extras must be present, since equals is
        	// called on it; a value of "??" becomes an empty field.
        	TitleBarHelper.initTitleBar(this);
        	toastView.setVisibility(View.GONE);
        	nickname=this.getIntent().getExtras().getString("nickname");
        	birthday=this.getIntent().getExtras().getString("birthday");
        	telephone=this.getIntent().getExtras().getString("telephone");
        	qq=this.getIntent().getExtras().getString("qq");
        	msn=this.getIntent().getExtras().getString("msn");
        	sex=this.getIntent().getExtras().getInt("sex");
        	if(birthday.equals("??"))
        		birthday="";
        	if(telephone.equals("??"))
        		telephone="";
        	if(qq.equals("??"))
        		qq="";
        	if(msn.equals("??"))
        		msn="";
        	TitleBarHelper.setTitle(this,nickname);
        	// Hides the portrait row and disables the nickname, birthday, telephone, QQ and MSN
        	// fields; no save link is added in this mode.
        	portraitLayout.setVisibility(View.GONE);
        	nickEdit.setFocusable(false);
        	nickEdit.setEnabled(false);
        	birthdayEdit.setEnabled(false);
        	birthdayEdit.setFocusable(false);
        	telephoneEdit.setEnabled(false);
        	telephoneEdit.setFocusable(false);
        	qqEdit.setEnabled(false);
        	qqEdit.setFocusable(false);
        	msnEdit.setEnabled(false);
        	msnEdit.setFocusable(false);

        }
        initialized = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        
        MobclickAgent.onResume(this);
        
        // A getHeight of 0 shows the lySex row; any other value leaves the row's visibility as the
        // layout set it.
        if(TaltanorApplication.currentUser.getHeight()==0){
        	findViewById(R.id.lySex).setVisibility(View.VISIBLE);
        }
		portraitLayout.setOnClickListener(this);
		
		// The fields are refilled on every resume, so text typed before leaving the screen is
		// replaced by the stored values when it comes back.
		if(type==0){
			nickEdit.setText(TaltanorApplication.currentUser.getRealName());
	    	nickEdit.setSelectAllOnFocus(true);
	    	nickEdit.requestFocus();
			// The birthday field shows currentUser.getZipCode, and the telephone, QQ and MSN
			// fields show getStreet, getCity and getDistrict.
			birthdayEdit.setText(TaltanorApplication.currentUser.getZipCode());
			telephoneEdit.setText(TaltanorApplication.currentUser.getStreet());
			telephoneEdit.setSelectAllOnFocus(true);
			qqEdit.setText(TaltanorApplication.currentUser.getCity());
			qqEdit.setSelectAllOnFocus(true);
			msnEdit.setText(TaltanorApplication.currentUser.getDistrict());
			msnEdit.setSelectAllOnFocus(true);
			// A getHeight of 1 shows man; every other value, including 0, shows woman.
			if(TaltanorApplication.currentUser.getHeight()==1)
				sexEdit.setText(getResources().getString(R.string.man));
			else
				sexEdit.setText(getResources().getString(R.string.woman));
		}else if(type==1){
			nickEdit.setText(nickname);
			birthdayEdit.setText(birthday);
			telephoneEdit.setText(telephone);
			qqEdit.setText(qq);
			msnEdit.setText(msn);
			if(sex==1)
				sexEdit.setText(getResources().getString(R.string.man));
			else
				sexEdit.setText(getResources().getString(R.string.woman));

		}else if(type==2){
			nickEdit.setText(TaltanorApplication.currentUser.getRealName());
			birthdayEdit.setText(TaltanorApplication.currentUser.getZipCode());
			telephoneEdit.setText(TaltanorApplication.currentUser.getStreet());
			qqEdit.setText(TaltanorApplication.currentUser.getCity());
			msnEdit.setText(TaltanorApplication.currentUser.getDistrict());
			if(TaltanorApplication.currentUser.getHeight()==1)
				sexEdit.setText(getResources().getString(R.string.man));
			else
				sexEdit.setText(getResources().getString(R.string.woman));
		}
		
		// Type 2 opens the portrait source dialog on every resume, including the one after
		// returning from the camera or the gallery.
		if(type==2){
			// photoFile is created once per instance and reused; onDestroy deletes the file.
			if (photoFile == null) {
				photoFile = ImageFiles.createTempImageFile();
			}
			showDialog(DIALOG_UPLOAD_PORTRAIT);
		}
	}

	static final int DIALOG_BIRTHDAY = 104;
	private static final int DIALOG_UPLOAD_PORTRAIT = 102;
	
	/**
	 * Field initializers run at construction, before onCreate, so this listener gets the activity
	 * before any view exists. onCreate attaches it only for types 0 and 2.
	 */
	private View.OnClickListener saveListener = new SaveUserInfoClickListener(this);
	
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		switch(id) {
		    
			case DIALOG_BIRTHDAY:{
				
				// Starts at year 1990, month index 1. DatePickerDialog counts months from zero, so
				// this is February 1.
				dialog = new DatePickerDialog(this, 
						new BirthdayDateSetListener(this), 1990, 1, 1);
				break;
			}
				
			case DIALOG_UPLOAD_PORTRAIT:
				// The items are camera then gallery, and AvatarSourceDialogListener receives that
				// index (0 or 1).
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.menu_settings)
						.setItems(new CharSequence[] {getString(R.string.menu_camera), getString(R.string.menu_gallery)},
								new AvatarSourceDialogListener(this))
						.create();
				break;
			 
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * A content URI is copied into photoFile first. Any other scheme is taken to point at
	 * photoFile already, as the camera path does. Copy errors are only printed, so the steps below
	 * still run on whatever photoFile holds.
	 */
	private void loadPortrait(Uri uri) {
		ImageFiles.createFileIfAbsent(photoFile);
		if(uri.getScheme().equals("content")) {
			InputStream input = null;
			try {
				input = getContentResolver().openInputStream(uri);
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
			ImageCache.compressToFile(photoFile, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (ImageFiles.fileExists(photoFile)) {
			try {
				if (ImageFiles.fileExists(photoFile)){
					// Decoding is sampled toward 200 by 200 to limit memory. An OutOfMemoryError
					// still hides the preview and shows an error toast.
					portraitView.setImageBitmap(ImageCache.decodeSampledBitmap(photoFile, 200, 200));
					portraitView.setVisibility(View.VISIBLE);
					portraitView.setOnClickListener(new NoOpClickListener(this));
				}else {
					portraitView.setImageBitmap(null);
					portraitView.setVisibility(View.GONE);
				}
			}catch( OutOfMemoryError e ){
				portraitView.setImageBitmap(null);
				portraitView.setVisibility(View.GONE);
				NotificationsUtil.showErrorToast(this, new MessageException("文件太大了！"));
				System.gc();
			}

		}else {
			//File not found, probably deleted.
			Toast.makeText(this, R.string.downloadpic_failed, Toast.LENGTH_SHORT).show();
		}
	}

	// Puts the stored nickname back after the server refused the typed one.
	static void resetNickname(EditUserInfoUI ui) {
		ui.nickEdit.setText(TaltanorApplication.currentUser.getRealName());
	}

	// Opens the camera to capture a photo into photoFile, if an SD card is present.
	final void takePhoto() {
		if (ImageFiles.isExternalStorageMounted()) {
			ImageFiles.createFileIfAbsent(photoFile);
			// The "output" extra makes the camera write the full image to photoFile instead of
			// returning a thumbnail in the result intent.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(photoFile));
			// Request code 101 is matched in onActivityResult.
			startActivityForResult(intent, 101);
		} else {
			Toast.makeText(this, R.string.pls_insert_sdcard, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches decide by whether a file or URI is available, not by resultCode.
		Uri file = null;
		if(requestCode == 101) {
			// For a camera result, photoFile is used when it exists; the URI in the result intent
			// is the fallback.
			if(ImageFiles.fileExists(photoFile)) {
				file = Uri.fromFile(photoFile);
			} else if(data != null) {
				file = data.getData();
			}
			if(file != null) {
				loadPortrait(file);
			}
		}else if(requestCode == 100) {
				// Code 100 takes the picked image's URI from the result intent; with no intent
				// nothing is loaded.
				if(data != null) {
					file = data.getData();
				}
				if(file != null) {
					loadPortrait(file);
				}
		}
	}

	@Override
	public void onClick(View v) {
		// Compared by identity with the portrait row registered in onResume.
		if(v == portraitLayout) {
			if (photoFile == null) {
				photoFile = ImageFiles.createTempImageFile();
			}
			showDialog(DIALOG_UPLOAD_PORTRAIT);
		}
	}
	
	@Override
	protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        // An empty temp image (made for the camera, not written yet) goes now; a chosen portrait
        // stays until onDestroy, so it is still there to save after the user comes back.
        if (photoFile != null && photoFile.length() == 0)
            ImageFiles.deleteFile(photoFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the temp portrait at the end of the activity; photoFile is still null if no
		// portrait dialog was ever opened.
		ImageFiles.deleteFile(photoFile);
	}
}
