/*
 * Tracks whether the face bar is shown and drives a FaceCallback to match. onFaceClick flips the
 * bar, the input and the stored flag together. hideFaceIfShown acts only when the bar is open.
 */
package com.taltanor.android.ui;

import com.taltanor.android.image.TextHelper;

public final class FaceClickHelper {

	private FaceCallback callback;
	
	public FaceClickHelper(FaceCallback callback) {
		this.callback = callback;
	}

	private boolean faceShown = false;
	private void toggleFaceState() {
		if (faceShown) {
			faceShown = false;
		} else {
			faceShown = true;
		}
	}

	public final boolean isFaceShown() {
		return faceShown;
	}

	public final void onFaceClick(){
		TextHelper.logDebug("face", "isFaceDiaplay ---- ");
		if(faceShown){
			callback.setFaceBarVisible(false);
		} else {
			callback.setFaceBarVisible(true);
		}
		if(faceShown){
			callback.hideInput();
		}else{
			callback.showInput();
		}
		// Passes the old flag, so the input is made visible when the bar was shown and is now
		// being hidden.
		callback.setInputVisible(faceShown);
		
		// The flag flips last because the calls above read the state from before the click.
		toggleFaceState();
	}

	/**
	 * Hides the face bar if it is shown.
	 *
	 * @return whether the face bar was shown.
	 */
	public final boolean hideFaceIfShown(){
		TextHelper.logDebug("face", "FaceClickHealper.onFinish() ---- "); 
		boolean isFaceBarShow=false;
		if(faceShown){
			callback.hideInput();
			callback.setFaceBarVisible(false);
			toggleFaceState();
			isFaceBarShow=true;
		}
		return isFaceBarShow;
	}
	
}
