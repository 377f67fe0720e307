/*
 * Wraps the Play Billing client for one-time ("inapp") and subscription ("subs") products.
 * startConnection builds the client and registers this object as its purchase listener, so it must
 * run before any other method that touches billingClient. querySkuDetails and queryPurchases each
 * send an inapp query and a subs query at the same time. The answers fill skuDetailsMap or
 * purchaseMap, and the PurchaseListener is told once both halves are done. launchPurchaseFlow
 * builds the purchase screen from the cached details, and its outcome returns through
 * onPurchasesUpdated. Acknowledge and consume calls hand a token to the client and pass the result
 * back to the caller.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Receives the result of the connection handshake that startConnection begins.
     */
    public static interface SetupListener {
        void onSetupFinished(BillingResult billingResult);
    }

    /**
     * onPurchasesUpdated carries purchase-flow outcomes, both from the client and synthetic ones
     * from launchPurchaseFlow. onQueryFinished fires once both detail queries have answered, and
     * onPurchasesQueried once both purchase queries have answered.
     */
    public static interface PurchaseListener {
        void onPurchasesUpdated(BillingResult billingResult, List list);

        void onQueryFinished(boolean successful);

        void onPurchasesQueried();
    }

    public static interface ConsumeListener {
        void onConsumeResponse(BillingResult billingResult, String purchaseToken);
    }

    public static interface AcknowledgeListener {
        void onAcknowledgeResponse(BillingResult billingResult, String purchaseToken);
    }

    /**
     * Inapp and subs details share this map under productDetails.getProductId(). An id present in both types
     * is overwritten by whichever query answers last.
     */
    Map skuDetailsMap = new HashMap();
    /**
     * Keyed by the first product id of each kept purchase. Inapp and subs results share it, so an
     * id seen in both types keeps whichever answer arrived last.
     */
    Map purchaseMap = new HashMap();

    private PurchaseListener listener;
    private com.android.billingclient.api.BillingClient billingClient;

    private boolean billingReady = false;

    public BillingManager() {}

    private boolean subsQueryStarted = false;

    /**
     * Reset at the start of querySkuDetails and set by its two callbacks; the Done flags gate
     * notifyQueryFinished, and the Success flags make up its combined result.
     */
    private boolean inappDone = false;
    private boolean subsDone = false;
    private boolean inappSuccess = false;
    private boolean subsSuccess = false;

    /**
     * Called only from the purchase-query callbacks, after both inappPurchasesDone and
     * subsPurchasesDone are set.
     */
    private void notifyPurchasesQueried() {
        if (listener != null) {
            listener.onPurchasesQueried();
        }
    }

    /**
     * Each detail callback calls this, so only the second one to arrive gets past the two checks
     * and reports. The reported flag is true only if both halves succeeded; for example, inapp OK
     * and subs failed reports false.
     */
    private void notifyQueryFinished() {
        if (!subsDone) return;
        if (!inappDone) return;
        if (listener != null) {
            listener.onQueryFinished(inappSuccess && subsSuccess);
        }
    }

    /**
     * Holds the text of the last failed detail query; a response code of 6, for instance, becomes
     * "Error [6]". If both halves fail, the later callback's message replaces the earlier one.
     */
    private String errorMessage = "";

    /**
     * If the client is not ready, this only logs, so no onQueryFinished call follows for that
     * request.
     */
    public void querySkuDetails(List inappSkuList, List subsSkuList) {
        if (!billingClient.isReady()) {
            Log.e("MyBillingImpl", "querySkuDetails: BillingClient is not ready");
            return;
        }
        Log.d("MyBillingImpl", "querySkuDetails");

        // Clearing the flags first stops Done or Success values left over from an earlier round
        // from finishing this one too early.
        inappDone = false;
        subsDone = false;
        inappSuccess = false;
        subsSuccess = false;
        errorMessage = "";

        // Products from the previous round are dropped, so getSkuDetails returns only what this
        // round has delivered so far.
        skuDetailsMap.clear();

        // Each element of inappSkuList is cast to String; any other element type throws
        // ClassCastException before either query is sent.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (int i = 0; i < inappSkuList.size(); i++) {
            String productId = (String) inappSkuList.get(i);

            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType("inapp")
                    .build());
        }

        List<QueryProductDetailsParams.Product> productList2 = new ArrayList<>();
        for (int i = 0; i < subsSkuList.size(); i++) {
            String productId = (String) subsSkuList.get(i);

            productList2.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType("subs")
                    .build());
        }


        // Both queries go out without waiting for each other, and the order of their callbacks is
        // not fixed; the Done flags cover either order.
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build(),
                new com.android.billingclient.api.ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, com.android.billingclient.api.QueryProductDetailsResult queryResult) {
                        // Success requires a non-null result whose response code is 0; in any
                        // other case the map gets nothing from this half.
                        inappSuccess = (billingResult != null) && (billingResult.getResponseCode() == 0);
                        if (inappSuccess) {
                            List result = queryResult.getProductDetailsList();

                            for (int i = 0; i < result.size(); i++) {
                                ProductDetails productDetails = (ProductDetails) result.get(i);
                                skuDetailsMap.put(productDetails.getProductId(), productDetails);
                            }

                            // Products the store could not return are only logged with their
                            // status name; they do not make this half count as a failure.
                            List unfetched = queryResult.getUnfetchedProductList();
                            for (int i = 0; i < unfetched.size(); i++) {
                                com.android.billingclient.api.UnfetchedProduct unfetchedDetail = (com.android.billingclient.api.UnfetchedProduct) unfetched.get(i);
                                String message = "Product not fetched: id=" + unfetchedDetail.getProductId() + ", type=" + unfetchedDetail.getProductType() + ", status=" + toResponseName(unfetchedDetail.getStatusCode());
                                Log.w("MyBillingImpl", message);
                            }
                        } else if (billingResult != null) {
                            errorMessage = String.format("Error [%d]", billingResult.getResponseCode());
                        } else {
                            errorMessage = "null skudetails in app response";
                        }
                        // The flag is set after the map is filled, so when this callback is the
                        // last to arrive, the listener sees the full map.
                        inappDone = true;
                        notifyQueryFinished();
                    }
                }
        );

        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList2)
                        .build(),
                new com.android.billingclient.api.ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, com.android.billingclient.api.QueryProductDetailsResult queryResult) {
                        // Same rule as the inapp half: success needs a non-null result with code
                        // 0.
                        subsSuccess = (billingResult != null) && (billingResult.getResponseCode() == 0);
                        if (subsSuccess) {
                            List result = queryResult.getProductDetailsList();

                            for (int i = 0; i < result.size(); i++) {
                                ProductDetails productDetails = (ProductDetails) result.get(i);
                                skuDetailsMap.put(productDetails.getProductId(), productDetails);
                            }

                            List unfetched = queryResult.getUnfetchedProductList();
                            for (int i = 0; i < unfetched.size(); i++) {
                                com.android.billingclient.api.UnfetchedProduct unfetchedDetail = (com.android.billingclient.api.UnfetchedProduct) unfetched.get(i);
                                String message = "Product not fetched: id=" + unfetchedDetail.getProductId() + ", type=" + unfetchedDetail.getProductType() + ", status=" + toResponseName(unfetchedDetail.getStatusCode());
                                Log.w("MyBillingImpl", message);
                            }
                        } else if (billingResult != null) {
                            errorMessage = String.format("Error [%d]", billingResult.getResponseCode());
                        } else {
                            errorMessage = "null skudetails in app response";
                        }
                        // Whichever half finishes second triggers the onQueryFinished report.
                        subsDone = true;
                        notifyQueryFinished();
                    }
                }
        );
    }


    /**
     * The client calls this because startConnection registers this object with setListener. A null
     * result, or the absence of a listener, drops the update.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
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
     * The token passed back is the captured parameter, so the caller can match the answer to its
     * request.
     */
    public void acknowledgePurchase(final String purchaseToken, final AcknowledgeListener acknowledgeListener) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.acknowledgePurchase(
                params,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (acknowledgeListener != null) {
                            acknowledgeListener.onAcknowledgeResponse(billingResult, purchaseToken);
                        }
                    }
                }
        );
    }
    /**
     * The token reported is the one the client hands to the callback; that parameter shadows the
     * method's own purchaseToken.
     */
    public void consumePurchase(final String purchaseToken, final ConsumeListener consumeListener) {
        com.android.billingclient.api.ConsumeParams params = com.android.billingclient.api.ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.consumeAsync(
                params,
                new com.android.billingclient.api.ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        if (consumeListener != null) {
                            consumeListener.onConsumeResponse(billingResult, purchaseToken);
                        }
                    }
                }
        );
    }
    /**
     * After this, billingClient is null, and a new startConnection is needed before querying or
     * launching again.
     */
    public void destroy() {
        Log.d("MyBillingImpl", "Destroying the manager.");

        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
    /**
     * Returns a new list built from purchaseMap's values, in HashMap order, which has no fixed
     * sequence.
     */
    public List<Purchase> getPurchases() {
        return new ArrayList<Purchase>(purchaseMap.values());
    }
    /**
     * Like getPurchases, returns a new list in HashMap iteration order; it is empty between the
     * clear in querySkuDetails and the first callback.
     */
    public List<ProductDetails> getSkuDetails() {
        return new ArrayList<ProductDetails>(skuDetailsMap.values());
    };

    /**
     * Completion flags for the two queries in queryPurchases; they are reset there and checked
     * together in each of its callbacks.
     */
    private boolean inappPurchasesDone = false;
    private boolean subsPurchasesDone = false;

    /**
     * Each call builds a new client, with pending purchases enabled for one-time products and
     * automatic service reconnection turned on.
     */
    public void startConnection(Activity activity, final SetupListener setupListener, PurchaseListener purchaseListener) {
        PendingPurchasesParams pendingParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        billingClient = com.android.billingclient.api.BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(pendingParams)
                .enableAutoServiceReconnection()
                .build();

        billingClient.startConnection(
                new com.android.billingclient.api.BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // billingResult and setupListener are used without null checks, so callers
                        // must pass a non-null SetupListener.
                        Log.d("MyBillingImpl", "onBillingSetupFinished: " + billingResult.getDebugMessage());
                        setupListener.onSetupFinished(billingResult);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.d("MyBillingImpl", "onBillingServiceDisconnected");
                    }
                }
        );

        // The listener is stored after startConnection has been called on the client, and it
        // receives purchase and query callbacks only.
        listener = purchaseListener;
    }
    /**
     * Passes no old purchases, so no subscription-replacement data is added.
     */
    public void launchInAppPurchaseFlow(Activity activity, String sku, String accountId) {
        launchPurchaseFlow(activity, sku, "inapp", null, accountId);
    }
    /**
     * The product must already be in skuDetailsMap from querySkuDetails; otherwise the listener
     * gets a synthetic result with code 8. Subs-versus-inapp handling follows the cached details'
     * getProductType(), not skuType.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String skuType, ArrayList oldPurchases, String accountId) {
        // Without a ready client, the listener gets a synthetic result with code 3 and a null
        // purchase list, and no flow is launched.
        if (!billingClient.isReady()) {
            Log.e("MyBillingImpl", "launchPurchaseFlow: BillingClient is not ready");
            if (listener != null) {
                listener.onPurchasesUpdated(
                        BillingResult.newBuilder()
                                .setResponseCode(3)
                                .build(),
                        null);
            }
            return;
        }

        Purchase oldPurchase = null;
        ProductDetails productDetails = (ProductDetails) skuDetailsMap.get(sku);
        if (productDetails != null) {
            if (oldPurchases != null && !oldPurchases.isEmpty()) {
                // Only the first entry of oldPurchases is used for a subscription replacement.
                oldPurchase = (Purchase) oldPurchases.get(0);
            }
            com.android.billingclient.api.BillingFlowParams.Builder billingFlowParamsBuilder = com.android.billingclient.api.BillingFlowParams.newBuilder();


            // Every flow carries exactly one product, wrapped in these per-product params.
            com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails); // with or without offer id, depending on the type of the product

            if (productDetails.getProductType().equals("subs")) { // subscriptions
                List offerDetails = productDetails.getSubscriptionOfferDetails();
                if (offerDetails != null && offerDetails.size() > 0) {
                    // With several offers, the first one's getOfferToken() is always chosen.
                    productParamsBuilder.setOfferToken(((ProductDetails.SubscriptionOfferDetails) offerDetails.get(0)).getOfferToken());
                }

                // Supplying the first old purchase's token turns the flow into a replacement of
                // that subscription.
                if (oldPurchase != null) {
                    com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams.Builder subscriptionUpdateBuilder =
                                    com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams.newBuilder();

                    subscriptionUpdateBuilder.setOldPurchaseToken(oldPurchase.getPurchaseToken());

                    billingFlowParamsBuilder.setSubscriptionUpdateParams(subscriptionUpdateBuilder.build());
                }
            } else { // inapp
                // For inapp products, the account id is applied only when it is non-empty;
                // oldPurchases is ignored.
                if (accountId != null && !accountId.isEmpty()) {
                    billingFlowParamsBuilder.setObfuscatedAccountId(accountId);
                }
            }

            ArrayList<com.android.billingclient.api.BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList();
            productDetailsParamsList.add(productParamsBuilder.build());

            billingFlowParamsBuilder.setProductDetailsParamsList(
                    productDetailsParamsList);

            // This flag is always set to false, whatever the product type.
            billingFlowParamsBuilder.setIsOfferPersonalized(false);

            // The outcome does not come back here; it arrives later through onPurchasesUpdated.
            billingClient.launchBillingFlow(activity, billingFlowParamsBuilder.build());
        } else {
            // Reached when sku is not in skuDetailsMap, for example when querySkuDetails has not
            // run or did not return that id.
            if (listener != null) {
                listener.onPurchasesUpdated(
                        BillingResult.newBuilder()
                                .setResponseCode(8)
                                .build(),
                        null);
            }
        }
    }
    /**
     * Forwards to launchPurchaseFlow with skuType "subs" and passes oldPurchases and accountId
     * through unchanged.
     */
    public void launchSubscriptionFlow(Activity activity, String sku, ArrayList oldPurchases, String accountId) {
        launchPurchaseFlow(activity, sku, "subs", oldPurchases, accountId);
    }
    /**
     * Rebuilds purchaseMap from scratch. Only purchases whose getPurchaseState() is 1 and that carry at least one
     * product id are kept.
     */
    public void queryPurchases() {
        // If the client is not ready, this only logs, and onPurchasesQueried is not called for
        // this request.
        if (!billingClient.isReady()) {
            Log.e("MyBillingImpl", "queryPurchases: BillingClient is not ready");
            return;
        }
        Log.d("MyBillingImpl", "queryPurchases");

        // Both flags are reset and the map cleared before either query is sent, so a late answer
        // from an earlier round would still write into the cleared map.
        inappPurchasesDone = false;
        subsPurchasesDone = false;
        purchaseMap.clear();

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                        // A failed or null answer adds nothing but still counts as done. For
                        // example, if subs fails, onPurchasesQueried still fires and the map holds
                        // only inapp purchases.
                        if (billingResult != null && billingResult.getResponseCode() == 0 && list != null) {
                            for (int i = 0; i < list.size(); ++i) {
                                Purchase purchase = ((Purchase) list.get(i));
                                if (purchase.getPurchaseState() == 1) {
                                    if (purchase.getProducts() != null && purchase.getProducts().size() > 0) {
                                        purchaseMap.put((String) purchase.getProducts().get(0), purchase);
                                    }
                                }
                            }
                        }
                        // Each callback sets only its own flag, and whichever of the two arrives
                        // second passes the combined check.
                        inappPurchasesDone = true;
                        if (inappPurchasesDone && subsPurchasesDone) {
                            notifyPurchasesQueried();
                        }
                    }
                }
        );

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                        // Same filter as the inapp half: a non-null result with code 0, purchase
                        // state 1, and at least one product id.
                        if (billingResult != null && billingResult.getResponseCode() == 0 && list != null) {
                            for (int i = 0; i < list.size(); ++i) {
                                Purchase purchase = ((Purchase) list.get(i));
                                if (purchase.getPurchaseState() == 1) {
                                    if (purchase.getProducts() != null && purchase.getProducts().size() > 0) {
                                        String skuId = (String) purchase.getProducts().get(0);
                                        purchaseMap.put(skuId, purchase);
                                    }
                                }
                            }
                        }
                        // Marks the subs half finished; the inapp half may already be done or may
                        // arrive later.
                        subsPurchasesDone = true;
                        if (inappPurchasesDone && subsPurchasesDone) {
                            notifyPurchasesQueried();
                        }
                    }
                }
        );
    }

    /**
     * Gives names for the status codes of unfetched products, used only in log messages; any code
     * other than 2, 3 or 4 maps to "UNKNOWN".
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
