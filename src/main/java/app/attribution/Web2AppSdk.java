/*
 * Web-to-app attribution client. On the first launch it looks for an attribution token, either on
 * the clipboard or through a landing-page lookup, and stores the token, its type and its gateway
 * UID in OtaPrefs. Later it attaches that token to event, purchase and user-data posts. init
 * creates the single instance and has to run first, because every post builds its URL from the
 * static baseUrl and the cache helpers and openWebActivity go through getInstance(). Event and
 * purchase posts answered with code -300 are queued under "urlcache", and flushCache resends that
 * queue on every init. The "isFirst" flag lets the detection run once; with enabled false it is
 * skipped and an existing token goes to OnSession instead.
 */
package app.attribution;

import app.model.Attribution;
import app.model.CacheQueue;
import app.model.EventRequest;
import app.model.InstallRequest;
import app.model.InstallResponse;
import app.model.InstallResult;
import app.model.LandingPageRequest;
import app.model.LandingPageResponse;
import app.model.PurchaseRequest;
import app.model.SessionRequest;
import app.model.UserDataRequest;

import app.net.ApiClient;
import app.net.ApiResponse;
import app.net.DeviceInfo;
import app.net.EventListener;
import app.net.OtaPrefs;
import app.net.ResponseListener;
import app.net.ResultCallback;
import app.net.StringArrayListener;

