/*
 * Runs getBlacklist(count, start) on a worker thread and maps each Summary to a UserInfo. It
 * always reports back through FriendsListUI.onPageLoaded with the request tag, even when
 * cancelled. onPreExecute calls stopLoading on the listener before the work begins.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.Summary;
import com.taltanor.wwwAPI.types.UserInfo;
import com.taltanor.wwwAPI.util.WebUtils;

/**
 * Loads one page of the blacklist and turns each Summary into a UserInfo for the list.
 */
public final class BlacklistLoadTask extends
		AsyncTask<Integer, Integer, PlaceList> {

	private FriendsListUI listener;
	private Exception error;
	private int requestTag;

	public BlacklistLoadTask(FriendsListUI listener) {
		this.listener = listener;
	}

	@Override
	protected PlaceList doInBackground(Integer... params) {
		return loadFriends(params);
	}

	@Override
	protected void onPostExecute(PlaceList result) {

		if (this.listener != null) {
			this.listener.onPageLoaded(result, this.requestTag, this.error);
		}
	}

	/**
	 * Cancellation still calls back, with a null page and the same tag.
	 */
	@Override
	protected void onCancelled() {
		// If the task is cancelled before doInBackground runs, requestTag and error still hold
		// their defaults, 0 and null.
		if (this.listener != null) {
			this.listener.onPageLoaded(null, this.requestTag, this.error);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (this.listener != null) {

			this.listener.stopLoading();
		}
	}

	private PlaceList loadFriends(Integer... params) {
		// Params are count, start offset and request tag, in that order; the tag is echoed back
		// with the reply.
		final int count = params[0];
		final int start = params[1];
		this.requestTag = params[2];

		PlaceList blacklist = null;

		try {

			PlaceList users = TaltanorApplication.api.getBlacklist(count, start);
			if (users != null) {
				blacklist = new PlaceList();
				// Any exception while mapping, such as a null getAvatar, discards the whole page:
				// the result is null and error holds the cause.
				for (Summary user : (Iterable<Summary>) users) {
					UserInfo info = new UserInfo();
					info.setJoinTime(user.getDateline());
					// Set to empty because the item view reads the signature's length.
					info.setNameTag("");
					// The uid is stored through setRegisterTime and is also used to build the
					// avatar URL.
					info.setRegisterTime(user.getUid());
					info.setRealName(user.getUsername());
					info.setHeadImage(WebUtils.buildAvatarUrl(user.getUid(),
							user.getAvatar().intValue(), 1));

					blacklist.add(info);
				}
			}
		} catch (Exception ex) {
			this.error = ex;
			blacklist = null;
		}

		return blacklist;
	}
}
