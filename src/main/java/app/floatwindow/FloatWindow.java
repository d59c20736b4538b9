/*
 * Owns the floating widget: one instance, made through getInstance with the application context,
 * builds window layout parameters and checks the overlay permission. If the permission is granted,
 * it inflates the layout, adds it to the window manager and wires up the listeners. The window
 * manager, root view and layout parameters are static, so the listeners, the hide timer and the
 * static show, hide and remove helpers all act on whatever initWindow last set up. HideTimer dims
 * and shifts the widget three seconds after it starts; a touch-down cancels it and a touch-up
 * restarts it.
 */
package app.floatwindow;

import app.net.util.Logger;
import app.sdk.model.ImageConfig;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.floatwindow.FloatWebActivity;
import com.game.lxsdk.util.MResource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class FloatWindow {

	/**
	 * Set by getInstance even when the overlay permission was refused, so later calls return this
	 * instance without checking the permission again.
	 */
	public static FloatWindow instance = null;
	public boolean expanded = false;

	public static WindowManager windowManager;
	public Context context;
	public static RelativeLayout rootView;
	public LayoutInflater inflater;
	public static LayoutParams layoutParams;
	public ImageView floatIcon;
	public LinearLayout itemLayout, userLayout, giftLayout, serverLayout, closeLayout, switchLayout, custUserLayout;
	public HideTimer hideTimer;
	public final int mode = 1;
	public ImageView itemIcon;
	public boolean enabled = true;

	public View.OnClickListener clickListener = new FloatMenuClickListener(this);

	/**
	 * Starts FloatWebActivity with the page URL, the title, the app id, and the current login's
	 * username and token, so LXSDKService.loginRequest must be non-null here. The new-task flag is
	 * needed because the context held is the application context, not an activity.
	 */
	public void openWebPage(String title, String urlString) {
		Intent intent = new Intent(context, FloatWebActivity.class);
		intent.putExtra("url", urlString);
		intent.putExtra("title", title);
		intent.putExtra("appid", LXSDKService.appId);
		intent.putExtra("username", LXSDKService.loginRequest.username);
		intent.putExtra("memkey", LXSDKService.loginRequest.token);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Counts down once, and only onFinish acts: it collapses the menu, dims the widget to 40%
	 * opacity and scrolls its content 35 px horizontally. Tapping the icon undoes the scroll with
	 * scrollTo(0, 0).
	 */
	public class HideTimer extends CountDownTimer {
		public HideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			FloatWindow.getItemLayout(FloatWindow.this).setVisibility(View.GONE);
			FloatWindow.getRootView().setAlpha(0.4f);
			FloatWindow.getRootView().scrollTo(35, 0);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public FloatWindow(Context context) {
		// Stores the application context, which outlives any activity, and builds the whole window
		// before the constructor returns.
		this.attach(context.getApplicationContext());
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; once an instance
	 * exists, the context argument is ignored.
	 */
	public synchronized static FloatWindow getInstance(Context context) {
		if (instance == null) {
			instance = new FloatWindow(context);
		}
		return instance;
	}

	/**
	 * Chooses a check by API level. Below KitKat it returns true. From KitKat up to M it reaches
	 * AppOpsManager through reflection and compares the checkOp result with MODE_ALLOWED,
	 * returning false on any failure. On M through N it uses Settings.canDrawOverlays. From O it
	 * also accepts an app-op mode of allowed or ignored.
	 */
	public boolean canDrawOverlay(Context context) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			try {
				Class cls = Class.forName("android.content.Context");
				Field declaredField = cls.getDeclaredField("APP_OPS_SERVICE");
				declaredField.setAccessible(true);
				Object obj = declaredField.get(cls);
				if (!(obj instanceof String)) {
					return false;
				}
				String str2 = (String) obj;
				obj = cls.getMethod("getSystemService", String.class).invoke(context, str2);
				cls = Class.forName("android.app.AppOpsManager");
				Field declaredField2 = cls.getDeclaredField("MODE_ALLOWED");
				declaredField2.setAccessible(true);
				Method checkOp = cls.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
				int result = (Integer) checkOp.invoke(obj, 24, Binder.getCallingUid(),
						context.getPackageName());
				return result == declaredField2.getInt(cls);
			} catch (Exception e) {
				return false;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				AppOpsManager appOpsMgr = (AppOpsManager) context
						.getSystemService(Context.APP_OPS_SERVICE);
				if (appOpsMgr == null) {
					return false;
				}
				int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window",
						android.os.Process.myUid(), context.getPackageName());

				return Settings.canDrawOverlays(context)
						|| mode == AppOpsManager.MODE_ALLOWED
						|| mode == AppOpsManager.MODE_IGNORED;
			} else {
				return Settings.canDrawOverlays(context);
			}
		}
	}

	public final void initWindow() {
		layoutParams = new LayoutParams();
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		Log.i("FloatActivity", "mWindowManager--->" + windowManager);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			layoutParams.type = LayoutParams.TYPE_PHONE;
		}
		layoutParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input keeps going to the app's own window beneath.
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		layoutParams.x = 0;
		// Starts at the left edge, halfway down the screen; for example, a 1920-px-tall display
		// puts the widget's top at y 960.
		layoutParams.y = metrics.heightPixels / 2;
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Without the permission nothing is inflated or added, so rootView stays as it was (null
		// on a first run) and the static show, hide and remove helpers skip their work.
		if (canDrawOverlay(context))
		{
			rootView = (RelativeLayout) inflater.inflate(
					MResource.getIdByName(this.context, "layout", "lx_float_layout"), null);
			windowManager.addView(rootView, layoutParams);
			initViews();
		} else {
			Logger.log("no window permissions");
			return;
		}

	}

	public final void initViews() {
		floatIcon = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "iv_float"));

		ImageConfig imageConfig = LXSDKService.imageConfig;
		if (imageConfig != null) {
			floatIcon.setImageBitmap(imageConfig.bannerBitmap);
		}
		itemLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "item_lay"));
		itemIcon = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "float_item_id"));
		userLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "float_item_user_lay"));
		giftLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "float_item_gift_lay"));
		serverLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "float_item_server_lay"));
		closeLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "float_item_close_lay"));
		custUserLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "float_item_custuser"));
		switchLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "float_item_switch"));

		// Measuring with unspecified specs gives the icon a measured width and height before the
		// first layout pass, and FloatTouchListener positions the window from these.
		rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));

		floatIcon.setOnTouchListener(new FloatTouchListener(this));
		itemLayout.setVisibility(View.GONE);
		floatIcon.setOnClickListener(this.clickListener);
		itemIcon.setOnClickListener(this.clickListener);
		giftLayout.setOnClickListener(this.clickListener);
		serverLayout.setOnClickListener(this.clickListener);
		custUserLayout.setOnClickListener(this.clickListener);
		userLayout.setOnClickListener(this.clickListener);
		switchLayout.setOnClickListener(this.clickListener);
		closeLayout.setOnClickListener(this.clickListener);

		// Three seconds in total with one-second ticks, and onTick does nothing.
		hideTimer = new HideTimer(3 * 1000, 1000);
		hideTimer.start();
	}

	public void attach(Context context) {
		this.context = context;
		this.initWindow();

	}

	/**
	 * Detaches only when the root view exists and still has a parent, so repeated calls do
	 * nothing.
	 */
	public static void removeView() {
		if (rootView != null && rootView.getParent() != null) {
			windowManager.removeView(rootView);
		}
	}
	/**
	 * Static accessors that take the instance; the listeners and the timer use them to reach its
	 * views.
	 */
	public static ImageView getFloatIcon(FloatWindow o) {
		return o.floatIcon;
	}
	public static LayoutParams getLayoutParams() {
		return layoutParams;
	}

	public static LinearLayout getServerLayout(FloatWindow o) {
		return o.serverLayout;
	}

	public static LinearLayout getCloseLayout(FloatWindow o) {
		return o.closeLayout;
	}

	public static LinearLayout getCustUserLayout(FloatWindow o) {
		return o.custUserLayout;
	}

	public static HideTimer getHideTimer(FloatWindow o) {
		return o.hideTimer;
	}

	public static LinearLayout getSwitchLayout(FloatWindow o) {
		return o.switchLayout;
	}

	public static Context getContext(FloatWindow o) {
		return o.context;
	}

	public static LinearLayout getItemLayout(FloatWindow o) {
		return o.itemLayout;
	}

	public static ImageView getItemIcon(FloatWindow o) {
		return o.itemIcon;
	}

	public static LinearLayout getUserLayout(FloatWindow o) {
		return o.userLayout;
	}

	public static LinearLayout getGiftLayout(FloatWindow o) {
		return o.giftLayout;
	}

	public static RelativeLayout getRootView() {
		return rootView;
	}

	public static WindowManager getWindowManager() {
		return windowManager;
	}

	/**
	 * Hides without detaching, so the widget keeps its position and listeners.
	 */
	public static void hideView() {
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-adds the root view with the shared layout parameters if removeView detached it, then
	 * makes it visible.
	 */
	public static void showView() {
		if (rootView != null) {
			if (rootView.getParent() == null) {
				windowManager.addView(rootView, layoutParams);
			}
			rootView.setVisibility(View.VISIBLE);
		}
	}

}
