/*
 * Shows a shared loading dialog while a FloatWebActivity page loads. The dialog appears when a
 * page starts unless one is already showing and is dismissed when the page finishes; any exception
 * from dismissing is printed rather than thrown.
 */
package app.floatwindow;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.net.util.DialogUtil;

import com.game.lxsdk.floatwindow.FloatWebActivity;

public class PageLoadWebViewClient extends WebViewClient {
	/**
	 * Activity the dialog is shown over; subclasses also read its POST parameters.
	 */
	public final FloatWebActivity activity;

	public PageLoadWebViewClient(FloatWebActivity owner) {
		super();
		this.activity = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		try {
			DialogUtil.dismissLoading();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (!DialogUtil.isShowing()) {
			DialogUtil.showLoading(activity, "正在加载...");
		}
	}
}
