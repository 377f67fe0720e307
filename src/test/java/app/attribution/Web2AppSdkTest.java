/*
 * Drives the attribution SDK through the game's own entry points: game start, CommonUtils and
 * StoreUtils. It checks the JSON bodies each posts to a local MockWebServer, the values stored in
 * OtaPrefs and the engine notifications that follow. A dispatcher maps request paths to canned
 * answers that each test fills in. take pulls the next recorded request and parses its body, and
 * startAttributed stores the token that gates every post. setUp must start the server before
 * startGame, so it is listening when the game's init fires. tearDown resets the shared HTTP client
 * so that a test's shortened timeout does not carry over.
 */
package app.attribution;

import static com.brivitor.infinitywar.GameTestSupport.awaitEngineCall;
import static com.brivitor.infinitywar.GameTestSupport.startGame;
import static com.brivitor.infinitywar.GameTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import app.net.HttpClientHolder;
import app.net.OtaPrefs;
import app.util.Json;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.utils.common.CommonUtils;
import com.brivitor.infinitywar.utils.store.StoreUtils;
import com.huntmobi.web2app.app.WebActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 13 as the game runs it: GameActivity inits Web2AppSdk with the web2app_base_url setting
 * (loopback port 18080), where a mock attribution server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class Web2AppSdkTest {
    private final MockWebServer server = new MockWebServer();
    /** Answers by path; a path not listed gets {"code":0}. */
    private final Map<String, MockResponse> answers = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The recorded path includes any query string, so a key in answers must match it
                // exactly.
                MockResponse answer = answers.get(request.getPath());
                return answer != null ? answer : new MockResponse().setBody("{\"code\":0}");
            }
        });
        // Bound to the fixed loopback port rather than a free one, since the game's base URL
        // setting names it; start throws if the port is already taken.
        server.start(InetAddress.getByName("127.0.0.1"), 18080);
        // The SDK instance would outlive the test's application: each test starts a fresh process.
        Web2AppSdk.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        // Drops any client a test swapped in, such as the 300 ms read-timeout one, so it does not
        // reach the next test.
        HttpClientHolder.client = null;
        server.shutdown();
    }

    /** Starts the game, then stores a token as an attributed install has. */
    private void startAttributed() {
        startGame();
        // This stored value is the token every post carries; tests that empty it check that posts
        // are skipped.
        OtaPrefs.getInstance().putString("w2a", "w2a_data:token1");
    }

    private JsonObject take(String path) throws InterruptedException {
        // Waits up to 10 seconds because the SDK posts asynchronously; a null means nothing
        // arrived, and the failure names the expected path.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no request to " + path, request);
        assertEquals(path, request.getPath());
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    private static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    /** A code-0 answer whose message holds the attribution, as the server sends it. */
    private static MockResponse success(String message) {
        // The attribution JSON travels as an escaped string inside message, so
        // {"gatewayUid":"gw-9"} is sent as {\"gatewayUid\":\"gw-9\"}; escaping double quotes is
        // enough for the flat messages these tests pass.
        return new MockResponse().setBody("{\"code\":0,\"message\":\""
                + message.replace("\"", "\\\"") + "\"}");
    }

    @Test
    public void firstStartPostsInstallFromClipboard() throws Exception {
        // With clipboard data present, the first start posts an install instead of opening the
        // landing page (compare the no-clipboard test below).
        copyToClipboard("w2a_data:abc");
        // an answer without a token: the clipboard's stays
        answers.put("/Oninstall", success("{\"gatewayUid\":\"gw-9\"}"));
        startGame();
        JsonObject body = take("/Oninstall");
        assertEquals("w2a_data:abc", body.get("w2aData").getAsString());
        assertEquals("CompleteRegistration", body.get("defaultEvent").getAsString());
        assertTrue(body.getAsJsonObject("system").has("screenSize"));
        // The answer is handled off the test thread, so the stored uid is polled for rather than
        // checked once.
        waitFor(() -> OtaPrefs.getInstance().getString("GatewayUID", "").equals("gw-9"));
        assertEquals("w2a_data:abc", OtaPrefs.getInstance().getString("w2a", ""));
    }

    @Test
    public void initWithListenerHandsTheInstallAnswerOn() throws Exception {
        copyToClipboard("w2a_data:abc");
        answers.put("/Oninstall", success("{\"token\":\"tok9\",\"gatewayUid\":\"gw-9\"}"));
        BlockingQueue<String[]> results = new LinkedBlockingQueue<>();
        // Calls init directly with a listener instead of starting the game; init returning true is
        // asserted, and the listener receives a string array.
        assertTrue(Web2AppSdk.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:18080", "", true, "",
                results::add));
        // Expected order: the answer's token, then cut, then its gateway uid.
        assertArrayEquals(new String[] {"tok9", "cut", "gw-9"}, results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void addToCartPostsEvent() throws Exception {
        startAttributed();
        // Price 1.5f is expected as the string 1.5, the currency under name, and the product id as
        // the first entry of items.
        CommonUtils.addToCart("gem_pack", 1.5f, "USD");
        JsonObject body = take("/EventPost");
        assertEquals("w2a_data:token1", body.get("token").getAsString());
        assertEquals("AddToCart", body.get("eventKey").getAsString());
        JsonObject data = body.getAsJsonObject("data");
        assertEquals("USD", data.get("name").getAsString());
        assertEquals("1.5", data.get("price").getAsString());
        assertEquals("product", data.get("category").getAsString());
        assertEquals("gem_pack", data.getAsJsonArray("items").get(0).getAsString());
    }

    @Test
    public void trackPurchasePostsPurchase() throws Exception {
        startAttributed();
        StoreUtils.trackPurchase("gem_pack", 0.99f, "USD");
        // A purchase goes to its own path, not to /EventPost.
        JsonObject body = take("/OnPurchase");
        assertEquals("w2a_data:token1", body.get("token").getAsString());
        JsonObject purchase = body.getAsJsonObject("purchase");
        // orderId carries the fixed text Purchase, not an id passed by the caller.
        assertEquals("Purchase", purchase.get("orderId").getAsString());
        assertEquals("USD", purchase.get("name").getAsString());
        assertEquals("0.99", purchase.get("price").getAsString());
        assertEquals("gem_pack", purchase.getAsJsonArray("items").get(0).getAsString());
    }

    @Test
    public void facebookUserInfoPostsUserData() throws Exception {
        startAttributed();
        CommonUtils.updateFacebookUserInfo("fb42", "5551234", "a@b.c");
        JsonObject body = take("/UserDataUpdate");
        assertEquals("w2a_data:token1", body.get("token").getAsString());
        assertEquals("5551234", body.get("userName").getAsString());
        assertEquals("fb42", body.get("userEmail").getAsString());
        assertEquals("", body.get("userPhone").getAsString());
        assertEquals("", body.get("avatar").getAsString());
    }

    @Test
    public void nothingIsPostedWithoutToken() throws Exception {
        startAttributed();
        // An empty string counts as no token.
        OtaPrefs.getInstance().putString("w2a", "");
        CommonUtils.addToCart("gem_pack", 1.5f, "USD");
        StoreUtils.trackPurchase("gem_pack", 0.99f, "USD");
        CommonUtils.updateFacebookUserInfo("fb42", "5551234", "a@b.c");
        // No request arriving within one second of the three calls is taken as none of them having
        // been sent.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void attributionInfoFollowsStoredToken() {
        startAttributed();
        // The result reaches the engine as an OnNotify call: success while a token is stored,
        // failed once it is emptied.
        CommonUtils.hmGetAttribytionInfo();
        awaitEngineCall("CommonUtils.OnNotify(hmGetAttributionInfoSuccess)");
        OtaPrefs.getInstance().putString("w2a", "");
        CommonUtils.hmGetAttribytionInfo();
        awaitEngineCall("CommonUtils.OnNotify(hmGetAttributionInfoFailed)");
    }

    @Test
    public void firstStartWithoutClipboardStoresLandingAnswer() throws Exception {
        answers.put("/LandingPageRead", success("{\"token\":\"tok7\","
                + "\"attributionType\":\"landing\",\"gatewayUid\":\"gw-7\"}"));
        // With an empty clipboard the game starts WebActivity instead of posting an install.
        GameActivity game = startGame();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started activities, so the intent is built and run here; the
        // landing read is posted only once it runs.
        Robolectric.buildActivity(WebActivity.class, intent).setup();
        assertEquals("", take("/LandingPageRead").get("userParam").getAsString());
        waitFor(() -> OtaPrefs.getInstance().getString("GatewayUID", "").equals("gw-7"));
        // getAttribution, serialised, reports attributed true with the answer's attributionType
        // and gatewayUid.
        assertEquals("{\"attributed\":true,\"type\":\"landing\",\"gatewayUid\":\"gw-7\"}",
                Json.toJson(Web2AppSdk.getAttribution()));
        // Unlike the clipboard path, the landing answer's token replaces the stored one.
        assertEquals("tok7", OtaPrefs.getInstance().getString("w2a", ""));
        CommonUtils.hmGetAttribytionInfo();
        awaitEngineCall("CommonUtils.OnNotify(hmGetAttributionInfoSuccess)");
        // The game activity stays alive behind the landing page.
        assertFalse(game.isFinishing());
    }

    @Test
    public void timedOutEventAndPurchaseAreResentOnNextStart() throws Exception {
        startAttributed();
        // A 300 ms read timeout against NO_RESPONSE answers makes each post fail quickly, which
        // sends it into the urlcache queue.
        HttpClientHolder.client = HttpClientHolder.getClient().newBuilder()
                .readTimeout(300, TimeUnit.MILLISECONDS).build();
        answers.put("/EventPost", new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        answers.put("/OnPurchase", new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        // one timeout after the other, for the same reason as below
        CommonUtils.addToCart("gem_pack", 1.5f, "USD");
        String event = server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8();
        // The purchase waits until the event is queued, so the two saves do not overlap.
        waitFor(() -> queued().size() == 1);
        StoreUtils.trackPurchase("gem_pack", 0.99f, "USD");
        String purchase = server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8();
        waitFor(() -> queued().size() == 2);

        // Restores the default client so that the resent posts are not cut off by the short
        // timeout.
        HttpClientHolder.client = null;
        answers.clear();
        // answers spaced apart: the queue's load-change-save is not atomic across callbacks
        answers.put("/OnPurchase", new MockResponse().setBody("{\"code\":0}")
                .setHeadersDelay(500, TimeUnit.MILLISECONDS));
        // A second game start resends whatever urlcache holds.
        startGame();
        Map<String, String> resent = new HashMap<>();
        // The two resends may come in either order, so they are stored by path.
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            resent.put(request.getPath(), request.getBody().readUtf8());
        }
        // Each resent body must equal the body first sent.
        assertEquals(event, resent.get("/EventPost"));
        assertEquals(purchase, resent.get("/OnPurchase"));
        // The queue empties only after both successful answers have been handled, which the delay
        // above keeps apart.
        waitFor(() -> queued().size() == 0);
    }

    /**
     * Reads the urlcache preference: empty means no queue; otherwise it is a JSON object whose
     * items array holds one entry per unsent post.
     */
    private JsonArray queued() {
        String queue = OtaPrefs.getInstance().getString("urlcache", "");
        return queue.isEmpty() ? new JsonArray()
                : JsonParser.parseString(queue).getAsJsonObject().getAsJsonArray("items");
    }
}
