/*
 * Picasso transformation that blurs an image in three steps. It shrinks the image eightfold,
 * averages each pixel over a 5x5 box, then scales back to the source size. The shrink makes the
 * small radius cover a wide area and keeps the pixel loop cheap.
 */
package com.chat.tongchengyaoai.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso模糊背景：缩小后均值模糊再放大
 */
public class BlurTransformation implements Transformation {

	private static final int SCALE = 8;
	private static final int RADIUS = 2;

	public BlurTransformation(Context context) {
	}

	@Override
	public Bitmap transform(Bitmap source) {
		// Clamped to at least 1, so narrow images still give a valid bitmap; a width of 5 gives
		// 5/8 = 0, which becomes 1.
		int w = Math.max(1, source.getWidth() / SCALE);
		int h = Math.max(1, source.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		int[] pix = new int[w * h];
		int[] out = new int[w * h];
		small.getPixels(pix, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int dy = -RADIUS; dy <= RADIUS; dy++) {
					for (int dx = -RADIUS; dx <= RADIUS; dx++) {
						// Out-of-range neighbours repeat the nearest edge pixel, so n is always 25
						// and borders are not darkened.
						int xx = Math.min(w - 1, Math.max(0, x + dx));
						int yy = Math.min(h - 1, Math.max(0, y + dy));
						int c = pix[yy * w + xx];
						a += c >>> 24;
						r += (c >> 16) & 0xff;
						g += (c >> 8) & 0xff;
						b += c & 0xff;
						n++;
					}
				}
				// Each channel is averaged separately and repacked as ARGB; the sums fit easily,
				// since 25 x 255 is 6375.
				out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		Bitmap blurred = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
		Bitmap result = Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
		if (small != source) {
			small.recycle();
		}
		if (result != blurred) {
			blurred.recycle();
		}
		// A new bitmap is returned, so the input is recycled as Picasso expects.
		source.recycle();
		return result;
	}

	@Override
	public String key() {
		return "blur";
	}
}
