/*
 * Hides the nearby activity's overlay layout when an animation it listens to ends; start and
 * repeat events do nothing.
 */
package com.taltanor.android.ui.nearby;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener{
	private NearbyActivity activity;
	HideAnimationListener(NearbyActivity activity){
		this.activity=activity;
	}

	public void onAnimationEnd(Animation animation) {
		// GONE also drops the overlay from the layout, not just from view.
		activity.overlayLayout.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