import app.util.Json;
import app.util.JsonException;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivitor.infinitywar.R;
import com.huntmobi.web2app.app.WebActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class Web2AppSdk {
    public Application application;
    /**
     * Singleton set by the first successful init; getInstance() returns null before that, so
     * openWebActivity and the queued-request paths inside callbacks depend on init having run.
     */
    static Web2AppSdk instance;
    /**
     * Endpoints are built by appending a path, for example baseUrl + "/EventPost". Set by init,
     * from the web2app_base_url setting when init gives none.
     */
    public static String baseUrl;
    /**
     * Listener that landing-page and session answers report to; initWithCallback sets it and
     * checkInstall clears it, so a later checkInstall silences landingCallback's reports.
     */
    private StringArrayListener callback;
    /**
     * Chooses what happens when no "w2a_data:" clipboard token is found: true opens WebActivity,
     * false posts LandingPageRead directly. Only this class can assign it, and nothing in it does.
     */
    private static boolean landingFirst = true;
    /**
     * Written by every init call, even one that then fails on a null application. False skips the
     * first-launch detection and sends OnSession for a stored token instead.
     */
    private static boolean enabled = true;
    /**
     * Sent as the default event in Oninstall requests; the constructor keeps this value when init
     * passes an empty one.
     */
    public String defaultEvent = "CompleteRegistration";
    public String userId = "";
    /**
     * Copied from init's userId argument and attached to every LandingPageRequest, including those
     * built by WebActivity's path through landingCallback.
     */
    private static String userParam = "";

    /**
     * Runs only once, from init, so later init calls cannot change baseUrl or defaultEvent.
     * baseUrl is static, so writing it through this sets the value shared by all the static post
     * methods.
     */
    Web2AppSdk(Application application, String baseUrl, String defaultEvent) {
        this.application = application;
        if (!TextUtils.isEmpty(baseUrl)) {
            this.baseUrl = baseUrl;
        } else {
            this.baseUrl = application.getString(R.string.web2app_base_url);
        }
        if (!TextUtils.isEmpty(defaultEvent)) {
            this.defaultEvent = defaultEvent;
        }
    }


    /**
     * Sends a custom event to EventPost. A null listener or no stored "w2a" token means nothing is
     * sent, and the listener is not called when the token is missing. Empty strings become
     * defaults, for example price "0.0" and category "product".
     */
    public static void postEvent(String id, String key, String name, String price, String category, List items,
                                 EventListener listener) {
        if (!(listener == null)) {
            try {
                String baseUrl = Web2AppSdk.baseUrl + "/EventPost";
                EventRequest request = new EventRequest();
                // The "w2a" token is written only by the first-launch detection, so events made
                // before attribution completes are dropped, not queued.
                String cacheToken = OtaPrefs.getInstance().getString("w2a", "");
                if (!TextUtils.isEmpty(cacheToken)) {
                    request.setToken(cacheToken);
                } else {
                    return;
                }
                EventRequest.EventData data = new EventRequest.EventData();
                data.setSource("");
                data.setChannel("");
                if (!TextUtils.isEmpty(id)) {
                    request.setEventId(id);
                } else {
                    request.setEventId("");
                }
                if (!TextUtils.isEmpty(key)) {
                    request.setEventKey(key);
                } else {
                    request.setEventKey("");
                }
                if (!TextUtils.isEmpty(name)) {
                    data.setName(name);
                } else {
                    data.setName("");
                }
                if (!TextUtils.isEmpty(price)) {
                    data.setPrice(price);
                } else {
                    data.setPrice("0.0");
                }
                if (!TextUtils.isEmpty(category)) {
                    data.setCategory(category);
                } else {
                    data.setCategory("product");
                }
                if (items != null) {
                    data.setItems(items);
                } else {
                    data.setItems(null);
                }
                request.setData(data);
                String body = Json.toJson(request);
                // Copied into a separate variable so the anonymous callback can put the exact URL
                // into a cache entry if the post is answered with -300.
                String finalBaseUrl = baseUrl;
                // The first argument to postAsync differs per endpoint; no callback in this class
                // reads the type value it gets back.
                ApiClient.postAsync(4, baseUrl, body, new ResultCallback() {
                    @Override
                    public void onResult(int type, Object obj) {
                        if (listener != null) {
                            if (obj instanceof ApiResponse) {
                                ApiResponse apiResponse = (ApiResponse) obj;
                                // a -300 result queues the request; flushCache() resends it on the next init
                                if (apiResponse.getCode() == -300) {
                                    CacheQueue cacheQueue = getInstance().loadCache();
                                    if (cacheQueue != null) {
                                        CacheQueue.CacheItem cacheItem = new CacheQueue.CacheItem();
                                        cacheItem.setUrl(finalBaseUrl);
                                        cacheItem.setBody(body);
                                        cacheQueue.getItems().add(cacheItem);
                                        getInstance().saveCache(cacheQueue);
                                    }
                                }

                            }
                            // The listener gets every result, including a -300 that was just
                            // queued and any non-ApiResponse object, so callers must inspect obj
                            // themselves.
                            listener.onResult(obj);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends a purchase to OnPurchase with the device's Android ID and IMEI, using the same token
     * check, the same defaults and the same -300 queueing as postEvent. Unlike postEvent, items is
     * passed on as given, null included.
     */
    public static void trackPurchase(String orderId, String name, String price, String category, List items, EventListener listener) {

        if (!(listener == null)) {
            try {
                String baseUrl = Web2AppSdk.baseUrl + "/OnPurchase";
                PurchaseRequest request = new PurchaseRequest();
                PurchaseRequest.DeviceData deviceData = new PurchaseRequest.DeviceData();
                deviceData.setAndroidId(DeviceInfo.getAndroidId());
                deviceData.setImei(DeviceInfo.getImei());
                deviceData.setOaid("");
                deviceData.setGaid("");
                deviceData.setAaid("");
                request.setDevice(deviceData);
                // The device data is built before the token check, so a missing token still
                // returns silently after DeviceInfo has been read.
                String cacheToken = OtaPrefs.getInstance().getString("w2a", "");
                if (!TextUtils.isEmpty(cacheToken)) {
                    request.setToken(cacheToken);
                } else {
                    return;
                }
                PurchaseRequest.PurchaseData purchase = new PurchaseRequest.PurchaseData();
                purchase.setSource("");
                if (!TextUtils.isEmpty(name)) {
                    purchase.setName(name);
                } else {
                    purchase.setName("");
                }
                if (!TextUtils.isEmpty(orderId)) {
                    purchase.setOrderId(orderId);
                } else {
                    purchase.setOrderId("");
                }
                if (!TextUtils.isEmpty(category)) {
                    purchase.setCategory(category);
                } else {
                    purchase.setCategory("product");
                }
                if (!TextUtils.isEmpty(price)) {
                    purchase.setPrice(price);
                } else {
                    purchase.setPrice("0.0");
                }
                purchase.setItems(items);
                request.setPurchase(purchase);
                String body = Json.toJson(request);
                String finalBaseUrl = baseUrl;
                ApiClient.postAsync(3, baseUrl, body, new ResultCallback() {
                    @Override
                    public void onResult(int type, Object obj) {
                        if (listener != null) {
                            if (obj instanceof ApiResponse) {
                                ApiResponse apiResponse = (ApiResponse) obj;
                                // As in postEvent, a -300 answer stores this URL and body so that
                                // flushCache on a later init can resend them.
                                if (apiResponse.getCode() == -300) {
                                    CacheQueue cacheQueue = getInstance().loadCache();
                                    if (cacheQueue != null) {
                                        CacheQueue.CacheItem cacheItem = new CacheQueue.CacheItem();
                                        cacheItem.setUrl(finalBaseUrl);
                                        cacheItem.setBody(body);
                                        cacheQueue.getItems().add(cacheItem);
                                        getInstance().saveCache(cacheQueue);
                                    }
                                }

                            }
                            listener.onResult(obj);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    /**
     * Posts name, email and phone to UserDataUpdate. Empty values are sent as "", and the address,
     * city and other profile fields are always sent as "". Nothing is sent without a listener or a
     * stored token.
     */
    public static void updateUserData(String userName, String userEmail, String userPhone, EventListener listener) {

        if (!(listener == null)) {
            try {
                String baseUrl = Web2AppSdk.baseUrl + "/UserDataUpdate";
                UserDataRequest request = new UserDataRequest();
                UserDataRequest.DeviceData deviceData = new UserDataRequest.DeviceData();
                deviceData.setAndroidId(DeviceInfo.getAndroidId());
                deviceData.setImei(DeviceInfo.getImei());
                deviceData.setOaid("");
                deviceData.setGaid("");
                deviceData.setAaid("");
                request.setDevice(deviceData);
                if (!TextUtils.isEmpty(userName)) {
                    request.setUserName(userName);
                } else {
                    request.setUserName("");
                }
                if (!TextUtils.isEmpty(userEmail)) {
                    request.setUserEmail(userEmail);
                } else {
                    request.setUserEmail("");
                }
                if (!TextUtils.isEmpty(userPhone)) {
                    request.setUserPhone(userPhone);
                } else {
                    request.setUserPhone("");
                }
                request.setAddress("");
                request.setCity("");
                request.setCountry("");
                request.setProvince("");
                request.setPostalCode("");
                request.setGender("");
                request.setBirthday("");
                request.setAvatar("");
                String cacheToken = OtaPrefs.getInstance().getString("w2a", "");
                if (!TextUtils.isEmpty(cacheToken)) {
                    request.setToken(cacheToken);
                } else {
                    return;
                }
                String body = Json.toJson(request);
                ApiClient.postAsync(2, baseUrl, body, new ResultCallback() {
                    @Override
                    public void onResult(int type, Object obj) {
                        // A successful message is parsed as a LandingPageResponse and the result
                        // is thrown away; a message that parses to null throws here, before the
                        // listener is called.
                        if (obj instanceof ApiResponse) {
                            ApiResponse apiResponse = (ApiResponse) obj;
                            if (apiResponse.getCode() == 0) {
                                if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                                    Objects.requireNonNull(Json.fromJson(apiResponse.getMessage(), LandingPageResponse.class));
                                }
                            }

                        }

                        // Unlike the event and purchase posts, this answer is never queued on
                        // -300; the listener just receives it.
                        if (listener != null) {

                            listener.onResult(obj);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Resends every queued request that has both a URL and a body. Entries leave the queue only in
     * each post's own success callback, so a failed resend stays queued for the next init.
     */
    private void flushCache() {
        try {
            CacheQueue cacheQueue = loadCache();
            if (cacheQueue == null) {
                return;
            }
            if (cacheQueue.getItems() == null) {
                return;
            }
            if (cacheQueue.getItems().size() <= 0) {
                return;
            }
            ArrayList<CacheQueue.CacheItem> items = cacheQueue.getItems();
            // Each post is sent asynchronously, so the loop walks this snapshot while the success
            // callbacks load and save the queue again on their own.
            for (CacheQueue.CacheItem item : items) {
                if (TextUtils.isEmpty(item.getUrl())) {
                    continue;
                }
                if (TextUtils.isEmpty(item.getBody())) {
                    continue;
                }
                String url = item.getUrl();
                String body = item.getBody();
                ApiClient.postAsync(6, url, body, new ResultCallback() {
                    @Override
                    public void onResult(int type, Object obj) {
                        if (obj instanceof ApiResponse) {
                            ApiResponse apiResponse = (ApiResponse) obj;
                            if (apiResponse.getCode() == 0) {
                                // Reloads the queue from OtaPrefs, not the snapshot above, so
                                // removals by earlier callbacks are not written back over.
                                CacheQueue cacheQueue = getInstance().loadCache();
                                if (cacheQueue == null) {
                                    return;
                                }
                                if (cacheQueue.getItems() == null) {
                                    return;
                                }
                                if (cacheQueue.getItems().size() <= 0) {
                                    return;
                                }
                                // Removes every entry whose URL and body both equal the resent
                                // pair. For example, two identical queued EventPost bodies are
                                // both sent; the first success removes both, and the second
                                // success finds no match and saves the queue unchanged.
                                Iterator<CacheQueue.CacheItem> iterator = cacheQueue.getItems().iterator();
                                while (iterator.hasNext()) {
                                    CacheQueue.CacheItem it = iterator.next();
                                    if (TextUtils.isEmpty(it.getUrl())) {
                                        continue;
                                    }
                                    if (it.getUrl().equals(url)) {
                                        if (TextUtils.isEmpty(it.getBody())) {
                                            continue;
                                        }
                                        if (it.getBody().equals(body)) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                getInstance().saveCache(cacheQueue);
                            }
                        }


                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports attributed only when a "w2a" token is stored. Type and gateway UID are then read as
     * stored, or "" if never written; without a token both are null.
     */
    public static Attribution getAttribution() {
        Attribution a = new Attribution();
        if (!TextUtils.isEmpty(OtaPrefs.getInstance().getString("w2a", ""))) {
            a.setAttributed(true);
            a.setType(OtaPrefs.getInstance().getString("Attribution_type", ""));
            a.setGatewayUid(OtaPrefs.getInstance().getString("GatewayUID", ""));
            return a;
        } else {
            a.setAttributed(false);
            a.setType(null);
            a.setGatewayUid(null);
            return a;
        }
    }

    /**
     * Stores a successful answer's values under the keys that getAttribution reads. A value that
     * the answer leaves empty keeps what is stored, such as the clipboard token or "cut". Returns
     * the stored token, type and gateway UID.
     */
    private static String[] storeAttribution(String token, String type, String gatewayUid) {
        OtaPrefs prefs = OtaPrefs.getInstance();
        if (!TextUtils.isEmpty(token)) {
            prefs.putString("w2a", token);
        }
        if (!TextUtils.isEmpty(type)) {
            prefs.putString("Attribution_type", type);
        }
        if (!TextUtils.isEmpty(gatewayUid)) {
            prefs.putString("GatewayUID", gatewayUid);
        }
        return new String[]{prefs.getString("w2a", ""), prefs.getString("Attribution_type", ""),
                prefs.getString("GatewayUID", "")};
    }

    public static boolean init(Application application, String baseUrl, String defaultEvent, boolean enabled, String userId, StringArrayListener listener) {
        Web2AppSdk.enabled = enabled;
        Web2AppSdk.userParam = userId;
        if (application == null) {
            return false;
        }
        try {
            if (instance == null) {
                instance = new Web2AppSdk(application, baseUrl, defaultEvent);
            }
            if (listener == null) {
                instance.checkInstall();
            } else {
                instance.initWithCallback(listener);
            }

            instance.flushCache();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Needs init to have run, since it reads the application from the singleton.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
     * context, not from an Activity.
     */
    public static void openWebActivity() {
        Intent intent = new Intent(getInstance().application, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getInstance().application.startActivity(intent);
    }

    public static Web2AppSdk getInstance() {
        return instance;
    }

    /**
     * Returns the parsed "urlcache" queue. When nothing is stored yet, it creates an empty queue
     * and persists it, so callers can add to getItems() at once. Any exception, for example a
     * parse failure, gives null, and callers then skip queueing or flushing.
     */
    private CacheQueue loadCache() {
        try {
            if (!TextUtils.isEmpty(OtaPrefs.getInstance().getString("urlcache", ""))) {
                return Json.fromJson(OtaPrefs.getInstance().getString("urlcache", ""), CacheQueue.class);
            } else {
                CacheQueue q = new CacheQueue();
                q.setItems(new ArrayList<>());
                OtaPrefs.getInstance().putString("urlcache", Json.toJson(q));
                return q;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites "urlcache" with the whole queue; null is ignored, so a failed load never erases
     * the stored queue.
     */
    private void saveCache(CacheQueue cacheQueue) {
        try {
            if (cacheQueue != null) {
                OtaPrefs.getInstance().putString("urlcache", Json.toJson(cacheQueue));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Posts a LandingPageRequest that other code supplies, stamped with userParam, to
     * LandingPageRead. A code 0 answer with a message is stored through storeAttribution and
     * passed to callback; every other outcome gives callback null.
     */
    public ResponseListener landingCallback = new ResponseListener() {
        @Override
        public void onLandingRequest(LandingPageRequest iLandingPageRequest) {
            String baseUrl = Web2AppSdk.baseUrl + "/LandingPageRead";
            iLandingPageRequest.setUserParam(userParam);
            ApiClient.postAsync(2, baseUrl, Json.toJson(iLandingPageRequest), new ResultCallback() {
                @Override
                public void onResult(int type, Object obj) {
                    if (obj instanceof ApiResponse) {
                        ApiResponse apiResponse = (ApiResponse) obj;
                        if (apiResponse.getCode() == 0) {
                            if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                                // A message that parses to null throws here inside the callback,
                                // and then callback gets no answer at all.
                                LandingPageResponse response = Objects.requireNonNull(Json.fromJson(apiResponse.getMessage(), LandingPageResponse.class));
                                String[] values = storeAttribution(response.getToken(), response.getAttributionType(), response.getGatewayUid());
                                if (callback != null)
                                    callback.onStrings(values);
                            } else {
                                if (callback != null)
                                    callback.onStrings(null);
                            }
                        } else {
                            if (callback != null)
                                callback.onStrings(null);
                        }
                    } else {
                        if (callback != null)
                            callback.onStrings(null);
                    }
                }
            });

        }
    };


    /**
     * Returns the text of the primary clip's first item when the clip is described as plain text,
     * and "" otherwise, including when there is no clip, the item has no text or reading it
     * throws.
     */
    private String readClipboard() {
        try {
            ClipboardManager cm = (ClipboardManager) getInstance().application.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null && cm.hasPrimaryClip() &&
                    cm.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
                if (item.getText() != null) {
                    String text = item.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        return text;
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * First-launch detection without a listener: results are only stored in OtaPrefs, never
     * reported. Later launches with enabled true do nothing here, and with enabled false they send
     * OnSession for a stored token.
     */
    private void checkInstall() {
        // Clearing callback also keeps landingCallback from reporting to a listener left over from
        // an earlier initWithCallback.
        this.callback = null;
        if (!OtaPrefs.getInstance().getBoolean("isFirst", false) && enabled) {
            // The flag is set before any request is made, so a failed install or landing lookup is
            // never retried on a later launch.
            OtaPrefs.getInstance().putBoolean("isFirst", true);
            // attribution data arrives through the clipboard with a "w2a_data:" prefix
            String clipboardText = readClipboard();
            if (TextUtils.isEmpty(clipboardText)) {
                // Reached when the clipboard is empty; the final else below handles non-empty text
                // without the prefix the same way.
                if (landingFirst) {
                    openWebActivity();

                } else {
                    String baseUrl = Web2AppSdk.baseUrl + "/LandingPageRead";
                    LandingPageRequest iLandingPageRequest = new LandingPageRequest();
                    iLandingPageRequest.setUserParam(userParam);
                    ApiClient.postAsync(2, baseUrl, Json.toJson(iLandingPageRequest), new ResultCallback() {
                        @Override
                        public void onResult(int type, Object obj) {
                            if (obj instanceof ApiResponse) {
                                ApiResponse apiResponse = (ApiResponse) obj;
                                if (apiResponse.getCode() == 0) {
                                    if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                                        LandingPageResponse response = Objects.requireNonNull(Json.fromJson(apiResponse.getMessage(), LandingPageResponse.class));
                                        storeAttribution(response.getToken(), response.getAttributionType(), response.getGatewayUid());
                                    }
                                }
                            }
                        }
                    });
                }
            } else if (clipboardText.startsWith("w2a_data:")) {
                // The whole clipboard text, prefix included, becomes the token that the post
                // methods and getAttribution look for. This path stores no Attribution_type, so
                // getAttribution reports an empty type for it unless the answer gives one.
                OtaPrefs.getInstance().putString("w2a", clipboardText);
                // Oninstall carries the clipboard text along with device and system details and
                // defaultEvent. Only a code 0 answer with a message that parses is stored, and
                // storeAttribution keeps the clipboard token if the answer gives none.
                String baseUrl = Web2AppSdk.baseUrl + "/Oninstall";
                InstallRequest iInstallRequest = new InstallRequest();
                iInstallRequest.setW2aData(clipboardText);
                InstallRequest.DeviceData deviceData = new InstallRequest.DeviceData();
                deviceData.setAndroidId(DeviceInfo.getAndroidId());
                deviceData.setImei(DeviceInfo.getImei());
                deviceData.setOaid("");
                deviceData.setGaid("");
                deviceData.setAaid("");
                iInstallRequest.setDevice(deviceData);
                InstallRequest.SystemData systemData = new InstallRequest.SystemData();
                systemData.setBrand(DeviceInfo.getBrand());
                systemData.setLanguage(DeviceInfo.getLanguage());
                systemData.setModel(DeviceInfo.getModel());
                systemData.setScreenSize(DeviceInfo.getScreenSize());
                systemData.setOsVersion(DeviceInfo.getOsVersion());
                iInstallRequest.setSystem(systemData);
                iInstallRequest.setDefaultEvent(defaultEvent);
                ApiClient.postAsync(1, baseUrl, Json.toJson(iInstallRequest), new ResultCallback() {
                    @Override
                    public void onResult(int type, Object obj) {
                        if (obj instanceof ApiResponse) {
                            ApiResponse apiResponse = (ApiResponse) obj;
                            if (apiResponse.getCode() == 0) {
                                if (!TextUtils.isEmpty(apiResponse.getMessage())) {

                                    InstallResult result;
                                    try {
                                        result = new InstallResult(Objects.requireNonNull(Json.fromJson(apiResponse.getMessage(), InstallResponse.class)));
                                    } catch (JsonException e) {
                                        e.printStackTrace();
                                        // A message that is not valid JSON leaves only the
                                        // clipboard token that was already stored.
                                        return;
                                    }
                                    storeAttribution(result.getToken(), result.getType(), result.getGatewayUid());
                                }
                            }
                        }
                    }
                });

            } else {
                if (landingFirst) {
                    openWebActivity();

                } else {
                    String baseUrl = Web2AppSdk.baseUrl + "/LandingPageRead";
                    LandingPageRequest iLandingPageRequest = new LandingPageRequest();
                    iLandingPageRequest.setUserParam(userParam);
                    ApiClient.postAsync(2, baseUrl, Json.toJson(iLandingPageRequest), new ResultCallback() {
                        @Override
                        public void onResult(int type, Object obj) {
                            if (obj instanceof ApiResponse) {
                                ApiResponse apiResponse = (ApiResponse) obj;
                                if (apiResponse.getCode() == 0) {
                                    if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                                        LandingPageResponse response = Objects.requireNonNull(Json.fromJson(apiResponse.getMessage(), LandingPageResponse.class));
                                        storeAttribution(response.getToken(), response.getAttributionType(), response.getGatewayUid());
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } else {
            // Reached on later launches or with enabled false; only the enabled false case does
            // anything here.
            if (!enabled) {
                String cacheToken = OtaPrefs.getInstance().getString("w2a", "");
                if (!TextUtils.isEmpty(cacheToken)) {
                    String baseUrl = Web2AppSdk.baseUrl + "/OnSession";
                    SessionRequest iSessionRequest = new SessionRequest();
                    SessionRequest.DeviceData deviceData = new SessionRequest.DeviceData();
                    deviceData.setAndroidId(DeviceInfo.getAndroidId());
                    iSessionRequest.setDevice(deviceData);
                    deviceData.setImei(DeviceInfo.getImei());
                    deviceData.setOaid("");
                    deviceData.setGaid("");
                    deviceData.setAaid("");
                    iSessionRequest.setToken(cacheToken);
                    // The session answer is only read; checkInstall has no listener to report it
                    // to.
                    ApiClient.postAsync(2, baseUrl, Json.toJson(iSessionRequest), new ResultCallback() {
                        @Override
                        public void onResult(int type, Object obj) {
                            if (obj instanceof ApiResponse) {
                                ApiResponse apiResponse = (ApiResponse) obj;
                                apiResponse.getCode();
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Same first-launch detection as checkInstall, but every outcome ends in one listener call
     * with the stored token, type and gateway UID, or with null. When WebActivity is opened, the
     * answer instead arrives through landingCallback, which reports to the callback set here.
     */
    private void initWithCallback(StringArrayListener listener) {
        this.callback = listener;
        if (!OtaPrefs.getInstance().getBoolean("isFirst", false) && enabled) {
            OtaPrefs.getInstance().putBoolean("isFirst", true);
            String clipboardText = readClipboard();
            if (TextUtils.isEmpty(clipboardText)) {
                if (landingFirst) {
                    openWebActivity();

                } else {
                    String baseUrl = Web2AppSdk.baseUrl + "/LandingPageRead";
                    LandingPageRequest iLandingPageRequest = new LandingPageRequest();
                    iLandingPageRequest.setUserParam(userParam);
                    ApiClient.postAsync(2, baseUrl, Json.toJson(iLandingPageRequest), new ResultCallback() {
                        @Override
                        public void onResult(int type, Object obj) {
                            if (obj instanceof ApiResponse) {
                                ApiResponse apiResponse = (ApiResponse) obj;
                                if (apiResponse.getCode() == 0) {
                                    if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                                        LandingPageResponse response = Objects.requireNonNull(Json.fromJson(apiResponse.getMessage(), LandingPageResponse.class));
                                        String[] values = storeAttribution(response.getToken(), response.getAttributionType(), response.getGatewayUid());
                                        if (callback != null)
                                            callback.onStrings(values);
                                    } else {
                                        if (callback != null)
                                            callback.onStrings(null);

                                    }
                                } else {
                                    if (callback != null)
                                        callback.onStrings(null);
                                }
                            }
                        }
                    });
                }
            } else if (clipboardText.startsWith("w2a_data:")) {
                // Unlike checkInstall, this path also stores the type "cut". If the install answer
                // leaves the type empty, storeAttribution returns "cut" as the type.
                OtaPrefs.getInstance().putString("w2a", clipboardText);
                OtaPrefs.getInstance().putString("Attribution_type", "cut");
                String baseUrl = Web2AppSdk.baseUrl + "/Oninstall";
                InstallRequest iInstallRequest = new InstallRequest();
                iInstallRequest.setW2aData(clipboardText);
                InstallRequest.DeviceData deviceData = new InstallRequest.DeviceData();
                deviceData.setAndroidId(DeviceInfo.getAndroidId());
                deviceData.setImei(DeviceInfo.getImei());
                deviceData.setOaid("");
                deviceData.setGaid("");
                deviceData.setAaid("");
                iInstallRequest.setDevice(deviceData);
                InstallRequest.SystemData systemData = new InstallRequest.SystemData();
                systemData.setBrand(DeviceInfo.getBrand());
                systemData.setLanguage(DeviceInfo.getLanguage());
                systemData.setModel(DeviceInfo.getModel());
                systemData.setScreenSize(DeviceInfo.getScreenSize());
                systemData.setOsVersion(DeviceInfo.getOsVersion());
                iInstallRequest.setSystem(systemData);
                iInstallRequest.setDefaultEvent(defaultEvent);
                ApiClient.postAsync(1, baseUrl, Json.toJson(iInstallRequest), new ResultCallback() {
                    @Override
                    public void onResult(int type, Object obj) {
                        if (obj instanceof ApiResponse) {
                            ApiResponse apiResponse = (ApiResponse) obj;
                            if (apiResponse.getCode() == 0) {
                                if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                                    InstallResult result;
                                    try {
                                        // The install result is handed to listener, the parameter;
                                        // it is the same object as callback, which was set at the
                                        // top of this method.
                                        result = new InstallResult(Objects.requireNonNull(Json.fromJson(apiResponse.getMessage(), InstallResponse.class)));
                                    } catch (JsonException e) {
                                        e.printStackTrace();
                                        // Invalid JSON in a successful answer still reports null,
                                        // so the caller is not left waiting, although the
                                        // clipboard token and "cut" stay stored.
                                        if (listener != null)
                                            listener.onStrings(null);
                                        return;
                                    }
                                    String[] values = storeAttribution(result.getToken(), result.getType(), result.getGatewayUid());
                                    if (listener != null)
                                        listener.onStrings(values);

                                } else {
                                    if (listener != null)
                                        listener.onStrings(null);

                                }
                            } else {
                                if (listener != null)
                                    listener.onStrings(null);
                            }
                        } else {
                            if (listener != null)
                                listener.onStrings(null);
                        }
                    }
                });

            } else {
                if (landingFirst) {
                    openWebActivity();

                } else {
                    String baseUrl = Web2AppSdk.baseUrl + "/LandingPageRead";
                    LandingPageRequest iLandingPageRequest = new LandingPageRequest();
                    iLandingPageRequest.setUserParam(userParam);
                    ApiClient.postAsync(2, baseUrl, Json.toJson(iLandingPageRequest), new ResultCallback() {
                        @Override
                        public void onResult(int type, Object obj) {
                            if (obj instanceof ApiResponse) {
                                ApiResponse apiResponse = (ApiResponse) obj;
                                if (apiResponse.getCode() == 0) {
                                    if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                                        LandingPageResponse response = Objects.requireNonNull(Json.fromJson(apiResponse.getMessage(), LandingPageResponse.class));
                                        String[] values = storeAttribution(response.getToken(), response.getAttributionType(), response.getGatewayUid());
                                        if (callback != null)
                                            callback.onStrings(values);
                                    } else {
                                        if (callback != null)
                                            callback.onStrings(null);
                                    }
                                } else {
                                    if (callback != null)
                                        callback.onStrings(null);

                                }
                            }
                        }
                    });
                }
            }
        } else {
            // A later launch with detection enabled reports null at once: the stored result is not
            // returned here, and callers use getAttribution for it.
            if (OtaPrefs.getInstance().getBoolean("isFirst", false) && enabled) {
                if (callback != null) {
                    callback.onStrings(null);
                }
            } else {
                // With detection disabled, null is reported in every case, after the OnSession
                // answer when a token is stored and at once when none is.
                if (!enabled) {
                    String cacheToken = OtaPrefs.getInstance().getString("w2a", "");
                    if (!TextUtils.isEmpty(cacheToken)) {
                        String baseUrl = Web2AppSdk.baseUrl + "/OnSession";
                        SessionRequest iSessionRequest = new SessionRequest();
                        SessionRequest.DeviceData deviceData = new SessionRequest.DeviceData();
                        deviceData.setAndroidId(DeviceInfo.getAndroidId());
                        iSessionRequest.setDevice(deviceData);
                        deviceData.setImei(DeviceInfo.getImei());
                        deviceData.setOaid("");
                        deviceData.setGaid("");
                        deviceData.setAaid("");
                        iSessionRequest.setToken(cacheToken);
                        ApiClient.postAsync(2, baseUrl, Json.toJson(iSessionRequest), new ResultCallback() {
                            @Override
                            public void onResult(int type, Object obj) {
                                if (obj instanceof ApiResponse) {
                                    ApiResponse apiResponse = (ApiResponse) obj;
                                    // Both branches report null, so the listener only learns that
                                    // the session post got an answer.
                                    if (apiResponse.getCode() == 0) {
                                        if (callback != null)
                                            callback.onStrings(null);

                                    } else {
                                        if (callback != null)
                                            callback.onStrings(null);

                                    }
                                }
                            }
                        });


                    } else {
                        if (callback != null)
                            callback.onStrings(null);
                    }
                } else {
                    if (callback != null)
                        callback.onStrings(null);
                }
            }

        }
    }

}
