/*
 * Checks SNSTwitter.ShareImage with and without a session. With an active session it must start
 * ComposerActivity carrying the text and a file URI for the image. The composer is then created,
 * and the last broadcast it sends is delivered through TwitterResultReceiverTest so the engine
 * receives the cancel notice. Without a session it tries to authorise, and when that fails, as
 * logged under its tag, no composer is started.
 */
package com.brivitor.infinitywar.utils.sns;

import static com.brivitor.infinitywar.GameTestSupport.awaitEngineCall;
import static com.brivitor.infinitywar.GameTestSupport.startGame;
import static com.brivitor.infinitywar.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.TwitterResultReceiverTest;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 18: ShareImage authorises or opens the tweet composer, whose result reaches the engine. */
@RunWith(RobolectricTestRunner.class)
public class SNSTwitterTest {
    private GameActivity activity;

    @Before
    public void setUp() {
        activity = startGame();
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /** The next composer the game started, or null; other started screens are skipped. */
    private Intent nextComposer() {
        Intent intent;
        // Drains the started-activity queue until a composer appears; any other screen started
        // before it is discarded along the way.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (ComposerActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void shareWithSessionOpensTheComposerAndItsResultReachesTheEngine() throws Exception {
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(5));
        // The file is never written; only its path reaches the composer as a file URI.
        File image = new File(activity.getCacheDir(), "shot.png");
        SNSTwitter.ShareImage("my score", image.getPath());
        // Idling the main looper lets work queued there run before the started activities are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent composer = nextComposer();
        assertEquals("my score", composer.getStringExtra("EXTRA_TEXT"));
        assertEquals(Uri.fromFile(image), composer.getParcelableExtra("EXTRA_IMAGE_URI"));
        // The composer is created with no user action, and the last broadcast sent is taken as its
        // result and handed to the receiver.
        Robolectric.buildActivity(ComposerActivity.class, composer).create();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        TwitterResultReceiverTest.deliver(activity, sent.get(sent.size() - 1));
        awaitEngineCall("SNSTwitter.callLuaNotifyCallback(TwitterUploadCancel)");
    }

    @Test
    public void shareWithoutSessionAuthorisesAndOpensNoComposerWhenThatFails() {
        SNSTwitter.ShareImage("my score", null);
        waitFor(() -> ShadowLog.getLogsForTag("thelastwar SNSTwitter").toString().contains("twitter authorize to fail"));
        assertNull(nextComposer());
    }
}
