/*
 * Loads, orients, names and saves images in the app's folder on external storage. Loading runs
 * amendRotatePhoto through getBitmap, which takes a bounds pass and then a downsampled decode,
 * then through readPictureDegree and rotaingImageView. Saving runs savePhotoToSD through
 * getPhotoFileName, which creates the target directory and builds a timestamped PNG path. The
 * static path field is also used by PathUtil to locate its folders.
 */
package com.torvetec.photoshuiyin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class PhotoBitmapUtils {

	public static final String TIME_STYLE = "yyyyMMddHHmmss";
	public static final String IMAGE_TYPE = ".png";
	public static String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/photoshuiyin/";

	private PhotoBitmapUtils() {
	}

	/**
	 * Decodes at roughly 1080x1920, reduced by a power of two, then rotates by the EXIF angle.
	 * Returns null when the path is missing or not a decodable image.
	 */
	public static Bitmap amendRotatePhoto(String filePath, Context context) {

		Bitmap bitmap = getBitmap(filePath, 1080, 1920);
		if (bitmap == null) {
			return null;
		}

		// BitmapFactory does not apply EXIF orientation, so the angle is read from the file itself
		// and applied as a separate step.
		int angle = readPictureDegree(filePath);

		Bitmap bm = rotaingImageView(angle, bitmap);

		return bm;

	}

	/**
	 * The first decode only fills outWidth and outHeight. The second uses the larger of the width
	 * and height factors. Example: a 4000x3000 image with a 1080x1920 limit gives round(3.70)=4,
	 * so factor 4. The height gives round(1.56)=2, so factor 2. The max is 4, and the decode comes
	 * out at 1000x750. A ratio that rounds to 1 keeps factor 1, so a 1200-wide image stays above
	 * 1080. An unreadable file triggers neither branch, and the second decode returns null.
	 */
	public static Bitmap getBitmap(String filePath, int maxWidth, int maxHeight) {

		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inSampleSize = 1;
		mOptions.inJustDecodeBounds = true;
		Bitmap bfile = BitmapFactory.decodeFile(filePath, mOptions);
		Log.d("print", ">>>>------------->" + mOptions.outWidth + "高"+ mOptions.outHeight);
		if (mOptions.outWidth > maxWidth) {
			mOptions.inSampleSize = inSampleSize(Math.round(mOptions.outWidth * 1f
					/ maxWidth));
		}
		if (mOptions.outHeight > maxHeight) {
			mOptions.inSampleSize = Math.max(mOptions.inSampleSize,
					inSampleSize(Math.round(mOptions.outHeight * 1f / maxHeight)));
		}
		// Must be reset, or the second call would again return only the bounds and no pixels.
		mOptions.inJustDecodeBounds = false;
		bfile = BitmapFactory.decodeFile(filePath, mOptions);
		return bfile;
	}

	/**
	 * Creates path plus file as a directory and returns a name inside it. The name is
	 * yyyyMMddHHmmss, then the first four UUID characters, then .png.
	 */
	public static String getPhotoFileName(Context context, String file) {
		File image = new File(path + file);
		if (!image.exists()) {
			image.mkdirs();
		}
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_STYLE,
				Locale.getDefault());
		// The four random characters keep names apart when several are made within the same
		// second.
		String name = sdf.format(new Date(System.currentTimeMillis()))
				+ UUID.randomUUID().toString().substring(0, 4);
		String fileName = "/" + name + IMAGE_TYPE;
		return image + fileName;
	}

	/**
	 * Writes a PNG, which ignores the quality value of 100, and returns its path, or null if an
	 * exception occurs. The finally block recycles the bitmap on success and failure alike, so the
	 * caller must not use it afterwards.
	 */
	public static String savePhotoToSD(Bitmap bitmap, Context context,
			String file) {
		FileOutputStream fos= null;
		String imageName = getPhotoFileName(context, file);
		try {
			 fos = new FileOutputStream(imageName);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			return imageName;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(fos!=null)
					fos.close();
				if(bitmap!=null)
					bitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Uses the root app folder and the full UUID. The folder is the same directory as path, minus
	 * the trailing slash.
	 */
	public static String getPhotoFileName(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory()+ "/photoshuiyin");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		SimpleDateFormat sdf = new SimpleDateFormat(TIME_STYLE,
				Locale.getDefault());
		String name = sdf.format(new Date(System.currentTimeMillis()))
				+ UUID.randomUUID().toString();
		String fileName = "/" + name + IMAGE_TYPE;
		return dir + fileName;
	}

	/**
	 * The decoder rounds 5 down to the nearest power of two, 4, so each side comes out at about a
	 * quarter of its original size.
	 */
	public static Bitmap getCompressPhoto(String fileName) {
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inJustDecodeBounds = false;
		mOptions.inSampleSize = 5;
		Bitmap revisedPhoto = BitmapFactory.decodeFile(fileName, mOptions);
		return revisedPhoto;
	}

	/**
	 * Only the three pure rotations are mapped. Flipped or transposed orientations, a missing tag
	 * and an unreadable file all give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns a rotated copy and recycles the input. If createBitmap runs out of memory, it
	 * returns the input unrotated. With angle 0, createBitmap may return the same object, and the
	 * identity check keeps it from being recycled.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = null;
		try {
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (resizedBitmap == null) {
			resizedBitmap = bitmap;
		}
		if (bitmap != resizedBitmap) {
			bitmap.recycle();
		}
		return resizedBitmap;
	}

	/**
	 * Returns the smallest power of two at or above size. Example: size 5 shifts 5, 2, 1 while
	 * sampleSize goes 1, 2, 4; since 4 is not 5, it doubles to 8. Size 4 gives 4 and size 1 gives
	 * 1, while zero or a negative value gives 2.
	 */
	public static int inSampleSize(int size) {
		int sampleSize = 1;
		int remaining = size;
		while (remaining > 1) {
			remaining = remaining >> 1;
			sampleSize = sampleSize << 1;
		}

		if (sampleSize != size) {
			// 像素尺寸不是2的幂，取大于size的2的幂
			sampleSize = sampleSize << 1;
		}
		return sampleSize;
	}
}
