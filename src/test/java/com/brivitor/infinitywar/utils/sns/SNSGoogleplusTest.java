/*
 * Checks Google sign-in through SNSGoogleplus and the games calls it makes once an account is
 * stored. Login must start the library's sign-in activity for a result. The test then feeds back
 * either a success intent carrying an account or a cancel, and waits for the matching engine
 * callback and for loginPending to clear. Games calls are read back from the log tag games, one
 * message per call, and are expected only while an account is signed in.
 */
package com.brivitor.infinitywar.utils.sns;

import static com.brivitor.infinitywar.GameTestSupport.awaitEngineCall;
import static com.brivitor.infinitywar.GameTestSupport.startGame;
import static com.brivitor.infinitywar.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivitor.infinitywar.GameActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Status;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Job 17: Google sign-in through the served library, and the Play Games stand-in's screens. */
@RunWith(RobolectricTestRunner.class)
public class SNSGoogleplusTest {
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        // The library reads the gms version from the manifest once per process and keeps a failed
        // read (zzah.zzb: "read already"). An earlier test's game start reads it from the
        // advertising-id thread, which may run after that test has ended and its package is gone;
        // have it read again within this test.
        Field versionRead = Class.forName("com.google.android.gms.common.internal.zzah").getDeclaredField("zzb");
        versionRead.setAccessible(true);
        // The flag is static, so it is set on a null target; false makes the next reader fetch the
        // version again.
        versionRead.setBoolean(null, false);
        activity = startGame();
        zbn.zbc(activity).zbd();
        SNSGoogleplus.getSignInClient();
    }

    /**
     * The account is parsed from JSON and carries the id g-17 that the login callback later
     * reports.
     */
    private static GoogleSignInAccount account() throws Exception {
        return GoogleSignInAccount.zab("{\"id\":\"g-17\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"o\",\"grantedScopes\":[]}");
    }

    /** Stores the account as the library's sign-in screen does (zbn: the library's signed-in account store). */
    private void signIn() throws Exception {
        zbn.zbc(activity).zbe(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN, account());
    }

    private static List<String> gamesCalls() {
        // Each log message is one recorded games call, kept in the order the calls were made.
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("games")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Calls Login and returns the sign-in request it started. */
    private ShadowActivity.IntentForResult login() {
        SNSGoogleplus.Login(false);
        // The sign-in screen is started asynchronously, so the helper waits for it; receiveResult
        // later matches the reply to this request by its intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(997, started.requestCode);
        assertEquals(SignInHubActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void signInResultWithAccountReachesTheLoginCallback() throws Exception {
        ShadowActivity.IntentForResult started = login();
        // A success status with an account gives the login callback with id g-17 and two empty
        // fields.
        Intent data = new Intent().putExtra("googleSignInAccount", account()).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        awaitEngineCall("SNSGoogleplus.callLuaLoginCallback(g-17, , )");
        waitFor(() -> !SNSGoogleplus.loginPending);
    }

    @Test
    public void cancelledSignInReachesTheLogoutCallback() {
        ShadowActivity.IntentForResult started = login();
        // A cancelled result with no data is reported through the logout callback.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        awaitEngineCall("SNSGoogleplus.callLuaLogoutCallback()");
        waitFor(() -> !SNSGoogleplus.loginPending);
    }

    @Test
    public void screensAndScoreAskTheGamesClientsWhenSignedIn() throws Exception {
        signIn();
        SNSGoogleplus.AchievementPage();
        SNSGoogleplus.ShowLeaderBoard();
        SNSGoogleplus.SetScore(300);
        // Three calls are queued; the test waits until all three have been logged, then expects
        // them in call order with the score 300.
        waitFor(() -> gamesCalls().size() == 3);
        assertEquals("[getAchievementsIntent, getLeaderboardIntent LEADERBOARD_ID, submitScore LEADERBOARD_ID 300]",
                gamesCalls().toString());
    }

    @Test
    public void sendAchievementUnlocksByOneBasedIndex() throws Exception {
        signIn();
        // Indexes are one-based: 11 and 0 make no call, while 2 unlocks ACHIEVEMENT_ID_2.
        SNSGoogleplus.SendAchievement(11);
        SNSGoogleplus.SendAchievement(0);
        SNSGoogleplus.SendAchievement(2);
        waitFor(() -> !gamesCalls().isEmpty());
        assertEquals("[unlock ACHIEVEMENT_ID_2]", gamesCalls().toString());
    }

    @Test
    public void gamesCallsNeedASignedInAccount() {
        SNSGoogleplus.AchievementPage();
        SNSGoogleplus.SendAchievement(1);
        // Idling the main looper runs anything already posted, so an empty log means no games call
        // was made at all, not just that none has run yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(SNSGoogleplus.Logged());
        assertEquals("[]", gamesCalls().toString());
    }
}
