// Stand-in for Google Play Billing (com.android.billingclient.api).
// Here: receives the outcome of BillingClient.launchBillingFlow (purchases is null when not OK).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
