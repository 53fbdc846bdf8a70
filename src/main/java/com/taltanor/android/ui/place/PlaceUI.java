/*
 * Shows one place: its photo, name, address, description, owner, fan count and distance, plus a
 * map with a marker at the place and live location updates. If the place is not loaded yet,
 * showPlaceInfo starts PlaceLoadTask with the placeid extra and runs again from onPlaceLoaded.
 * Photo edits run as a chain of activity results. A camera (101) or gallery (100) result leads to
 * the crop screen (103), whose bitmap is saved to photoFile and sent with PlaceUploadTask. Package
 * fields such as place, uploadTask, mapController and currentLocation are shared with listener and
 * task classes in the package.
 */
package com.taltanor.android.ui.place;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.callback.BoolResultListener;
import com.taltanor.android.ui.location.BaseMapViewActivity;
import com.taltanor.android.ui.location.LocationService;
import com.taltanor.android.ui.location.MapSearchState;
import com.taltanor.android.ui.user.PlaceFansListUI;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.ImageViewerDialog;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.wwwAPI.GeoLocation;
import com.taltanor.wwwAPI.util.WebUtils;
import com.taltanor.wwwAPI.types.Place;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.dq;
import com.mapabc.mapapi.en;

import java.io.File;
import java.util.ArrayList;

public class PlaceUI extends BaseMapViewActivity implements View.OnClickListener, ImageLoadCallback, BoolResultListener {
	private ImageView portraitView, ownerImage;
	private TextView nameView, addressView, landlordNameView, fansCountView, descriptionView,distanceView;
	private RelativeLayout landlordLayout;
	private LinearLayout chatLayout;
	private RelativeLayout fansLayout;

	/**
	 * Registered with the shared location client in showPlaceInfo, and removed again in onPause
	 * and onDestroy.
	 */
	private PlaceLocationListener locationListener = new PlaceLocationListener(
			this);
	Place place;
	/**
	 * Shared with IntroEditClickListener. taskRunning and uploadTask decide whether the running
	 * upload is cancelled before a new one starts.
	 */
	PlaceUploadTask uploadTask;
	boolean taskRunning;
	/**
	 * mapView, mapController, geoPoint and placeOverlay are set up by onCreate and showPlaceInfo,
	 * then updated by PlaceLocationListener.
	 */
	MapView mapView;
	com.mapabc.mapapi.d mapController;
	dq geoPoint;
	MapSearchState placeOverlay;

