/*
 * Keeps one Matrix for the image. onSizeChanged resets it to a centring translation, and each
 * scale step multiplies a zoom into it around the fingers' focus. The scaled flag is cleared on
 * every ACTION_DOWN and set by onScale. At ACTION_UP it decides whether the gesture was a tap.
 */
package com.taltanor.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a bitmap centred at its own size; two fingers zoom it around the point between them. A
 * tap that did not zoom is passed on as a click of the parent view.
 */
public class ScalableImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
	private ScaleGestureDetector scaleDetector;
	private Matrix imageMatrix = new Matrix();
	private boolean scaled;

	public ScalableImageView(Context context, Bitmap bitmap) {
		super(context);
		setImageBitmap(bitmap);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A resize throws away any zoom. E.g. a 200-wide image in a 480-wide view is shifted (480
		// - 200) / 2 = 140 right.
		imageMatrix.setTranslate((w - getDrawable().getIntrinsicWidth()) / 2f, (h - getDrawable().getIntrinsicHeight()) / 2f);
		setImageMatrix(imageMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			scaled = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && !scaled) {
			((View) getParent()).performClick();
		}
		// Always claims the touch, so the parent sees only the performClick made here.
		return true;
	}

	public boolean onScale(ScaleGestureDetector detector) {
		imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		setImageMatrix(imageMatrix);
		scaled = true;
		return true;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
