/*
 * Receives a loaded icon bitmap and stores it in the shared image config.
 */
package app.sdk;

import android.graphics.Bitmap;

import com.game.lxsdk.LXSDKService;

import app.net.util.ImageLoader.OnBitmapLoadedListener;

public class IconBitmapCallback implements OnBitmapLoadedListener {
    public final ConfigLoadTask task;

    public IconBitmapCallback(ConfigLoadTask t) {
        task = t;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // A null bitmap leaves any earlier icon unchanged.
        if (bitmap != null) {
            LXSDKService.imageConfig.iconBitmap = bitmap;
        }
    }
}
