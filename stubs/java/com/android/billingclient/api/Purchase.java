// Stand-in for Google Play Billing (com.android.billingclient.api).
// Here: one completed purchase made through the stand-in BillingClient; its original JSON is
// built from the other fields.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The original JSON is built from the five constructor values only, so it has just those keys, and
 * a null value leaves its key out.
 */
public final class Purchase {
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final String purchaseToken;
    private final String developerPayload;
    private final String originalJson;

    Purchase(String orderId, String packageName, String sku, String purchaseToken, String developerPayload) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseToken", purchaseToken);
            json.put("developerPayload", developerPayload);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.originalJson = json.toString();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
