/*
 * Exercises SNSFacebook against Facebook classes whose static answers each test sets: the current
 * AccessToken, Graph replies for me and me/friends, and the next share dialog result. Each test
 * signs in with chosen permissions, makes one engine-facing call, and waits for the matching
 * callback string in the engine call record. setUp clears all of these answers before the game
 * starts, because they are static and would otherwise carry over between tests.
 */
package com.brivitor.infinitywar.utils.sns;

import static com.brivitor.infinitywar.GameTestSupport.awaitEngineCall;
import static com.brivitor.infinitywar.GameTestSupport.engineCalls;
import static com.brivitor.infinitywar.GameTestSupport.startGame;
import static com.brivitor.infinitywar.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brivitor.infinitywar.utils.common.CommonUtils;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the engine's Facebook calls, from the started game to the engine's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class SNSFacebookTest {
    @Before
    public void setUp() {
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.setAnswer("me", null);
        GraphRequest.setAnswer("me/friends", null);
        ShareDialog.setNextResult(null);
        startGame();
    }

    private static void signIn(String... permissions) {
        // An expiry of Long.MAX_VALUE milliseconds keeps the token valid for the whole test.
        AccessToken.setCurrentAccessToken(new AccessToken("tok", Arrays.asList(permissions), new Date(Long.MAX_VALUE)));
    }

    /** Waits until everything queued on the game thread so far has reached the engine. */
    private static void flushGameThread() {
        // This relies on the game thread running its queue in order: the flush notice is queued
        // last, so its arrival shows that earlier items have been handled.
        CommonUtils.notifyLua("flush");
        awaitEngineCall("CommonUtils.OnNotify(flush)");
    }

    @Test
    public void loginWithoutSessionIsCancelledAndSendsNoLogoutNotice() {
        SNSFacebook.Login("", "");
        // Without a token the login ends with userId null; the flush then confirms that no login
        // or logout callback arrived late.
        waitFor(() -> SNSFacebook.userId == null);
        flushGameThread();
        assertFalse(engineCalls().toString(), engineCalls().toString().contains("SNSFacebook.callLua"));
    }

    @Test
    public void loginWithTokenReportsTheProfileFromTheMeAnswer() {
        signIn("public_profile", "email");
        // With no game id, the callback takes the id and email from the me answer and pairs them
        // with the token string.
        GraphRequest.setAnswer("me", "{\"id\":\"42\",\"name\":\"Ann\",\"email\":\"ann@example.com\"}");
        SNSFacebook.Login("", "");
        awaitEngineCall("SNSFacebook.callLuaLoginCallback(42, tok, ann@example.com)");
    }

    @Test
    public void loginWithTokenAndGameIdReportsTheGameValuesAtOnce() {
        signIn("public_profile");
        // When a game id and email are passed, they are reported as given, without waiting for a
        // Graph answer.
        SNSFacebook.Login("7", "game@example.com");
        awaitEngineCall("SNSFacebook.callLuaLoginCallback(7, tok, game@example.com)");
    }

    @Test
    public void logoutWithSessionNotifiesAndDropsTheToken() {
        signIn("public_profile");
        SNSFacebook.Logout();
        awaitEngineCall("SNSFacebook.callLuaLogoutCallback()");
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(SNSFacebook.Logged());
    }

    @Test
    public void friendListFillsTheListTheEngineReadsByIndex() {
        signIn("public_profile");
        // The middle entry has no id and is dropped, leaving two friends at indexes 0 and 1; index
        // 2 is out of range and reads as an empty string.
        GraphRequest.setAnswer("me/friends", "{\"data\":[{\"id\":\"11\",\"name\":\"Bob\"},{\"name\":\"no id\"},"
                + "{\"id\":\"12\",\"name\":\"Cy\"}],\"summary\":{\"total_count\":3}}");
        SNSFacebook.GetFriendList();
        awaitEngineCall("SNSFacebook.callLuaGetFriendsCallback()");
        assertEquals(2, SNSFacebook.GetFriendsCount());
        assertEquals("11", SNSFacebook.GetFriendId(0));
        assertEquals("Cy", SNSFacebook.GetFriendName(1));
        assertEquals("", SNSFacebook.GetFriendId(2));
    }

    @Test
    public void shareLinkReachesTheDialogAndReportsSuccessWithPostId() {
        signIn("publish_actions");
        // A result carrying a post id counts as success.
        ShareDialog.setNextResult(new Sharer.Result("post-1"));
        SNSFacebook.ShareLinkContent("http://127.0.0.1/page", "title");
        awaitEngineCall("SNSFacebook.callLuaNotifyCallback(ShareOpenGraphSucc)");
    }

    @Test
    public void shareSuccessWithoutPostIdIsReportedAsFailure() {
        signIn("publish_actions");
        // A success result with a null post id is still reported as a failure.
        ShareDialog.setNextResult(new Sharer.Result(null));
        SNSFacebook.ShareLinkContent("http://127.0.0.1/page", "title");
        awaitEngineCall("SNSFacebook.callLuaNotifyCallback(ShareOpenGraphFail)");
    }

    @Test
    public void shareOpenGraphReachesTheDialogAndReportsItsError() {
        signIn("publish_actions");
        // The last argument packs description, image URL, title and page URL separated by \001;
        // with no dialog result set, the share ends in the failure callback.
        SNSFacebook.ShareOpenGraph("game:win", "game:level", "desc\001http://127.0.0.1/i.png\001Title\001http://127.0.0.1/");
        awaitEngineCall("SNSFacebook.callLuaNotifyCallback(ShareOpenGraphFail)");
    }

    @Test
    public void shareWithoutPublishPermissionWaitsForAPublishLoginAndFailsWhenItIsCancelled() {
        // Without publish_actions the share waits for a publish login; when that login is
        // cancelled, the logout and failure callbacks are sent, the pending flag clears, and the
        // queued success result is never reported.
        signIn("public_profile");
        ShareDialog.setNextResult(new Sharer.Result("post-2"));
        SNSFacebook.ShareLinkContent("http://127.0.0.1/page", "title");
        awaitEngineCall("SNSFacebook.callLuaLogoutCallback()");
        awaitEngineCall("SNSFacebook.callLuaNotifyCallback(ShareOpenGraphFail)");
        assertFalse(SNSFacebook.isShareLinkPending());
        assertFalse(engineCalls().toString().contains("ShareOpenGraphSucc"));
    }
}
