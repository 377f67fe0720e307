package net.garrimex.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitor.infinitywar.GameTestSupport;
import com.brivitor.infinitywar.utils.common.CommonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import net.garrimex.data.logic.maintenance.MaintenanceState;
import net.garrimex.server.GarriMexServer;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.ui.faq.FaqCacheContentFragment;
import net.garrimex.ui.maintenance.MaintenanceFragment;
import net.garrimex.ui.webkit.client.FaqContentWebViewClient;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20 from the game: the engine's support calls, with the stand-in server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class GarriMexSupportTest {
    private static final String USER_INFO = "cn\u0001ip\u0001bs\u0001gs\u000130\u0001pt\u0001pp\u0001uid";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        GarriMexServer.start(18081);
        SpUtil.init(RuntimeEnvironment.getApplication());
        MaintenanceState.getInstance().clear();
        CommonUtils.garriMexLanguage = "";
        CommonUtils.garriMexPollingStarted = false;
    }

    @After
    public void tearDown() {
        GarriMexServer.stop();
    }

    @Test
    public void defaultFaqIdOpensThatFaqFromTheServer() {
        GameTestSupport.startGame();
        CommonUtils.showGarriMex("10001", "Ann", "5", "s1", USER_INFO, 0, "", "1001", false, false);
        Fragment page = openSupportScreen().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(page instanceof FaqCacheContentFragment);
        WebView webView = page.requireView().findViewById(ResResolver.getViewId("garrimex_web_view"));
        GameTestSupport.waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Purchases usually arrive within five minutes."));
        // The user and push token reach the server.
        GameTestSupport.waitFor(() -> !GarriMexServer.received("/sdk/login").isEmpty());
        assertTrue(GarriMexServer.received("/sdk/login").get(0).contains("\"userId\":\"10001\""));
    }

    @Test
    public void entranceOpensTheHelpCentrePage() {
        GameTestSupport.startGame();
        CommonUtils.showGarriMex("10001", "Ann", "5", "s1", USER_INFO, 0, "E002", "", false, false);
        Fragment page = openSupportScreen().getSupportFragmentManager().findFragmentById(android.R.id.content);
        WebView webView = (WebView) ((ViewGroup) page.requireView()).getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1:18081/helpcenter?entrance=E002&"));
        assertTrue(shadowOf(webView).getWebViewClient() instanceof FaqContentWebViewClient);
    }

    @Test
    public void maintenanceScreenShowsServerTextAndBackClosesIt() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get(GarriMexServer.DEFAULT_DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("/sdk/health").addProperty("maintenance", 1);
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), Collections.singleton(data.toString()), StandardCharsets.UTF_8);
        GarriMexServer.start(18081, file.getPath());
        CommonUtils.updateGarriMexSDKLanguage("cn");
        GameTestSupport.startGame();
        GameTestSupport.waitFor(() -> MaintenanceState.getInstance().isMaintaining());

        CommonUtils.showGarriMex("10001", "Ann", "5", "s1", USER_INFO, 0, "", "1001", false, false);
        GarriMexActivity activity = openSupportScreen();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(page instanceof MaintenanceFragment);
        TextView text = page.requireView().findViewById(ResResolver.getViewId("garrimex_maintenance_text"));
        assertEquals("客服系统维护中，请稍后再试。", text.getText().toString());
        page.requireView().findViewById(ResResolver.getViewId("garrimex_maintenance_back")).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userInfoStartsUnreadPollingOnce() throws Exception {
        GameTestSupport.startGame();
        CommonUtils.updateGarriMexUserInfo("10001");
        GameTestSupport.awaitEngineCall("CommonUtils.OnNotify(GetGarriMexUnReadCount_2)");
        CommonUtils.updateGarriMexUserInfo("10001");
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, Collections.frequency(GameTestSupport.engineCalls(),
                "CommonUtils.OnNotify(GetGarriMexUnReadCount_2)"));
    }

    private static GarriMexActivity openSupportScreen() {
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(GarriMexActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }
}
