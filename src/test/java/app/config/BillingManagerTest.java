/*
 * Checks BillingManager under the test host. A real subscribe call fails because no store answers
 * it, and onPurchasesUpdated is called directly with chosen response codes to show which answers
 * set subscribed.
 */
package app.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.AppTestCase;
import app.async.Promise;

import com.almefen.funnyvoicechanger.activity.Test;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.robolectric.Robolectric;

import java.util.List;

public class BillingManagerTest extends AppTestCase {
    /**
     * Builds a BillingResult that carries only a response code, which is all that
     * onPurchasesUpdated reads.
     */
    public static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @org.junit.Test
    public void withNoStoreASubscribeAttemptFailsAndLeavesTheUserUnpaid() throws Exception {
        Test activity = Robolectric.buildActivity(Test.class).setup().get();
        BillingManager billing = BillingManager.getInstance();
        // The test host has no store, so this attempt must end with an error.
        Promise<List<Purchase>> promise = billing.subscribe(activity, AppVariant.getProductId());
        // The answer arrives asynchronously, so waitFor keeps running the main looper until the
        // promise is settled.
        waitFor(promise::isDone);
        assertTrue(promise.hasError());
        assertFalse(billing.isSubscribed());
    }

    @org.junit.Test
    public void onlyAPurchasedOrAlreadyOwnedAnswerSubscribes() throws Exception {
        BillingManager billing = BillingManager.getInstance();
        // pending is set by hand so that onPurchasesUpdated has a promise to settle without going
        // through subscribe.
        billing.pending = new Promise<>();
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertTrue(billing.pending.hasError());
        assertFalse(billing.isSubscribed());

        billing.pending = new Promise<>();
        // An OK answer settles the promise with the list even when no purchase in it is in the
        // purchased state, and subscribed stays false.
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                List.of(new Purchase("{\"purchaseState\":4,\"purchaseToken\":\"t\"}", "")));
        assertTrue(billing.pending.isSucceeded());
        assertFalse(billing.isSubscribed());

        // An already-owned answer subscribes the user even though its purchase list is null.
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(billing.isSubscribed());
    }
}
