/*
 * Bridges the game's native store code to in-app billing, purchase attribution and analytics,
 * keeping all state in static fields shared by the UI thread, the game thread and billing
 * callbacks. initBilling fills the price table and connects the billing manager. On success it
 * queries product details and existing purchases, and the listener's query callbacks then rerun
 * RequestProductData once the game has asked for products. buildProductList and onPurchasesUpdated
 * add purchased items to confirmList and report them to native code through transactionCompleted.
 * The game later calls confirmTransactions with an order id to consume or acknowledge that
 * purchase. Results mostly reach native code through native methods posted to the game thread, and
 * the tracking methods forward revenue and events to several analytics SDKs.
 */
package com.brivitor.infinitywar.utils.store;

import app.net.EventListener;

import channel.Channel;
import channel.ChannelUtil;

import app.billing.BillingManager;

import app.attribution.Web2AppSdk;

import app.diagnostics.Logger;

import platform.PlatformSdk;

import conversion.AdConversionTracker;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.brivitor.infinitywar.GameActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declared abstract and holds only static members, so it cannot be instantiated.
 */
public abstract class StoreUtils {

	/**
	 * Set by RequestProductData and cleared by ResetRequestProductData; while false,
	 * buildProductList does nothing and the query callbacks do not rerun RequestProductData.
	 */
	private static boolean productDataRequested = false;
	/**
	 * Rebuilt from empty on each buildProductList run before being passed to productDataReceived.
	 */
	private static String skuListStr = "";
	/**
	 * Maps a full product id (last package-name segment plus suffix) to a USD price as Float; its
	 * key set also decides which ids initBilling queries, and trackPurchaseWithPrice reads prices
	 * from it.
	 */
	private static Map prices = new HashMap();
	/**
	 * Follows the success flag of onQueryFinished; together with productDataRequested it gates
	 * rerunning RequestProductData.
	 */
	private static boolean setupFinished = false;
	/**
	 * Remaining consume retries; confirmTransactions sets it to 2 before each consume of a
	 * one-time product and consumeListener counts it down.
	 */
	private static int retryCount = 0;
	/**
	 * Purchased items already reported to native code and awaiting confirmTransactions;
	 * buildProductList and onPurchasesUpdated skip any purchase equal to an entry, and a
	 * successful consume removes the matching entry.
	 */
	private static List confirmList = new ArrayList();
	/**
	 * Every add in this class is preceded by clear, so it holds at most one purchase: the latest
	 * subscription seen.
	 */
	private static ArrayList subscriptionList = new ArrayList();
	/**
	 * Created lazily by getEventsLogger.
	 */
	private static AppEventsLogger eventsLogger = null;

	/**
	 * The flag is set before posting, so buildProductList sees it, and so later query-finished or
	 * purchases-queried callbacks repeat the request.
	 */
	public static void RequestProductData() {
		productDataRequested = true;

		// On Channel.Huawei after a successful check, the platform SDK's onResume runs instead of
		// building the list; every other case, including an unchecked Huawei channel, builds the
		// product list on the game thread.
		if (ChannelUtil.getChannel().equals(Channel.Huawei) && ChannelUtil.isChecked()) {
			GameActivity.instance.gameView.runOnGameThread(new Runnable() {
				@Override
				public void run() {
					PlatformSdk.onResume();

				}
			});
		} else {
			GameActivity.instance.gameView.runOnGameThread(new Runnable() {

				@Override
				public void run() {

					buildProductList();
				}
			});

		}
	}

	/**
	 * Only clears the flag, so later query callbacks stop rerunning RequestProductData and
	 * buildProductList becomes a no-op.
	 */
	public static void ResetRequestProductData() {
		productDataRequested = false;
	}

