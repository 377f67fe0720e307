/*
 * Each test queues one canned answer on a MockWebServer bound to a free loopback port and posts an
 * empty JSON body through ApiClient.postAsync. It then reads the ApiResponse that the callback
 * hands back. Server codes pass through unchanged, while local outcomes map to negative codes:
 * -100 for a body that is not JSON, -200 for an HTTP error or no network, and -300 for a read
 * timeout. Code 2000 yields no callback at all. setUp starts the game before each test, and
 * tearDown drops any client a test replaced.
 */
package app.net;

import static com.brivitor.infinitywar.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result codes ApiClient hands to the attribution posts, from a loopback server's answers. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; each post is given the server's URL directly.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        startGame();
    }

    @After
    public void tearDown() throws Exception {
        HttpClientHolder.client = null;
        server.shutdown();
    }

    /** Posts once against the given answer; the result, or null when none came within a second. */
    private ApiResponse post(MockResponse answer) throws InterruptedException {
        server.enqueue(answer);
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        // Only the result object is queued; the callback's code argument is not checked here.
        ApiClient.postAsync(1, server.url("/EventPost").toString(), "{}", (code, result) -> results.add(result));
        // poll gives null after one second without a result, which the code-2000 test relies on.
        return (ApiResponse) results.poll(1, TimeUnit.SECONDS);
    }

    @Test
    public void serverCodesPassThrough() throws Exception {
        ApiResponse ok = post(new MockResponse().setBody("{\"code\":0,\"message\":\"done\"}"));
        assertEquals(0, ok.getCode());
        assertEquals("done", ok.getMessage());
        assertEquals(7, post(new MockResponse().setBody("{\"code\":7}")).getCode());
    }

    @Test
    public void code2000IsNotDelivered() throws Exception {
        // No result within the second for code 2000, although the request was sent once.
        assertNull(post(new MockResponse().setBody("{\"code\":2000}")));
        assertEquals(1, server.getRequestCount());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void unparsableBodyGivesMinus100() throws Exception {
        assertEquals(-100, post(new MockResponse().setBody("not json")).getCode());
    }

    @Test
    public void httpErrorGivesMinus200AndFreesTheConnection() throws Exception {
        ApiResponse response = post(new MockResponse().setResponseCode(500).setBody("busy"));
        assertEquals(-200, response.getCode());
        assertEquals("Server Error", response.getMessage());
        // A single idle connection in the pool shows that the 500 response's body was closed and
        // its connection returned for reuse.
        assertEquals(1, HttpClientHolder.getClient().connectionPool().idleConnectionCount());
    }

    @Test
    public void offlinePostGivesMinus200WithoutSending() throws Exception {
        // With no active network ApiClient reports -200 before sending, so the queued answer is
        // never served.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-200, post(new MockResponse()).getCode());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void timeoutGivesMinus300() throws Exception {
        // Only the read timeout is shortened, so NO_RESPONSE yields -300 after about 300 ms
        // instead of the default wait.
        HttpClientHolder.client = HttpClientHolder.getClient().newBuilder()
                .readTimeout(300, TimeUnit.MILLISECONDS).build();
        assertEquals(-300, post(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)).getCode());
    }
}
