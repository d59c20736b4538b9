/*
 * Passes the check-login and game URLs from string resources to GameActivity.start.
 */
package com.zenbelix.wzcq.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zenbelix.wzcq.R;

/**
 * 启动页：带上登录校验地址和游戏地址打开游戏
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameActivity.start(this, getString(R.string.check_login_url), getString(R.string.game_url));
        // Finishing here keeps the launcher out of the back stack.
        finish();
    }
}
