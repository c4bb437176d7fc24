/*
 * Turns an image file at a given path into a smaller, upright JPEG copy. saveToImageDir picks the
 * target folder and file name, then compressAndSave decodes a downsampled bitmap, reads the EXIF
 * orientation, rotates the bitmap if needed and writes it out. getImageFile wraps the returned
 * path in a File. The sample size compares the source bounds against a 320 by 200 dp target,
 * converted to pixels with the screen density.
 */
package com.obtenia.service.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	public static File getImageFile(Context context, String path) {
		String savePath = saveToImageDir(context, path);
		return new File(savePath);
	}

	/**
	 * 把图片压缩 并保存到磁盘
	 */
	public static String saveToImageDir(Context context, String path) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/exampleapp/image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The slash stays in the name part, so "/a/b/photo.png" yields "/photo.png" and joins
		// straight onto the folder path; a path with no slash gives -1 here and substring then
		// throws.
		int beginIndex = path.lastIndexOf("/");
		String extend = path.substring(beginIndex);
		// Quality 30 is applied as JPEG whatever the kept file extension says.
		return compressAndSave(context, path, dir.getPath() + extend, 30);
	}

	public static String compressAndSave(Context context, String path, String newFile, int quality) {
		// 首先取出图片的大小以及他的方向值
		Bitmap decoded = ImageUtils.decodeSampledBitmap(context, path);
		int degrees = readExifRotation(path);
		Bitmap bitmap;
		if (degrees == 0)
			bitmap = decoded;
		else
			bitmap = rotateBitmap(decoded, degrees); // 是否需要旋转
		File file = new File(newFile);
		try {
			// An existing file at the target is deleted first; otherwise its parent folders are
			// created so the stream can open.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			} else {
				file.delete();
			}
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			}
		} catch (Exception e) {
		}
		// Any failure while writing is dropped, and the path is returned whether or not a file was
		// written.
		return file.getPath();
	}

	public static Bitmap decodeSampledBitmap(Context context, String path) {
		final BitmapFactory.Options options = new BitmapFactory.Options(); // 创建图片属性对象
		options.inJustDecodeBounds = true; // 设置不向内存加载Bitmap
		BitmapFactory.decodeFile(path, options); // 只加载图片各项属性，不真正加载图片
		// The width target comes first, matching the parameter order of calculateInSampleSize.
		options.inSampleSize = calculateInSampleSize(options, // 计算采样率（缩小比例）
				dpToPx(context, 320), dpToPx(context, 200));
		options.inJustDecodeBounds = false; // 设置可以真正加载Bitmap对象,就是把采样后的图片加载进入内存
		return BitmapFactory.decodeFile(path, options); // 加载采样之后的图片
	}

	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 320 dp gives 640 at density 2.0
		// and 480 at density 1.5.
		return (int) (dp * density + 0.5f);
	}

	// 获取图片的方向
	public static int readExifRotation(String filepath) {
		int rotate = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filepath);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; normal, flipped, missing or unreadable
			// tags leave 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap != null) {
			Matrix m = new Matrix();
			m.postRotate(degrees);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			return bitmap;
		}
		return bitmap;
	}

	public static int calculateInSampleSize(final BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight; // 原图高度
		final int width = options.outWidth; // 原图宽度
		int inSampleSize = 1;
		// With a 4000x3000 source and targets 640 wide and 400 high, the height ratio is
		// round(7.5)=8 and the width ratio is round(6.25)=6, so 6 is used; the smaller ratio keeps
		// neither side far below its target.
		if (height > reqHeight || width > reqWidth) { // 如果原图高度宽度有一个超过设置值，都要进行采样
			final int heightRatio = Math.round((float) height / (float) reqHeight); // 计算高度采样比
			final int widthRatio = Math.round((float) width / (float) reqWidth); // 计算宽度采样比
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio; // 取较小的采样比
		}
		return inSampleSize;
	}


}
