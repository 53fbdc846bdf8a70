/*
 * Receives pushed letter intents for LetterChattingListUI and keeps only the letters whose sender
 * is the screen's uid. It passes them to onLettersLoaded with mode 1 and no error. Intents with
 * another mode, or without a letters extra, are ignored.
 */
package com.taltanor.android.ui.letter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.types.PlaceList;

import java.util.ArrayList;

/**
 * Appends pushed letters (mode 2) from the chat partner to the letter chat screen.
 */
final class NewLetterReceiver extends BroadcastReceiver {
	private LetterChattingListUI activity;

	NewLetterReceiver(LetterChattingListUI activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (activity == null || intent.getIntExtra("mode", 0) != 2 || !intent.hasExtra("letters"))
			return;
		Bundle extras = intent.getExtras();
		ArrayList letters = extras.getParcelableArrayList("letters");
		PlaceList placeList = new PlaceList();
		for (int i = 0; i < letters.size(); i++) {
			Letter letter = (Letter) letters.get(i);
			// Letters from other senders are dropped. For example, with uid 5 and senders 5, 8 and
			// 5, two letters are passed on. If none match, the screen is not called at all.
			if (letter.getSenderId() == activity.uid) {
				placeList.add(letter);
			}
		}
		if (placeList.size() > 0) {
			activity.onLettersLoaded(placeList, 1, null);
		}
	}
}
