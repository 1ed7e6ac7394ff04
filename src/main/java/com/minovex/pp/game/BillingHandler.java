/*
 * Wraps the Play Billing client for one-time in-app items: the connection opens when the lifecycle
 * reaches ON_START and closes at ON_STOP, and the caller learns it is ready through
 * OnBillingSetupSuccess. A purchase starts with launchBillingFlow, which first looks up the SKU
 * details asynchronously and only then opens the purchase dialog. The store reports the outcome to
 * onPurchasesUpdated. That method routes it to at most one of the already-owned, failed or updated
 * callbacks, keeps only purchases in the PURCHASED state, and asks the store to acknowledge each
 * one not yet acknowledged. Acknowledgement results arrive later, one at a time, in
 * onAcknowledgePurchaseResponse.
 */
package com.minovex.pp.game;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * BillingHandler interfaces with the BillingClient API
 * <p>
 * Nearly all client BillingClient APIs need to be called from the UI thread, except for querySkuDetailsAsync which
 * can be called from any thread
 */
public class BillingHandler implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, AcknowledgePurchaseResponseListener {

    /**
     * Must be an Activity because launchBillingFlow passes it to BillingClient.launchBillingFlow,
     * which shows the purchase dialog over it; the client is also built from it.
     */
    private final Activity context;

    /**
     * Built once in the constructor with this object as its purchases listener, so every purchase
     * result reaches onPurchasesUpdated below; it is connected on ON_START and disconnected on
     * ON_STOP.
     */
    private final BillingClient billingClient;

    /**
     * Caller-supplied callbacks; all except onAcknowledgePurchaseSuccess are invoked without a
     * null check, so they must be non-null.
     */
    private final OnBillingSetupSuccess onBillingSetupSuccess;
    private final OnPurchasesUpdated onPurchasesUpdated;
    private final OnAlreadyOwned onAlreadyOwned;
    private final OnPurchaseFailed onPurchaseFailed;
    private final OnAcknowledgePurchaseSuccess onAcknowledgePurchaseSuccess;

    public interface OnBillingSetupSuccess {
        /**
         * Called when onBillingSetupFinished succeeded
         */
        void onBillingSetupSuccess();
    }

    public interface OnPurchasesUpdated {
        /**
         * When purchases are successfully updated. Called by onPurchasesUpdated
         *
         * @param purchaseList The list of updated purchases
         */
        void onPurchasesUpdated(final List<Purchase> purchaseList);
    }

    public interface OnAlreadyOwned {
        /**
         * Called when onPurchasesUpdated has responseCode = ITEM_ALREADY_OWNED
         */
        void onAlreadyOwned();
    }

    public interface OnPurchaseFailed {
        /**
         * Called when onPurchasesUpdated has a responseCode != OK. If responseCode == ITEM_ALREADY_OWNED,
         * OnAlreadyOwned is called instead.
         */
        void onPurchaseFailed();
    }

    public interface OnAcknowledgePurchaseSuccess {
        /**
         * Called when onAcknowledgePurchaseResponse succeeded
         */
        void onAcknowledgePurchaseSuccess();
    }

    public interface QuerySkuDetailsResult {
        /**
         * Callback for querySkuDetailsAsync. Called if querySkuDetails succeeded and there is at least one item in
         * skuDetailsList
         *
         * @param skuDetails The first SkuDetails in the querySkuDetails results skuDetailsList
         */
        void onSkuDetailsResult(final SkuDetails skuDetails);
    }

