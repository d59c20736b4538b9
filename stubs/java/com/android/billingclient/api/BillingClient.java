// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient).
// Here: a local, in-process billing client. It "connects" at once, describes every SKU it is
// asked about, and sells nothing unless a test has called payNextPurchase(): by default every
// billing flow ends as cancelled by the user, so no purchase is ever paid by accident.
// All listener calls are posted to the main looper, as the real client answers asynchronously.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingClient {

    /** Set only by payNextPurchase(); taken (and cleared) by the next launchBillingFlow. */
    private static final AtomicBoolean payNext = new AtomicBoolean(false);
    private static final AtomicInteger orderCounter = new AtomicInteger(0);

    private final String packageName;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Tokens of purchases made by this client that have not been consumed yet. */
    private final Set<String> unconsumedTokens = new HashSet<String>();
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * For tests only: makes exactly the next launchBillingFlow (of any client) succeed with one
     * paid Purchase. That call clears the mark again, whatever its outcome; without it every
     * billing flow ends with USER_CANCELED.
     */
    public static void payNextPurchase() {
        payNext.set(true);
    }

    public void startConnection(final BillingClientStateListener listener) {
        connected = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!connected) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(
                            new BillingResult(BillingResponseCode.ERROR, "Billing client is not connected"), null);
                }
            });
            return;
        }
        Set<String> skus = new LinkedHashSet<String>();
        for (String sku : params.getSkusList()) {
            if (sku != null) {
                skus.add(sku);
            }
        }
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : skus) {
            details.add(new SkuDetails(sku, params.getType()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * Starts a (simulated) purchase of the SKU in params. The outcome goes to the
     * PurchasesUpdatedListener: OK with one Purchase only if payNextPurchase() was called,
     * otherwise USER_CANCELED with no purchases; ERROR if not connected or no SkuDetails given.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean pay = payNext.getAndSet(false);
        final BillingResult result;
        List<Purchase> purchases = null;
        SkuDetails skuDetails = params.getSkuDetails();
        // The real client answers SERVICE_DISCONNECTED when not connected. This stub gives ERROR.
        if (!connected) {
            result = new BillingResult(BillingResponseCode.ERROR, "Billing client is not connected");
        } else if (skuDetails == null) {
            result = new BillingResult(BillingResponseCode.ERROR, "No SkuDetails in BillingFlowParams");
        } else if (!pay) {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase was not paid");
        } else {
            String orderId = "GPA." + orderCounter.incrementAndGet();
            String token = UUID.randomUUID().toString();
            Purchase purchase = new Purchase(orderId, packageName, skuDetails.getSku(), token, "");
            synchronized (unconsumedTokens) {
                unconsumedTokens.add(token);
            }
            purchases = Collections.singletonList(purchase);
            result = new BillingResult(BillingResponseCode.OK, "");
        }
        final List<Purchase> delivered = purchases;
        // No purchase screen is shown. Google Play would open its own purchase UI over the
        // activity.
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result, delivered);
            }
        });
        if (result.getResponseCode() == BillingResponseCode.ERROR) {
            return result;
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Consumes a purchase made by this client: OK if its token is known and not consumed yet,
     * ITEM_NOT_OWNED otherwise.
     */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult result;
        if (!connected) {
            result = new BillingResult(BillingResponseCode.ERROR, "Billing client is not connected");
        } else if (consumeToken(token)) {
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No unconsumed purchase with this token");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    private boolean consumeToken(String token) {
        if (token == null) {
            return false;
        }
        // Only tokens bought through this same client instance are known. Google Play consumes any
        // purchase the account owns.
        synchronized (unconsumedTokens) {
            return unconsumedTokens.remove(token);
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Context must be set");
            }
            if (listener == null) {
                throw new IllegalArgumentException("PurchasesUpdatedListener must be set");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("enablePendingPurchases() must be called");
            }
            return new BillingClient(context, listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
