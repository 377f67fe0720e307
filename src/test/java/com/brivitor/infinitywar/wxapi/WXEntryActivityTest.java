/*
 * Checks that WXEntryActivity turns each SDK response into the matching CommonUtils.OnNotify call
 * on the engine. respond packs a response into a bundle, sends it through the SDK's channel so the
 * activity is started with a real intent, and runs that activity, which must finish at once. Each
 * test then passes the exact expected call text to awaitEngineCall. The last case clears the
 * static api field and shows the screen closes with no app registered.
 */
package com.brivitor.infinitywar.wxapi;

import static com.brivitor.infinitywar.GameTestSupport.awaitEngineCall;
import static com.brivitor.infinitywar.GameTestSupport.startGame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.brivitor.infinitywar.GameActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 19: a response the WeChat app sends to WXEntryActivity reaches the engine through notifyLua. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private GameActivity game;

    @Before
    public void setUp() {
        game = startGame();
    }

    /** Sends the response with the SDK's own message channel, as WeChat does, and starts the screen it opens. */
    private void respond(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(MMessageActV2.send(game, args));
        Intent intent;
        // Other activities may have been started too, so started intents are taken in order until
        // one targets WXEntryActivity; if none does, getNextStartedActivity gives null and
        // intent.getComponent() throws, failing the test.
        do {
            intent = shadowOf(game.getApplication()).getNextStartedActivity();
        } while (!WXEntryActivity.class.getName().equals(intent.getComponent().getClassName()));
        // create() alone is enough, because isFinishing is true only if finish was already called
        // during onCreate.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
    }

    private void respondToAuth(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        respond(resp, errCode);
    }

    @Test
    public void authSuccessReachesTheEngineWithItsCode() {
        respondToAuth("c0de", BaseResp.ErrCode.ERR_OK);
        // The auth code follows the underscore, so the code c0de gives LoginWeixinSuccess_c0de.
        awaitEngineCall("CommonUtils.OnNotify(LoginWeixinSuccess_c0de)");
    }

    @Test
    public void deniedAuthIsALoginFailure() {
        // A denied auth carries no code, so null is passed as the code.
        respondToAuth(null, BaseResp.ErrCode.ERR_AUTH_DENIED);
        awaitEngineCall("CommonUtils.OnNotify(LoginWeixinFail)");
    }

    @Test
    public void shareSuccessReachesTheEngine() {
        respond(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK);
        awaitEngineCall("CommonUtils.OnNotify(ShareWeixinSuccess)");
    }

    @Test
    public void cancelledShareIsAShareFailure() {
        respond(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL);
        awaitEngineCall("CommonUtils.OnNotify(ShareWeixinFail)");
    }

    @Test
    public void screenOpenedBeforeRegisterAppCloses() throws Exception {
        // WeChat opened it in a restarted process, where the game never registered the app
        Field api = WXEntryActivity.class.getDeclaredField("api");
        api.setAccessible(true);
        // The field is static, hence the null target; setting it to null recreates the state where
        // registerApp never ran.
        api.set(null, null);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
    }
}
