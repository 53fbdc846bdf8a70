/*
 * Full-screen dialog that shows one image. It takes the image from the picture cache on storage
 * when present; otherwise PictureLoadTask downloads it and calls onImageLoaded. The URL is
 * rewritten by WebUtils.adjustThumbnailUrl into imageKey, and the storage lookup, the download and
 * the callback's key check all derive from that string. The context must be an Activity, since the
 * screen size is read through a cast to Activity.
 */
package com.taltanor.android.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.ui.widget.ScalableImageView;
import com.taltanor.wwwAPI.util.WebUtils;

public final class ImageViewerDialog extends AlertDialog implements
        ImageLoadCallback {
    private Context context;
    private LinearLayout rootLayout;
    private boolean shouldScale = false;
    private ScalableImageView zoomView;
    private LayoutInflater inflater;
    private String imageKey;
	private ProgressBar progressBar;

    /**
     * This constructor turns on scaling to 240x240 and always uses thumbnail mode 2.
     */
    public ImageViewerDialog(Context context, String url) {
        super(context);

        this.context = context;
        inflater = LayoutInflater.from(context);

        rootLayout = ((LinearLayout) inflater.inflate(R.layout.image_viewer,
                null));
        rootLayout.setOnClickListener(new DialogDismissClickListener(this));

        shouldScale = true;
        
		progressBar = (ProgressBar) rootLayout.findViewById(R.id.ProgressBar);

        imageKey = WebUtils.adjustThumbnailUrl(url, 2);
    }
    
    /**
     * Here shouldScale stays false, so the image is shown at its decoded size; mode 3 selects
     * thumbnail mode 3, and any other value selects mode 2.
     */
    public ImageViewerDialog(Context context, String url, int mode) {
        super(context);

        this.context = context;
        inflater = LayoutInflater.from(context);

        rootLayout = ((LinearLayout) inflater.inflate(R.layout.image_viewer,
                null));
        rootLayout.setOnClickListener(new DialogDismissClickListener(this));

        progressBar = (ProgressBar) rootLayout.findViewById(R.id.ProgressBar);
        
        if (mode == 3) {
            imageKey = WebUtils.adjustThumbnailUrl(url, 3);
        }
        else {
            imageKey = WebUtils.adjustThumbnailUrl(url, 2);
        }
        
    }

    /**
     * Returns given bitmap scaled to 240x240.
     * 
     * @param bitmap the bitmap that should be scaled.
     *
     * @return the scaled bitmap. 
     * */
    static private Bitmap scaleTo240(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Width and height are scaled independently, so the aspect ratio is not kept: a 480x240
        // bitmap gets factors 0.5 and 1.0.
        float scaleWidth = 240f / width;
        float scaleHeight = 240f / height;

        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
    }

    /* (non-Javadoc)
     * @see com.taltanor.android.viewer.ImageLoadCallback#onImageLoaded(android.graphics.Bitmap, java.lang.String)
     */
    @Override
    public final void onImageLoaded(Bitmap bitmap, String key) {
    	// The progress bar is hidden on every callback, before the key is checked.
    	progressBar.setVisibility(View.GONE);
        // PictureLoadTask reports the MD5 of the URL it fetched, so comparing with md5(imageKey)
        // ignores results meant for another image.
        if (key.equals(Md5Util.md5(imageKey))) {

        	if (bitmap != null) 
        	{
            Bitmap scaledBitmap;
            
            if (this.shouldScale) {
                scaledBitmap = scaleTo240(bitmap);
            }
            else
                scaledBitmap = bitmap;
            
			zoomView = new ScalableImageView(context, scaledBitmap);

			int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
			int screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenHeight);
			rootLayout.addView(zoomView, params);
        	}
        	else
        	{
        		// When the download fails, no image view is added and only this background
        		// drawable is shown.
        		rootLayout.setBackgroundResource(R.drawable.pic_bg_scaleable);
        	}
        }
    }

    /* (non-Javadoc)
     * @see android.app.AlertDialog#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set before loading, so the progress bar is visible while
        // PictureLoadTask runs.
        setContentView(rootLayout);

        // Type 0 reads the picture cache directory, the same one the mode 0 download writes to, so
        // a second open finds the downloaded file.
        Bitmap bitmap = ImageFiles.loadStorageBitmap(imageKey, 0);
        
        if (bitmap == null) {
            PictureLoadTask task = new PictureLoadTask(0, this);
           	task.execute(new String[]{imageKey});
           }
        else 
        {
            Bitmap scaledBitmap;
            if (this.shouldScale) {
                scaledBitmap = scaleTo240(bitmap);
            }
            else
                scaledBitmap = bitmap;
            
			progressBar.setVisibility(View.GONE);
			zoomView = new ScalableImageView(context, scaledBitmap);
			
			int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
			int screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
			rootLayout.addView(zoomView, params);
        }

    }

}
