/*
 * Drives the SDK payment flow end to end: showPay on LXSDKManager opens ChargeActivity, which
 * takes an order from the server that setUp starts, and the billing client's outcome decides what
 * the OnPaymentListener receives. Host runs the main looper and builds the activities the program
 * launches, so every step that starts a screen or a request is followed by settle or waitFor.
 * Recorder keeps the callbacks, and the tests assert on them once the flow has settled: -1 for an
 * unpaid purchase, 2 for a refused order or a back press, with the server's order state checked by
 * order id.
 */
package com.game.lxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.game.lxsdk.domain.OnPaymentListener;
import com.game.lxsdk.domain.PaymentCallbackInfo;
import com.game.lxsdk.domain.PaymentErrorMsg;
import com.game.lxsdk.ui.ChargeActivity;
import com.zenbelix.wzcq.Host;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.SdkServerStandIn;

/** Payment through ChargeActivity, the order server and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Returned by Host.start; tests look up an order's state by the order id read from the charge
     * screen.
     */
    private SdkServerStandIn server;
    /**
     * JUnit builds a new test instance per test method, so each test starts with a Recorder whose
     * fields are both null.
     */
    private final Recorder listener = new Recorder();

    /**
     * Holds only the latest callback of each kind; a later call of the same kind overwrites the
     * earlier one, and a field stays null if its callback never came.
     */
    static class Recorder implements OnPaymentListener {
        PaymentCallbackInfo success;
        PaymentErrorMsg error;

        @Override
        public void paymentError(PaymentErrorMsg paymentErrorMsg) {
            error = paymentErrorMsg;
        }

        @Override
        public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
            success = paymentCallbackInfo;
        }
    }

    @Before
    public void setUp() {
        // Host.start also clears the SDK's static state, so each test begins logged out with no
        // SDK manager.
        server = Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Calls showPay with fixed role, product and server values, varying only the amount, then
     * settles so that the ChargeActivity it launches gets built; returns the newest
     * ChargeActivity, or null when none has been started.
     */
    private ChargeActivity pay(String money) {
        LXSDKManager.getInstance(app).showPay(app, "role1", money, "1", "元宝", "60 元宝", "attach1", "lx_60",
                "role name", "server 1", listener);
        Host.settle();
        return Host.find(ChargeActivity.class);
    }

    private String orderId(ChargeActivity activity) {
        // The label shows a prefix followed by the order id; stripping the prefix leaves the key
        // the server's order lookup expects.
        return Host.<TextView>view(activity, "tv_orderid").getText().toString().replace("订单号：", "");
    }

    @Test
    public void demoPaysWhenTheStorePays() {
        LXSDKActivity demo = Host.launch(LXSDKActivity.class, new Intent());
        // Logs in through the demo's own login button and the quick-login link on whatever screen
        // it brought up, then waits on the service's logged-in flag.
        Host.click(demo, "btn_login");
        Host.settle();
        Host.click(Host.top(), "tv_quick_login");
        Host.waitFor(() -> LXSDKService.loggedIn);
        // Arms the billing client so the next purchase is paid; it must come before the charge
        // click, and unpaidPurchaseEndsInPaymentErrorMinus1 shows the outcome when it is left out.
        BillingClient.payNextPurchase();
        Host.click(demo, "btn_charger");
        Host.settle();
        ChargeActivity charge = Host.find(ChargeActivity.class);
        // These values come from the demo's charge button, not from pay(), so the order here is
        // for 1.99.
        assertEquals("订单金额：1.99", Host.<TextView>view(charge, "tv_amount").getText().toString());
        assertEquals("商品名称：魔神", Host.<TextView>view(charge, "tv_product_name").getText().toString());
        String orderId = orderId(charge);
        Host.click(charge, "btn_google_pay");
        // Polls the server's record until it reads "paid"; only then are the success toast and the
        // finishing charge screen checked.
        Host.waitFor(() -> "paid".equals(server.order(orderId).optString("state")));
        assertEquals("充值金额数：1.99 消息提示：充值成功", Host.lastToast());
        assertTrue(charge.isFinishing());
    }

    @Test
    public void unpaidPurchaseEndsInPaymentErrorMinus1() {
        Host.guestLogin();
        ChargeActivity charge = pay("6");
        // The order already exists on the server as "created" before any purchase is attempted.
        assertEquals("created", server.order(orderId(charge)).optString("state"));
        Host.click(charge, "btn_google_pay");
        // With no armed purchase the listener gets error -1, carrying the amount 6.0 parsed from
        // pay("6"), and never a success.
        Host.waitFor(() -> listener.error != null);
        assertEquals(-1, listener.error.code);
        assertEquals(6.0, listener.error.money, 0);
        assertNull(listener.success);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void showPayRefusesOfflineLoggedOutAndNonNumericAmounts() {
        // Creates the manager without logging in, so the first pay is refused for the missing
        // login.
        LXSDKManager.getInstance(app);
        pay("6");
        assertEquals("请先登录！", Host.lastToast());
        Host.guestLogin();
        // "six" is not numeric, so showPay refuses it even though the user is now logged in.
        pay("six");
        assertEquals("请输入金额,金额为数字", Host.lastToast());
        // Clearing the active network info makes the device look offline; login and amount are
        // both valid now, so only the network check can refuse.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pay("6");
        assertEquals("网络连接错误，请检查网络", Host.lastToast());
        // None of the three refused calls opened a charge screen.
        assertNull(Host.find(ChargeActivity.class));
    }

    @Test
    public void refusedOrderEndsInPaymentError2() {
        Host.guestLogin();
        // The order request then goes out under a username the server refuses, and error 2 is
        // already delivered by the time pay() has settled.
        LXSDKService.loginRequest.username = "nobody";
        ChargeActivity charge = pay("6");
        assertEquals(2, listener.error.code);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void backOnThePayViewEndsInPaymentError2() {
        Host.guestLogin();
        ChargeActivity charge = pay("6");
        // Leaving the pay view with back yields the same error code, 2, as a refused order.
        charge.onBackPressed();
        assertEquals(2, listener.error.code);
        assertTrue(charge.isFinishing());
    }
}
