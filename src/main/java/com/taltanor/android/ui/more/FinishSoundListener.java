/*
 * Click handler that closes the SoundSetting screen it was built with by calling its finish.
 */
package com.taltanor.android.ui.more;

import android.view.View;

final class FinishSoundListener implements View.OnClickListener {
	private SoundSetting setting;

	FinishSoundListener(SoundSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(View v) {
		setting.finish();
	}
}
