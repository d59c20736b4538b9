/*
 * Shows the user agreement: it inflates a layout found by resource name and sets the title from a
 * string resource. A WebView then loads one of two agreement pages, chosen by the device's
 * language and country. The host wires the back control through setBackListener and displays
 * getView. The context is kept in a static field that AgreementWebClient reads for its loading
 * dialog.
 */
package app.login;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.lxsdk.util.MResource;

import java.util.Locale;

public class AgreementView extends BaseView {
    public TextView titleText;
    public TextView backText;
    public WebView webView;
    public static Context appContext;

    public void setBackListener(View.OnClickListener listener) {
        backText.setOnClickListener(listener);
    }

    public AgreementView(Context context) {
        appContext = context;
        inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(MResource.getIdByName(appContext, "layout", "lx_user_agreement"), null);
        titleText = (TextView) view.findViewById(MResource.getIdByName(appContext, "id", "tv_charge_title"));
        backText = (TextView) view.findViewById(MResource.getIdByName(appContext, "id", "tv_back"));
        webView = (WebView) view.findViewById(MResource.getIdByName(appContext, "id", "wv_content"));
        String termsTitle = (String) appContext.getResources().getText(MResource.getIdByName(appContext, "string", "lx_sdk_str_terms_xy"));
        titleText.setText(termsTitle);
        // Set before loadUrl so the very first page load already shows and dismisses the loading
        // dialog.
        webView.setWebViewClient(new AgreementWebClient(this));
        String locale;
        // Builds a tag like "zh-CN" from the first default-locale entry on Android N and later, or
        // from Locale.getDefault before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0).getLanguage() + "-" + LocaleList.getDefault().get(0).getCountry();
        } else {
            locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        }
        Log.i("sdk_debug", "成功=" + locale);
        // Only an exact "zh-CN" loads the first page; "zh-TW", "en-US" or a missing country
        // ("zh-") all load the second.
        if (locale.equals("zh-CN")) {
            webView.loadUrl("http://sdk.agreement.example/xieyi.php");
        } else {
            webView.loadUrl("http://sdk.agreement.example/xieyi_tw.php");
        }

    }


    @Override
    public void onClick(View v) {

    }

    public View getView() {
        return view;
    }
}
