package com.v1.goodstowhich.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;

import com.syledex.android.widgets.image.BitmapUtils;
import com.v1.goodstowhich.main.GetPath;
import com.v1.goodstowhich.sqlite.MyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bitmap helpers that write timestamped JPEG files in the app's own storage and decode images at reduced
 * size.
 */
public class PhotoUtils {

	/***
	 * 将Bitmap以JPEG格式保存为 filepath 文件
	 * 
	 * @param filepath
	 * @param bitmap
	 * @return false when the file could not be written, so it may be missing or partly written
	 */
	public static boolean saveBitmapToFile(String filepath, Bitmap bitmap) {
		boolean saved = false;
		try {
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(
					filepath)));

			saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.flush();
			out.close();
		} catch (Exception e) {
			saved = false;
			e.printStackTrace();
		}
		Log.i("test", filepath);
		return saved;
	}

	/**
	 * 从文件读取Bitmap，读取失败时返回null
	 * 
	 * @param filepath
	 */
	public static Bitmap loadBitmap(String filepath) {

		// Keeps null if opening or decoding fails, because the catch swallows every exception.
		Bitmap bitmap = null;

		try {

			BitmapFactory.Options opt = BitmapUtils.createNativeAllocOptions();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;

			FileInputStream fs = new FileInputStream(new File(filepath));
			BufferedInputStream fsb = new BufferedInputStream(fs);
			bitmap = BitmapFactory.decodeStream(fsb, null, opt);

		} catch (Exception e) {

		}
		return bitmap;
	}

	/** Keeps the file a camera writes to in a screen's saved state, for captureFile. */
	public static void keepCaptureFile(Bundle outState, File file) {
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
	}

	/** The file that keepCaptureFile kept in a recreated screen's saved state; null when none. */
	public static File captureFile(Bundle savedInstanceState) {
		String path = savedInstanceState == null ? null : savedInstanceState.getString("file");
		return path == null ? null : new File(path);
	}

	/**
	 * The picture a picker or crop returned: the bitmap in its "data" extra, else the picture at
	 * the address it returned, decoded as decodeImage does; null when neither is there.
	 */
	public static Bitmap decodePicked(Context context, Intent data, int targetWidth, int targetHeight) {
		Bitmap photo = data.getParcelableExtra("data");
		if (photo != null) {
			return photo;
		}
		String path = GetPath.getPath(context, data.getData());
		return path == null ? null : decodeImage(path, targetWidth, targetHeight);
	}

	@SuppressLint("NewApi")
	public static Bitmap decodeImage(final String photoPath, final int targetWidth, final int targetHeight) {

		// The first pass reads only the outHeight and outWidth bounds, so no pixel memory is
		// allocated yet.
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, bmOptions);
		int scaleFactor = 1;

		File f = new File(photoPath);
		if (!f.exists()) {
			return null;
		}
		Log.d("", "getTotalSpace = " + f.getTotalSpace());

		float scaleheight = 0.5f;
		// The longer side is measured against targetHeight alone, whatever the orientation.
		int maxtimes = bmOptions.outHeight > bmOptions.outWidth ? bmOptions.outHeight : bmOptions.outWidth;
		if ((bmOptions.outHeight > targetHeight || bmOptions.outWidth > targetWidth)) {
			// The exponent is log base 0.5 of targetHeight over the longer side, rounded to a
			// power of two. For example, a longer side of 4000 and a target of 800 give about
			// 2.32, rounded to 2, so the sample size is 4.
			double log = Math.log(targetHeight / (double) maxtimes) / Math.log(scaleheight);
			scaleFactor = (int) Math.pow(2, (int) Math.round(log));
		}
		// When the image already fits, scaleFactor stays 1 and the full-size image is returned
		// unchanged.
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bmOptions.inInputShareable = true;
		bmOptions.inJustDecodeBounds = false;
		Bitmap original = BitmapFactory.decodeFile(photoPath, bmOptions);

		if (original == null) {
			return null;
		}

		Log.i("PhotoUtils", "width = " + original.getWidth() + ", height = " + original.getHeight());
		// The result is fitted and centred inside targetWidth by targetHeight, keeping the aspect
		// ratio, and only when subsampling ran.
		if (scaleFactor > 1) {

			Matrix m = new Matrix();
			RectF inRect = new RectF(0, 0, original.getWidth(), original.getHeight());
			RectF outRect = new RectF(0, 0, targetWidth, targetHeight);
			m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);
			float[] values = new float[9];
			m.getValues(values);
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(original,
					(int) (original.getWidth() * values[Matrix.MSCALE_X]),
					(int) (original.getHeight() * values[Matrix.MSCALE_Y]), true);
			return resizedBitmap;
		}

		return original;
	}

	/** A new JPEG path in the app's own storage, named by the time to the millisecond. */
	private static String newPath() {
		String name = MyApplication.getApp().getFilesDir() + "/"
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		String path = name + ".jpg";
		for (int i = 1; new File(path).exists(); i++) {
			path = name + "_" + i + ".jpg";
		}
		return path;
	}

	/***
	 * 将bitmap文件转成File文件，并返回
	 * 
	 * @param bitmap
	 * @return 写入失败时为null
	 */
	public static File SvaeBitampGetFile(Bitmap bitmap) {

		String sdcardFilePath = newPath();
		if (!PhotoUtils.saveBitmapToFile(sdcardFilePath, bitmap)) {
			return null;
		}

		return new File(sdcardFilePath);
	}

	/***
	 * 将本地图片转化为设定大小后，并_bitmap转成File。
	 * 
	 * @param filepah
	 *            为图片的scard卡路径。
	 * @param mExpectWidth
	 * @param mExpectHeight
	 * @return 写入失败时为null
	 */
	public static File SaveBitmaptoFileAndGetFile(String filepah, int mExpectWidth, int mExpectHeight) {

		String sdcardFilePath = newPath();
		// When decodeImage returns null, the save fails inside its catch block and null is
		// returned.
		if (!PhotoUtils.saveBitmapToFile(sdcardFilePath, PhotoUtils.decodeImage(filepah, mExpectWidth, mExpectHeight))) {
			return null;
		}

		return new File(sdcardFilePath);
	}

	/***
	 * 将bitmap文件转化为文件，并存储到绝对路径，同时将绝对路径返回
	 * 
	 * @param bitmap
	 * @return 绝对路径字符串，写入失败时为null
	 */
	public static String SvaeBitampGetString(Bitmap bitmap) {

		// The path is returned only when the write succeeded.
		String sdcardFilePath = newPath();
		if (!PhotoUtils.saveBitmapToFile(sdcardFilePath, bitmap)) {
			return null;
		}

		Log.e("filename", sdcardFilePath);
		return sdcardFilePath;
	}

}
