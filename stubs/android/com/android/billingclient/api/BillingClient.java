// Stand-in for the Play billing library (3.x API): a plain local store that answers unpaid. Nothing
// is owned and a purchase flow ends cancelled, unless a test's own call to grantPurchase has made
// an item owned. Every SKU asked for has a price, so buy buttons can enable. Listeners are called
// on the main thread, as the library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: makes the SKU owned, as a purchase paid in the store would.
     */
    public static void grantPurchase(String sku, boolean acknowledged) {
        synchronized (OWNED) {
            OWNED.put(sku, new Purchase(sku, "token-" + sku, acknowledged));
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainThread.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /**
     * Empty body; the library would release its Play Store connection here.
     */
    public void endConnection() {
    }

    /**
     * The skuType argument is ignored: every owned SKU is returned, whatever its type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (OWNED) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(OWNED.values()));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            // A fixed price for every SKU asked for. The library gives the store's listed price
            // and leaves out SKUs the store does not know.
            details.add(new SkuDetails(sku, "$1.99"));
        }
        mainThread.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /**
     * An owned purchase that is not yet acknowledged is handed to the listener; an acknowledged one
     * is already owned; anything else is cancelled, as nobody pays here.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase;
        synchronized (OWNED) {
            purchase = OWNED.get(params.getSkuDetails().getSku());
        }
        final BillingResult result;
        final List<Purchase> purchases = new ArrayList<>();
        if (purchase == null) {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "No payment in the stand-in store");
        } else if (purchase.isAcknowledged()) {
            result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Already owned");
        } else {
            result = new BillingResult(BillingResponseCode.OK, "");
            purchases.add(purchase);
        }
        mainThread.post(() -> listener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        synchronized (OWNED) {
            // A Purchase already handed out stays as it was; later queries see the acknowledgement.
            for (Purchase purchase : new ArrayList<>(OWNED.values())) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    OWNED.put(purchase.getSku(), new Purchase(purchase.getSku(), purchase.getPurchaseToken(), true));
                }
            }
        }
        mainThread.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Skips the library's checks, which throw when the listener is null or when
         * enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
