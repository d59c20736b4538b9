/*
 * Reads the screen width in pixels from the display metrics of the given context's resources.
 */
package app.net.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

	public static int getScreenWidth(Context context){
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		return dm.widthPixels;	
	}
	
}