	/**
	 * address and currentLocation are overwritten by PlaceLocationListener as fixes arrive.
	 */
	String address;
	// 当前位置
	GeoLocation currentLocation;
	/**
	 * Temporary file created in onCreate. The camera is told to write to it, and the cropped
	 * bitmap is saved over it before upload.
	 */
	File photoFile;


	
	/**
	 * 根据图片裁切图片
	 * 
	 * @param uri
	 */
	private void startCrop(Uri uri) {
		// Asks for a square crop scaled to 320 by 320 with the bitmap returned inline, which
		// onActivityResult reads from the data extra under request code 103.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 103);
	}
	/**
	 * 显示群信息，没有群数据时按placeid加载
	 */
	private void showPlaceInfo() {
	
				// With a place, fill the views and the map; without one, load it by id and come
				// back through onPlaceLoaded.
				if(place != null){						
					TitleBarHelper.setTitle(this, place.getTitle());
					
					float distance =place.getDistance();
					// Distance is treated as metres, e.g. 1534 becomes 1.534 and is shown as "1.53
					// km".
					float kilometres=distance/1000;
					
					String distanceText=String.format("%.2f",kilometres)+" km";
					distanceView.setText(distanceText);
					
		    		// The owner's uid is read from getUid(). Only the owner gets the edit
		    		// button; everyone else gets follow or unfollow, chosen by isAttention().
		    		if(place.getUid() == TaltanorApplication.currentUser.getRegisterTime()){
		    			addHeaderLink(getString(R.string.item_edit), getString(R.string.item_edit),new PlaceReloadClickListener(this));
		    		} else {
		        		String btnTitle=place.isAttention() ? getString(R.string.main_btnCancelConcernThisPlace) : getString(R.string.addFriendTitle);
		        		addHeaderLink(btnTitle, btnTitle,new PlaceAttendClickListener(this));
		    		}
					addHeaderTextButton(getString(R.string.login_cancel), getString(R.string.login_cancel),new PlaceBackClickListener(this));
					if (!TextUtils.isEmpty(place.getPhoto())) {
						// The URL is replaced by its thumbnail form before loading, so
						// onImageLoaded compares keys against this adjusted URL.
						place.setPhoto(WebUtils.adjustThumbnailUrl(place.getPhoto(),2));
						if (!ImageFiles.loadImageInto(place.getPhoto(),0,R.drawable.blank_place,portraitView)){
							// local not found, dowload in background
							new PictureLoadTask(0, PlaceUI.this).execute(new String[]{place.getPhoto()});
						}
						portraitView.setOnClickListener(this);
					} else {	
						portraitView.setImageResource(R.drawable.blank_place);
					}
					nameView.setText(place.getTitle());
					addressView.setText(place.getAddress());
					descriptionView.setText(place.getDescription());
					if(place.getUid()>0){
						// 异步加载群楼主头像
						String strUrl = WebUtils.buildAvatarUrl(place.getUid(), 0, 3);
						// Sex 1 and 2 pick the boy or girl placeholder while the avatar loads; any
						// other value shows the generic portrait and skips the download.
						if(place.getLandlordSex()==1){
							if (!ImageFiles.loadImageInto(strUrl,1,R.drawable.blank_boy,ownerImage)){
								new PictureLoadTask(1, PlaceUI.this).execute(new String[]{strUrl});
							}
						}else if(place.getLandlordSex()==2){
							if (!ImageFiles.loadImageInto(strUrl,1,R.drawable.blank_girl,ownerImage)){
								new PictureLoadTask(1, PlaceUI.this).execute(new String[]{strUrl});
							}
						}else{
							ownerImage.setImageResource(R.drawable.portrait);
						}
						
						// 用户头像点击
						ownerImage.setOnClickListener(this);
						landlordNameView.setText(place.getUsername());
						ownerImage.setOnClickListener(this);
					}
					TimeUtil.formatDuration(Math.abs(place.getUpdateTime())	);
					landlordLayout.setOnClickListener(this);
					fansLayout.setOnClickListener(this);
					fansCountView.setText(String.valueOf(place.getFansCount()));
					//显示地址
					geoPoint = new dq(
							(int) ((place.getPosition().latitude) * 1E6),
							(int) ((place.getPosition().longitude) * 1E6));
					mapController.a(geoPoint);
					mapController.a(30);
					address = place.getAddress();
					// 1. 得到MapOverlay图层的list集合
					ArrayList<en> placeOverlayItem = new ArrayList<en>();
					placeOverlayItem.add(new en("111", geoPoint,"p1", address));
					placeOverlay = new MapSearchState(this, placeOverlayItem);
					// 2. 添加结果图层
					mapView.f().add(placeOverlay);
					mapView.addView(placeOverlay.createPopupView(address),
							placeOverlay.createLayoutParams(geoPoint));
					// 3. 启动定位
					TaltanorApplication.locationClient.addLocationListener(locationListener);
					LocationService.startLocating(TaltanorApplication.locationClient, 1000);
					// currentLocation starts at the marker position, converted back from the
					// overlay point's micro-degree values by dividing by 1E6. Location fixes are
					// therefore first compared against the place itself.
					currentLocation = new GeoLocation(placeOverlay.getPoint()
							.b() / 1E6, placeOverlay.getPoint().a() / 1E6);
				} else {
					// Without a place, the id comes from the placeid extra, which
					// PlaceCreateTask.openCreatedPlace supplies.
					long placeId = getIntent().getLongExtra("placeid", 0L);
					if(placeId == 0L) finish();
					new PlaceLoadTask(this).execute(new Long[]{placeId});
					
				}			
			
			}

