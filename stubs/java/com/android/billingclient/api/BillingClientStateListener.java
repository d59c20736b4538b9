// Stand-in for Google Play Billing (com.android.billingclient.api).
// Here: told by BillingClient.startConnection when the (simulated) billing service is set up.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
