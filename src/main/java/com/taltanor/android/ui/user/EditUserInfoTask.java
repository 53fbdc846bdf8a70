/*
 * Saves the profile form of an EditUserInfoUI through the API and mirrors the saved values into
 * the local database. onPreExecute raises the activity's pending flag, doInBackground reads the
 * form widgets and calls editUserInfo, and on success rewrites the stored user and reloads
 * TaltanorApplication.currentUser. onPostExecute clears pending, closes the screen with a toast on
 * success, and otherwise shows an error toast for either a thrown exception or a rejected Toggle.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.wwwAPI.types.Toggle;
import com.taltanor.wwwAPI.util.WebUtils;

/**
 * Save UserInfo
 * 
 */
final class EditUserInfoTask extends AsyncTask<Object, Integer, Toggle> {
	private EditUserInfoUI activity;
	private Exception error;

	EditUserInfoTask(EditUserInfoUI activity) {
		this.activity = activity;
	}

	@Override
	protected Toggle doInBackground(Object... params) {
		return saveUserInfo();
	}

	@Override
	protected void onCancelled() {
		// pending is true only while a save is in flight; cancel and completion both clear it.
		this.activity.pending = false;
	}

	@Override
	protected void onPreExecute() {
		this.activity.pending = true;
	}

	@Override
	protected void onPostExecute(Toggle result) {
		this.activity.pending = false;

		// A null result means the call threw, and the exception stored in saveUserInfo is shown
		// below.
		if (result != null) {
			// Receive response from server
			if (result.isEnabled()) {

				// Show succ notices
				Toast.makeText(this.activity.getApplicationContext(),
						this.activity.getString(R.string.edit_myinfo_ok),
						Toast.LENGTH_SHORT).show();

				// Close screen
				this.activity.finish();
			} else {

				this.error = new MessageException(result.getLabel());
			}
		}

		if (this.error != null) {

			NotificationsUtil.showErrorToast(this.activity.getApplicationContext(), this.error);
		}
	}

	private Toggle saveUserInfo() {
	
		String name = activity.nickEdit.getText().toString();

		String birthdate = activity.birthdayEdit.getText().toString();

		String telNumber = activity.telephoneEdit.getText().toString();

		String qq = activity.qqEdit.getText().toString();

		String msn = activity.msnEdit.getText().toString();

		// Stays empty unless photoFile exists, and an empty path is what both the API call and the
		// local record receive.
		String portraitPath = "";

		if ((ImageFiles.fileExists(this.activity.photoFile))) {
			portraitPath = this.activity.photoFile.getAbsolutePath();

		}

		// Sex code: 0 when no radio button is checked, 1 for rbMale, 2 for any other checked
		// button.
		int sex = 0;
		if (this.activity.sexGroup.getCheckedRadioButtonId() != -1) {

			if (this.activity.sexGroup.getCheckedRadioButtonId() == R.id.rbMale) {
				sex = 1;
			} else {
				sex = 2;
			}
		}

		Toggle result = null;

		try {

			// The API gets the birthdate after removeChineseChars, while the local record below
			// stores the text as typed.
			result = TaltanorApplication.api.editUserInfo(name, sex, portraitPath,
					TimeUtil.removeChineseChars(birthdate), "", telNumber, qq, msn);
		} catch (Exception ex) {
			this.error = ex;
		}

		if (result != null && result.isEnabled()) {
		
			// The stored age value goes up by one on each successful save, e.g. 4 becomes 5, and
			// that value is passed to buildAvatarUrl.
			int newAge = TaltanorApplication.currentUser.getAge()+1;
			String newPortrait = portraitPath;
			if(!"".equals(portraitPath)){
				//get new head picture url
				newPortrait = WebUtils.buildAvatarUrl(
						TaltanorApplication.currentUser.getRegisterTime(),newAge,
						2);
			}
			
			// Update local stored user info
			DatabaseManager.updateUserFields(
					name,
					newPortrait,
					newAge,
					birthdate,
					telNumber,qq,msn,
					TaltanorApplication.currentUser.getRegisterTime());
			//reload
			TaltanorApplication.currentUser = DatabaseManager.loadUserInfo();
		}
			

		return result;
	}
}
