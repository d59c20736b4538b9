/*
 * Runs one purchase screen. onCreate copies the order details from the launching Intent into
 * public fields, registers itself, starts an OrderTask and opens a Google Play Billing connection.
 * The static getters and setters let the tasks and listeners that receive this activity read those
 * fields. They also let them store the SKU details, order id and PayView they produce.
 * launchPurchase starts the billing flow. A missing billing client, or a back press on the last
 * view, is reported through the static paymentListener.
 */
package com.game.lxsdk.ui;

import app.sdk.model.SerializableMarker;
import app.login.task.BillingSetupListener;
import app.login.task.ChargeClickListener;
import app.login.task.OrderTask;
import app.login.task.PurchaseUpdateListener;
import app.net.util.ActivityRegistry;
import app.login.PayView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.game.lxsdk.domain.OnPaymentListener;
import com.game.lxsdk.domain.PaymentErrorMsg;

public class ChargeActivity extends BaseActivity {

    public BillingClient billingClient;
    public static SerializableMarker chargeCallback;
    /**
     * Stays null until setSkuDetails stores a value; getSkuDetails exposes it to other classes.
     */
    public SkuDetails skuDetails;
    public String productId;
    public String serverId;
    public String roleId;
    public double money;
    public String productName;
    public String productDesc;
    public String callbackUrl;
    public String attach;
    public String serverName;
    public String roleName;
    /**
     * Not read from the Intent; stays null until setOrderId is called.
     */
    public String orderId;
    public PayView payView;
    /**
     * Static, so every ChargeActivity shares one listener, and it stays assigned after an instance
     * is destroyed.
     */
    public static OnPaymentListener paymentListener;

    /**
     * Built with this activity during object construction, before onCreate has filled any field
     * from the Intent.
     */
    public View.OnClickListener clickListener = new ChargeClickListener(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        /**拿到传递过来的数据*/
        roleId = intent.getStringExtra("roleid");
        serverId = intent.getStringExtra("serverid");
        // getDoubleExtra falls back to 0 when the "money" extra is missing, and that 0 is what a
        // billing-client error would report.
        money = intent.getDoubleExtra("money", 0);
        productName = intent.getStringExtra("productname");
        productDesc = intent.getStringExtra("productdesc");
        callbackUrl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
        productId = intent.getStringExtra("productId");
        serverName = intent.getStringExtra("serverName");
        roleName = intent.getStringExtra("roleName");

        //注册当前activity线程
        ActivityRegistry registry = ActivityRegistry.getInstance();
        registry.registerActivity("ChargeActivity", this);
        // Makes the window resize when the soft keyboard opens, so the content above it stays
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        /**发送数据获得订单*/
        new OrderTask(ChargeActivity.this).execute();
        //谷歌支付初始化连接
        initBillingClient();
    }

    /**
     * 初始化google billing支付连接
     */

    public final void initBillingClient() {

        //先把支付总线创建出来 注册监听器 然后开启当前的支付连接
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener(new PurchaseUpdateListener(this)).build();
        // The connection is opened right after the client is built; startBillingConnection does
        // nothing while billingClient is still null.
        startBillingConnection();


    }

    /**
     * Starts the asynchronous billing connection, and BillingSetupListener receives the setup
     * result together with this activity.
     */
    public final void startBillingConnection() {

        if (billingClient != null) {
            billingClient.startConnection(new BillingSetupListener(this));
        }


    }

    /**
     * Shows the Play purchase dialog for skuDetails over the activity passed in, which need not be
     * this one. The purchase outcome arrives in the PurchaseUpdateListener set in
     * initBillingClient.
     */
    public void launchPurchase(Activity activity, SkuDetails skuDetails) {
        if (billingClient != null) {


            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            billingClient.launchBillingFlow(activity, params);
        } else {
            // Clears the shared PayView.paid flag before the failure is reported.
            PayView.paid = false;
            PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
            paymentErrorMsg.money = money;
            paymentErrorMsg.msg = "billingClient is null ";
            paymentErrorMsg.code = -1;
            // Reports code -1 with this order's money, then finish closes the screen, which in
            // turn leads to onDestroy.
            paymentListener.paymentError(paymentErrorMsg);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // 页面销毁时断开谷歌支付连接
        if (billingClient != null) {
            // Releases the billing connection before the superclass teardown; the null check
            // covers a client that was never built.
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // When more than one view is stacked, back only returns to the previous view and reports
        // nothing.
        if (!isTop()) {
            popViewFromStack();
        } else {
            // On the last view this call finishes the activity, and the cancel report below may
            // then still be sent.
            popViewFromStack();
            // Reports cancel code 2 only while no payment has gone through.
            if (!PayView.paid) {
                PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
                paymentErrorMsg.code = 2;
                paymentErrorMsg.msg = "支付返回";
                // The cancel report carries money 0 rather than this order's amount.
                paymentErrorMsg.money = 0;
                paymentListener.paymentError(paymentErrorMsg);
            }
        }

    }

    /*供外部的任务和监听器读写字段*/

    public static SkuDetails getSkuDetails(ChargeActivity activity) {
        return activity.skuDetails;
    }

    public static double getMoney(ChargeActivity activity) {
        return activity.money;
    }

    public static String getOrderId(ChargeActivity activity) {
        return activity.orderId;
    }

    public static PayView getPayView(ChargeActivity activity) {
        return activity.payView;
    }

    public static View.OnClickListener getClickListener(ChargeActivity activity) {
        return activity.clickListener;
    }

    public static String getProductId(ChargeActivity activity) {
        return activity.productId;
    }

    public static BillingClient getBillingClient(ChargeActivity activity) {
        return activity.billingClient;
    }

    public static String getRoleId(ChargeActivity activity) {
        return activity.roleId;
    }

    public static String getServerId(ChargeActivity activity) {
        return activity.serverId;
    }

    public static String getProductName(ChargeActivity activity) {
        return activity.productName;
    }

    public static String getProductDesc(ChargeActivity activity) {
        return activity.productDesc;
    }

    public static String getCallbackUrl(ChargeActivity activity) {
        return activity.callbackUrl;
    }

    public static String getAttach(ChargeActivity activity) {
        return activity.attach;
    }

    public static String getRoleName(ChargeActivity activity) {
        return activity.roleName;
    }

    public static String getServerName(ChargeActivity activity) {
        return activity.serverName;
    }

    /**
     * Each setter returns the value it stores, so a caller can assign and use it in one
     * expression.
     */
    public static SkuDetails setSkuDetails(ChargeActivity activity, SkuDetails skuDetails) {
        activity.skuDetails = skuDetails;
        return skuDetails;
    }

    public static String setOrderId(ChargeActivity activity, String orderId) {
        activity.orderId = orderId;
        return orderId;
    }

    public static PayView setPayView(ChargeActivity activity, PayView payView) {
        activity.payView = payView;
        return payView;
    }

}
