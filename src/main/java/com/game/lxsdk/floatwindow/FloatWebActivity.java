/*
 * onCreate inflates the layout and finds its views by resource name, stores the three extras in
 * fields and enables JavaScript. It then posts the body that getPostParams builds from those
 * fields to the url extra; tapping the back text finishes the activity. getPostParams is static
 * and reads an instance's fields, so it gives the body for any instance after onCreate.
 */
package com.game.lxsdk.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.floatwindow.PostUrlWebViewClient;

import com.game.lxsdk.util.MResource;

import org.apache.http.util.EncodingUtils;

/**
 * Web page screen of the float menu and the login view: shows the title and POSTs appid,
 * username and memkey to the page's URL.
 */
public class FloatWebActivity extends Activity implements View.OnClickListener {
    public TextView titleText;
    public TextView backText;
    public WebView webView;
    public String appId;
    public String username;
    public String memkey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "lx_user_agreement"));
        titleText = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_charge_title"));
        backText = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_back"));
        webView = (WebView) findViewById(MResource.getIdByName(this, "id", "wv_content"));
        Intent intent = getIntent();
        // A missing extra stays null here; getPostParams turns null into an empty value.
        appId = intent.getStringExtra("appid");
        username = intent.getStringExtra("username");
        memkey = intent.getStringExtra("memkey");
        titleText.setText(intent.getStringExtra("title"));
        backText.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PostUrlWebViewClient(this));
        webView.postUrl(intent.getStringExtra("url"), EncodingUtils.getBytes(getPostParams(this), "BASE64"));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * POST 参数：appid、username、memkey
     */
    public static String getPostParams(FloatWebActivity activity) {
        // Each value is escaped with Uri.encode, so a name like "a b&c" goes out as a%20b%26c and
        // cannot split the fields. With appid 10001, username u and memkey k the result is
        // appid=10001&username=u&memkey=k.
        return "appid=" + Uri.encode(activity.appId == null ? "" : activity.appId)
                + "&username=" + Uri.encode(activity.username == null ? "" : activity.username)
                + "&memkey=" + Uri.encode(activity.memkey == null ? "" : activity.memkey);
    }
}
