package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k0.b_2;
import k0.c_2;
import k0.l_2;
import k0.m_2;
import k0.n_2;
import k0.o_2;

/**
 * Wraps the billing client. Product details and purchases are cached in maps keyed by product id,
 * and updates go to the PurchaseListener given to startConnection. Every method except destroy
 * dereferences billingClient without a null check, so they need startConnection first and must not
 * run after destroy.
 */
public class BillingManager implements n_2 {
    public static interface SetupListener {
        void onSetupFinished(d_2 billingResult);
    }

    public static interface PurchaseListener {
        void onPurchasesUpdated(d_2 billingResult, List list);

        void onQueryFinished(boolean z);

        void onServiceDisconnected();
    }

    public static interface ConsumeListener {
        void onConsumeResponse(d_2 billingResult, String str);
    }

    public static interface AcknowledgeListener {
        void onAcknowledgeResponse(d_2 billingResult, String str);
    }

    /**
     * Inapp and subs details share this map under productDetails.c(). An id present in both types
     * is overwritten by whichever query answers last.
     */
    Map skuDetailsMap = new HashMap();
    /**
     * Keyed by the first product id of each purchase, so a later purchase with the same first id
     * replaces an earlier one.
     */
    Map purchaseMap = new HashMap();

    private PurchaseListener listener;
    private com.android.billingclient.api.a_2 billingClient;

    private boolean billingReady = false;

    public BillingManager() {}

    private boolean subsQueryStarted = false;

    private boolean inappDone = false;
    private boolean subsDone = false;
    private boolean inappSuccess = false;
    private boolean subsSuccess = false;

    private void notifyServiceDisconnected() {
        if (listener != null) {
            listener.onServiceDisconnected();
        }
    }

    /**
     * The two queries can finish in either order, so this fires only once both are done. It
     * reports true only if both succeeded.
     */
    private void notifyQueryFinished() {
        if (!subsDone) return;
        if (!inappDone) return;
        if (listener != null) {
            listener.onQueryFinished(inappSuccess && subsSuccess);
        }
    }

    private String errorMessage = "";

    public void querySkuDetails(List inappSkuList, List subsSkuList) {
        // When the client is not ready, onQueryFinished is never called for this request.
        if (!billingClient.d()) {
            Log.e("MyBillingImpl", "querySkuDetails: BillingClient is not ready");
            return;
        }
        Log.d("MyBillingImpl", "querySkuDetails");

        // Resets completion state before issuing the queries so flags from an earlier run cannot
        // make notifyQueryFinished fire early.
        inappDone = false;
        subsDone = false;
        inappSuccess = false;
        subsSuccess = false;
        errorMessage = "";

        // Cleared so products missing from the new response do not linger from an earlier query.
        skuDetailsMap.clear();

        List<g_2.b_2> productList = new ArrayList<>();
        for (int i = 0; i < inappSkuList.size(); i++) {
            String str5 = (String) inappSkuList.get(i);

            productList.add(g_2.b_2.b()
                    .b(str5)
                    .c("inapp")
                    .a());
        }

        List<g_2.b_2> productList2 = new ArrayList<>();
        for (int i = 0; i < subsSkuList.size(); i++) {
            String str5 = (String) subsSkuList.get(i);

            productList2.add(g_2.b_2.b()
                    .b(str5)
                    .c("subs")
                    .a());
        }


        // Both queries are issued without waiting, and each callback sets only its own done and
        // success flags.
        billingClient.g(
                g_2.a()
                        .b(productList)
                        .a(),
                new k0.j_2() {
                    @Override
                    public void a(d_2 billingResult, com.android.billingclient.api.h_2 hVar) {
                        // A null result or any response code other than 0 counts as failure.
                        // errorMessage keeps only the message of the last failing callback.
                        inappSuccess = (billingResult != null) && (billingResult.c() == 0);
                        if (inappSuccess) {
                            List result = hVar.a();

                            for (int i = 0; i < result.size(); i++) {
                                f_2 productDetails = (f_2) result.get(i);
                                skuDetailsMap.put(productDetails.c(), productDetails);
                            }

                            // Products the service could not return are only logged and are left
                            // out of skuDetailsMap.
                            List unfetched = hVar.b();
                            for (int i = 0; i < unfetched.size(); i++) {
                                com.android.billingclient.api.i_2 unfetchedDetail = (com.android.billingclient.api.i_2) unfetched.get(i);
                                String message = "Product not fetched: id=" + unfetchedDetail.a() + ", type=" + unfetchedDetail.b() + ", status=" + toResponseName(unfetchedDetail.c());
                                Log.w("MyBillingImpl", message);
                            }
                        } else if (billingResult != null) {
                            errorMessage = String.format("Error [%d]", billingResult.c());
                        } else {
                            errorMessage = "null skudetails in app response";
                        }
                        inappDone = true;
                        notifyQueryFinished();
                    }
                }
        );

        billingClient.g(
                g_2.a()
                        .b(productList2)
                        .a(),
                new k0.j_2() {
                    @Override
                    public void a(d_2 billingResult, com.android.billingclient.api.h_2 hVar) {
                        subsSuccess = (billingResult != null) && (billingResult.c() == 0);
                        if (subsSuccess) {
                            List result = hVar.a();

                            for (int i = 0; i < result.size(); i++) {
                                f_2 productDetails = (f_2) result.get(i);
                                skuDetailsMap.put(productDetails.c(), productDetails);
                            }

                            List unfetched = hVar.b();
                            for (int i = 0; i < unfetched.size(); i++) {
                                com.android.billingclient.api.i_2 unfetchedDetail = (com.android.billingclient.api.i_2) unfetched.get(i);
                                String message = "Product not fetched: id=" + unfetchedDetail.a() + ", type=" + unfetchedDetail.b() + ", status=" + toResponseName(unfetchedDetail.c());
                                Log.w("MyBillingImpl", message);
                            }
                        } else if (billingResult != null) {
                            errorMessage = String.format("Error [%d]", billingResult.c());
                        } else {
                            errorMessage = "null skudetails in app response";
                        }
                        subsDone = true;
                        notifyQueryFinished();
                    }
                }
        );
    }


