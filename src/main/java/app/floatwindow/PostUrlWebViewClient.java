/*
 * Routes in-page navigation by origin. Links with the same scheme, host and port as the current
 * page are loaded as POST requests carrying the activity's post parameters, and other links load
 * normally. Returning true tells the WebView that the client has handled the navigation.
 */
package app.floatwindow;

import android.net.Uri;
import android.webkit.WebView;

import com.game.lxsdk.floatwindow.FloatWebActivity;

import org.apache.http.util.EncodingUtils;

public class PostUrlWebViewClient extends PageLoadWebViewClient {
	public PostUrlWebViewClient(FloatWebActivity owner) {
		super(owner);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (isSameOrigin(view.getUrl(), url)) {
			view.postUrl(url, EncodingUtils.getBytes(FloatWebActivity.getPostParams(activity), "BASE64"));
		} else {
			view.loadUrl(url);
		}
		return true;
	}

	private static boolean isSameOrigin(String currentUrl, String targetUrl) {
		// A null current URL, as before any page has loaded, counts as a different origin, so that
		// navigation is a plain load. Ports compare as Uri.getPort returns them, which is -1 when
		// absent, so an implicit default port and the same port written out explicitly count as
		// different.
		if (currentUrl == null || targetUrl == null) {
			return false;
		}
		Uri current = Uri.parse(currentUrl);
		Uri target = Uri.parse(targetUrl);
		return current.getScheme() != null && current.getHost() != null
				&& current.getScheme().equalsIgnoreCase(target.getScheme())
				&& current.getHost().equalsIgnoreCase(target.getHost())
				&& current.getPort() == target.getPort();
	}

}
