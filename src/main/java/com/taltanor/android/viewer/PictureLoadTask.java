/*
 * Downloads one image URL on a background thread and stores it in the picture or avatar cache
 * directory under the URL's MD5. It then re-encodes the file in place within 600x1192 and decodes
 * it. On the UI thread, the result goes into the shared in-memory cache and then to the callback
 * or ImageView given at construction. A failure gives a null bitmap, which the callback still
 * receives.
 */
package com.taltanor.android.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class PictureLoadTask extends AsyncTask {

    private ImageLoadCallback callback;
    private ImageView imageView;
    private String cacheKey;
    
    private int mode; // 0 for picture cache, 1 for avatar cache

    /**
     * @param mode 0 for picture cache, 1 for avatar cache
     * @param callback ImageLoadCallback
     */
    public PictureLoadTask(int mode, ImageLoadCallback callback) {
        this.callback = callback;
        this.mode = mode;
    }

    /**
     * This form always writes to the picture cache and has no callback.
     */
    public PictureLoadTask(ImageView imageView) {
        this.imageView = imageView;
        mode = 0;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private Bitmap fetchBitmap(String... urls) {
        String url = urls[0];
        // cacheKey is set here in the background and read in onPostExecute; AsyncTask runs them in
        // that order, so the key there belongs to this download.
        cacheKey = Md5Util.md5(url);

        TextHelper.logDebug("LoadPictureTask", "[NEW]Fetching image: " + url);

        File file = null;

        // save the image from the url in the thread
        try {
        	URL aURL = new URL(url);
        	InputStream is = (InputStream) aURL.getContent();
        	file = saveStreamToFile(is, cacheKey);
        }
        catch (MalformedURLException e) {
		} catch (IOException e) {
		}

        Bitmap bitmap = null;
        // A malformed URL or a failed download leaves file null, which gives a null bitmap.
        if (file != null) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        
        return bitmap;
    }
    
    private File saveStreamToFile(InputStream is, String fileName) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
        File file = null;
		try {
			in = new BufferedInputStream(is);
			
			// Both truncate an existing file of this name. With a mode other than 0 or 1,
			// nothing is written.
			if (mode == 0) file = ImageFiles.createPicCacheFile(fileName);
			else if (mode == 1) file = ImageFiles.createAvatarCacheFile(fileName);
			else file = null;
			
			if (file != null) {
				out = new BufferedOutputStream(new FileOutputStream(file));
				byte[] b = new byte[1024];
				int read;
				while ((read = in.read(b)) != -1) {
					out.write(b, 0, read);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A download cut short leaves no file in the cache, so the next open fetches it again.
			ImageFiles.deleteFile(file);
			file = null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				
				if (out != null) {
					out.flush(); //save files at once
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	    if (file != null) {

	        try {
	        	// Quality is 90 for pictures and 100 for avatars. Either way, the file is replaced
	        	// by a JPEG within 600x1192 before fetchBitmap decodes it.
	        	if (mode == 0) ImageCache.compressToFile(file, 90);
	        	else if (mode == 1) ImageCache.compressToFile(file, 100);
	        } catch (IOException e) {
	           e.printStackTrace();
	        }
	    }
		
		return file;
	}

	@Override
    protected final Object doInBackground(Object... params) {
        // Only the first parameter is used, as the URL string.
        return fetchBitmap((String) params[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {

        Bitmap bitmap = (Bitmap) result;
        
        if (bitmap != null) {
            // Null results are not cached, but the callback below is still called, so the dialog
            // can hide its progress bar and show its fallback background.
            TaltanorApplication.imageCache.putBitmap(cacheKey, bitmap);
        }

        if (callback != null) {
            callback.onImageLoaded(bitmap, cacheKey);
        }

        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