    /**
     * Constructs a BillingHandler object for Android In-App Billing
     *
     * @param context                   The context of the running Activity. Must be an Activity for in-app billing
     * @param onBillingSetupSuccess     Called when onBillingSetupFinished succeeded
     * @param onPurchasesUpdated        Called when onPurchasesUpdated succeeds with a non-empty purchase list
     * @param onAlreadyOwned            Called whenever onPurchasesUpdated fails with "ITEM_ALREADY_OWNED"
     * @param onPurchaseFailed          Called whenever onPurchasesUpdated fails with any other responseCode != OK
     * @param onAcknowledgePurchaseSuccess Called when a purchase was acknowledged successfully, may be null
     */
    public BillingHandler(final Activity context, final OnBillingSetupSuccess onBillingSetupSuccess,
                          final OnPurchasesUpdated onPurchasesUpdated, final OnAlreadyOwned onAlreadyOwned,
                          final OnPurchaseFailed onPurchaseFailed, final OnAcknowledgePurchaseSuccess onAcknowledgePurchaseSuccess) {
        this.context = context;

        this.onBillingSetupSuccess = onBillingSetupSuccess;
        this.onPurchasesUpdated = onPurchasesUpdated;
        this.onAlreadyOwned = onAlreadyOwned;
        this.onPurchaseFailed = onPurchaseFailed;
        this.onAcknowledgePurchaseSuccess = onAcknowledgePurchaseSuccess;

        // Create the BillingClient for the app
        this.billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Runs only after this object is added as an observer of a lifecycle; the connection result
     * arrives asynchronously in onBillingSetupFinished, so queries and purchases should wait for
     * OnBillingSetupSuccess.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void startConnection() {
        Timber.d("startConnection()");

        billingClient.startConnection(this);
    }

    /**
     * Paired with startConnection; calls made after ON_STOP run against a disconnected client.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void endConnection() {
        Timber.d("endConnection()");

        billingClient.endConnection();
    }

    /**
     * Called whenever a user clicks on a button for in-app purchase. This queries the SKU details and then launches
     * the actual billing flow, which shows the in-app billing dialog UI.
     *
     * @param skuId The SKU ID for the in-app item that the user wishes to purchase
     */
    public void launchBillingFlow(final String skuId) {
        // If the SKU lookup fails or returns no details, querySkuDetailsAsync never calls this
        // lambda, so nothing is shown and the caller hears nothing. The purchase outcome itself is
        // not reported here but later through onPurchasesUpdated.
        querySkuDetailsAsync(skuId, (skuDetails) -> {
            final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            final BillingResult result = billingClient.launchBillingFlow(context, flowParams);

            final int responseCode = result.getResponseCode();
            Timber.d("launchBillingFlow() responseCode = %s", responseCode);

            // A non-OK code means the dialog did not open; OK only means it was shown, not that
            // anything was bought.
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                Timber.e("launchBillingFlow() failed. result.getDebugMessage() = %s", result.getDebugMessage());
                return;
            }

            Timber.d("launchBillingFlow() succeeded");
        });

    }

    /**
     * For getting a list of all currently purchased items.
     *
     * @return null if the query fails, otherwise the list of Purchase details
     */
    public List<Purchase> queryPurchases() {
        // Only INAPP purchases are queried, so subscriptions are never returned.
        final Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        final int responseCode = result.getResponseCode();
        Timber.d("queryPurchases() responseCode = %s", responseCode);

        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Timber.e("queryPurchases() failed, result.getBillingResult().getDebugMessage() = %s", result.getBillingResult().getDebugMessage());
            return null;
        }

