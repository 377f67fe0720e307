/*
 * Runs GameActivity's start-up with AsyncTask work sent to a single-thread executor. Shutting that
 * executor down and waiting for it to end proves the advertising-id fetch is over before
 * CommonUtils.getAdvertiseId is read.
 */
package platform;

import static com.brivitor.infinitywar.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivitor.infinitywar.utils.common.CommonUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 21: the advertising id GameActivity fetches at start is what CommonUtils answers. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {
    @Test
    public void advertiseIdIsWhatTheFetchStored() throws Exception {
        ExecutorService fetches = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        startGame();
        fetches.shutdown();
        // The wait is bounded at ten seconds; false means a fetch was still running.
        assertTrue(fetches.awaitTermination(10, TimeUnit.SECONDS));
        // No ads-identifier service here: nothing is stored.
        assertEquals("", CommonUtils.getAdvertiseId());
    }
}
