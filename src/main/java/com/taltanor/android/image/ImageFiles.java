/*
 * Helpers for the on-device image cache on external storage, where pictures and avatars each have
 * their own directory and every file is named by the MD5 of its source URL. Display first looks in
 * TaltanorApplication.imageCache, then decodes the storage file with loadStorageBitmap and resizes
 * it with scaleBitmap. Cache files are made through createEmptyFile, which creates the parent
 * directory and replaces any existing file. Directory and file failures throw RuntimeException
 * only when AppConfig.isDebug() is true; otherwise they are ignored.
 */
package com.taltanor.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.ImageView;

import com.taltanor.android.AppConfig;
import com.taltanor.android.TaltanorApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageFiles {

	/**
	 * Scales uniformly to a width of 240. The one exception is an image at most 240 wide but
	 * taller than 320, which is scaled to a height of 320. Small images are scaled up too: 480x640
	 * gets 0.5 and becomes 240x320, 200x400 gets 0.8 and becomes 160x320, and 120x160 gets 2 and
	 * becomes 240x320.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		int rWidth = 240;
		int rHeight = 320;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		float scale = 1f;
		
		if (width <= rWidth && height > rHeight) scale = (float) rHeight / height;
		else scale = (float) rWidth / width;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the Bitmap
		matrix.postScale(scale, scale);

		// recreate the new Bitmap
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
	}

	/**
	 * load bitmap from cache in local storage
	 * 
	 * @param type
	 *            {0 for picture, 1 for avatar}
	 * @return null if no such file
	 **/
	public static Bitmap loadStorageBitmap(String url, int type) {
		Bitmap b = null;
		// The file name is the MD5 of the URL, the same name PictureLoadTask passes to
		// createPicCacheFile or createAvatarCacheFile, so a downloaded image is found again here
		// by its URL.
		String name = Md5Util.md5(url);
		File file = null;

		// load picture
		if (type == 0) {
			String path = AppConfig.getPicCachePath();

			file = new File(new File(Environment.getExternalStorageDirectory(),
					path), name);

			if (!fileExists(file)) {
				file = null;
			}
		}
		else if (type == 1) {// load avatar
			String path = AppConfig.getAvatarCachePath();

			file = new File(new File(Environment.getExternalStorageDirectory(),
					path), name);

			if (!fileExists(file)) {
				file = null;
			}
		}

		// Any type other than 0 or 1 leaves file null, so the result is null just as for a missing
		// file; decodeFile also returns null for a file it cannot decode.
		if (file != null) {
			b = BitmapFactory.decodeFile(file.getPath());
		}

		return b;
	}

	/**
	 * @return null if create error<br>
	 *         otherwise return the file
	 */
	public static File createPicCacheFile(String md5) {
		// createEmptyFile deletes any existing file of this name first, so the caller always gets
		// an empty file to write into.
		File file = new File(new File(Environment.getExternalStorageDirectory(), AppConfig.getPicCachePath()), md5);

		if (!createEmptyFile(file)) return null;

		return file;
	}

	/**
	 * Replaces the file's contents with a JPEG at quality 75. If the file cannot be opened, the
	 * error is printed and nothing is written; flush and close errors are printed but not thrown.
	 */
	public static void saveBitmapAsJpeg(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);

		try {
			out.flush();
		}
		catch (IOException e2) {
			e2.printStackTrace();
		}

		try {
			out.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copy bytes from an {@link InputStream} to an
	 * {@link OutputStream}.
	 * 
	 * @param input
	 *            the <code>InputStream</code> to read from
	 * @param output
	 *            the <code>OutputStream</code> to write to
	 * @throws IOException
	 *             In case of an I/O problem
	 */
	public static void copyStream(final InputStream input, final OutputStream output) throws IOException {
		// Streams that are already buffered are used as given. Either way, the finally block
		// closes both, so neither of the caller's streams is usable after this call, even when a
		// read or write fails.
		final BufferedInputStream bis = ((input instanceof BufferedInputStream)) ? (BufferedInputStream) input
				: new BufferedInputStream(input, 1024);
		final BufferedOutputStream bos = ((output instanceof BufferedOutputStream)) ? (BufferedOutputStream) output
				: new BufferedOutputStream(output, 1024);
		byte[] buf = new byte[1024];
		try {
			for (int n; -1 != (n = bis.read(buf));) {
				bos.write(buf, 0, n);
				bos.flush();
			}
		}
		catch (IOException e) {
			throw e;
		}
		finally {
			bis.close();
			bos.close();
		}

		return;
	}

	public static boolean isExternalStorageMounted() {
		// Only the fully mounted state counts, so media mounted read-only returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * determine whether is an image file
	 */
	public static boolean isImageFile(File file) {
		// Returns true only when the name ends with none of the extensions below and the file
		// exists on disk.
		boolean isImage = false;
		String filename = file.getName();
		String filter = ".avi";
		filename.matches(filter);
		if (!filename.endsWith(filter)) {
			filter = ".rm";
			if (!filename.endsWith(filter)) {
				filter = ".mp4";
				if (!filename.endsWith(filter)) {
					filter = ".rmvb";
					if (!filename.endsWith(filter)) {
						filter = ".wmv";
						if (!filename.endsWith(filter)) {
							filter = ".flv";
							if (!filename.endsWith(filter)) isImage = fileExists(file);
						}
					}
				}
			}
		}

		return isImage;
	}

	/**
	 * load image from url to ImageView
	 * 
	 * @param url
	 *            the url of the image
	 * @param view
	 *            targeted ImageView
	 * @return <code>true</code> if succeeded
	 */
	public static boolean loadImageInto(final String url, final int type, final int defaultResid, ImageView view) {
		boolean ret;
		// The key is the URL's MD5, the same key PictureLoadTask uses when it puts a downloaded
		// bitmap into the shared cache.
		String md5 = Md5Util.md5(url);
		
		Bitmap b = TaltanorApplication.imageCache.getBitmap(md5);

		// On a memory miss, the storage file is decoded, scaled and cached as the scaled copy.
		// When no file exists, the default resource is shown and false is returned, and no
		// download is started.
		if (b == null) {
			Bitmap bitmap = loadStorageBitmap(url, type);
			if (bitmap != null) {
				Bitmap scaledBitmap = ImageFiles.scaleBitmap(bitmap);
				view.setImageBitmap(scaledBitmap);
				TaltanorApplication.imageCache.putBitmap(md5, scaledBitmap);
				ret = true;
			}
			else {
				view.setImageResource(defaultResid);
				ret = false;
			}
		}
		else {
			// A cache hit goes through scaleBitmap again before display, and this scaled copy is
			// not written back to the cache.
			b = scaleBitmap(b);
			view.setImageBitmap(b);
			ret = true;
		}

		return ret;
	}

	/**
	 * 根据当前线程时间生成一个图片文件名
	 */
	public static File createTempImageFile() {
		// The file itself is not created here; the caller only gets a path inside the picture
		// cache directory.
		String tmpFileName = "tmp_bmp_" + SystemClock.currentThreadTimeMillis() + ".jpg";
		File tmp = new File(Environment.getExternalStorageDirectory(), AppConfig.getPicCachePath());
		tmp = new File(tmp, tmpFileName);
		return tmp;
	}

	public static File createAvatarCacheFile(String key) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), AppConfig.getAvatarCachePath()), key);

		// Returns null when the file cannot be created; an existing file under this key is
		// replaced by an empty one.
		if (!createEmptyFile(file)) return null;
		return file;
	}

	/**
	 * Accepts null, so callers can pass a file variable that was never assigned.
	 */
	public static boolean fileExists(File file) {
		if (file == null) return false;
		return file.exists();
	}

	/**
	 * mkdirs creates every missing ancestor. A failure throws only when AppConfig.isDebug() is
	 * true and is ignored otherwise.
	 */
	public static void createDirectory(File dir) {
		// ensure dir exists
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				if (AppConfig.isDebug()) {
					String msg = dir.getAbsolutePath() + " fail to make ";
					throw new RuntimeException(msg);
				}
			}
		}
	}

	/**
	 * Null or missing files are skipped, which lets error paths pass a file that may never have
	 * been created.
	 */
	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			if (!file.delete()) {
				if (AppConfig.isDebug()) {
					String msg = file.getAbsolutePath() + " doesn't be deleted!";
					throw new RuntimeException(msg);
				}
			}
		}
	}

	/**
	 * Unlike createEmptyFile, this leaves an existing file and its contents untouched.
	 */
	public static void createFileIfAbsent(File file) {
		if (!file.exists()) {
			ensureParentDirectory(file);

			if (!createEmptyFile(file)) {
				if (AppConfig.isDebug()) {
					String msg = file.getAbsolutePath() + " doesn't be created!";
					throw new RuntimeException(msg);
				}
			}
		}
	}

	private static void ensureParentDirectory(File file){
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			createDirectory(dir);
		}
	}
	
	/**
	 * The existing file is deleted first because createNewFile returns false when the file already
	 * exists. The result is false when createNewFile fails or throws.
	 */
	private static boolean createEmptyFile(File file) { // always create a new file
		boolean ret;
		ensureParentDirectory(file);

		if (file.exists()) {
			deleteFile(file);
		}

		try {
			ret = file.createNewFile();
		}
		catch (IOException e) {
			TextHelper.logDebug("FileUtils", "文件创建失败！");
			ret = false;
		}
		return ret;
	}
}
