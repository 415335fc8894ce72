/*
 * Activity without a layout that crops the image at extra "path" to a centred square. It writes
 * the result as JPEG under PhotoUtils.IMAGE_PATH and returns the new path, finishing within
 * onCreate.
 */
package com.chat.tongchengyaoai.imagefactory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.chat.tongchengyaoai.util.FileUtils;
import com.chat.tongchengyaoai.util.PhotoUtils;

import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 头像裁剪：把 extra "path" 的图片居中裁成正方形，存到 PhotoUtils.IMAGE_PATH，返回新文件的 "path"
 */
public class ImageFactoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap b = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		if (b != null) {
			int side = Math.min(b.getWidth(), b.getHeight());
			// The offsets centre the square. An 800x600 image gives side 600, x offset (800-600)/2
			// = 100 and y offset 0.
			Bitmap crop = Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
			FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
			String path = PhotoUtils.IMAGE_PATH + UUID.randomUUID().toString() + ".jpg";
			try {
				FileOutputStream out = new FileOutputStream(path);
				crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// RESULT_OK is set only after the file is written. An undecodable input or a write
				// error leaves the default canceled result.
				setResult(RESULT_OK, new Intent().putExtra("path", path));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
