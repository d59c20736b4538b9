/*
 * Demo screen that drives the SDK manager. onCreate obtains the shared manager, sets the
 * orientation, inflates a layout and views looked up by resource name, wires two buttons to this
 * click handler and registers a logout listener. Login and pay clicks are forwarded to the
 * manager. The lifecycle callbacks show the floating view on resume, remove it on stop and release
 * SDK resources on destroy.
 */
package com.game.lxsdk;

import app.sdk.LoginListener;
import app.sdk.LogoutListener;
import app.sdk.PaymentListener;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.lxsdk.util.MResource;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LXSDKActivity extends Activity implements View.OnClickListener {
    public LXSDKManager manager;
    public Button loginBtn, chargeBtn;
    public EditText moneyView;
    public TextView msgView;

    @Override
    public void onClick(View v) {
        // Matches the clicked view by id against each button, skipping a button that is null.
        if (loginBtn != null && loginBtn.getId() == v.getId()) {
            manager.showLogin(LXSDKActivity.this, true, new LoginListener(LXSDKActivity.this));
        } else if (chargeBtn != null && chargeBtn.getId() == v.getId()) {
            String money = moneyView.getText().toString().trim();
            // An empty field falls back to 1.99, and showPay rejects text that does not parse as a
            // number; the remaining arguments are fixed sample values.
            manager.showPay(LXSDKActivity.this , "roleid", TextUtils.isEmpty(money) ? "1.99" : money, "1" ,"魔神" , "金币" , "透传参数" , "lx_06", "roleName" , "serverName",new PaymentListener(LXSDKActivity.this));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance logs a failure when called off the main thread; the first call builds the
        // manager, which starts the service and runs its initialisation.
        manager = LXSDKManager.getInstance(LXSDKActivity.this);
       //设置当前activity的朝向，0为横屏，1为竖屏
        manager.setIsPortrait(1);
        setContentView(MResource.getIdByName(getApplication(),"layout","sdk_sdk"));
        loginBtn = (Button) findViewById(MResource.getIdByName(getApplication(),"id","btn_login"));
        chargeBtn = (Button) findViewById(MResource
                .getIdByName(getApplication(),"id","btn_charger"));
        msgView = (TextView) findViewById(MResource.getIdByName(getApplication(),"id","tv_msg"));
        moneyView = (EditText) findViewById(MResource.getIdByName(getApplication(),"id","et_money"));
        loginBtn.setOnClickListener(this);
        chargeBtn.setOnClickListener(this);

        try {
            // Logs, under the tag KeyHash:, the Base64 form of a SHA-1 digest of each signing
            // certificate of this package; lookup or digest failures are swallowed, and then
            // nothing is logged.
            PackageInfo info = getPackageManager().getPackageInfo("com.game.lxsdk",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        LogoutListener onLogoutListener = new LogoutListener(LXSDKActivity.this);
        //设置注销回调监听
        manager.SetLogoutListener(onLogoutListener);
    }

    @Override
    public void onDestroy() {

        // 回收SDK资源
        manager.recycle();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        manager.showFloatView();
        super.onResume();
    }

    @Override
    public void onStop() {
        manager.removeFloatView();
        super.onStop();
    }
}
