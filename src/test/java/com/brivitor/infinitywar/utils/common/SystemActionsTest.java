/*
 * Starts the game with GameActivity.isActive set true, then calls CommonUtils' clipboard, URL,
 * mail, vibration, screen-on, alert, locale and preference helpers. It checks what each leaves on
 * the activity, its window, the package manager and vibrator shadows, the preferences and the
 * engine log. Calls whose effects are posted to the main looper are followed by an idle before the
 * check. nextChooserTarget unwraps a started chooser, checks its title against a string resource
 * and returns the intent inside it.
 */
package com.brivitor.infinitywar.utils.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.WindowManager;

import app.storage.StorageUtils;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.GameTestSupport;
import com.brivitor.infinitywar.R;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7 and 8: the clipboard and the system actions the engine asks for. */
@RunWith(RobolectricTestRunner.class)
public class SystemActionsTest {
    private GameActivity activity;

    @Before
    public void startGame() {
        // isActive is set true before every test, so the preference test can see SaveBooleanValue
        // turn it off.
        GameActivity.isActive = true;
        activity = GameTestSupport.startGame();
    }

    private Intent nextChooserTarget(int titleId) {
        // The start is posted, so the looper is idled before reading the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(titleId), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser's EXTRA_INTENT holds the intent that the helper actually built.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void pbcopyThenPbpasteRoundTripsUtf8() {
        // An empty clipboard gives a zero-length array, not null.
        assertEquals(0, CommonUtils.pbpaste().length);
        // Mixes accented Latin, CJK and a four-byte emoji, so an exact byte round trip shows that
        // UTF-8 is used in both directions.
        byte[] text = "Grüße, 世界 🎮".getBytes(StandardCharsets.UTF_8);
        CommonUtils.pbcopy(text);
        // The copy is posted, so the looper is idled before pasting.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(text, CommonUtils.pbpaste());
    }

    @Test
    public void openUrlAddsHttpAndOpensAChooser() {
        CommonUtils.openURL("localhost/help");
        Intent view = nextChooserTarget(R.string.open_url_with);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/help", view.getDataString());
    }

    @Test
    public void openUrlOpensTheStoreDirectly() {
        // A market URL is started directly, with no chooser around it.
        CommonUtils.openURL("market://details?id=com.brivitor.infinitywar");
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.brivitor.infinitywar", view.getDataString());
    }

    @Test
    public void openUrlFallsBackToTheWebStoreWithoutAStoreApp() {
        // With checkActivities on, starting an intent that nothing resolves throws. Only the
        // chooser is made resolvable, so the direct market start fails and openURL falls back to
        // the web store address in a chooser.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        CommonUtils.openURL("market://details?id=com.brivitor.infinitywar");
        Intent view = nextChooserTarget(R.string.open_url_with);
        assertEquals("http://play.google.com/store/apps/details?id=com.brivitor.infinitywar", view.getDataString());
    }

    @Test
    public void sendMailOpensAChooserForTheMail() {
        // sendMail returns true once the chooser is started.
        assertTrue(CommonUtils.sendMail("help@localhost", "Subject", "Body"));
        Intent send = nextChooserTarget(R.string.send_mail_with);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"help@localhost"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addVibrateFeedbackVibrates() {
        CommonUtils.addVibrateFeedback();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // A single vibration of 200 ms.
        assertEquals(200L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void disableIdleTimerSetsAndClearsKeepScreenOn() {
        // The window flag change is posted, so each call is followed by an idle before the flag is
        // read.
        CommonUtils.disableIdleTimer(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keepsScreenOn());
        CommonUtils.disableIdleTimer(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(keepsScreenOn());
    }

    private boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void alertButtonReportsTheResultCodeToTheEngine() {
        // The 7 is the code the engine gets back when the alert's button is pressed.
        CommonUtils.showAlertView("Server busy", 7);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button's label is the alert_ok string.
        assertEquals(activity.getString(R.string.alert_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameTestSupport.awaitEngineCall("CommonUtils.callLuaOnAlertViewCanceled(7)");
    }

    @Test
    public void setLocaleStoresTheLanguageTag() {
        // The code "kr" is stored as the language tag "ko".
        CommonUtils.setLocale("kr");
        assertEquals("ko", StorageUtils.getUserLanguage());
    }

    @Test
    public void saveBooleanValueStoresTheFlagAndStopsTracking() {
        // An ordinary key is written to the prefs as given and leaves isActive alone.
        CommonUtils.SaveBooleanValue("KEY_SOUND_ON", true);
        assertTrue(StorageUtils.getPrefs().getBoolean("KEY_SOUND_ON", false));
        assertTrue(GameActivity.isActive);
        // This one key also clears GameActivity.isActive, besides being stored.
        CommonUtils.SaveBooleanValue("KEY_CAN_NOT_TRACE_FLURRY_EVENT", true);
        assertFalse(GameActivity.isActive);
    }
}
