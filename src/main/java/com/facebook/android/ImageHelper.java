/*
 * Static helpers that load, scale, rotate, encode and save bitmaps and manage image files. Bitmaps
 * are decoded with BitmapFactory from paths, files or byte arrays, and turned back into JPEG bytes
 * at quality 100 for upload or saving. The methods named decodeFile return raw or JPEG bytes
 * rather than bitmaps. Methods that open file or network streams catch IOException, print its
 * stack trace, and signal failure through a null or false result instead of throwing. There is no
 * shared state; every method works only on its arguments.
 */
package com.facebook.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageHelper {

	/**
	 * Opens imageUrl with a 30000 ms (30 s) connect timeout and builds a Drawable from the stream.
	 * A malformed URL or any I/O failure returns null, and the stream is closed even if decoding
	 * throws.
	 */
	public static Drawable loadDrowable(String imageUrl) {
		Drawable result = null;

		URL url;
		try {
			url = new URL(imageUrl);
			URLConnection ucon = url.openConnection();
			ucon.setConnectTimeout(30000);
			InputStream is = ucon.getInputStream();
			try {
				result = Drawable.createFromStream(is, null);
			} finally {
				is.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static Bitmap resizeBitmap(Bitmap image, int w, int h) {
		int width = image.getWidth();
		int height = image.getHeight();

		// Separate factors stretch the image to exactly w by h without keeping its aspect ratio.
		// For example, a 200x100 image with w=100 and h=100 gives scaleWidth 0.5 and scaleHeight
		// 1.0.
		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = createBitmap(image, 0, 0, width, height, matrix,
				true);
		return resizedBitmap;
	}

	public static Bitmap resizeBitmap(String pathName, int w, int h) {
		// pathName must decode to a bitmap; getPhoto returns null for an unreadable file, and
		// getWidth would then throw NullPointerException.
		Bitmap image = getPhoto(pathName);
		int width = image.getWidth();
		int height = image.getHeight();

		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		SoftReference<Bitmap> resizedBitmap = new SoftReference<Bitmap>(
				createBitmap(image, 0, 0, width, height, matrix, true));
		return resizedBitmap.get();
	}

	public static Bitmap resizeBitmap(byte[] data, int w, int h) {
		// Uses the same scaling as the other overloads, starting from bytes decoded by getPhoto;
		// data must hold a decodable image.
		Bitmap image = getPhoto(data);
		int width = image.getWidth();
		int height = image.getHeight();

		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		SoftReference<Bitmap> resizedBitmap = new SoftReference<Bitmap>(
				createBitmap(image, 0, 0, width, height, matrix, true));
		return resizedBitmap.get();
	}

	private static Bitmap createBitmap(Bitmap image, int x, int y, int width,
			int height, Matrix matrix, boolean filter) {
		// Scaling and any rotation come entirely from matrix, and a filter value of true smooths
		// the resampled pixels.
		SoftReference<Bitmap> resizedBitmap = new SoftReference<Bitmap>(
				Bitmap.createBitmap(image, 0, 0, width, height, matrix, filter));
		return resizedBitmap.get();
	}

	public static void savePhoto(FileInputStream is, String path) {

		FileOutputStream os;
		try {
			os = new FileOutputStream(path);
			try {
				// Copies the input 50 bytes per read until read returns -1, overwriting any file
				// at path. is is closed after a successful copy, and os is closed in every case.
				byte[] buffer = new byte[50];

				int read;
				while ((read = is.read(buffer)) != -1) {
					os.write(buffer, 0, read);
				}
				is.close();
				os.flush();
			} finally {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void savePhoto(byte[] imageData, String path) {

		FileOutputStream os;
		try {
			os = new FileOutputStream(path);
			try {
				// Writes the bytes as given, with no decoding or format check; errors are only
				// printed.
				os.write(imageData);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean savePhotoAsJpg(byte[] imageData, String path) {

		boolean saved = false;

		try {
			// Decodes first, so undecodable bytes return false without creating a file at path.
			// Decodable data is re-encoded as JPEG at quality 100.
			Bitmap myImage = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length, null);
			if (myImage != null) {
				FileOutputStream os = new FileOutputStream(path);
				BufferedOutputStream bos = new BufferedOutputStream(os);
				try {
					myImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);

					bos.flush();
					bos.close();
				} finally {
					os.close();
				}
				saved = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return saved;
	}

	public static boolean savePhotoAsJpg(Bitmap myImage, String path) {
		boolean saved = false;
		if (myImage != null) {
			try {
				FileOutputStream os = new FileOutputStream(path);
				BufferedOutputStream bos = new BufferedOutputStream(os);

				myImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);

				bos.flush();
				bos.close();
				// saved becomes true once the buffered stream closes without IOException.
				saved = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return saved;
	}

	public static Bitmap getPhoto(File file) {

		SoftReference<Bitmap> photo = null;
		if (file != null) {
			// A null file returns null, and a file BitmapFactory can't decode also yields null.
			photo = new SoftReference<Bitmap>(BitmapFactory.decodeFile(file
					.getAbsolutePath()));
		}
		return photo != null ? photo.get() : null;

	}

	public static Bitmap getPhoto(String path) {

		SoftReference<Bitmap> photo = null;
		if (path != null) {
			photo = new SoftReference<Bitmap>(BitmapFactory.decodeFile(path));
		}
		return photo != null ? photo.get() : null;

	}

	public static Bitmap getPhoto(byte[] data) {

		SoftReference<Bitmap> photo = null;
		if (data != null) {
			photo = new SoftReference<Bitmap>(BitmapFactory.decodeByteArray(
					data, 0, data.length));
		}
		return photo != null ? photo.get() : null;
	}

	public static boolean deleteFile(File file) {

		// Null yields false instead of throwing; otherwise the result of File.delete is returned.
		return file != null ? file.delete() : false;
	}

	public static boolean deleteFilesFromDir(File dir) {

		boolean result = false;

		// true means only that dir is an existing directory; it is returned even if some
		// individual deletes fail.
		if (dir != null && dir.exists() && dir.isDirectory()) {
			doDeleteFilesFromDir(dir);
			result = true;
		}

		return result;
	}

	public static File[] getFiles(File dir) {
		File[] files = null;
		// Non-directories, including missing paths, give null; dir itself must not be null.
		if (dir.isDirectory()) {
			files = dir.listFiles();
		}
		return files;
	}

	/**
	 * side is a rotation in degrees passed to postRotate; for example, 90 turns a 400x300 image
	 * into 300x400. The result is re-encoded as quality-100 JPEG bytes, whatever the input format.
	 */
	public static byte[] setSide(byte[] imageData, int side) {
		Bitmap source = BitmapFactory.decodeByteArray(imageData, 0,
				imageData.length);

		Matrix matrix = new Matrix();
		matrix.postRotate(side);

		Bitmap resizedBitmap = Bitmap.createBitmap(source, 0, 0,
				source.getWidth(), source.getHeight(), matrix, true);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		return byteArray;
	}

	/**
	 * Reads the file's bytes unchanged, 50 at a time; a missing or unreadable file returns null.
	 */
	public static byte[] decodeFile(String pathName) {

		byte[] result = null;

		FileInputStream is;
		try {
			is = new FileInputStream(pathName);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[50];
				int read;
				while ((read = is.read(buffer)) != -1) {
					baos.write(buffer, 0, read);
				}
			} finally {
				is.close();
			}
			result = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static byte[] decodeFile(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes the bitmap as a quality-100 JPEG; bitmap must not be null.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	// Helpers

	private static void doDeleteFilesFromDir(File dir) {
		File[] files = dir.listFiles();
		// Only regular files directly inside dir are deleted. Subdirectories and their contents
		// are left alone, and the result of each delete is ignored.
		for (int i = 0; i < files.length; i++) {
			File cur = files[i];
			if (cur != null) {
				if (files[i].isFile()) {
					cur.delete();
				}
			}
		}
	}

	public static boolean isSdPresent() {

		// Returns true only for MEDIA_MOUNTED, so read-only or absent storage gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

}
