/*
 * Holds the folder for taken and cropped photos under external storage, and the minimum-size check
 * an image must pass before it is cropped and uploaded.
 */
package com.chat.tongchengyaoai.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.chat.tongchengyaoai.android.Constants;

/**
 * 头像图片工具
 */
public class PhotoUtils {

	/** 拍照和裁剪图片的保存目录 */
	public static String IMAGE_PATH = Environment.getExternalStorageDirectory().toString()
			+ Constants.DCIM_FOLDER + "/photo/";

	/**
	 * 图片宽高都不小于300才可裁剪上传
	 */
	public static boolean bitmapIsLarge(Bitmap bitmap) {
		// A null bitmap fails, and so does 300x299, because both sides must reach 300.
		return bitmap != null && bitmap.getWidth() >= 300 && bitmap.getHeight() >= 300;
	}
}
