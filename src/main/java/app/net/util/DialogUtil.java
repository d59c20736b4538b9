/*
 * showLoading first closes and forgets any tracked dialog, so the static field holds at most one
 * at a time. dismissLoading, its alias dismiss and isShowing all cope with there being none.
 * getLoadingAnimation stands apart and builds a fresh rotation for a loading icon.
 */
package app.net.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The one loading dialog that the SDK screens show while they wait for the server.
 */
public class DialogUtil {

	public static ProgressDialog loadingDialog;

	public static void showLoading(Context context, String msg) {
		dismissLoading();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(msg);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	public static void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static void dismiss() {
		dismissLoading();
	}

	public static boolean isShowing() {
		return loadingDialog != null && loadingDialog.isShowing();
	}

	/**
	 * 加载图标的旋转动画
	 */
	public static Animation getLoadingAnimation() {
		// Pivots at the view's centre and turns once per second, endlessly and at a constant
		// speed.
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}
}
