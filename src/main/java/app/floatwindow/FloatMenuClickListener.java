/*
 * Handles taps on the floating widget's icon and menu entries by matching the tapped view's id
 * against each view held by the owner FloatWindow. The account-switch entry logs the user out
 * through LXSDKService and LXSDKManager state. The icon and item icon open or collapse the menu.
 * The remaining entries hide the widget and open an in-app web page whose title comes from a
 * string resource looked up by name. Every lookup goes through the owner's static accessors, so
 * initViews must have run before any tap arrives.
 */
package app.floatwindow;

import android.view.View;
import android.widget.Toast;

import com.game.lxsdk.LXSDKManager;
import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.domain.LogoutCallMsg;
import com.game.lxsdk.util.MResource;

public class FloatMenuClickListener implements View.OnClickListener {



	/**
	 * Window whose views are compared against the tapped view and whose openWebPage starts each
	 * page.
	 */
	public final FloatWindow owner;

	public FloatMenuClickListener(FloatWindow floatWindow) {
		this.owner = floatWindow;
	}



	@Override
	public void onClick(View v) {
		// 进行注销操作
		if (v.getId() == FloatWindow.getSwitchLayout(owner).getId()) {
			if (LXSDKManager.onlogoutlistener != null) {
				if (LXSDKService.loginRequest != null) {//是否已登录
					LXSDKService.loggedIn = false;
					LXSDKService.loginRequest = null;
					FloatWindow.removeView();
					LogoutCallMsg msg = new LogoutCallMsg(
							1,
							"注销账号成功");
					LXSDKManager
							.onlogoutlistener
							.logoutcallback(msg);//调用注销登录回调接口，确保返回给游戏接口类型是LogoutCallMsg类型
				}
			} else {
				Toast.makeText(FloatWindow.getContext(owner), "ERRor listener is nll",
						Toast.LENGTH_LONG).show();
				return;
			}
		}

		// This chain still runs after the logout block unless that block returned early.
		if (v.getId() == FloatWindow.getFloatIcon(owner).getId()) {
				//若设置浮标嵌入半个在window之外，
				// 需先设置界面滚动到起始位置0,0
			FloatWindow.getItemLayout(owner).setVisibility(View.VISIBLE);
			FloatWindow.getRootView().scrollTo(0, 0);
		} else if (v.getId() == FloatWindow.getItemIcon(owner).getId()) {
			FloatWindow.getItemLayout(owner).setVisibility(View.GONE);
		} else if (v.getId() == FloatWindow.getUserLayout(owner).getId()) {
			// Page entries hide the widget before starting the page activity. The widget stays
			// attached to the window manager, so showView can reveal it again.
			FloatWindow.hideView();
			String menuTitle = (String) FloatWindow.getContext(owner)
					.getResources()
					.getText(MResource.getIdByName(FloatWindow.getContext(owner), "string", "lx_str_user_center"));
			String urlString = "http://float.gamesdk.example/Index/index.html";
			owner.openWebPage(menuTitle, urlString);
		} else if (v.getId() == FloatWindow.getGiftLayout(owner).getId()) {
			FloatWindow.hideView();
			String menuTitle = (String) FloatWindow.getContext(owner)
					.getResources()
					.getText(MResource.getIdByName(FloatWindow.getContext(owner), "string", "lx_str_gift_center"));
			String urlString = "http://float.gamesdk.example/Gift/index.html";
			owner.openWebPage(menuTitle, urlString);
		} else if (v.getId() == FloatWindow.getServerLayout(owner).getId()) {
			FloatWindow.hideView();
			String menuTitle = (String) FloatWindow.getContext(owner)
					.getResources()
					.getText(MResource.getIdByName(FloatWindow.getContext(owner), "string", "lx_str_customer_center"));
			String urlString = "http://float.gamesdk.example/Help/index.html";
			owner.openWebPage(menuTitle, urlString);
		} else if (v.getId() == FloatWindow.getCloseLayout(owner).getId()) {
			FloatWindow.hideView();
		} else if (v.getId() == FloatWindow.getCustUserLayout(owner).getId()) {
			FloatWindow.hideView();
			String menuTitle = (String) FloatWindow.getContext(owner)
					.getResources()
					.getText(MResource.getIdByName(FloatWindow.getContext(owner), "string", "lx_str_real_name"));
			String urlString = "http://float.gamesdk.example/Index/realname.html";
			owner.openWebPage(menuTitle, urlString);
		}
	}


}
