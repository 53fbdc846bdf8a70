/*
 * Receives socket.io client callbacks for the push connection and forwards them. Each named event
 * goes to a new PushMessageHandler built from the event name and the first argument. Connecting
 * notifies TaltanorService, and a disconnect or error asks it to reconnect when a network is
 * available; the other callbacks log what they receive.
 */
package com.taltanor.android;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIOException;

import com.taltanor.android.image.TextHelper;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushCallback implements IOCallback, IOAcknowledge {
	
	@Override
	public final void onDisconnect(){
	    TextHelper.logDebug("PushCallback", "disconnected");
	    // With no network, no reconnect is attempted here.
	    if (TextHelper.isNetworkAvailable(TaltanorApplication.appContext))
	    	TaltanorService.reconnect();
	}
	@Override
	public final void onError(SocketIOException exception){
	    exception.printStackTrace();
	    if (TextHelper.isNetworkAvailable(TaltanorApplication.appContext))
	    	TaltanorService.reconnect();
	}
	
	@Override
	public final void onMessage(String message, IOAcknowledge ack){
	    TextHelper.logDebug("PushCallback", "onMessage");
	    TextHelper.logDebug("PushCallback", "message:" + message);
	}

	@Override
	public final void on(String event, IOAcknowledge ack,Object... args){
	    TextHelper.logDebug("PushCallback", "on");
	    TextHelper.logDebug("PushCallback", ((JSONObject)args[0]).toString());
	    // args[0] must be a JSONObject, and the event name becomes the handler's type.
	    JSONObject json = (JSONObject)args[0];
	    new PushMessageHandler(event,json).handle();
	
	}
	@Override
	public final void onMessage(JSONObject json, IOAcknowledge ack){
	    TextHelper.logDebug("PushCallback", "onMessage");
	    TextHelper.logDebug("PushCallback", "message:" + json.toString());
	}

	@Override
	public final void ack(Object... args){
	    TextHelper.logDebug("PushCallback", "ack");
	    new JSONArray(Arrays.asList(args));
	}
	@Override
	public final void onConnect(){
	    TextHelper.logDebug("PushCallback", "connected");
	    TaltanorService.onConnected();
	}
	
}
