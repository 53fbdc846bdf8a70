/*
 * Static helpers that find title bar views by id in the activity's current content, so the content
 * must be set before they are called. Buttons are filled in place. Each add overwrites the text,
 * tag and listener of the one view in that slot. findButton finds a button again by the tag it was
 * given.
 */
package com.taltanor.android.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltanor.android.R;
import com.taltanor.android.ui.TaltanorSingleActivity;

/**
 * The title bar drawn in an activity's content: title text tvTitle, left text button
 * llLeftButton, image buttons in btns, right link button llRightButton. The two text buttons stay
 * hidden until a button is put there.
 */
public class TitleBarHelper {

	/**
	 * Shows the activity's title in the title bar, if the content has one.
	 */
	public static void initTitleBar(Activity activity) {
		TextView titleView = (TextView) activity.findViewById(R.id.tvTitle);
		if (titleView != null) {
			titleView.setText(activity.getTitle());
		}
	}

	/**
	 * For content without a title bar (built in code, or a layout that is also a tab page): the
	 * title_bar layout is put at its top, which needs a vertical LinearLayout.
	 */
	public static void initTitleBar(Activity activity, View content) {
		// An existing btns view means a title bar is already there, so none is added twice.
		// Content that is not a ViewGroup gets none. The bar is inflated against content for its
		// layout params and added as the first child.
		if (activity.findViewById(R.id.btns) == null && content instanceof ViewGroup) {
			((ViewGroup) content).addView(LayoutInflater.from(activity).inflate(R.layout.title_bar, (ViewGroup) content, false), 0);
		}
		initTitleBar(activity);
	}

	/**
	 * Sets the activity's title and shows it in the title bar.
	 */
	public static void setTitle(Activity activity, String title) {
		activity.setTitle(title);
		initTitleBar(activity);
	}

	/**
	 * The title bar view carrying the tag, or null.
	 */
	public static View findButton(Activity activity, String tag) {
		// Searches the whole window from the decor view, so buttons outside the content view are
		// found too.
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	public static void addTextButton(Activity activity, String text, String tag, View.OnClickListener listener) {
		// The llLeftButton view must exist and be a TextView; if it is missing, setButton throws.
		setButton((TextView) activity.findViewById(R.id.llLeftButton), text, tag, listener);
	}

	public static void addLinkButton(Activity activity, String text, String tag, View.OnClickListener listener) {
		setButton((TextView) activity.findViewById(R.id.llRightButton), text, tag, listener);
	}

	private static void setButton(TextView button, String text, String tag, View.OnClickListener listener) {
		button.setText(text);
		button.setTag(tag);
		button.setOnClickListener(listener);
		// Visibility is set last, so the button appears already holding its text and listener.
		button.setVisibility(View.VISIBLE);
	}

	public static void setRightButtonText(Activity activity, String text) {
		((TextView) activity.findViewById(R.id.llRightButton)).setText(text);
	}

	/**
	 * Hides the right button and drops its tag, so that a later addLinkButton puts a new one there.
	 */
	public static void resetRightButton(Activity activity) {
		View button = activity.findViewById(R.id.llRightButton);
		button.setVisibility(View.GONE);
		button.setTag(null);
	}

	/**
	 * The window's progress indicator (Window.FEATURE_INDETERMINATE_PROGRESS).
	 */
	public static void setProgressVisible(Activity activity, boolean visible) {
		// Has an effect only if the activity requested that window feature before setting its
		// content.
		activity.setProgressBarIndeterminateVisibility(visible);
	}

	/**
	 * Shows or hides the activity's loading dialog.
	 */
	public static void setLoading(TaltanorSingleActivity activity, boolean loading) {
		if (loading) {
			activity.showLoadingDialog();
		} else {
			activity.hideLoadingDialog();
		}
	}
}
