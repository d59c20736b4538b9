/*
 * Reacts to the billing client finishing its connection. On success it asks Google Play for in-app
 * product details for two SKUs, the charge activity's product id and its attach value, and hands
 * the reply to a SkuDetailsHandler. On failure it only logs the debug message. The activity must
 * already hold a billing client, a product id and an attach value before the connection completes.
 */
package app.login.task;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import app.net.util.Logger;
import com.game.lxsdk.ui.ChargeActivity;

import java.util.ArrayList;
import java.util.List;

public class BillingSetupListener implements BillingClientStateListener {
    public final ChargeActivity chargeActivity;

    public BillingSetupListener(ChargeActivity chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only an OK setup starts the query; any other code leaves the activity without stored SKU
        // details.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<String> skuList = new ArrayList<>();
            skuList.add(ChargeActivity.getProductId(chargeActivity));
            skuList.add(ChargeActivity.getAttach(chargeActivity));
            SkuDetailsParams.Builder pams = SkuDetailsParams.newBuilder();
            pams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            // The query is asynchronous; the handler keeps a reference back to this listener so it
            // can reach the same activity.
            ChargeActivity.getBillingClient(chargeActivity).querySkuDetailsAsync(pams.build(), new SkuDetailsHandler(this));
        } else {
            Logger.log("onBillingSetupFinished=getDebugMessage==" + billingResult.getDebugMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
