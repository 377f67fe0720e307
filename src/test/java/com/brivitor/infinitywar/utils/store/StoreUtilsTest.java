/*
 * Covers StoreUtils as the engine drives it while the billing service is absent or never becomes
 * ready. Purchases are handed in through purchaseListener as if they came from the store.
 * Purchased ones are reported with transactionCompleted and held in the confirm list until the
 * engine confirms their order id; after that, consumables are consumed and subscriptions are only
 * reported. setUp resets the static channel flag, confirm list and product request state, because
 * StoreUtils keeps them across tests. Tracking is checked through the log lines each tracker
 * writes.
 */
package com.brivitor.infinitywar.utils.store;

import static com.brivitor.infinitywar.GameTestSupport.awaitEngineCall;
import static com.brivitor.infinitywar.GameTestSupport.engineCalls;
import static com.brivitor.infinitywar.GameTestSupport.startGame;
import static com.brivitor.infinitywar.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.utils.common.CommonUtils;

import channel.ChannelUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs 11 and 12: the store as the engine drives it, and the purchase rules. */
@RunWith(RobolectricTestRunner.class)
public class StoreUtilsTest {
    /**
     * One consumable and one subscription product id, which the tests expect to be handled
     * differently on confirm.
     */
    private static final String GEMS = "infinitywar.5_1";
    private static final String WEEKLY = "infinitywar.sub_weekly";

    private GameActivity activity;

    @Before
    public void setUp() {
        ChannelUtil.setChecked(false);
        StoreUtils.getConfirmList().clear();
        StoreUtils.ResetRequestProductData();
        activity = startGame();
    }

    /** What the store hands over: purchaseState 0 is purchased, 4 pending. */
    private static Purchase purchase(String sku, String order, int state) throws JSONException {
        // Builds the purchase from JSON as the billing library does, with the token tok- plus the
        // order id and the signature sig.
        return new Purchase("{\"orderId\":\"" + order + "\",\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"tok-" + order + "\",\"developerPayload\":\"dp\"}", "sig");
    }