	/**
	 * 拍照，照片保存到photoFile
	 * @param ui
	 */
	static void takePhoto(PlaceUI ui) {
		// Capture runs only with external storage mounted. The camera is told to write to
		// photoFile and answers under request code 101; otherwise a toast asks for a card.
		if (ImageFiles.isExternalStorageMounted()) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(ui.photoFile));
			ui.startActivityForResult(intent, 101);
		} else {
			Toast.makeText(ui, R.string.pls_insert_sdcard, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 返回的头像
	 * @param image
	 * @param key
	 */
	@Override
	public final void onImageLoaded(Bitmap image, String key) {
		// The key is compared with the MD5 of the place photo URL and of the owner avatar URL to
		// decide which view gets the bitmap. A null bitmap keeps the placeholder.
		String strUrl = WebUtils.buildAvatarUrl(place.getUid(), 0, 3);
		if (key.equals(Md5Util.md5(place.getPhoto()))) {
			if (image != null) {
				portraitView.setImageBitmap(image);
			}
		} else if (key.equals(Md5Util.md5(strUrl))) {
			if (image != null) {
				ownerImage.setImageBitmap(image);
			}
		}
	}


	/**
	 * 群详细信息返回
	 * @param place
	 * @param error
	 */
	public final void onPlaceLoaded(Place place, Exception error) {
	        // Hides the dialog shown by PlaceLoadTask.onPreExecute. An error toast appears
	        // whenever error is set, and a null place closes the screen.
	        hideLoadingDialog();
	        if (error != null) {
				NotificationsUtil.showErrorToast(this, error);
			}
	        if (place == null) {
	        	// missing, do not allow it
	        	finish();
            } else {
            	// Storing the place first lets showPlaceInfo take its display branch instead of
            	// loading again.
            	this.place = place;
            	showPlaceInfo();
            }
	 }
	
	 // 关注群、取消关注群事件处理
	@Override
    public final void onBoolResult(boolean result, Exception error) {
		// isAttention still holds the old state here. A place that was followed gets the unfollow
		// toast and the follow button title, and the flag is flipped last.
		if (result) {
			String title;
			if(place.isAttention()){
				title=getString(R.string.addFriendTitle);
				NotificationsUtil.showToast(this, "成功取消关注该群！");
			}
			else{
				title=getString(R.string.main_btnCancelConcernThisPlace);
				NotificationsUtil.showToast(this, "成功关注该群！");
			}
			TitleBarHelper.setRightButtonText(this, title);	
			place.setAttention(!place.isAttention());
		} else {
			if (error != null) {
				NotificationsUtil.showErrorToast(this, error);
			}
		}
    }

	
	/**
	 * 编辑群介绍或者群照片
	 */
	protected final void showEditMenu() {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    	builder.setTitle(R.string.item_menu_title_place);    
			ArrayList<String> actionList = new ArrayList<String>();
	    	// The photo item is offered when the place has no photo or its getUid matches the
	    	// current user's getRegisterTime. The intro item follows the same rule using the
	    	// description.
	    	if(place.getPhoto().equals("") || place.getUid()==TaltanorApplication.currentUser.getRegisterTime() )
	    		actionList.add(getResources().getString(R.string.item_menu_title_placephoto));
	    	if (place.getDescription().equals("")|| place.getUid()==TaltanorApplication.currentUser.getRegisterTime() )
	    		actionList.add(getResources().getString(R.string.item_menu_title_placeintro));
	    	// The listener gets the list itself, since an item's position depends on which entries
	    	// were added.
	    	builder.setItems(actionList.toArray(new CharSequence[0]), new PlaceMenuClickListener(this, actionList));
	       	builder.create().show();
	}
	
    
    

	/**
	 * 照片的头像明细 照片编辑等
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a camera result, crop photoFile if the camera wrote it; otherwise fall back to the
		// URI in the returned intent, if any.
		if (requestCode == 101) {
			if(ImageFiles.fileExists(photoFile)){
				// camera return actual capture image
				Uri uri = Uri.fromFile(photoFile);
				if (uri != null) startCrop(uri);
			} else {
				Uri uri = data == null ? null : data.getData();
				if (uri != null) startCrop(uri);
			}
		} else if (requestCode == 100) {
			Uri uri = data == null ? null : data.getData();
			if (uri != null) startCrop(uri);
		} else if (requestCode == 103) {
			// For a crop result, the bitmap is saved to photoFile and an upload starts with an
			// empty description argument, cancelling a running upload first.
			if (data != null ) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ImageFiles.saveBitmapAsJpeg(photo, photoFile);
					if (taskRunning == true && uploadTask != null) {
						uploadTask.cancel(true);
						uploadTask = new PlaceUploadTask(PlaceUI.this);
						uploadTask.execute(new String[]{""});
					} else {
						uploadTask = new PlaceUploadTask(PlaceUI.this);				
						uploadTask.execute(new String[]{""});
					}
				}
			}
		} else if (requestCode == 1) {
			// refresh notification count
			if (data != null) {
				// The place id stays 0 when the result carries no placeid extra.
				long placeid = 0;
				if(data.hasExtra("placeid")){
					placeid = data.getLongExtra("placeid", 0);
				}
				new NotificationCountTask(this).execute(new Long[]{placeid});
			}
		}
	}
	/** 群主头像，群粉丝，群照片点击事件 */

	@Override
	public void onClick(View v) {
		// The owner avatar and the landlord row both open the owner's profile with uid and
		// username. The fans row opens the fan list, and the photo opens a viewer that closes on a
		// touch outside.
		if (v == ownerImage) {// 群主头像
			Intent intentOwner = new Intent(PlaceUI.this,
					UserInfoUI.class);
			intentOwner.putExtra("uid", place.getUid());
			intentOwner.putExtra("username", place.getUsername());
			startActivity(intentOwner);
		} else if (v == fansLayout) {
			Intent intentFans = new Intent(this,PlaceFansListUI.class);
			intentFans.putExtra("placeid", place.getPlaceId());
			intentFans.putExtra("placename", place.getTitle());
			startActivity(intentFans);
		} else if (v == portraitView) {
			ImageViewerDialog dialog = new ImageViewerDialog(this,place.getPhoto());
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (v == landlordLayout) {// 用户头像点击 landlordLayout
			Intent intentOwner = new Intent(PlaceUI.this,
					UserInfoUI.class);
			intentOwner.putExtra("uid", place.getUid());
			intentOwner.putExtra("username", place.getUsername());
			startActivity(intentOwner);
		}
		

	
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views and the map controller must be in place before showPlaceInfo, which uses them
		// directly.
		setContentView(R.layout.place_info);
		setTitle(getText(R.string.default_placename));
		
		portraitView = (ImageView) this.findViewById(R.id.ivPortrait);
		nameView = (TextView) this.findViewById(R.id.tvPlaceName);
		addressView = (TextView) this.findViewById(R.id.tvPlaceAddress);
		descriptionView = (TextView) this
				.findViewById(R.id.tvPlaceDiscription_content);
		ownerImage = (ImageView) this.findViewById(R.id.ivplaceOwner);
		landlordNameView = (TextView) this
				.findViewById(R.id.tvLandlord_Name);

		fansLayout =  (RelativeLayout) this
				.findViewById(R.id.rlPlaceFans);
		fansCountView = (TextView) this
				.findViewById(R.id.tvPlaceFans_Count);// 人气围观
		landlordLayout = (RelativeLayout) this
				.findViewById(R.id.rlLandlord);

		distanceView = (TextView) this
				.findViewById(R.id.place_distance);
		
	
		chatLayout = (LinearLayout) this
		        .findViewById(R.id.topalce_chat);
		chatLayout.setOnClickListener(new PlaceChatClickListener(this));//点击进入该群的聊天
		
		mapView = (MapView)findViewById(R.id.mapView);
		mapView.j();
		mapController = mapView.e();
		
		showPlaceInfo();
		// photoFile is first needed by takePhoto and onActivityResult, both of which run after
		// onCreate.
		photoFile = ImageFiles.createTempImageFile();
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Dialog 102 offers camera and gallery, handled by PlacePhotoDialogListener.
		case 102:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.menu_settings)
					.setItems(new CharSequence[]{getString(R.string.menu_camera),
							getString(R.string.menu_gallery)},
							new PlacePhotoDialogListener(this))
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);  
			break;
		}
		return dialog;
	}



	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止百度定位
		TaltanorApplication.locationClient.removeLocationListener(locationListener);
		
	}


	@Override
	protected void onPause() {
		super.onPause();	
		com.umeng.a.i.a(this);
		// The location listener is removed here as well as in onDestroy.
		TaltanorApplication.locationClient.removeLocationListener(locationListener);

	}
	/**
	 * 恢复屏幕
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.i.b(this);	
	}
}
