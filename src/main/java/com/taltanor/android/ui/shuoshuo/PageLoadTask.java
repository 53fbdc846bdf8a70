package com.taltanor.android.ui.shuoshuo;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.Holder;

public final class PageLoadTask extends AsyncTask<Integer, Integer, Holder> {
	private ShuoshuoActivity activity;
	private int pageType;
	private Exception error;
	
	public PageLoadTask(ShuoshuoActivity a) {
		activity = a;
	}
	
	private Holder loadPage(Integer... params) {
		Holder result = null;
		pageType = params[0];
		long pageIndex = params[1];
		 		
		try {
			result = TaltanorApplication.api.getLetters(pageIndex - 1, TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} catch (Exception e) {
			error = e;
		}
		
		return result;
	}

	@Override
	protected final Holder doInBackground(Integer... params) {
		return loadPage(params);
	}
	
	@Override
	protected final void onPreExecute() {
	}
	
	@Override
	protected final void onCancelled() {
		activity.onPageLoaded(null, pageType, error);
	}
	
	@Override
	protected final void onPostExecute(Holder result) {
		activity.onPageLoaded(result, pageType, error);
	}
}
