/*
 * Checks that PendingIntentFlags.createBroadcast returns distinct PendingIntents for the same
 * intent when only the request code differs, 1 versus 2, using the shared PendingIntentFlags.flags
 * value.
 */
package app.intents;

import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PendingIntentFlagsTest {
    @Test
    public void broadcastsWithOtherRequestCodesStayApart() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.brivitor.infinitywar.ALARM");
        // PendingIntent equality follows the system's matching, so equal results would mean both
        // codes share one pending broadcast.
        assertNotEquals(PendingIntentFlags.createBroadcast(context, 1, intent, PendingIntentFlags.flags),
                PendingIntentFlags.createBroadcast(context, 2, intent, PendingIntentFlags.flags));
    }
}
