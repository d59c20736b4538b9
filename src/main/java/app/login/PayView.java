/*
 * Builds the payment screen from a layout looked up by name and shows the amount, product name and
 * order id of one charge. Purchase details come from the extras of the activity's launching
 * intent, while the order id is passed to the constructor. The layout is inflated and sized first,
 * then the text views are filled. A listener is attached to the single pay button through
 * setClickListener.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.util.Logger;
import app.net.util.ScreenUtils;
import app.sdk.model.SerializableMarker;

import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.util.MResource;

public class PayView extends BaseView{
	
	//google界面背景
	public LinearLayout container;
	public Button payButton;
	//布局所在的activity
	public Activity activity;
	public TextView amountText,productNameText,orderIdText;
	public Context context;
	public boolean isPortrait;				//是否是竖屏
	public double money;
	public String roleId,serverId,productName,productDesc,attach, callbackUrl;
	public static boolean paid = false;
	public PayView(Activity activity,SerializableMarker chargeCallback,String order_id) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		Intent intent = activity.getIntent();
		// A missing money extra reads as 0; missing string extras stay null, and a null
		// productName would show as "null" after its label.
		money = intent.getDoubleExtra("money", 0);
		roleId = intent.getStringExtra("roleid");
		serverId = intent.getStringExtra("serverid");
		productName = intent.getStringExtra("productname");
		productDesc = intent.getStringExtra("productdesc");
		callbackUrl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		// Layout and resources are looked up through the application context, while the activity
		// is kept for its intent.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(MResource.getIdByName(context, "layout", "lx_sdk_pay_main"),null);
		container = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "ll_charge_pay"));
		isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// When the SDK orientation is not 1, the container is set to half the screen width,
		// rounded down, and the view counts as landscape; a width of 1081 gives 540.
		if(LXSDKService.orientation != 1) {
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
			mParams.width = (int) Math.floor(ScreenUtils.getScreenWidth(context)/2);
			Logger.log("==aa="+mParams.width);
			container.setLayoutParams(mParams);
			isPortrait = false; //设置为横屏模式
		}
		payButton = (Button) view.findViewById(MResource.getIdByName(context, "id", "btn_google_pay"));
		amountText = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_amount"));
		productNameText = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_product_name"));
		orderIdText = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_orderid"));
		// Each label is joined to its value with no separator, so any spacing must be in the
		// string resource.
		String orderidlabel = (String) context.getResources().getText(MResource.getIdByName(context, "string", "lx_str_order_id"));
		String pricelabel = (String) context.getResources().getText(MResource.getIdByName(context, "string", "lx_str_order_amount"));
		String pnamelabel = (String) context.getResources().getText(MResource.getIdByName(context, "string", "lx_str_product_name"));
		// money is a double, so an amount of 5 shows as 5.0 after the label.
		amountText.setText(pricelabel+this.money);
		productNameText.setText(pnamelabel+this.productName);
		orderIdText.setText(orderidlabel+order_id);
	}
	
	
	/**
	 * Only the pay button gets the given listener.
	 */
	public void setClickListener(View.OnClickListener listener){
		payButton.setOnClickListener(listener);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	public View getView(){
		return view;
	}
}
