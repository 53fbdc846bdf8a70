/*
 * Two separate callbacks keep a tapped emotion apart from the delete key.
 */
package com.taltanor.android.ui.widget;

/**
 * Receives the choices made in an EmotionView: the name of a tapped emotion, or the delete key.
 */
public interface EmotionListener {
	void onEmotionSelected(String name);

	void onDeleteClick();
}