	public static void RestoreCompletedTransactions() {
		Logger.logDebug("StoreUtils", "RestoreCompletedTransactions");
		// Only subscription purchases are restored here; one-time purchases returned by
		// getPurchases are skipped.
		if (ChannelUtil.getChannel().equals(Channel.GooglePlay)) {

			List purchases = GameActivity.instance.billingManager
					.getPurchases();

			for (int i = 0; i < purchases.size(); i++) {

				Purchase fpurchase = (Purchase) purchases.get(i);
				// Only the first sku of each purchase is used, here and elsewhere in this class; a
				// purchase with an empty sku list would throw on get(0).
				String fsku = (String) fpurchase.getSkus().get(0);

				if (fsku.endsWith("sub_weekly") || fsku.endsWith("sub_monthly")
						|| fsku.endsWith("sub_quarterly")) {
					subscriptionList.clear();
					subscriptionList.add(fpurchase);
					Log.d("StoreUtils",
							"333 fpurchase.getDeveloperPayload(): "
									+ fpurchase.toString());
					// Called directly on the calling thread rather than posted to the game thread;
					// order id and payload go through helpers that turn null into an empty string.
					transactionRestoredCompleted(
							fpurchase.getOriginalJson(),
							fpurchase.getSignature(), (String) fpurchase
							.getSkus().get(0), getOrderId(fpurchase),
							getDeveloperPayload(fpurchase));
				}

			}
		} else {
			// Any channel other than Channel.GooglePlay only shows dialog 6 on the UI thread.
			GameActivity.instance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					GameActivity.instance.showDialog(6);

				}
			});
		}
	}

	static int getRetryCount() {
		return retryCount;
	}

	static boolean isProductDataRequested() {
		return productDataRequested;
	}

	/**
	 * Routes a purchase by channel; a channel that is neither Channel.Huawei nor
	 * Channel.GooglePlay matches no branch, so nothing happens, not even a failure callback.
	 */
	public static void buy(final String productId, final String price) {
		Logger.logDebug("StoreUtils", "Buy product: " + productId);
		if (ChannelUtil.getChannel().equals(Channel.Huawei)) {
			if (ChannelUtil.isChecked()) {
				GameActivity.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// For a checked Channel.Huawei, the product id and price go to
						// PlatformSdk.setUserProperty on the UI thread.
						PlatformSdk.setUserProperty(productId, price);
					}
				});
			} else {
				GameActivity.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.instance.showDialog(14);
					}

				});
				// Reported at once on the calling thread, while the dialog is only queued to the
				// UI thread, so the native failure does not wait for the dialog.
				transactionFailed(false, productId);
			}
		} else if (ChannelUtil.getChannel().equals(Channel.GooglePlay)) {
			if (ChannelUtil.isChecked()) {
				GameActivity.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Runs on the UI thread with the activity as host for the billing flow.
						GameActivity.instance.billingManager
								.launchInAppPurchaseFlow(
										GameActivity.instance, productId, price);
					}
				});
			} else {
				GameActivity.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						GameActivity.instance.showDialog(6);
					}
				});
				transactionFailed(false, productId);
			}
		}
	}

	static List getConfirmList() {
		return confirmList;
	}

	/**
	 * Settles one purchase by order id after native code has handled it. For Channel.Huawei the id
	 * only goes to PlatformSdk.setServerId; otherwise the first confirmList entry with that order
	 * id is settled and the search stops.
	 */
	public static void confirmTransactions(String orderid) {
		if (ChannelUtil.getChannel().equals(Channel.Huawei)) {
			PlatformSdk.setServerId(orderid);
		} else {
			Log.d("StoreUtils",
					"confirmTransactions confirmList: "
							+ confirmList.size());
			if (confirmList.size() > 0) {
				Log.d("StoreUtils", "confirmTransactions orderid: " + orderid);
				for (int i = 0; i < confirmList.size(); i++) {
					Log.d("StoreUtils",
							"confirmTransactions confirmList[" + i + "].sku: "
									+ (String) ((Purchase) confirmList.get(i))
											.getSkus().get(0)
									+ "  orderid: "
									+ ((Purchase) confirmList.get(i)).getOrderId());
				}
				// A purchase with a null order id never matches, and an unknown order id changes
				// nothing and triggers no callback.
				for (final Purchase purchase : (List<Purchase>) confirmList) {

					if (purchase.getOrderId() != null
							&& purchase.getOrderId().equals(orderid)) {
						GameActivity.instance
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {

										// Subscriptions are acknowledged rather than consumed: the
										// subscription list is replaced, the sale tracked, native
										// code told at once that it is consumed, and an
										// acknowledgement sent only if the purchase is not already
										// acknowledged.
										String sku = (String) purchase.getSkus()
												.get(0);
										if (sku.endsWith("sub_weekly")
												|| sku.endsWith("sub_monthly")
												|| sku.endsWith("sub_quarterly")) {
											Log.d("StoreUtils",
													"confirmTransactions subs: "
															+ purchase
																	.toString());
											getSubscriptionList().clear();
											getSubscriptionList().add(purchase);
											final String skuName = (String) purchase
													.getSkus().get(0);
											trackPurchaseEvent((String) purchase
													.getSkus().get(0));
											// transactionConsumed is posted before the acknowledge
											// request and does not wait for its result;
											// acknowledgeListener only logs.
											GameActivity.instance.gameView.runOnGameThread(new Runnable() {

												@Override
												public void run() {
													transactionConsumed(skuName);
												}
											});

											if (!purchase.isAcknowledged()) {
												GameActivity.instance.billingManager
														.acknowledgePurchase(
																purchase.getPurchaseToken(),
																acknowledgeListener);
											}
										} else {
											// Allows two retries after this attempt; for one-time
											// products, tracking, removal from confirmList and
											// transactionConsumed all happen in consumeListener.
											setRetryCount(2);
											GameActivity.instance.billingManager
													.consumePurchase(
															purchase.getPurchaseToken(),
															consumeListener);
										}
									}
								});
						// Only the first match is handled, and the consume result later decides
						// whether the entry leaves confirmList.
						break;
					}
				}
			}
		}
	}

	static boolean isSetupFinished() {
		return setupFinished;
	}

	static Map getPrices() {
		return prices;
	}

	static ArrayList getSubscriptionList() {
		return subscriptionList;
	}

	static void setRetryCount(int count) {
		retryCount = count;
	}

	static void setSetupFinished(boolean set) {
		setupFinished = set;
	}

	/**
	 * True only on Channel.GooglePlay with a billing manager present whose getPurchases list is
	 * non-empty; every other channel returns false.
	 */
	public static boolean hasPendingTransaction() {
		boolean result = false;
		if (ChannelUtil.getChannel().equals(Channel.GooglePlay)) {
			BillingManager billingManager = GameActivity.instance.billingManager;
			if (billingManager != null) {
				List purchases = GameActivity.instance.billingManager
						.getPurchases();

				if (purchases.size() > 0) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the payload, or an empty string when the purchase or its payload is null.
	 */
	static String getPayloadOf(Purchase p) {
		return getDeveloperPayload(p);
	}

	/**
	 * Returns the order id, or an empty string when the purchase or its id is null.
	 */
	static String getOrderIdOf(Purchase p) {
		return getOrderId(p);
	}

	/**
	 * Called from releaseNativeAsync on the game thread.
	 */
	static void releaseNative() {
		releaseJNI();
	}

	/**
	 * Prices come from the local table, not from the store; see trackPurchaseWithPrice.
	 */
	static void trackPurchaseEvent(String sku) {
		trackPurchaseWithPrice(sku);
	}

	/**
	 * Only logs the result; nothing is retried or reported to native code, whatever the response
	 * code.
	 */
	static BillingManager.AcknowledgeListener acknowledgeListener = new BillingManager.AcknowledgeListener() {
		@Override
		public void onAcknowledgeResponse(BillingResult result, String purchaseToken) {

			if (result != null) {
				Log.i("StoreUtils",
						"OnAcknowledgeFinished responseCode:"
								+ result.getResponseCode() + " s: " + purchaseToken);
				result.getResponseCode();
			}
		}
	};

	/**
	 * Handles both first attempts and retries of consuming a one-time product.
	 */
	static BillingManager.ConsumeListener consumeListener = new BillingManager.ConsumeListener() {

		@Override
		public void onConsumeResponse(BillingResult result, String purchaseToken) {
			Log.d("StoreUtils", "OnConsumeFinishedListener");
			String sku = "";
			// Response code 0 is success in the billing library: the matching confirmList entry is
			// removed and the sale tracked under its sku.
			if (result.getResponseCode() == 0) {
				Log.d("StoreUtils",
						"OnConsumeFinishedListener success sku:" + purchaseToken);
				// The break right after remove keeps the for-each from taking another step, which
				// would throw ConcurrentModificationException. If no token matches, sku stays
				// empty and the price lookup fails inside trackPurchaseWithPrice, which logs it.
				for (Purchase purchase : (List<Purchase>) confirmList) {
					if (purchase.getPurchaseToken().equals(purchaseToken)) {
						confirmList.remove(purchase);
						sku = (String) purchase.getSkus().get(0);
						break;
					}
				}
				trackPurchaseEvent(sku);
			} else {
				Log.d("StoreUtils", "OnConsumeFinishedListener failed:");

				// Trace: confirmTransactions sets 2. The first failure sets 1 and retries, the
				// second sets 0 and retries, and the third shows dialog 5, so there are at most
				// three consume attempts per purchase. The return skips transactionConsumed until
				// the last attempt.
				if (getRetryCount() > 0) {
					Log.d("StoreUtils",
							"OnConsumeFinishedListener retry:"
									+ getRetryCount());
					setRetryCount(getRetryCount() - 1);
					GameActivity.instance.billingManager.consumePurchase(purchaseToken,
							consumeListener);
					return;
				} else {

					GameActivity.instance.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							GameActivity.instance
									.showDialog(5);

						}
					});

				}
			}
			// Reached on success and on the final failure; after a failure sku is still empty, so
			// native code receives transactionConsumed with an empty string.
			final String finalSku = sku;
			GameActivity.instance.gameView.runOnGameThread(new Runnable() {

				@Override
				public void run() {
					transactionConsumed(finalSku);
				}
			});
		}
	};

	/**
	 * Runs only after RequestProductData set the flag. It encodes the queried product details for
	 * productDataReceived, then reports each newly seen purchase in the purchased state to native
	 * code through transactionCompleted, on whatever thread called it.
	 */
	public static void buildProductList() {
		if (StoreUtils.productDataRequested) {
			String id;
			String price;
			StoreUtils.skuListStr = "";
			List skus = GameActivity.instance.billingManager
					.getSkuDetails();
			// entries are "id \001 price", separated by \001
			for (int i = 0; i < skus.size(); i++) {

				if (i != 0) {
					StoreUtils.skuListStr += "\001";
				}

				ProductDetails productDetails = (ProductDetails) skus
						.get(i);
				id = productDetails.getProductId();
				StoreUtils.skuListStr += id;
				StoreUtils.skuListStr += "\001";
				price = "";

				// The price is the store's formatted string. One-time products use their single
				// offer, while unknown types or missing offers give an empty price, so each entry
				// keeps its id, separator, price shape.
				if (productDetails.getProductType().equals("inapp")) {

					ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails
							.getOneTimePurchaseOfferDetails();
					if (oneTimePurchaseOfferDetails != null) {
						oneTimePurchaseOfferDetails.getPriceAmountMicros();
						price = oneTimePurchaseOfferDetails.getFormattedPrice();
						oneTimePurchaseOfferDetails.getPriceCurrencyCode();
					} else {
						price = "";
					}
				} else if (productDetails.getProductType().equals("subs")) {

					// For subscriptions only the first offer's first pricing phase is read, so
					// whatever that phase is priced at becomes the listed price.
					List offerList = productDetails.getSubscriptionOfferDetails();
					if (offerList != null && !offerList.isEmpty()) {
						ProductDetails.SubscriptionOfferDetails offerDetails = (ProductDetails.SubscriptionOfferDetails) offerList
								.get(0);
						ProductDetails.PricingPhases pricingPhases = offerDetails
								.getPricingPhases();
						if (pricingPhases != null
								&& pricingPhases.getPricingPhaseList().size() > 0) {
							ProductDetails.PricingPhase phase = (ProductDetails.PricingPhase) pricingPhases
									.getPricingPhaseList().get(0);
							phase.getPriceAmountMicros();
							price = phase.getFormattedPrice();
							phase.getPriceCurrencyCode();
						} else {
							price = "";
						}
					} else {
						price = "";
					}

				} else {
					price = "";
				}

				StoreUtils.skuListStr += price;
			}
			Log.d("StoreUtils", "RequestProductData SkuListStr:"
					+ StoreUtils.skuListStr);
			// Sent before the purchase scan, so native code has the product list before any
			// transactionCompleted from this run.
			StoreUtils.productDataReceived(StoreUtils.skuListStr);

			List purchases = GameActivity.instance.billingManager
					.getPurchases();
			for (int i = 0; i < purchases.size(); i++) {
				final Purchase fpurchase = (Purchase) purchases.get(i);
				// purchase state 1: purchased
				if (fpurchase.getPurchaseState() == 1) {
					// Checking confirmList first keeps repeated runs, and overlap with
					// onPurchasesUpdated, from reporting the same purchase twice.
					boolean existListItem = false;
					for (int j = 0; j < confirmList.size(); j++) {
						if (((Purchase) confirmList.get(j))
								.equals(fpurchase)) {
							existListItem = true;
							break;
						}
					}
					if (existListItem == false) {
						confirmList.add(fpurchase);
						Log.d("StoreUtils",
								"111 fpurchase.getDeveloperPayload(): "
										+ fpurchase.toString());

						String fsku = (String) fpurchase
								.getSkus().get(0);
						// Both branches report identically; the subscription branch also makes
						// this purchase the single subscriptionList entry.
						if (fsku.endsWith("sub_weekly")
								|| fsku.endsWith("sub_monthly")
								|| fsku.endsWith("sub_quarterly")) {
							subscriptionList.clear();
							subscriptionList.add(fpurchase);
							StoreUtils
									.transactionCompleted(
											fpurchase.getOriginalJson(),
											fpurchase.getSignature(),
											(String) fpurchase
													.getSkus().get(0),
											getOrderId(fpurchase),
											getDeveloperPayload(fpurchase));
						} else {
							StoreUtils
									.transactionCompleted(
											fpurchase.getOriginalJson(),
											fpurchase.getSignature(),
											(String) fpurchase
													.getSkus().get(0),
											getOrderId(fpurchase),
											getDeveloperPayload(fpurchase));
						}
					}
				}
			}
		}
	}

	/**
	 * Created on first use with the activity as context and reused after that.
	 */
	private static AppEventsLogger getEventsLogger() {
		if (eventsLogger == null) {
			Logger.logDebug("StoreUtils", "new AppEventsLogger");
			eventsLogger = AppEventsLogger
					.newLogger(GameActivity.instance);
		}
		return eventsLogger;
	}

	/**
	 * Never returns null, so native calls always receive a string even when the purchase or its
	 * payload is missing.
	 */
	private static String getDeveloperPayload(Purchase p) {
		String developerPayload = "";
		if (p == null) {
			return developerPayload;
		}
		if (p.getDeveloperPayload() != null) {
			developerPayload = p.getDeveloperPayload();
		}

		return developerPayload;
	}

	/**
	 * Same contract as getDeveloperPayload, applied to the order id.
	 */
	private static String getOrderId(Purchase p) {
		String orderId = "";
		if (p == null) {
			return orderId;
		}
		if (p != null && p.getOrderId() != null) {
			orderId = p.getOrderId();
		}

		return orderId;
	}

	/**
	 * Public entry point for the private native initJNI.
	 */
	public static void initNative() {
		initJNI();
	}

	/**
	 * Posts the release to the game thread, where this class also queues its native callbacks,
	 * instead of calling it on the caller's thread.
	 */
	public static void releaseNativeAsync() {

		GameActivity.instance.gameView.runOnGameThread(new Runnable() {

			@Override
			public void run() {
				releaseNative();
			}
		});
	}

	/**
	 * Reports a restored subscription; RestoreCompletedTransactions passes the same arguments that
	 * transactionCompleted receives elsewhere.
	 */
	public static native void transactionRestoredCompleted(String tranId,
			String signature, String productId, String orderId,
			String developerPayload);

	/**
	 * Subscription counterpart of buy, only for Channel.GooglePlay; other channels do nothing.
	 */
	public static void subScription(final String productId, final String price) {
		Logger.logDebug("StoreUtils", "SubScription product: " + productId);

		if (ChannelUtil.getChannel().equals(Channel.GooglePlay)) {
			if (ChannelUtil.isChecked()) {
				GameActivity.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Passes the current subscription list, holding at most the latest
						// subscription purchase, along with the new product id and price.
						GameActivity.instance.billingManager
								.launchSubscriptionFlow(
										GameActivity.instance, productId,
										getSubscriptionList(), price);
					}
				});
			} else {
				GameActivity.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						GameActivity.instance.showDialog(6);
					}
				});
				transactionFailed(false, productId);
			}
		}
	}

	/**
	 * Fills the price table, then connects the billing manager with purchaseListener. That static
	 * field is already set here, since static initializers run before any static method is called.
	 */
	public static void initBilling() {
		// The key prefix is the last dot-separated segment of the package name; for example,
		// com.brivitor.infinitywar gives infinitywar, so ids look like infinitywar.5_1.
		String[] packageNameStr = GameActivity.instance.getPackageName().split("\\.");
		String packageName = packageNameStr[packageNameStr.length - 1];
		
		// Values are USD amounts, since trackPurchaseWithPrice pairs them with that currency; a
		// repeated put on the same key only replaces the value.
		prices.put(packageName + ".beginners", 0.99f);
		
		prices.put(packageName + ".beginners", 0.99f);
		prices.put(packageName + ".5_1", 4.99f);
		prices.put(packageName + ".5_2", 4.99f);
		prices.put(packageName + ".5_3", 4.99f);
		prices.put(packageName + ".5_4", 4.99f);
		prices.put(packageName + ".10_1", 9.99f);
		prices.put(packageName + ".10_2", 9.99f);
		prices.put(packageName + ".20_1", 19.99f);
		prices.put(packageName + ".20_2", 19.99f);
		prices.put(packageName + ".20_3", 19.99f);
		prices.put(packageName + ".20_4", 19.99f);
		prices.put(packageName + ".50_1", 49.99f);
		prices.put(packageName + ".50_2", 49.99f);
		prices.put(packageName + ".100_1", 99.99f);
		prices.put(packageName + ".100_2", 99.99f);
		prices.put(packageName + ".100_3", 99.99f);
		prices.put(packageName + ".100_4", 99.99f);
		prices.put(packageName + ".100_5", 99.99f);
		prices.put(packageName + ".5_g", 4.99f);
		prices.put(packageName + ".20_g", 19.99f);
		prices.put(packageName + ".100_g", 99.99f);
		prices.put(packageName + ".5_s", 4.99f);
		prices.put(packageName + ".20_s", 19.99f);
		prices.put(packageName + ".100_s", 99.99f);
		prices.put(packageName + ".20_m", 19.99f);
		prices.put(packageName + ".20_d", 19.99f);
		prices.put(packageName + ".50_5", 49.99f);
		prices.put(packageName + ".5_5", 4.99f);
		prices.put(packageName + ".20_5", 19.99f);
		prices.put(packageName + ".1_1", 0.99f);
		prices.put(packageName + ".10_3", 9.99f);
		// Keys ending in sub_weekly, sub_monthly or sub_quarterly are queried as subscriptions in
		// onSetupFinished; all others are queried as one-time products.
		prices.put(packageName + ".sub_weekly", 0.99f);
		prices.put(packageName + ".sub_monthly", 2.99f);
		prices.put(packageName + ".sub_quarterly", 7.99f);
		prices.put(packageName + ".1_event", 0.99f);
		prices.put(packageName + ".5_event", 4.99f);
		prices.put(packageName + ".10_event", 9.99f);
		prices.put(packageName + ".20_event", 19.99f);
		prices.put(packageName + ".50_event", 49.99f);
		prices.put(packageName + ".100_event", 99.99f);
		prices.put(packageName + ".20_q", 19.99f);
		prices.put(packageName + ".70_event", 69.99f);
		prices.put(packageName + ".50_l", 49.99f);
		prices.put(packageName + ".100_l", 99.99f);
		prices.put(packageName + ".50_p", 49.99f);
		prices.put(packageName + ".70_event2", 69.99f);
		prices.put(packageName + ".100_event2", 99.99f);
		prices.put(packageName + ".50_pass", 49.99f);
		prices.put(packageName + ".100_pass", 99.99f);
		prices.put(packageName + ".1_nft", 0.99f);
		prices.put(packageName + ".5_nft", 4.99f);
		prices.put(packageName + ".20_nft", 19.99f);
		prices.put(packageName + ".50_nft", 49.99f);
		prices.put(packageName + ".100_nft", 99.99f);

		prices.put(packageName + ".5_now", 4.99f);
		prices.put(packageName + ".10_now", 9.99f);
		prices.put(packageName + ".20_now", 19.99f);

		prices.put(packageName + ".1_1small", 0.99f);
		prices.put(packageName + ".1_2small", 0.99f);
		prices.put(packageName + ".1_3small", 0.99f);
		prices.put(packageName + ".5_1small", 4.99f);
		prices.put(packageName + ".5_2small", 4.99f);
		prices.put(packageName + ".5_3small", 4.99f);
		prices.put(packageName + ".10_1small", 9.99f);
		prices.put(packageName + ".10_2small", 9.99f);
		prices.put(packageName + ".20_1small", 19.99f);

		prices.put(packageName + ".1_newplayer", 0.99f);
		prices.put(packageName + ".5_newplayer", 4.99f);
		prices.put(packageName + ".10_newplayer", 9.99f);
		prices.put(packageName + ".15_newplayer", 14.99f);
		prices.put(packageName + ".20_newplayer", 19.99f);
		prices.put(packageName + ".50_newplayer", 49.99f);
		prices.put(packageName + ".100_newplayer", 99.99f);

		prices.put(packageName + ".1_newhq", 0.99f);
		prices.put(packageName + ".5_newhq", 4.99f);
		prices.put(packageName + ".1_newarmy", 0.99f);
		prices.put(packageName + ".5_newarmy", 4.99f);
		prices.put(packageName + ".1_newdev", 0.99f);
		prices.put(packageName + ".5_newdev", 4.99f);
		prices.put(packageName + ".10_newdev", 9.99f);
		prices.put(packageName + ".1_newhero", 0.99f);
		prices.put(packageName + ".5_newhero", 4.99f);
		prices.put(packageName + ".10_newhero", 9.99f);
		prices.put(packageName + ".20_newhero", 19.99f);
		prices.put(packageName + ".1_newequip", 0.99f);
		prices.put(packageName + ".5_newequip", 4.99f);
		prices.put(packageName + ".10_newequip", 9.99f);
		prices.put(packageName + ".20_newequip", 19.99f);

		prices.put(packageName + ".10_express", 9.99f);
		prices.put(packageName + ".20_express", 19.99f);
		prices.put(packageName + ".5_mono", 4.99f);
		prices.put(packageName + ".10_mono", 9.99f);
		prices.put(packageName + ".20_mono", 19.99f);

		prices.put(packageName + ".10_cusres", 19.99f);
		prices.put(packageName + ".20_cusres", 19.99f);
		prices.put(packageName + ".50_cusres", 49.99f);
		prices.put(packageName + ".100_cusres", 99.99f);

		prices.put(packageName + ".5_cusmonth", 4.99f);
		prices.put(packageName + ".10_cusmonth", 9.99f);
		prices.put(packageName + ".20_cusmonth", 19.99f);
		prices.put(packageName + ".50_cusmonth", 49.99f);
		prices.put(packageName + ".100_cusmonth", 99.99f);

		prices.put(packageName + ".1_adventure", 0.99f);
		prices.put(packageName + ".5_adventure", 4.99f);
		prices.put(packageName + ".20_adventure", 19.99f);
		prices.put(packageName + ".50_adventure", 49.99f);
		prices.put(packageName + ".100_adventure", 99.99f);
		prices.put(packageName + ".5_adventuretraining", 4.99f);
		prices.put(packageName + ".10_adventuretraining", 9.99f);

		prices.put(packageName + ".1_festival", 0.99f);
		prices.put(packageName + ".5_festival", 4.99f);
		prices.put(packageName + ".20_festival", 19.99f);
		prices.put(packageName + ".50_festival", 48.99f);
		prices.put(packageName + ".100_festival", 99.99f);
		prices.put(packageName + ".10_festivalpass", 9.99f);

		prices.put(packageName + ".5_weeklylimit", 4.99f);
		prices.put(packageName + ".10_weeklylimit", 9.99f);
		prices.put(packageName + ".20_1_weeklylimit", 19.99f);
		prices.put(packageName + ".20_2_weeklylimit", 19.99f);
		prices.put(packageName + ".50_weeklylimit", 49.99f);

		prices.put(packageName + ".10_1_monthlylimit", 9.99f);
		prices.put(packageName + ".10_2_monthlylimit", 9.99f);
		prices.put(packageName + ".20_monthlylimit", 19.99f);
		prices.put(packageName + ".50_monthlylimit", 49.99f);
		prices.put(packageName + ".100_monthlylimit", 99.99f);

		prices.put(packageName + ".10_back", 9.99f);

		prices.put(packageName + ".10_newhq", 9.99f);
		prices.put(packageName + ".20_newhq", 19.99f);
		prices.put(packageName + ".10_newarmy", 9.99f);
		prices.put(packageName + ".20_newarmy", 19.99f);
		prices.put(packageName + ".20_newdev", 19.99f);
		prices.put(packageName + ".50_newdev", 49.99f);

		prices.put(packageName + ".1_gacha", 0.99f);
		prices.put(packageName + ".5_gacha", 4.99f);
		prices.put(packageName + ".20_gacha", 19.99f);
		prices.put(packageName + ".50_gacha", 48.99f);
		prices.put(packageName + ".100_gacha", 99.99f);
		prices.put(packageName + ".10_gachapass", 9.99f);

		prices.put(packageName + ".15_bridgefund", 14.99f);
		prices.put(packageName + ".20_explorefund", 19.99f);
		prices.put(packageName + ".5_time", 4.99f);
		prices.put(packageName + ".5_resource", 4.99f);

		prices.put(packageName + ".1_1_travel", 0.99f);
		prices.put(packageName + ".5_1_travel", 4.99f);
		prices.put(packageName + ".10_1_travel", 9.99f);
		prices.put(packageName + ".20_1_travel", 19.99f);
		prices.put(packageName + ".50_1_travel", 48.99f);
		prices.put(packageName + ".100_1_travel", 99.99f);
		prices.put(packageName + ".1_2_travel", 0.99f);
		prices.put(packageName + ".5_2_travel", 4.99f);
		prices.put(packageName + ".10_2_travel", 9.99f);
		prices.put(packageName + ".20_2_travel", 19.99f);
		prices.put(packageName + ".50_2_travel", 48.99f);
		prices.put(packageName + ".100_2_travel", 99.99f);
		prices.put(packageName + ".1_mine", 0.99f);
		prices.put(packageName + ".5_mine", 4.99f);
		prices.put(packageName + ".20_mine", 19.99f);
		prices.put(packageName + ".50_mine", 48.99f);
		prices.put(packageName + ".100_mine", 99.99f);
		prices.put(packageName + ".10_crystal", 9.99f);
		prices.put(packageName + ".20_weekpass", 19.99f);

		prices.put(packageName + ".1_gemmining", 0.99f);
		prices.put(packageName + ".5_gemmining", 4.99f);
		prices.put(packageName + ".10_gemmining", 9.99f);
		prices.put(packageName + ".20_gemmining", 19.99f);
		prices.put(packageName + ".50_gemmining", 48.99f);
		prices.put(packageName + ".100_gemmining", 99.99f);

		GameActivity.instance.billingManager.startConnection(
				GameActivity.instance, new BillingManager.SetupListener() {

					@Override
					public void onSetupFinished(final BillingResult result) {
						Log.d("StoreUtils", "Setup finished.");

						// Response code 0 means success. Only then is the channel marked checked,
						// which buy and subScription require before launching a flow; on failure
						// the callback returns without querying anything.
						boolean success = (result.getResponseCode() == 0);

						if (success) {
							ChannelUtil.setChecked(true);
						}

						if (!success) {
							Log.d("StoreUtils",
									"Problem setting up In-app Billing: ");
							return;
						} else {
							Log.d("StoreUtils",
									"Setup successful. Querying inventory.");
							final ArrayList skuList = new ArrayList();
							final ArrayList subsSkuList = new ArrayList();
							// Splits the price-table ids by subscription suffix; for example,
							// infinitywar.sub_monthly goes to subsSkuList and infinitywar.5_1 to
							// skuList.
							for (String key : (Set<String>) StoreUtils
									.getPrices().keySet()) {
								if (key.endsWith("sub_weekly")
										|| key.endsWith("sub_monthly")
										|| key.endsWith("sub_quarterly")) {

									subsSkuList.add(key);
								} else {
									skuList.add(key);
								}
							}

							// Details are requested before purchases; buildProductList later reads
							// them through getSkuDetails and getPurchases.
							GameActivity.instance.billingManager
									.querySkuDetails(skuList, subsSkuList);
							GameActivity.instance.billingManager.queryPurchases();
						}
					}
				}, purchaseListener);
	}

	/**
	 * Receives purchase updates and query completions from the billing manager.
	 */
	static BillingManager.PurchaseListener purchaseListener = new BillingManager.PurchaseListener() {

		@Override
		public void onPurchasesUpdated(BillingResult result,
				List purchases) {
			int responseCode = result.getResponseCode();
			Log.d("StoreUtils",
					"onPurchasesUpdated: responseCode:" + responseCode
							+ " debugMessage:" + result.getDebugMessage());

			switch (responseCode) {
			// On success, every purchase in the purchased state that is not already in confirmList
			// is added there at once and reported to native code on the game thread.
			case 0:
				if (purchases != null) {
					for (int i = 0; i < purchases.size(); i++) {
						// purchase state 1: purchased
						if (((Purchase) purchases.get(i)).getPurchaseState() == 1) {
							boolean existListItem = false;
							for (int j = 0; j < confirmList.size(); j++) {
								if (((Purchase) confirmList.get(j))
										.equals(purchases.get(i))) {
									existListItem = true;
									break;
								}
							}
							// Adding before posting means a later update for the same purchase,
							// even one arriving before the posted task runs, is already filtered
							// out.
							if (existListItem == false) {
								final Purchase fpurchase = (Purchase) purchases
										.get(i);
								confirmList.add(fpurchase);
								GameActivity.instance.gameView
										.runOnGameThread(new Runnable() {

											@Override
											public void run() {
												Log.d("StoreUtils",
														"222 fpurchase.getDeveloperPayload(): "
																+ fpurchase
																		.toString());

												transactionCompleted(
														fpurchase.getOriginalJson(),
														fpurchase.getSignature(),
														(String) fpurchase
																.getSkus().get(0),
														getOrderIdOf(fpurchase),
														getPayloadOf(fpurchase));
											}
										});
							}
						}
					}
				}
				break;
			// Code 1 is the user-cancelled response. With no purchase list it reports a cancelled
			// failure and returns; with a list it falls through to default, where responseCode ==
			// 1 marks each failure as cancelled.
			case 1:
				// reported to the native side as cancelled
				if (purchases == null) {
					GameActivity.instance.gameView.runOnGameThread(new Runnable() {

						@Override
						public void run() {

							transactionFailed(true, "");
						}
					});

					return;
				}
			default:
				if (purchases == null) {
					GameActivity.instance.gameView.runOnGameThread(new Runnable() {

						@Override
						public void run() {

							transactionFailed(false, "");
						}
					});

					return;
				}
				// Each purchase in the list gets its own transactionFailed, with an empty product
				// id for a null entry.
				for (int i = 0; i < purchases.size(); i++) {

					final Purchase fpurchase = (Purchase) purchases.get(i);
					String sku = "";
					if (fpurchase != null) {
						sku = (String) fpurchase.getSkus().get(0);
					} else {
						sku = "";
					}
					final String finalSku = sku;

					GameActivity.instance.gameView.runOnGameThread(new Runnable() {

						@Override
						public void run() {

							transactionFailed(responseCode == 1, finalSku);
						}
					});
				}

			}
		}

		@Override
		public void onPurchasesQueried() {
			if (StoreUtils.isProductDataRequested()
					&& StoreUtils.isSetupFinished()) {
				RequestProductData();
			}
		}

		@Override
		public void onQueryFinished(final boolean successful) {

			// setupFinished follows the latest query result, so a later failed query blocks reruns
			// until another one succeeds.
			StoreUtils.setSetupFinished(successful);

			if (isProductDataRequested() && StoreUtils.isSetupFinished()) {
				RequestProductData();
			}
		}
	};

	/**
	 * Looks up the price table by full sku and always reports USD. An sku missing from the table
	 * yields null, whose unboxing into trackPurchase's float parameter throws
	 * NullPointerException; the catch logs it and nothing is tracked.
	 */
	private static void trackPurchaseWithPrice(String sku) {
		try {
			Float price = (Float) prices.get(sku);
			String currency = "USD";
			trackPurchase(sku, price, currency);
		} catch (Exception e) {
			Logger.logException("StoreUtils", e);
		}

	}

	/**
	 * Forwards one sale to each tracker in turn inside a single try, so an exception from an
	 * earlier tracker skips all later ones.
	 */
	public static void trackPurchase(String productId, float price,
			String currency) {
		try {
			Logger.logDebug(
					"StoreUtils",
					String.format("Track purchase event, item: %s, price: %f",
							productId, price));
			Map<String, Object> eventValue = new HashMap<String, Object>();
			// Two AppsFlyer events go out: a standard purchase event with revenue, and one named
			// after the product id itself, carrying the price.
			eventValue.put("af_revenue", price);
			eventValue.put("af_content_id", productId);
			eventValue.put("af_currency", currency);
			AppsFlyerLib.getInstance().logEvent(GameActivity.instance, "af_purchase", eventValue);
			eventValue = new HashMap<String, Object>();
			eventValue.put("af_price", price);
			eventValue.put("af_currency", currency);
			AppsFlyerLib.getInstance().logEvent(GameActivity.instance, productId, eventValue);
			String priceString = String.valueOf(price);

			// The conversion report receives the price as text; for example, 4.99f becomes 4.99.
			AdConversionTracker.report(GameActivity.instance,
					"YOUR_CONVERSION_ID", "YOUR_PURCHASE_CONVERSION_LABEL",
					priceString, true);
			// BigDecimal.valueOf takes the float widened to double, which keeps float rounding
			// digits; for example, 4.99f becomes 4.989999771118164.
			getEventsLogger().logPurchase(
					BigDecimal.valueOf(price), Currency.getInstance(currency));
			PlatformSdk.trackPurchase(currency, price);
			// The web-to-app tracker is only told on Channel.GooglePlay, and its result listener
			// ignores the outcome.
			if (ChannelUtil.getChannel().equals(Channel.GooglePlay)) {
				List items = new ArrayList();
				items.add(productId);
				Web2AppSdk.trackPurchase("Purchase", currency, priceString,
						"product", items, new EventListener() {

							@Override
							public void onResult(
									Object data) {
							}
						});
			}
		} catch (Exception e) {
			Logger.logException("StoreUtils", e);
		}
	}
	
	/**
	 * The Facebook value event is only sent on Channel.GooglePlay, while the platform revenue
	 * event is sent on every channel; failures are logged, not thrown.
	 */
	public static void logValueEvent(String eventName, float price) {
		try {
			if (ChannelUtil.getChannel().equals(Channel.GooglePlay)) {
				Bundle parameters = new Bundle();
				parameters.putDouble("value", price);
				getEventsLogger().logEvent(eventName, parameters);
			}
			PlatformSdk.trackRevenue(eventName, price);
		} catch (Exception e) {
			Logger.logException("StoreUtils", e);
		}
	}

	/**
	 * The platform SDK and AppsFlyer always get the raw name. Achieved Level goes to the Facebook
	 * logger only as the standard level event; any other name may add one mapped standard event
	 * and is then logged under its own name, so Event12 logs tutorial completion plus Event12.
	 * There is no try block, so a tracker exception reaches the caller.
	 */
	public static void logEvent2(String eventName) {
		PlatformSdk.logEvent(eventName);
		if (eventName.equals("Achieved Level")) {
			getEventsLogger().logEvent("fb_mobile_level_achieved");
		} else {
			if (eventName.equals("Event12")) {
				getEventsLogger().logEvent("fb_mobile_tutorial_completion");
			} else if (eventName.equals("Event28")) {
				getEventsLogger().logEvent("fb_mobile_complete_registration");
			} else if (eventName.equals("Event48")) {
				getEventsLogger().logEvent("fb_mobile_add_to_wishlist");
			} else if (eventName.equals("Event52")) {
				getEventsLogger().logEvent("fb_mobile_achievement_unlocked");
			}
			// Event4 also fires the event conversion report, with value "0" and false as the last
			// argument, where trackPurchase passes true.
			if (eventName.equals("Event4")) {
				AdConversionTracker.report(GameActivity.instance,
						"YOUR_CONVERSION_ID", "YOUR_EVENT_CONVERSION_LABEL", "0",
						false);
			}

			getEventsLogger().logEvent(eventName);
		}
		AppsFlyerLib.getInstance().logEvent(GameActivity.instance, eventName, null);
	}

	private static native void initJNI();

	/**
	 * Receives the encoded product list built by buildProductList.
	 */
	public static native void productDataReceived(String names);

	/**
	 * Receives the sku of a consumed or acknowledged purchase, or an empty string after a failed
	 * final consume or an unmatched token.
	 */
	public static native void transactionConsumed(String tranId);

	/**
	 * Callers pass the purchase's original JSON as tranId and its signature as the next argument.
	 */
	public static native void transactionCompleted(String tranId,
			String signature, String productId, String orderId,
			String developerPayload);

	/**
	 * isCanceled is true only for response code 1; productId is empty when no purchase is known.
	 */
	public static native void transactionFailed(boolean isCanceled,
			String productId);

	private static native void releaseJNI();
	
}
