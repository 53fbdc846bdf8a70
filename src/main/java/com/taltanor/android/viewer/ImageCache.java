/*
 * Keeps decoded bitmaps in memory by key through soft references, so the garbage collector can
 * reclaim them under memory pressure. Static helpers decode a file within size bounds and
 * re-encode it in place as JPEG. The constructor makes sure the avatar and picture cache
 * directories exist on external storage. PictureLoadTask calls compressToFile after each download,
 * and the shared instance reached through TaltanorApplication.imageCache serves getBitmap and
 * putBitmap.
 */
package com.taltanor.android.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.taltanor.android.AppConfig;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.TextHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public final class ImageCache {

    /**
     * Raw map from a String key to a SoftReference holding a Bitmap.
     */
    private Map cache;
    private Context context;

    /**
     * @param context current activity
     */
    public ImageCache(Context context) {
        this.context = context;
        cache = new HashMap();

        File avatarPath = new File(Environment.getExternalStorageDirectory(),
                AppConfig.getAvatarCachePath());
        File picCachePath = new File(Environment.getExternalStorageDirectory(),
                AppConfig.getPicCachePath());

        // ensure all required cache dir exists
        if (!ImageFiles.fileExists(avatarPath)) {
            // createDirectory throws RuntimeException when AppConfig.isDebug() is true and the
            // directory cannot be made, so construction can fail there.
            ImageFiles.createDirectory(avatarPath);
        }

        if (!ImageFiles.fileExists(picCachePath)) {
            ImageFiles.createDirectory(picCachePath);
        }
    }

    /**
     * @param options BitmapFactory.Options holding the decoded bounds
     * @param target wanted pixel count, or -1 for no limit
     * @return the sample size
     */
    private static int computeSampleSize(BitmapFactory.Options options,
            int target) {

        double w = options.outWidth;
        double h = options.outHeight;
        int candidate;
        if (target == -1) {
            candidate = 1;
        }
        else {
            // Picks the smallest factor whose square brings the pixel count down to the target.
            // For example, a 2400x1600 image with target 715200 gives ceil(sqrt(3840000 / 715200))
            // = ceil(2.32) = 3.
            candidate = (int) Math.ceil(Math.sqrt(w * h / target));
        }

        if (128 >= candidate && target == -1) {
            candidate = 1;
        }

        // Small factors are rounded up to a power of two, so 3 becomes 4; larger ones are rounded
        // up to a multiple of 8, so 11 becomes 16.
        if (candidate <= 8) {
            int round = 1;
            while (round < candidate) {
                round <<= 1;
            }

            return round;
        }
        else {
            return ((candidate + 7) / 8) * 8;
        }
    }

    public static Bitmap decodeSampledBitmap(File file, int width, int height) {

        Bitmap bitmap = null;
        String path = file.getAbsolutePath();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels, which
        // computeSampleSize needs. The second decode, after inJustDecodeBounds is cleared, loads
        // the subsampled image.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = computeSampleSize(opts, width * height);
        opts.inJustDecodeBounds = false;

        try {
            Bitmap tmp = BitmapFactory.decodeFile(path, opts);
            if (tmp != null) {
                int tw = tmp.getWidth();
                int th = tmp.getHeight();

                // Only an image strictly smaller on both sides is kept as is. One that exactly
                // meets a bound falls through, but it is not rescaled, since neither side exceeds
                // the bound.
                if (tw < width && th < height) {
                    bitmap = tmp;
                }
                else {
                    if (tw > width || th > height) {
                        // Width is fitted first, then height if it still exceeds its bound,
                        // keeping the aspect ratio each time. With bounds 600x1192, 1200x800
                        // becomes 600x400, and 300x2000 becomes floor(300 / 1.678) = 178 wide by
                        // 1192.
                        if (tw > width) {
                            th = (int) Math.floor(th / (tw * 1.0 / width));
                            tw = width;
                        }

                        if (th > height) {
                            tw = (int) Math.floor(tw / (th * 1.0 / height));
                            th = height;
                        }

                        tmp = Bitmap.createScaledBitmap(tmp, tw, th, true);
                    }
                    TextHelper.logDebug("ImageManager", tw + " width");
                    TextHelper.logDebug("ImageManager", th + " height");
                    bitmap = tmp;
                }
            }
        }
        catch (OutOfMemoryError ofm) {
            bitmap = null;
        }

        return bitmap;
    }

    public static void compressToFile(File file, int quality)
            throws IOException {

        try {
            // The same file is read and then overwritten: it is decoded within 600x1192 and
            // replaced by a JPEG at the given quality. A null decode leaves the file untouched.
            Bitmap bitmap = decodeSampledBitmap(file, 600, 1192);
            if (bitmap != null) {

                BufferedOutputStream out = null;
                try {
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                catch (IOException e) {
                    TextHelper.logDebug("ImageManager", e.getMessage());
                }
                finally {
                    if (out != null) {
                        try {
                            // The bitmap is recycled once compress has written it out, since
                            // nothing uses it afterwards.
                            bitmap.recycle();
                            out.flush();
                            out.close();
                        }
                        catch (IOException ioe) {
                            TextHelper.logDebug("ImageManager",
                                    "Could not close file.");
                        }
                    }
                }
            }
            else {
                TextHelper.logDebug("ImageManager",
                        "Can't write file. Bitmap is null.");
            }
        }
        catch (Exception e) {
        }

    }

    /**
     * get bitmap from cache
     * 
     * @param key cache key of the bitmap
     * @return bitmap if existed, null or missing(recycled)
     */
    public Bitmap getBitmap(final String key) {
        // Returns null when the key is absent, when the soft reference has been cleared, or when
        // the bitmap has been recycled.
        Bitmap bitmap = null;
        SoftReference bitmapReference = (SoftReference) cache.get(key);

        if (bitmapReference != null) {
            bitmap = (Bitmap) bitmapReference.get();
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap = null;
            }
        }

        return bitmap;
    }

    public void putBitmap(final String key, Bitmap bitmap) {
        // The first bitmap stored under a key stays. A later put for that key is ignored, even
        // when the earlier reference has since been cleared.
        if (!cache.containsKey(key)) {
            synchronized (this) {
                cache.put(key, new SoftReference(bitmap));
            }
        }
    }

}
