/*
 * Exercises the HealthCheckPoller singleton against a MockWebServer on loopback. Each test queues
 * responses and starts polling. advanceAfterCheck then waits for each check, reads the delay
 * scheduled on the poller's looper and advances the clock by that much. setUp and tearDown both
 * stop the shared poller, so no polling carries over between tests.
 */
package net.garrimex.data.logic.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.brivitor.infinitywar.GameTestSupport;

import java.net.InetAddress;
import java.time.Duration;

import net.garrimex.common.API;
import net.garrimex.data.logic.maintenance.MaintenanceState;
import net.garrimex.data.model.health.HealthCheckConfig;
import net.garrimex.utils.SpUtil;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The poller's rules: back-off on failures, the end after six, reset on success, the fallback address. */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckPollerTest {
    private final HealthCheckPoller poller = HealthCheckPoller.getInstance();
    private final MockWebServer server = new MockWebServer();
    private int checks;

    @Before
    public void setUp() throws Exception {
        poller.stop();
        SpUtil.init(RuntimeEnvironment.getApplication());
        MaintenanceState.getInstance().clear();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Points the default health address at the mock server; the fallback test expects its
        // request to arrive there.
        API.HOST_URL = "127.0.0.1:" + server.getPort();
        API.HEALTH_STATUS_PATH = "/sdk/health";
    }

    @After
    public void tearDown() throws Exception {
        poller.stop();
        server.shutdown();
    }

    @Test
    public void failuresBackOffAndPollingStopsAfterSix() throws Exception {
        for (int i = 0; i < 6; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        poller.start(server.url("/health").toString(), 60);
        // After the n-th failure the next check waits 60·2^(n-1) seconds: 60 after the first
        // failure, 960 after the fifth. Five waits give six checks.
        for (int seconds : new int[]{60, 120, 240, 480, 960}) {
            advanceAfterCheck(seconds);
        }
        // Once the sixth request is answered, the sleeps and a three-hour clock advance would let
        // any further scheduled check fire; the count must still be six.
        GameTestSupport.waitFor(() -> server.getRequestCount() == 6);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        Thread.sleep(300);
        assertEquals(6, server.getRequestCount());
    }

    @Test
    public void successUpdatesStateAndResetsTheBackOff() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"maintenance\":1,\"frequency\":30,\"text\":{\"en\":\"down\"}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        String url = server.url("/health").toString();
        poller.start(url, 60);
        advanceAfterCheck(60);
        // The second check succeeded, so the wait after it is the server's frequency, 30, not the
        // doubled 120.
        advanceAfterCheck(30);
        assertTrue(MaintenanceState.getInstance().isMaintaining());
        assertEquals("down", MaintenanceState.getInstance().getDisplayText());
        assertEquals(url, MaintenanceState.getInstance().getCachedUrl());
        // The first failure after a success waits the plain interval again.
        advanceAfterCheck(30);
    }

    @Test
    public void badUrlClearsTheCacheAndFallbackUsesTheDefaultAddress() throws Exception {
        MaintenanceState.getInstance().cacheConfig("http://127.0.0.1:1/old",
                HealthCheckConfig.fromJson("{\"maintenance\":1,\"frequency\":30}"));
        // An ftp address counts as bad here: applying it must leave no cached config, including
        // the one cached just above.
        poller.applyInitHealthConfig("ftp://127.0.0.1/health", 60);
        assertFalse(MaintenanceState.getInstance().hasCachedConfig());
        server.enqueue(new MockResponse().setBody("{\"maintenance\":0}"));
        poller.startAfterInitFailure();
        assertEquals("/sdk/health", server.takeRequest().getPath());
    }

    /** Waits for the current check to be answered, checks the next one's delay and lets it come. */
    private void advanceAfterCheck(int seconds) {
        // checks counts across calls, so the n-th call waits for the n-th request.
        int requests = ++checks;
        GameTestSupport.waitFor(() -> server.getRequestCount() == requests
                && shadowOf(poller.getLooper()).getNextScheduledTaskTime().toMillis() != 0);
        long delay = shadowOf(poller.getLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        // Allows up to 10% over the interval; for example, 60 seconds accepts 60000 to 66000 ms.
        assertTrue("delay " + delay, delay >= seconds * 1000L && delay <= seconds * 1100L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
    }
}
