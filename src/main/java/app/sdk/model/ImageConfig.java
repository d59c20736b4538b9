/*
 * Holds icon and banner URLs and the bitmaps loaded from them.
 */
package app.sdk.model;

import android.graphics.Bitmap;

public class ImageConfig {
    public String iconUrl;

    public String bannerUrl;

    public Bitmap iconBitmap;

    public Bitmap bannerBitmap;
}
