/*
 * Screen for adding a place at the user's position. onResume attaches locationListener to the
 * shared client at a one-second interval, and onPause detaches it; fixes arrive through that
 * listener. Submit runs PlaceSearchTask with the name, address and description. A click in the
 * same-name dialog runs PlaceCreateTask with the same values plus an optional photo path, and its
 * result comes back to onPlaceCreated.
 */
package com.taltanor.android.ui.location;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.ui.place.AddNewPlaceUI;
import com.taltanor.android.ui.place.AddPhotoDialogListener;
import com.taltanor.android.ui.place.PlaceCreateListener;
import com.taltanor.android.ui.place.PlaceCreateTask;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.wwwAPI.GeoLocation;
import com.taltanor.wwwAPI.types.Place;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.dq;
import com.mapabc.mapapi.en;

import java.io.File;
import java.util.ArrayList;

/**
 * 在地图上添加群: shows the user's position on the map with its address, and creates a place there
 * from the typed name and description after looking for places of the same name. The submit button
 * starts the search; "continue" in the same-place dialog creates the place anyway.
 */
public class MapViewUI extends BaseMapViewActivity implements View.OnClickListener, DialogInterface.OnClickListener, PlaceCreateListener {
	/**
	 * Handed out through getCurrentLocation. If it is left null, the create task uses the last
	 * saved position, per PlaceCreateListener.
	 */
	GeoLocation currentLocation;
	// The address of the latest fix; it is sent as the place's address.
	String currentAddress = "";
	MapView map;
	dq currentPoint;
	MapSearchState overlayController;
	com.mapabc.mapapi.d controller;
	/**
	 * While true, submit taps are dropped, so a second search cannot start on top of a running
	 * one.
	 */
	boolean searching;
	boolean cancelled;
	PlaceCreateTask createPlaceTask;
	/**
	 * Temp file for the picked photo. It is created on the first tap of the photo row and deleted
	 * in onDestroy.
	 */
	File photoFile;
	private EditText nameEdit;
	private EditText descriptionEdit;
	private ImageView portraitView;
	private MapLocationListener locationListener = new MapLocationListener(this);

	@Override
	public final GeoLocation getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * 群创建返回，成功时进入该群
	 */
	@Override
	public final void onPlaceCreated(Place place, Exception error) {
		PlaceCreateTask.openCreatedPlace(this, place, error);
	}

	/** 提交：先查找同名的群；照片一栏选照片，同AddNewPlaceUI */
	@Override
	public void onClick(View v) {
		// The photo row returns early, so a tap on it never starts a search.
		if (v.getId() == R.id.llUploadPortrait) {
			// The file is created once, so later picks reuse the same path.
			if (photoFile == null)
				photoFile = ImageFiles.createTempImageFile();
			new AlertDialog.Builder(this).setTitle(R.string.menu_settings).setItems(
					new CharSequence[] { getString(R.string.menu_camera), getString(R.string.menu_gallery) },
					new AddPhotoDialogListener(this, photoFile)).show();
			return;
		}
		if (searching)
			return;
		new PlaceSearchTask(this).execute(new String[]{nameEdit.getText().toString(), currentAddress,
				descriptionEdit.getText().toString()});
	}

	/** 同名群对话框里的继续创建 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so any dialog button wired to this listener creates the
		// place. Without an existing photo file the path stays empty.
		String filePath = "";
		if (ImageFiles.fileExists(photoFile))
			filePath = photoFile.getAbsolutePath();
		createPlaceTask = new PlaceCreateTask(this);
		createPlaceTask.execute(new String[]{nameEdit.getText().toString(), currentAddress,
				descriptionEdit.getText().toString(), filePath});
		// The loading dialog is shown after the task has started. onPlaceCreated then hands the
		// place or the error to PlaceCreateTask.openCreatedPlace.
		showLoadingDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		TitleBarHelper.setTitle(this, getString(R.string.menu_more_addplace));
		nameEdit = (EditText) findViewById(R.id.etNick_content);
		descriptionEdit = (EditText) findViewById(R.id.etAddressDiscribe_content);
		findViewById(R.id.sendButton).setOnClickListener(this);
		findViewById(R.id.llUploadPortrait).setOnClickListener(this);
		portraitView = (ImageView) findViewById(R.id.ivPortrait);
		map = (MapView) findViewById(R.id.mapView);
		map.j();
		controller = map.e();
		// The overlay gets its point from the first fix (MapLocationListener).
		overlayController = new MapSearchState(this, new ArrayList<en>());
		// Registered with an empty item list, so nothing may call its getPoint before the first
		// fix moves it.
		map.f().add(overlayController);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AddNewPlaceUI.onPhotoResult(this, photoFile, portraitView, requestCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageFiles.deleteFile(photoFile);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TaltanorApplication.locationClient.removeLocationListener(locationListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TaltanorApplication.locationClient.addLocationListener(locationListener);
		// The listener is added before the client is started, and each resume resets the report
		// interval to 1000 ms.
		LocationService.startLocating(TaltanorApplication.locationClient, 1000);
	}
}
