/*
 * Keeps one Play Billing client, reached through getInstance, and the two fields the other methods
 * share: subscribed and pending. The constructor starts the connection. When setup succeeds,
 * onBillingSetupFinished queries the owned subscriptions and passes them to handlePurchases.
 * subscribe queries one product's details and launches the purchase flow, and the store's answer
 * comes back through onPurchasesUpdated, which settles whichever promise pending holds at that
 * moment. Nothing in this class sets subscribed back to false.
 */
package app.config;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.async.Promise;

import com.almefen.funnyvoicechanger.app.FunnyVoiceApplication;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the subscription state from Play Billing: the owned subscriptions at start, then each
 * purchase made through subscribe.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Made on the first getInstance call; tests set it to null so the next call builds a fresh
     * client.
     */
    public static BillingManager instance;

    public final BillingClient client;
    public boolean subscribed;
    /** The purchase in progress, completed by onPurchasesUpdated. */
    public Promise<List<Purchase>> pending;

    public BillingManager() {
        // The client reports purchase results to this object's onPurchasesUpdated, because the
        // builder registers it with setListener.
        client = BillingClient.newBuilder(FunnyVoiceApplication.instance)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // The connection is asynchronous, and its outcome arrives in onBillingSetupFinished.
        client.startConnection(this);
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult result) {
        // A failed setup returns without querying, so subscribed keeps its current value and
        // nothing retries the setup from here.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        // Asks only for subscription purchases, so one-time products owned by the user never set
        // subscribed.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build(), (queryResult, purchases) -> {
            if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handlePurchases(purchases);
            }
        });
    }

    /**
     * A dropped connection is not acted on here.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    /** Starts the purchase of a subscription; the promise gets the purchases, or an error. */
    public Promise<List<Purchase>> subscribe(final Activity activity, String productId) {
        final Promise<List<Purchase>> promise = new Promise<>();
        // Stored before the query starts, so the promise is in place for onPurchasesUpdated when
        // the store answers this attempt; a later subscribe call replaces it.
        pending = promise;
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()))
                .build();
        client.queryProductDetailsAsync(params, (result, details) -> {
            // Three cases reject the attempt: a non-OK query, an empty product list, or a product
            // that has no subscription offers.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()
                    || details.get(0).getSubscriptionOfferDetails() == null) {
                promise.setError(new IllegalStateException("No product details: " + result.getDebugMessage()));
                return;
            }
            // Only the first returned product and its first offer are used, so with several offers
            // the first one's token is the one bought.
            ProductDetails product = details.get(0);
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(product)
                                    .setOfferToken(product.getSubscriptionOfferDetails().get(0).getOfferToken())
                                    .build()))
                    .build();
            // A successful launch only opens the store's screen, and the promise is settled later
            // in onPurchasesUpdated; only a launch that fails at once rejects it here.
            BillingResult launch = client.launchBillingFlow(activity, flowParams);
            if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                promise.setError(new IllegalStateException("Billing flow failed: " + launch.getResponseCode()));
            }
        });
        return promise;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // An OK code with a null list falls through to the error path, so the pending promise is
        // rejected with code 0.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
            if (pending != null) {
                pending.setResult(purchases);
            }
            return;
        }
        // An already-owned answer marks the user subscribed, yet the pending promise is still
        // rejected below.
        if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            subscribed = true;
        }
        if (pending != null) {
            pending.setError(new IllegalStateException("Purchase failed: " + code));
        }
    }

    /** A purchased subscription marks the user subscribed and is acknowledged once. */
    public void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Purchases in any state other than PURCHASED are skipped, so they neither subscribe
            // the user nor get acknowledged.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            subscribed = true;
            // The acknowledgement's result is ignored, and a purchase that stays unacknowledged is
            // sent again on the next call that sees it.
            if (!purchase.isAcknowledged()) {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), ackResult -> { });
            }
        }
    }
}
