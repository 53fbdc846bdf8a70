/*
 * Shows the three guide images in a ViewFlipper that the user pages through by swiping. Touches go
 * to a GestureDetector, and only onFling acts on them. A left swipe on the last image opens
 * MainTabActivity and finishes this screen. onCreate records the ISGUIDE flag, which LoginUI
 * checks so that it shows this screen only until the flag is set.
 */
package com.taltanor.android.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.ui.MainTabActivity;

/**
 * 引导界面
 */
public class GuideUI extends Activity implements GestureDetector.OnGestureListener {

	/**
	 * 重写onCreate,初始化界面控件
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(
			final Bundle savedInstanceState
	) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		flipper = (ViewFlipper) findViewById(R.id.viewflipper);
		// The activity is its own gesture listener, and onTouchEvent forwards every touch here.
		this.gestureDetector = new GestureDetector(this);
		for (int i = 0; i < pageImages.length; i++) {
			final ImageView imageView = new ImageView(this);
			final int page = pageImages[i];
			imageView.setImageResource(page);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			flipper.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// Saved on creation, so leaving before the last page still counts as having seen the
		// guide.
		SharedPreferences.Editor editor = TaltanorApplication.preferences.edit();
		editor.putBoolean("ISGUIDE", true);
		editor.commit();
	}
	public boolean onDown(
			MotionEvent e
	) {

		return false;
	}

	

	public boolean onFling(
			final MotionEvent e1,
			final MotionEvent e2,
			final float velocityX,
			final float velocityY
	) {

		// A leftward drag of more than 120 pixels moves forward, for example from x 400 to x 250
		// (150 pixels); a rightward drag of the same length moves back.
		if ((e1.getX() - e2.getX()) > 120) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			// Index 2 is the third and last image in pageImages, so this index must track that
			// array's length.
			if (flipper.getChildAt(2) == flipper.getCurrentView()) {
				final Intent intent = new Intent(getApplicationContext(), MainTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				this.finish();
			} else {
				this.flipper.showNext();
			}
		} else if ((e1.getX() - e2.getX()) < -120) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			// Stepping back from the first image wraps to the last one, as ViewFlipper does.
			this.flipper.showPrevious();
		}

		// Reports the fling as handled even when it was too short to act on.
		return true;
	}

	public void onLongPress(
			MotionEvent e
	) {

	}

	public boolean onScroll(
			final MotionEvent e1,
			final MotionEvent e2,
			final float distanceX,
			final float distanceY
	) {

		return false;
	}

	public void onShowPress(
			MotionEvent e
	) {

	}

	public boolean onSingleTapUp(
			MotionEvent e
	) {

		return false;
	}

	@Override
	public boolean onTouchEvent(
			final MotionEvent me
	) {

		return this.gestureDetector.onTouchEvent(me);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.i.a(GuideUI.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.i.b(GuideUI.this);
	}

	/**
	 * 建立界面上图片的id
	 */
	private int[] pageImages = new int[] {
			R.drawable.regist1,
			R.drawable.regist2,
			R.drawable.regist3
	};

	/**
	 * 引导页图片ViewFlipper
	 */
	private ViewFlipper flipper = null;

	/**
	 * 建立一个GestureDetector对象以实现引导页滑动
	 */
	private GestureDetector gestureDetector = null;
}
