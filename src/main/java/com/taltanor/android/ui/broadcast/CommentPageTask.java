/*
 * Loads a page of comments for the activity's broadcastId off the main thread. onPreExecute marks
 * the activity as loading. loadComments fetches the page from the cursor in the chosen mode.
 * onPostExecute clears the loading flag and passes the page, the mode and any error to
 * onCommentsLoaded.
 */
package com.taltanor.android.ui.broadcast;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

/** 加载评论数据任务 */
final class CommentPageTask extends AsyncTask<Long, Integer, PlaceList> {
	
	private CommentListUI activity;
	private int mode;
	
	/** 当加载数据的过程如果出现异常， 在此变量中保存异常对象 */
	private Exception error;

	CommentPageTask(CommentListUI activity) {
		this.activity = activity;
	}

	/**
	 * param[0] is the comment id cursor and param[1] the load mode. Both are required.
	 */
	@Override
	protected PlaceList doInBackground(Long... param) {
		return loadComments(param);
	}

	@Override
	protected void onPreExecute() {
		activity.setLoadingState(true);
	}

	@Override
	protected void onPostExecute(PlaceList result) {
		activity.setLoadingState(false);
		// error is set only when the request threw, and the page is then null. The mode passed on
		// is the one the caller asked for.
		activity.onCommentsLoaded(result, mode, error);
	}

	/**
	 * 执行加载评论操作
	 * 
	 * @param param
	 *            评论id和加载方式
	 */
	private PlaceList loadComments(Long... param) {
		PlaceList placeList = null;
		long cmid = param[0];
		// Set on the background thread and read in onPostExecute, which AsyncTask runs after
		// doInBackground completes.
		mode = param[1].intValue();

		try {
			// The page size is the saved PAGENUM value, or 30 when unset. broadcastId is read here
			// on the background thread.
			placeList = TaltanorApplication.api.getComments(
					activity.broadcastId, cmid, TaltanorApplication.preferences.getInt("PAGENUM", 30), mode);
		} catch (Exception ex) {
			error = ex;
		}

		return placeList;
	}
}
