/*
 * Loads a bitmap from a URL on a background thread and hands it to an OnBitmapLoadedListener on
 * the main thread. The image bytes come from NetworkClient.fetchStream; when no stream comes back,
 * a bundled drawable is decoded instead.
 */
package app.net.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.net.util.ImageLoader.OnBitmapLoadedListener;

import com.game.lxsdk.util.MResource;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

	public final OnBitmapLoadedListener callback;
	public final String url;
	public final Context context;

	public BitmapLoadTask(Context cxt, String url, OnBitmapLoadedListener listener) {
		this.context = cxt;
		this.url = url;
		this.callback = listener;
	}

	@Override
	public Bitmap doInBackground(String... arg0) {
		InputStream is = null;

		// The execute() arguments are ignored; the url given to the constructor is fetched.
		try {
			is = NetworkClient.getInstance(context).fetchStream(url);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		if (is != null) {

			BitmapFactory.Options bfo = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory but
			// dropping alpha.
			bfo.inPreferredConfig = Bitmap.Config.RGB_565;
			bfo.inPurgeable = true;
			bfo.inInputShareable = true;
			bfo.inSampleSize = ImageLoader.computeSampleSize(bfo, -1, 180 * 180);
			bfo.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, bfo);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;

		} else {
			return BitmapFactory.decodeResource(context.getResources(),
					MResource.getIdByName(context, "drawable", "lx_client_float_1"));
		}
	}

	@Override
	public void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// decodeStream returns null for data it cannot decode, and then the listener is never
		// called.
		if (result != null) {
			callback.onLoaded(result);
		}
	}

}
