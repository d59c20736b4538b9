/*
 * Receives the product details query started by BillingSetupListener. It stores the details whose
 * SKU equals the charge activity's product id, and the Google Pay button later uses them to launch
 * the purchase. A null or empty list shows a toast and stores nothing, and a non-OK code only logs
 * the debug message.
 */
package app.login.task;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import app.net.util.Logger;
import com.game.lxsdk.ui.ChargeActivity;

import java.util.Iterator;
import java.util.List;

public class SkuDetailsHandler implements SkuDetailsResponseListener {
    public final BillingSetupListener parent;

    public SkuDetailsHandler(BillingSetupListener billingSetupListener) {
        this.parent = billingSetupListener;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {

        // The empty check comes before the response code, so an error that returns no results
        // shows the toast instead of logging.
        if ((list == null) || (list.isEmpty())) {
            Toast.makeText(
                    parent.chargeActivity.getApplication(),
                    "skuDetail is null",
                    Toast.LENGTH_LONG
            ).show();
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Iterator<SkuDetails> iterator = list.iterator();
                while (iterator.hasNext()) {
                    SkuDetails skuDetails = iterator.next();
                    // If several entries share the product id, the last one wins; the entry for
                    // the attach SKU is not stored.
                    if (ChargeActivity.getProductId(parent.chargeActivity).equals(skuDetails.getSku())) {
                        ChargeActivity.setSkuDetails(parent.chargeActivity, skuDetails);
                    }
                }
                Logger.log("querySkuDetailsAsync=mSkuDetails.toString==" + ChargeActivity.getSkuDetails(parent.chargeActivity).toString());
            } else {
                Logger.log("querySkuDetailsAsync=getDebugMessage==" + billingResult.getDebugMessage());
            }
        }

    }
}