        // Pending purchases are dropped, so an empty list means the query worked but nothing is
        // fully paid; null comes from a failed query or from the store returning no list.
        return completedPurchases(result.getPurchasesList());
    }

    /**
     * Filters a list of purchases down to those whose payment has completed
     *
     * @param purchases The purchases to filter, may be null
     * @return null if purchases is null, otherwise the purchases in the PURCHASED state
     */
    private static List<Purchase> completedPurchases(final List<Purchase> purchases) {
        // Null is passed through rather than turned into an empty list, which lets queryPurchases
        // return null.
        if (purchases == null) {
            return null;
        }

        final List<Purchase> completed = new ArrayList<>();
        // Example: [PURCHASED, PENDING, PURCHASED] yields the first and third purchases in their
        // original order; the input list is not modified.
        for (final Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                completed.add(purchase);
            } else {
                Timber.d("Skipping purchase with purchaseState = %s", purchase.getPurchaseState());
            }
        }
        return completed;
    }

    public void querySkuDetailsAsync(final String skuId, final QuerySkuDetailsResult resultCallback) {
        // The query API takes a list, so the single id is wrapped in one; only INAPP details are
        // requested.
        final List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        final SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();

        billingClient.querySkuDetailsAsync(skuDetailsParams, (result, skuDetailsList) -> {
            final int responseCode = result.getResponseCode();
            Timber.d("querySkuDetailsAsync() responseCode = %s", responseCode);

            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Timber.e("querySkuDetailsAsync() ITEM_ALREADY_ONWED. result.getDebugMessage() = %s", result.getDebugMessage());
                // TODO: Handle this
                return;
            }

            if (responseCode != BillingClient.BillingResponseCode.OK) {
                Timber.e("querySkuDetailsAsync() failed, result.getDebugMessage() = %s", result.getDebugMessage());
                return;
            }

            // On every early return above and here the callback is never invoked; otherwise only
            // the first entry is handed on and any further entries are ignored.
            if (skuDetailsList == null || skuDetailsList.size() == 0) {
                Timber.e("skuDetailsList is null or empty. Returning");
                return;
            }

            resultCallback.onSkuDetailsResult(skuDetailsList.get(0));
        });
    }

    /**
     * Play Store callback for purchases. Acknowledges every completed purchase before passing those on.
     *
     * @param billingResult The result of the billing flow
     * @param purchaseList  List of active user purchases
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchaseList) {
        final int responseCode = billingResult.getResponseCode();
        Timber.d("onPurchasesUpdated() responseCode = %s", responseCode);

        // Checked before the generic non-OK test so that an already-owned item reaches
        // onAlreadyOwned instead of onPurchaseFailed.
        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            onAlreadyOwned.onAlreadyOwned();
            return;
        }

        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Timber.e("Error connecting to billing service, result is %s", billingResult.getDebugMessage());
            onPurchaseFailed.onPurchaseFailed();
            return;
        }

        // An OK result with no purchases produces no callback at all.
        if (purchaseList == null || purchaseList.isEmpty()) {
            Timber.e("onPurchasesUpdated() purchaseList is null or empty. Returning.");
            return;
        }

        // purchaseList is non-null here, so completedPurchases cannot return null at this point.
        final List<Purchase> completedPurchaseList = completedPurchases(purchaseList);
        if (completedPurchaseList.isEmpty()) {
            Timber.d("onPurchasesUpdated() no completed purchases. Returning.");
            return;
        }

        // Acknowledgement requests are only sent here; their results come back asynchronously in
        // onAcknowledgePurchaseResponse, so the onPurchasesUpdated callback below runs before any
        // acknowledgement is confirmed.
        for (final Purchase purchase : completedPurchaseList) {
            acknowledgePurchase(purchase);
        }

        onPurchasesUpdated.onPurchasesUpdated(completedPurchaseList);
    }

    /**
     * Try to acknowledge a purchase
     *
     * @param purchase The purchase to acknowledge
     */
    private void acknowledgePurchase(final Purchase purchase) {
        // Already acknowledged purchases send no request, so they produce no
        // onAcknowledgePurchaseResponse and no success callback.
        if (purchase.isAcknowledged()) {
            Timber.d("ackowledgePurchase() purchase is already acknowledge. Returning.");
            return;
        }

        final AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // This object is the listener for every request, so a response cannot be matched to a
        // particular purchase.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
    }

    /**
     * Called when a connection is established
     *
     * @param result The result of the connection request - BillingResponseCode.OK if a connection was established
     *               successfully
     */
    @Override
    public void onBillingSetupFinished(final BillingResult result) {
        final int responseCode = result.getResponseCode();
        Timber.d("onBillingSetupFinished() responseCode = %s", responseCode);

        // On failure only a log line is written and OnBillingSetupSuccess is not called.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Timber.e("Error connecting to billing service, result is %s", result.getDebugMessage());
            // TODO: do something on failed connection
            return;
        }

        Timber.d("onBillingSetupFinished() succeeded");
        onBillingSetupSuccess.onBillingSetupSuccess();
    }

    /**
     * Called when the library disconnects from the Google Play Store service
     */
    @Override
    public void onBillingServiceDisconnected() {
        Timber.e("onBillingServiceDisconnected()");

        // TODO: do something to re-establish connection
    }

    @Override
    public void onAcknowledgePurchaseResponse(final BillingResult result) {
        // Runs once per acknowledgement request. Example: three completed purchases with one
        // already acknowledged send two requests, giving two responses and up to two success
        // callbacks.
        final int responseCode = result.getResponseCode();
        Timber.d("onAcknowledgePurchaseResponse() responseCode = %s", responseCode);

        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Timber.e("onAcknowledgePurchaseResponse() failed, result.getDebugMessage() = %s", result.getDebugMessage());
            return;
        }

        // Null check because this callback is optional, unlike the others.
        if (onAcknowledgePurchaseSuccess != null) onAcknowledgePurchaseSuccess.onAcknowledgePurchaseSuccess();
    }
}
