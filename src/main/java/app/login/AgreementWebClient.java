/*
 * Shows a loading dialog when a page starts in AgreementView's WebView and dismisses it when the
 * page finishes, using AgreementView's static context.
 */
package app.login;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.net.util.DialogUtil;

public class AgreementWebClient extends WebViewClient {
    public final AgreementView page;

    public AgreementWebClient(AgreementView page) {
        this.page = page;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Any exception from dismissing is only printed, so the callback still returns normally.
        try {
            DialogUtil.dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!DialogUtil.isShowing()) {
            DialogUtil.showLoading(AgreementView.appContext, "Loading...");
        }
    }
}
