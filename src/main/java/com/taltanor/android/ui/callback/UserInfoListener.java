/*
 * Callback delivering loaded user information, or the exception raised while loading it.
 */
package com.taltanor.android.ui.callback;

import com.taltanor.wwwAPI.types.UserInfo;

public interface UserInfoListener {
	public void onUserInfoLoaded(UserInfo user, Exception ex);
}
