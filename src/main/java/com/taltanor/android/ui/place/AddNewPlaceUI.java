/*
 * Lets the user enter a new place's name and address, attach a square portrait, and supplies the
 * location used when the place is created. Choosing a photo is a chain of activity results.
 * Request 101 (camera output written into photoFile) or request 100 (an image URI in the result)
 * is forwarded to the system crop action as request 103. The bitmap that crop returns is saved
 * back into photoFile and shown in portraitView. The location comes from the starting intent's
 * lat/lng extras when both are non-zero; otherwise it comes from the shared location client
 * through locationListener, which onPause stops and onResume restarts.
 */
package com.taltanor.android.ui.place;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.location.LocationService;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.android.viewer.ImageCache;
import com.taltanor.wwwAPI.GeoLocation;
import com.taltanor.wwwAPI.types.Place;

import java.io.File;

public class AddNewPlaceUI extends TaltanorSingleActivity implements View.OnClickListener, PlaceCreateListener {
	private LinearLayout uploadPortraitLayout;
	private ImageView portraitView;
	EditText nameEdit;
	private GeoLocation location;
	/**
	 * Registered with the shared location client only when the starting intent gives no usable
	 * coordinates.
	 */
	private AddPlaceLocationListener locationListener = new AddPlaceLocationListener(this);
	/**
	 * Temp file created on the first tap of the upload area. It is the camera's output target and
	 * then the crop's saved JPEG, and it is deleted in onDestroy.
	 */
	File photoFile;
	EditText addressEdit;
	EditText addressDescribeEdit;
	boolean locationCallback;
	boolean checking;
	DuplicatePlaceCheckTask checkTask;
	PlaceCreateTask addPlaceTask;
	
	private View.OnClickListener clickListener = new AddPlaceSubmitListener(this);