    /**
     * Receives purchase updates from the client registered in startConnection. A null result is
     * logged and dropped, and updates are lost while no listener is set.
     */
    @Override
    public void a(d_2 billingResult, List list) {
        if (billingResult == null) {
            Log.wtf("MyBillingImpl", "onPurchasesUpdated: null BillingResult");
            return;
        }
        if (listener != null) {
            listener.onPurchasesUpdated(billingResult, list);
            return;
        }
    }
    /**
     * The response is passed to acknowledgeListener with the caller's token. A null listener means
     * the response is discarded.
     */
    public void acknowledgePurchase(final String purchaseToken, final AcknowledgeListener acknowledgeListener) {
        b_2 params = b_2.b()
                .b(purchaseToken)
                .a();
        billingClient.a(
                params,
                new c_2() {
                    @Override
                    public void a(d_2 billingResult) {
                        if (acknowledgeListener != null) {
                            acknowledgeListener.onAcknowledgeResponse(billingResult, purchaseToken);
                        }
                    }
                }
        );
    }
    public void consumePurchase(final String purchaseToken, final ConsumeListener consumeListener) {
        k0.f_2 params = k0.f_2.b()
                .b(purchaseToken)
                .a();
        billingClient.b(
                params,
                new k0.g_2() {
                    @Override
                    public void a(d_2 billingResult, String purchaseToken) {
                        if (consumeListener != null) {
                            consumeListener.onConsumeResponse(billingResult, purchaseToken);
                        }
                    }
                }
        );
    }
    public void destroy() {
        Log.d("MyBillingImpl", "Destroying the manager.");

        if (billingClient != null) {
            billingClient.c();
            billingClient = null;
        }
    }
    /**
     * Returns a copy, so callers cannot modify the cached map.
     */
    public List<l_2> getPurchases() {
        return new ArrayList<l_2>(purchaseMap.values());
    }
    public List<f_2> getSkuDetails() {
        return new ArrayList<f_2>(skuDetailsMap.values());
    };

    private boolean inappPurchasesDone = false;
    private boolean subsPurchasesDone = false;

