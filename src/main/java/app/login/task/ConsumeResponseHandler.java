/*
 * Handles the result of consuming a Google Play purchase. It builds a JSON report of the purchase,
 * posts it to the server on a background executor, tells the game's payment listener the outcome
 * and closes the charge activity. The purchase fields are captured by PurchaseUpdateListener and
 * passed in through the constructor, and the charge activity is reached through that listener. The
 * success and failure paths differ in the "j" flag, the report task class, the PayView.paid value
 * and the listener callback.
 */
package app.login.task;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import app.login.PayView;
import app.net.util.Logger;
import app.net.util.TaskExecutor;
import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.domain.PaymentCallbackInfo;
import com.game.lxsdk.domain.PaymentErrorMsg;
import com.game.lxsdk.ui.ChargeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeResponseHandler implements ConsumeResponseListener {
    /**
     * Gives access to the charge activity, whose product id, order id and money fill the report
     * and the callbacks.
     */
    public final PurchaseUpdateListener purchaseListener;
    /**
     * These fields are copied from the first purchase in the update and sent unchanged in the
     * report.
     */
    public final String sku;
    public final String orderId;
    public final String purchaseToken;
    public final String developerPayload;
    public final String packageName;
    public final String originalJson;

    public ConsumeResponseHandler(PurchaseUpdateListener purchaseListener, String sku, String orderId, String purchaseToken, String developerPayload, String packageName, String originalJson) {
        this.purchaseListener = purchaseListener;
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
        this.packageName = packageName;
        this.originalJson = originalJson;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken2) {
        boolean consumeSuccess = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        if (consumeSuccess) {
            Logger.log("onConsumeResponse=BillingClient.BillingResponseCode.OK==");
            try {
                // Only a purchase of the product this activity is charging for is reported. For
                // any other SKU this path sends nothing, fires no callback and leaves the activity
                // open.
                if (ChargeActivity.getProductId(purchaseListener.chargeActivity).equals(sku)) {
                    // Keys "a" to "j" hold, in order: the server order id, the Play order id, the
                    // SKU, the purchase token, the payload, the game id, the money, the package
                    // name, the raw purchase JSON and the consume-result flag, here "1".
                    JSONObject verifyPostData = new JSONObject();
                    verifyPostData.put("a", ChargeActivity.getOrderId(purchaseListener.chargeActivity));
                    verifyPostData.put("b", orderId);
                    verifyPostData.put("c", sku);
                    verifyPostData.put("d", purchaseToken);
                    verifyPostData.put("e", developerPayload);
                    verifyPostData.put("f", LXSDKService.gameId);
                    verifyPostData.put("g", ChargeActivity.getMoney(purchaseListener.chargeActivity));
                    verifyPostData.put("h", packageName);
                    verifyPostData.put("i", originalJson);
                    verifyPostData.put("j", "1");
                    // The report runs off the main thread, so the success callback and finish
                    // below do not wait for the server.
                    TaskExecutor.getInstance().execute(new ReportSuccessTask(this, verifyPostData));

                    Logger.log("onConsumeResponse=BillingClient.BillingResponseCode.OK==");
                    // Setting paid marks the payment as done, so ChargeClickListener's back
                    // handling does not also report a cancellation.
                    PayView.paid = true;
                    PaymentCallbackInfo chargeCallbackInfo = new PaymentCallbackInfo();
                    chargeCallbackInfo.money = ChargeActivity.getMoney(purchaseListener.chargeActivity);
                    chargeCallbackInfo.msg = "充值成功";
                    ChargeActivity.paymentListener.paymentSuccess(chargeCallbackInfo);
                    purchaseListener.chargeActivity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                PayView.paid = false;
                PaymentErrorMsg chargeErrorMsg = new PaymentErrorMsg();
                chargeErrorMsg.money = ChargeActivity.getMoney(purchaseListener.chargeActivity);
                chargeErrorMsg.msg = "充值失败";
                chargeErrorMsg.code = -1;
                ChargeActivity.paymentListener.paymentError(chargeErrorMsg);
                purchaseListener.chargeActivity.finish();
            }
        } else {
            Logger.log("onConsumeResponse=BillingClient.BillingResponseCode.OK==false");
            try {
                if (ChargeActivity.getProductId(purchaseListener.chargeActivity).equals(sku)) {
                    JSONObject verifyPostData = new JSONObject();
                    verifyPostData.put("a", ChargeActivity.getOrderId(purchaseListener.chargeActivity));
                    verifyPostData.put("b", orderId);
                    verifyPostData.put("c", sku);
                    verifyPostData.put("d", purchaseToken);
                    verifyPostData.put("e", developerPayload);
                    verifyPostData.put("f", LXSDKService.gameId);
                    verifyPostData.put("g", ChargeActivity.getMoney(purchaseListener.chargeActivity));
                    verifyPostData.put("h", packageName);
                    verifyPostData.put("i", originalJson);
                    // Same report shape as the success path, but flagged "0" and sent through
                    // ReportFailureTask.
                    verifyPostData.put("j", "0");
                    TaskExecutor.getInstance().execute(new ReportFailureTask(this, verifyPostData));

                    Logger.log("onConsumeResponse=BillingClient.BillingResponseCode.OK==false" + verifyPostData.toString());
                    PayView.paid = false;
                    PaymentErrorMsg chargeErrorMsg = new PaymentErrorMsg();
                    chargeErrorMsg.money = ChargeActivity.getMoney(purchaseListener.chargeActivity);
                    chargeErrorMsg.msg = "商品消耗失败";
                    chargeErrorMsg.code = -1;
                    ChargeActivity.paymentListener.paymentError(chargeErrorMsg);
                    purchaseListener.chargeActivity.finish();

                }
            } catch (JSONException e) {
                e.printStackTrace();
                PayView.paid = false;
                PaymentErrorMsg chargeErrorMsg = new PaymentErrorMsg();
                chargeErrorMsg.money = ChargeActivity.getMoney(purchaseListener.chargeActivity);
                chargeErrorMsg.msg = "商品消耗失败";
                chargeErrorMsg.code = -1;
                ChargeActivity.paymentListener.paymentError(chargeErrorMsg);
                purchaseListener.chargeActivity.finish();
            }
            PayView.paid = false;
            PaymentErrorMsg chargeErrorMsg = new PaymentErrorMsg();
            chargeErrorMsg.money = ChargeActivity.getMoney(purchaseListener.chargeActivity);
            chargeErrorMsg.msg = "商品消耗失败";
            chargeErrorMsg.code = -1;
            ChargeActivity.paymentListener.paymentError(chargeErrorMsg);
            purchaseListener.chargeActivity.finish();

        }
    }
}
