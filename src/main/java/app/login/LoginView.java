/*
 * Builds the main login screen from a layout looked up by name and binds the register, quick
 * login, official login, Google and Facebook controls. The activity and listener are static, so
 * each new instance replaces them for all code that reads LoginView.activity or
 * LoginView.listener. The constructor inflates the layout, records the orientation, then binds the
 * views. Callers attach one click listener to all five controls through setClickListener.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.util.ScreenUtils;

import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.domain.OnLoginListener;
import com.game.lxsdk.util.MResource;

public class LoginView extends BaseView{
	/**
	 * 注册 立即登陆 游客登陆 google facebook按钮背景
	 */
	public static Activity activity;
	public RelativeLayout facebookLayout,googleLayout,loginLayout;
	public Button quickLoginButton,officialLoginButton;
	public TextView registerText;
	public boolean isPortrait;			//是否是竖屏
	public static OnLoginListener listener;
	
	public LoginView(Activity activity, OnLoginListener listener2) {
		LoginView.activity = activity;
		LoginView.listener = listener2;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(MResource.getIdByName(activity, "layout", "lx_sdk_login_main"),null);
		isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// bindViews needs both the inflated view and the static activity set above, so it must
		// stay last.
		bindViews();
	}
	
	/**
	 * Call only after construction; one listener gets clicks from all five controls and has to
	 * tell them apart by view id.
	 */
	public void setClickListener(View.OnClickListener listener){
		registerText.setOnClickListener(listener);
		quickLoginButton.setOnClickListener(listener);
		officialLoginButton.setOnClickListener(listener);
		googleLayout.setOnClickListener(listener);
		facebookLayout.setOnClickListener(listener);
	}
	
	public final void bindViews(){
		registerText = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_main_register"));
		quickLoginButton = (Button) view.findViewById(MResource.getIdByName(activity, "id", "btn_quick_login"));
		officialLoginButton = (Button) view.findViewById(MResource.getIdByName(activity, "id", "btn_official_login"));
		facebookLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "rl_facebook_login"));
		googleLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "rl_google_login"));
		loginLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "rl_login"));
		// When the SDK orientation is not 1, the login panel is narrowed to half the screen width
		// and the view counts as landscape, overriding the orientation read from the
		// configuration; a 1921-wide screen gives 960.5, cast to 960.
		if(LXSDKService.orientation != 1) {
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) loginLayout.getLayoutParams();
			mParams.width = (int) (Math.floor(ScreenUtils.getScreenWidth(activity)) / 2.0);
			loginLayout.setLayoutParams(mParams);
			isPortrait = false; //设置为横屏模式
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == MResource.getIdByName(activity, "id", "rl_google_login")){

		}

		if(v.getId() == MResource.getIdByName(activity, "id", "rl_facebook_login")){

		}

	}
	
	public View getView(){
		return view;
	}
}