	/**
	 * The crop result comes back inline as a bitmap extra because of "return-data", which is why
	 * request 103 reads the "data" parcelable rather than a file.
	 */
	private static void cropImage(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 103);
	}

	@Override
	public final GeoLocation getCurrentLocation() {
		return location;
	}

	/**
	 * 群创建返回，成功时进入该群
	 */
	@Override
	public final void onPlaceCreated(Place place, Exception error) {
		PlaceCreateTask.openCreatedPlace(this, place, error);
	}

	// 拍照，需要SD卡
	static void takePhoto(Activity activity, File photoFile) {
		// The camera writes its full-size image into photoFile through the "output" extra. Without
		// mounted external storage only a toast appears and no request starts.
		if (ImageFiles.isExternalStorageMounted()) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(photoFile));
			activity.startActivityForResult(intent, 101);
		} else {
			Toast.makeText(activity, R.string.pls_insert_sdcard, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code goes to onPhotoResult and resultCode is not passed on, so a cancelled
		// step does nothing only because its data or file is absent.
		onPhotoResult(this, photoFile, portraitView, requestCode, data);
	}

	/** The camera, gallery and crop results of the photo choice, for this screen and the map's add screen. */
	public static void onPhotoResult(Activity activity, File photoFile, ImageView portraitView, int requestCode, Intent data) {
		Uri uri = null;
		if (requestCode == 101) {
			// If the camera filled photoFile, that file is cropped; otherwise any URI carried in
			// data is cropped instead.
			if (ImageFiles.fileExists(photoFile)) {
				uri = Uri.fromFile(photoFile);
				if (uri != null) {
					cropImage(activity, uri);
				}
			} else {

				if (data != null) {
					uri = data.getData();
				}

				if (uri != null) {
					cropImage(activity, uri);
				}

			}

		} else if (requestCode == 100) {
			uri = null;
			if (data != null) {
				uri = data.getData();
			}

			if (uri != null) {
				cropImage(activity, uri);
			}

		} else if (requestCode == 103) {
			// A crop that returns no intent or no extras leaves the current portrait unchanged.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap picAfterCut = (Bitmap) extras.getParcelable("data");
					// The 320x320 crop overwrites photoFile, so one file serves as both the camera
					// target and the final portrait.
					ImageFiles.saveBitmapAsJpeg(picAfterCut, photoFile);

					if (ImageFiles.fileExists(photoFile)) {
						try {
							if (ImageFiles.fileExists(photoFile)) {
								// Decoding is sampled to 320x320 bounds. If it still runs out of
								// memory, the portrait is hidden, an error toast is shown and a
								// collection is requested.
								Bitmap bitmap = ImageCache.decodeSampledBitmap(photoFile, 320, 320);
								portraitView.setImageBitmap(bitmap);
								portraitView.setVisibility(View.VISIBLE);
								portraitView.setOnClickListener(new AddPlaceNoopListener(activity));
							} else {
								portraitView.setImageBitmap(null);
								portraitView.setVisibility(View.GONE);
							}
						} catch (OutOfMemoryError oom) {
							portraitView.setImageBitmap(null);
							portraitView.setVisibility(View.GONE);
							NotificationsUtil.showErrorToast(activity, new MessageException("文件太大了！"));
							System.gc();
						}
					}else{
						// Reached when saving the cropped bitmap produced no file.
						Toast.makeText(activity, R.string.downloadpic_failed, Toast.LENGTH_SHORT).show();
					}
				}
			
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == uploadPortraitLayout) {
			// 创建临时文件，若没有创建

			if (photoFile == null) {
				// Created once and reused on later taps, so the dialog listener and every later
				// result share the same file.
				photoFile = ImageFiles.createTempImageFile();
			}
			// showDialog builds dialog 102 once and caches it, so its AddPhotoDialogListener keeps
			// the photoFile set just above.
			showDialog(102);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.addnewplace);
		TitleBarHelper.setTitle(this,getString(R.string.addNewPlace_title));
		// 监听上传头像组件
		uploadPortraitLayout = (LinearLayout) this.findViewById(R.id.llUploadPortrait);
		uploadPortraitLayout.setOnClickListener(this);
		portraitView = (ImageView) this.findViewById(R.id.ivPortrait);
		nameEdit = (EditText) this.findViewById(R.id.etNick_content);
		addressEdit = (EditText) this.findViewById(R.id.etAddress_content);
		addressDescribeEdit = (EditText) this.findViewById(R.id.etAddressDiscribe_content);
		// 首先获取位置信息
		Intent intent=getIntent();
		// Passed-in coordinates count only when all three extras exist and neither lat nor lng is
		// 0 (0 is also the getDoubleExtra default). For example, lat 0 with lng 116.4 falls back
		// to live locating and leaves the address empty.
		if(intent.hasExtra("address") && intent.hasExtra("lat") && intent.hasExtra("lng")){
			double lat=intent.getDoubleExtra("lat", 0);
			double lng=intent.getDoubleExtra("lng", 0);
			if(lat==0 || lng==0){
				// 注册位置变动监听
				TaltanorApplication.locationClient.addLocationListener(locationListener);
				LocationService.startLocating(TaltanorApplication.locationClient, 400);
				TaltanorApplication.locationClient.startLocation();	
			}else{
				addressEdit.setText(intent.getStringExtra("address"));
				location=new GeoLocation(lat, lng);
			}
		}else{
			// 注册位置变动监听
			TaltanorApplication.locationClient.addLocationListener(locationListener);
			LocationService.startLocating(TaltanorApplication.locationClient, 400);
			TaltanorApplication.locationClient.startLocation();	
		}
		
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		switch (id) {
		case 102: {
			d = (new AlertDialog.Builder(this)).setTitle(R.string.menu_settings).setItems(
					new CharSequence[] { getString(R.string.menu_camera),
							getString(R.string.menu_gallery) }, new AddPhotoDialogListener(this, photoFile)).create();

			return d;

		}
		}
		// Any other dialog id is left to the superclass.
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageFiles.deleteFile(photoFile);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 释放定位
		Intent intent=getIntent();
		// The locator is stopped only when the three extras are absent; with them present, pausing
		// leaves it running.
		if(intent.hasExtra("address") && intent.hasExtra("lat") && intent.hasExtra("lng")){
			
		}else{
			TaltanorApplication.locationClient.stop();	
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 恢复定位: onPause stopped the locator, and AddPlaceLocationListener stops it itself once
		// it has filled the address, so it starts again only while the address is empty.
		Intent intent=getIntent();
		if(!(intent.hasExtra("address") && intent.hasExtra("lat") && intent.hasExtra("lng")) && addressEdit.length() == 0){
			LocationService.startLocating(TaltanorApplication.locationClient, 400);
		}
	}
}
