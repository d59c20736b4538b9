/*
 * Receives Google Play purchase updates for the charge activity. An OK result consumes the first
 * purchase in the list and hands its details to ConsumeResponseHandler, which reports to the
 * server and the game. Any other result, including a user cancel, reports a -1 payment failure and
 * closes the activity.
 */
package app.login.task;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.login.PayView;
import com.game.lxsdk.domain.PaymentErrorMsg;
import com.game.lxsdk.ui.ChargeActivity;

import java.util.List;

public class PurchaseUpdateListener implements PurchasesUpdatedListener {
    public final ChargeActivity chargeActivity;

    public PurchaseUpdateListener(ChargeActivity chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // Only the first purchase is handled, and with an OK code the list must hold at least one
        // entry.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Consuming lets the in-app product be bought again, and its callback is what triggers
            // the server report.
            ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
            consumeParams.setPurchaseToken(list.get(0).getPurchaseToken());
            consumeParams.setDeveloperPayload(list.get(0).getDeveloperPayload());
            String developerPayload = list.get(0).getDeveloperPayload();
            String orderId = list.get(0).getOrderId();
            String originalJson = list.get(0).getOriginalJson();
            String packageName = list.get(0).getPackageName();
            String purchaseToken = list.get(0).getPurchaseToken();
            String sku = list.get(0).getSku();
            BillingClient billingClient = ChargeActivity.getBillingClient(chargeActivity);
            billingClient.consumeAsync(consumeParams.build(),
                    new ConsumeResponseHandler(this, sku, orderId, purchaseToken, developerPayload, packageName, originalJson)
            );
        } else {
            PayView.paid = false;
            PaymentErrorMsg chargeErrorMsg = new PaymentErrorMsg();
            chargeErrorMsg.money = ChargeActivity.getMoney(chargeActivity);
            chargeErrorMsg.msg = "充值失败";
            chargeErrorMsg.code = -1;
            ChargeActivity.paymentListener.paymentError(chargeErrorMsg);
            chargeActivity.finish();
        }
    }
}
