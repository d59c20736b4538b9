/*
 * Receives a loaded banner bitmap and stores it in the shared image config.
 */
package app.sdk;

import android.graphics.Bitmap;

import com.game.lxsdk.LXSDKService;

import app.net.util.ImageLoader.OnBitmapLoadedListener;

public class BannerBitmapCallback implements OnBitmapLoadedListener {
    public final ConfigLoadTask task;

    public BannerBitmapCallback(ConfigLoadTask t) {
        task = t;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // A null bitmap leaves any earlier banner unchanged.
        if (bitmap != null) {
            LXSDKService.imageConfig.bannerBitmap = bitmap;
        }
    }
}
