/*
 * Background task that deletes the cached files under the "taltanor" folder of external storage
 * and reports a Boolean result. doInBackground does the file work off the main thread, and
 * onPostExecute passes the result to the ToggleListener when one was given.
 */
package com.taltanor.android.ui.more;

import android.os.AsyncTask;
import android.os.Environment;

import com.taltanor.android.ui.callback.ToggleListener;

import java.io.File;

public final class ClearCacheTask extends AsyncTask {
	private ToggleListener callback;

	public ClearCacheTask(ToggleListener callback) {
		this.callback = callback;
	}

	/**
	 * Gives true once delete has been called on an existing file, whatever delete itself returned;
	 * a missing file or a thrown exception gives false.
	 */
	private static boolean deleteFile(File file) {
		boolean success = false;

		try {
			if (file.exists()) {
				file.delete();
				success = true;
			}
		} catch (Exception e) {
		}

		return success;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		boolean cleared = false;

		File file = null;
		boolean result = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (result)
			file = Environment.getExternalStorageDirectory();
		// nothing to clear without mounted external storage
		if (file == null)
			return cleared;
		String cacheDirPath = file.toString() + "/" + "taltanor";

		File dir = new File(cacheDirPath);
		if (dir.exists()) {
			// cleared starts true, and any child that cannot be listed or deleted turns it false;
			// a missing folder leaves it false.
			cleared = true;
			File[] children = dir.listFiles();
			// a plain file or an unreadable folder lists nothing (null): nothing is cleared
			if (children == null)
				return false;
			for (File child : children) {
				// the image caches are the folders in it (AppConfig)
				File[] cachedFiles = child.isDirectory() ? child.listFiles() : new File[] { child };
				if (cachedFiles == null) {
					cleared = false;
					continue;
				}
				for (File cached : cachedFiles) {
					if (!deleteFile(cached)) {
						cleared = false;
					}
				}
			}
			// File.delete fails on a folder that still has entries, so this removes the folder
			// only when it is empty; its result does not change cleared.
			dir.delete();
		}
		return cleared;
	}

	@Override
	protected final void onPostExecute(Object params) {
		Boolean result = (Boolean) params;
		if (null != callback) {
			callback.onToggled(result);
		}

		super.onPostExecute(params);
	}
}
