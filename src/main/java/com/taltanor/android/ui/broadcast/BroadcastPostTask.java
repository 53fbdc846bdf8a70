/*
 * Posts a broadcast using the place id, text, picture path and type given to the constructor, and
 * derives the broadcast flag from the type. The created broadcast and any error stay inside the
 * task. The listener is only told that the post has ended.
 */
package com.taltanor.android.ui.broadcast;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.callback.TriggerListener;
import com.taltanor.wwwAPI.types.Broadcast;

/**
 * Posts one broadcast in the background. The listener is called without arguments whether the task
 * finishes or is cancelled.
 */
public final class BroadcastPostTask extends AsyncTask
{
    private Exception error;
	private TriggerListener listener;
	private long placeId;
	private String picturePath;
    private String content;
	private String type;

	public BroadcastPostTask(TriggerListener listener, long placeId, String content, String picturePath, String type){
		this.listener = listener;
		this.placeId = placeId;
		this.content = content;
		this.picturePath = picturePath;
		this.type = type;
	}
	
	private com.taltanor.wwwAPI.types.Broadcast postBroadcast() {
		Broadcast broadcast = null;
		// Any type containing "broadcast" counts as a broadcast. type must not be null, because
		// this line runs outside the try.
		boolean isBroadcast = (this.type.indexOf("broadcast") != -1);
		// For example, a type of "broadcast" sends true and a type without that word sends false.
		// The type itself is still passed as the last argument.
		try {
		    broadcast = TaltanorApplication.api.postBroadcast(this.placeId, this.content, this.picturePath,
		    		isBroadcast, this.type);
		} catch(Exception ex) {
			error = ex;
		}
		return broadcast;
	}
	
	@Override
	protected final Object doInBackground(Object[] args) {
		// The execute arguments are ignored, because every value comes from the constructor
		// fields.
		return postBroadcast();
	}
	
	/**
	 * AsyncTask runs either onCancelled or onPostExecute for one execution, so the listener fires
	 * once whichever way the task ends.
	 */
	@Override
	protected final void onCancelled() {
		if (listener != null) {
			listener.onTriggered();
		}
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		if (listener != null) {
			listener.onTriggered();
		}
	}
}