    public void startConnection(Activity activity, final SetupListener setupListener, PurchaseListener purchaseListener) {
        e_2 pendingParams = e_2.c()
                .b()
                .a();

        billingClient = com.android.billingclient.api.a_2.f(activity)
                .d(this)
                .c(pendingParams)
                .b()
                .a();

        billingClient.i(
                new k0.e_2() {
                    @Override
                    public void a(d_2 billingResult) {
                        Log.d("MyBillingImpl", "onBillingSetupFinished: " + billingResult.a());
                        // setupListener is dereferenced without a check, so it must be non-null.
                        setupListener.onSetupFinished(billingResult);
                    }

                    @Override
                    public void b() {
                        Log.d("MyBillingImpl", "onBillingServiceDisconnected");
                    }
                }
        );

        listener = purchaseListener;
    }
    public void launchInAppPurchaseFlow(Activity activity, String sku, String oldToken) {
        launchPurchaseFlow(activity, sku, "inapp", null, oldToken);
    }
    /**
     * The product must already be in skuDetailsMap from querySkuDetails; otherwise the listener
     * gets a synthetic result with code 8. Subs-versus-inapp handling follows the cached details'
     * d(), not skuType.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String skuType, ArrayList oldSkuList, String oldToken) {
        if (!billingClient.d()) {
            Log.e("MyBillingImpl", "launchPurchaseFlow: BillingClient is not ready");
            // Reports a synthetic result with code 3 instead of launching, so the caller always
            // hears back.
            if (listener != null) {
                listener.onPurchasesUpdated(
                        d_2.d()
                                .d(3)
                                .a(),
                        null);
            }
            return;
        }

        l_2 oldSku = null;
        f_2 productDetails = (f_2) skuDetailsMap.get(sku);
        if (productDetails != null) {
            if (oldSkuList != null && !oldSkuList.isEmpty()) {
                // Only the first entry of oldSkuList is used for a subscription replacement.
                oldSku = (l_2) oldSkuList.get(0);
            }
            com.android.billingclient.api.c_2.a_2 billingFlowParamsBuilder = com.android.billingclient.api.c_2.b();


            com.android.billingclient.api.c_2.b_2.a_2 pParams = com.android.billingclient.api.c_2.b_2.b()
                    .c(productDetails); // with or without offer id, depending on the type of the product

            if (productDetails.d().equals("subs")) { // subscriptions
                List offerDetails = productDetails.e();
                if (offerDetails != null && offerDetails.size() > 0) {
                    // With several offers, the first one's a() is always chosen.
                    pParams.b(((f_2.e_2) offerDetails.get(0)).a());
                }

                if (oldSku != null) {
                    com.android.billingclient.api.c_2.c_3.a_2 subscriptionUpdateBuilder =
                                    com.android.billingclient.api.c_2.c_3.a();

                    subscriptionUpdateBuilder.b(oldSku.f());

                    billingFlowParamsBuilder.e(subscriptionUpdateBuilder.a());
                }
            } else { // inapp
                // For inapp products, the old token is applied only when it is non-empty;
                // oldSkuList is ignored.
                if (oldToken != null && !oldToken.isEmpty()) {
                    billingFlowParamsBuilder.c(oldToken);
                }
            }

            ArrayList<com.android.billingclient.api.c_2.b_2> productDetailsParamsList = new ArrayList();
            productDetailsParamsList.add(pParams.a());

            billingFlowParamsBuilder.d(
                    productDetailsParamsList);

            billingFlowParamsBuilder.b(false);

            billingClient.e(activity, billingFlowParamsBuilder.a());
        } else {
            if (listener != null) {
                listener.onPurchasesUpdated(
                        d_2.d()
                                .d(8)
                                .a(),
                        null);
            }
        }
    }
    public void launchSubscriptionFlow(Activity activity, String sku, ArrayList oldSkuList, String oldToken) {
        launchPurchaseFlow(activity, sku, "subs", oldSkuList, oldToken);
    }
    /**
     * Rebuilds purchaseMap from scratch. Only purchases whose e() is 1 and that carry at least one
     * product id are kept.
     */
    public void queryPurchases() {
        if (!billingClient.d()) {
            Log.e("MyBillingImpl", "queryPurchases: BillingClient is not ready");
            return;
        }
        Log.d("MyBillingImpl", "queryPurchases");

        inappPurchasesDone = false;
        subsPurchasesDone = false;
        purchaseMap.clear();

        billingClient.h(
                o_2.b()
                        .b("inapp")
                        .a(),
                new m_2() {
                    @Override
                    public void a(d_2 billingResult, List list) {
                        if (billingResult != null && billingResult.c() == 0 && list != null) {
                            for (int i = 0; i < list.size(); ++i) {
                                l_2 purchase = ((l_2) list.get(i));
                                if (purchase.e() == 1) {
                                    if (purchase.d() != null && purchase.d().size() > 0) {
                                        purchaseMap.put((String) purchase.d().get(0), purchase);
                                    }
                                }
                            }
                        }
                        inappPurchasesDone = true;
                        if (inappPurchasesDone && subsPurchasesDone) {
                            notifyServiceDisconnected();
                        }
                    }
                }
        );

        billingClient.h(
                o_2.b()
                        .b("subs")
                        .a(),
                new m_2() {
                    @Override
                    public void a(d_2 billingResult, List list) {
                        if (billingResult != null && billingResult.c() == 0 && list != null) {
                            for (int i = 0; i < list.size(); ++i) {
                                l_2 purchase = ((l_2) list.get(i));
                                if (purchase.e() == 1) {
                                    if (purchase.d() != null && purchase.d().size() > 0) {
                                        String skuId = (String) purchase.d().get(0);
                                        purchaseMap.put(skuId, purchase);
                                    }
                                }
                            }
                        }
                        subsPurchasesDone = true;
                        if (inappPurchasesDone && subsPurchasesDone) {
                            notifyServiceDisconnected();
                        }
                    }
                }
        );
    }

    /**
     * Codes other than 2, 3 and 4 map to "UNKNOWN".
     */
    private String toResponseName(int response) {
        switch (response) {
            case 2:
                return "INVALID_PRODUCT_ID_FORMAT";
            case 3:
                return "PRODUCT_NOT_FOUND";
            case 4:
                return "NO_ELIGIBLE_OFFER";
        }
        // invalid value
        return "UNKNOWN";
    }

}
