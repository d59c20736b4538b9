/*
 * Starts asynchronous bitmap loads and computes BitmapFactory sample sizes from image dimensions
 * and pixel or side limits.
 */
package app.net.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoader {

	public static HashMap<String, SoftReference> cache = new HashMap<String, SoftReference>(20);

	/**
	 * Always returns null; the bitmap arrives later through the listener on the main thread.
	 */
	public static Bitmap loadBitmap(String url, Context context, OnBitmapLoadedListener listener) {

		BitmapLoadTask task = new BitmapLoadTask(context, url, listener);
		task.execute();
		return null;
	}

	public static interface OnBitmapLoadedListener {
		public void onLoaded(Bitmap bitmap);
	}

	/**
	 * Rounds the raw size up to a power of two when it is 8 or less, else up to a multiple of 8: 3
	 * gives 4, 8 stays 8, 9 gives 16, 17 gives 24.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest factor that fits the pixel budget. For example, 1000x800 with
		// a 180*180 budget (32400) gives ceil(sqrt(24.69)) = 5, which computeSampleSize rounds to
		// 8. A -1 limit turns a bound off.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {

			return lowerBound;
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {

			return lowerBound;
		} else {

			return upperBound;
		}
	}

}
