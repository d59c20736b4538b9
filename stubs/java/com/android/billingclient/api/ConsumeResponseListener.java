// Stand-in for Google Play Billing (com.android.billingclient.api).
// Here: receives the outcome of BillingClient.consumeAsync together with the purchase token.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