    private static void handIn(Purchase... purchases) {
        // Response code 0 is the billing library's success code, so the purchase list is
        // processed.
        StoreUtils.purchaseListener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Arrays.asList(purchases));
    }

    private static String completed(Purchase p) {
        // Matches the argument order StoreUtils reports in: original JSON, signature, first
        // product, order id, payload.
        return "StoreUtils.transactionCompleted(" + p.getOriginalJson() + ", sig, " + p.getProducts().get(0) + ", "
                + p.getOrderId() + ", dp)";
    }

    private static long logged(String tag, String msg) {
        // Counts exact message matches, so a test can require that something was logged exactly
        // once.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(msg)).count();
    }

    private void awaitDialog(int id) {
        waitFor(() -> Integer.valueOf(id).equals(shadowOf(activity).getLastShownDialogId()));
    }

    @Test
    public void storeWithoutServiceAnswersUnavailable() {
        // Setup finishes with the channel flag still false, the state in which every call below is
        // answered as unavailable.
        waitFor(() -> logged("StoreUtils", "Setup finished.") > 0);
        assertFalse(ChannelUtil.isChecked());

        // Restore and confirm produce nothing visible, and product data is answered with no data.
        // Buy and subscription each fail with their product id, buy also shows dialog 6, and no
        // restore completion is ever sent.
        StoreUtils.RestoreCompletedTransactions();
        StoreUtils.confirmTransactions("GPA.1");
        StoreUtils.RequestProductData();
        awaitEngineCall("StoreUtils.productDataReceived()");
        StoreUtils.buy(GEMS, "4.99");
        awaitEngineCall("StoreUtils.transactionFailed(0, " + GEMS + ")");
        awaitDialog(6);
        StoreUtils.subScription(WEEKLY, "0.99");
        awaitEngineCall("StoreUtils.transactionFailed(0, " + WEEKLY + ")");
        assertFalse(engineCalls().toString().contains("transactionRestoredCompleted"));
    }

    @Test
    public void buyWithUnreadyClientFails() {
        // With the flag set but the client not ready, buy fails and reports an empty product id.
        ChannelUtil.setChecked(true);
        StoreUtils.buy(GEMS, "4.99");
        awaitEngineCall("StoreUtils.transactionFailed(0, )");
    }

    @Test
    public void handedInPurchaseIsConsumedOnlyAfterConfirmAndFailingConsumeEndsInDialog5() throws Exception {
        Purchase p = purchase(GEMS, "GPA.1", 0);
        handIn(p);
        awaitEngineCall(completed(p));
        // Confirming an unknown order starts no consume, so the retry counter, set to 0, stays at
        // 0.
        StoreUtils.setRetryCount(0);
        StoreUtils.confirmTransactions("GPA.other");
        assertEquals("no consume started", 0, StoreUtils.getRetryCount());

        // Confirming GPA.1 starts a consume that fails three times, logging retries counting down
        // from 2 to 1. It then reports transactionConsumed with no product, shows dialog 5, and
        // keeps the purchase in the confirm list.
        StoreUtils.confirmTransactions("GPA.1");
        // Each attempt takes the client a few seconds of reconnecting before it fails.
        waitFor(() -> logged("StoreUtils", "OnConsumeFinishedListener retry:2") == 1);
        waitFor(() -> logged("StoreUtils", "OnConsumeFinishedListener retry:1") == 1);
        awaitEngineCall("StoreUtils.transactionConsumed()");
        awaitDialog(5);
        assertEquals(3, logged("StoreUtils", "OnConsumeFinishedListener failed:"));
        assertEquals(Collections.singletonList(p), StoreUtils.getConfirmList());
    }

    @Test
    public void successfulConsumeReleasesAndTracksThePurchase() throws Exception {
        Purchase p = purchase(GEMS, "GPA.2", 0);
        handIn(p);
        // A success response for the purchase's token releases it from the confirm list and tracks
        // it under af_purchase.
        StoreUtils.consumeListener.onConsumeResponse(BillingResult.newBuilder().setResponseCode(0).build(),
                p.getPurchaseToken());
        awaitEngineCall("StoreUtils.transactionConsumed(" + GEMS + ")");
        assertTrue(StoreUtils.getConfirmList().isEmpty());
        assertEquals(1, logged("AppsFlyer", "logEvent af_purchase {af_currency=USD, af_revenue=4.99, af_content_id=" + GEMS + "}"));
    }

    @Test
    public void confirmedSubscriptionIsReportedConsumedWithoutConsuming() throws Exception {
        Purchase p = purchase(WEEKLY, "GPA.3", 0);
        handIn(p);
        StoreUtils.setRetryCount(0);
        // A subscription is reported consumed on confirm, moves to the subscription list, and
        // never starts a consume.
        StoreUtils.confirmTransactions("GPA.3");
        awaitEngineCall("StoreUtils.transactionConsumed(" + WEEKLY + ")");
        assertEquals(Collections.singletonList(p), StoreUtils.getSubscriptionList());
        assertEquals("no consume started", 0, StoreUtils.getRetryCount());
    }

    @Test
    public void onlyPurchasedPurchasesAreCompleted() throws Exception {
        Purchase pending = purchase(GEMS, "GPA.4", 4);
        Purchase paid = purchase(GEMS, "GPA.5", 0);
        // Only the state 0 purchase is reported and held; the pending one is skipped.
        handIn(pending, paid);
        awaitEngineCall(completed(paid));
        assertFalse(engineCalls().contains(completed(pending)));
        assertEquals(Collections.singletonList(paid), StoreUtils.getConfirmList());
    }

    @Test
    public void samePurchaseIsCompletedOnce() throws Exception {
        Purchase p = purchase(GEMS, "GPA.6", 0);
        Purchase later = purchase(GEMS, "GPA.7", 0);
        // The same purchase handed in twice in one call, then again as a new object with equal
        // JSON, is completed only once; the confirm list holds one entry for it, followed by
        // later.
        handIn(p, p);
        handIn(purchase(GEMS, "GPA.6", 0));
        handIn(later);
        awaitEngineCall(completed(later));
        List<String> calls = engineCalls();
        assertEquals(1, calls.stream().filter(completed(p)::equals).count());
        assertEquals(Arrays.asList(p, later), StoreUtils.getConfirmList());
    }

    @Test
    public void trackingReachesTheTrackers() {
        // 4.99f widened to double prints as 4.989999771118164, which is why that value appears in
        // the expected messages; Event12 reaches AppEventsLogger under the tutorial-completion
        // event name.
        CommonUtils.LogEvent("Event12");
        CommonUtils.trackPurchaseEventWithParam(GEMS, 4.99f);
        CommonUtils.trackPurchaseEvent(GEMS, 4.99f, "USD");
        CommonUtils.talkingDataTrackEvent("Event12", "{}");
        CommonUtils.talkingDataTrackPurchase("user", "GPA.8", "USD", 5);

        assertEquals(1, logged("AppEventsLogger", "logEvent fb_mobile_tutorial_completion null"));
        assertEquals(1, logged("AppsFlyer", "logEvent Event12 null"));
        assertEquals(1, logged("FirebaseAnalytics", "logEvent Event12 Bundle[{}]"));
        assertEquals(1, logged("AppEventsLogger", "logEvent " + GEMS + " Bundle[{value=4.989999771118164}]"));
        assertEquals(1, logged("AdConversionTracker", "report YOUR_CONVERSION_ID YOUR_PURCHASE_CONVERSION_LABEL 4.99 true"));
        assertEquals(1, logged("AppEventsLogger", "logPurchase 4.989999771118164 USD"));
        assertEquals(1, logged("FirebaseAnalytics", "logEvent purchase Bundle[{value=4.989999771118164, currency=USD}]"));
    }
}
