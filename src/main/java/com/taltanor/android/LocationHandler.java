package com.taltanor.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taltanor.android.image.TextHelper;

/**
 * Runs on the looper it is given. Message 1 uploads TaltanorApplication.getLastLocation(); any other code is
 * ignored.
 */
final class LocationHandler extends Handler {
	private TaltanorApplication app;
	
	public LocationHandler(TaltanorApplication application, Looper looper){
	    super(looper);
	    this.app = application;
	}
	
	@Override
	public final void handleMessage(Message message){
	    super.handleMessage(message);
	    switch (message.what){
	    default:
	    	return;
	    case 1:
	    	// Any failure, a missing location included, is dropped so the looper keeps running.
	    	try{
	    		TaltanorApplication.api.setUserLocation(String.valueOf(TaltanorApplication.getLastLocation().getLatitude()),String.valueOf(TaltanorApplication.getLastLocation().getLongitude()));
		        TextHelper.logDebug("NearbyActivity", "上传新地址");
	    	}catch (Exception e) {
	    		// upload failures are ignored
	    	}
	    	break;
	    }
	}
	
}
