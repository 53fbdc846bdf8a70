/*
 * Receives a loaded bitmap, possibly null, together with its cache key.
 */
package com.taltanor.android.viewer;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    public void onImageLoaded(Bitmap bitmap, String key);
}
