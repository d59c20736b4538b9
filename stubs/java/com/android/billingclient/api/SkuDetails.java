// Stand-in for Google Play Billing (com.android.billingclient.api).
// Here: the details of one product, as answered by BillingClient.querySkuDetailsAsync
// (only the SKU and its type are known to the stand-in).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", sku);
            json.put("type", type);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return "SkuDetails: " + json;
    }
}
