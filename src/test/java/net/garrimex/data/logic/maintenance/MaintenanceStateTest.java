/*
 * Feeds MaintenanceState.update with configs parsed by HealthCheckConfig.fromJson and reads back
 * the flag and the display text, with both language settings fixed in setUp. The last test opens
 * GarriMexActivity while maintenance is on and reads the text on its maintenance page. setUp first
 * stops the shared poller and clears the singleton state, so a running poll cannot overwrite what
 * a test sets.
 */
package net.garrimex.data.logic.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.garrimex.common.Const;
import net.garrimex.data.logic.health.HealthCheckPoller;
import net.garrimex.data.model.health.HealthCheckConfig;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MaintenanceState's rules: the text for the language, leaving maintenance, the screen's default text. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceStateTest {
    private final MaintenanceState state = MaintenanceState.getInstance();

    @Before
    public void setUp() {
        HealthCheckPoller.getInstance().stop();
        SpUtil.init(RuntimeEnvironment.getApplication());
        ResResolver.init(RuntimeEnvironment.getApplication());
        state.clear();
        // These are two spellings of one language: the corrected form is tried first and the
        // original form second, as the first test traces.
        Const.CORRECT_LANGUAGE = "zh-hans";
        Const.ORIGINAL_LANGUAGE = "zh_Hans";
    }

    @Test
    public void textFollowsCorrectedThenOriginalLanguageThenEnglishThenAnyThenEmpty() {
        assertEquals("C", textOf("{\"en\":\"E\",\"zh_Hans\":\"O\",\"zh-hans\":\"C\"}"));
        // An empty string counts as missing, so the empty corrected key falls through to the
        // original one, O.
        assertEquals("O", textOf("{\"en\":\"E\",\"zh_Hans\":\"O\",\"zh-hans\":\"\"}"));
        assertEquals("E", textOf("{\"fr\":\"F\",\"en\":\"E\"}"));
        // With neither language key nor en present, any non-empty value is taken: fr is empty, so
        // D from de.
        assertEquals("D", textOf("{\"fr\":\"\",\"de\":\"D\"}"));
        assertEquals("", textOf("{\"fr\":\"\"}"));
    }

    @Test
    public void endOfMaintenanceClearsFlagAndText() {
        textOf("{\"en\":\"E\"}");
        state.update(HealthCheckConfig.fromJson("{\"maintenance\":0,\"text\":{\"en\":\"E\"}}"));
        assertFalse(state.isMaintaining());
        assertEquals("", state.getDisplayText());
    }

    @Test
    public void screenShowsDefaultTextWhenServerGivesNone() {
        // There is no text object at all, so the page must fall back to its built-in text for the
        // default locale.
        state.update(HealthCheckConfig.fromJson("{\"maintenance\":1}"));
        GarriMexActivity activity = Robolectric.buildActivity(GarriMexActivity.class,
                new Intent().putExtra("faq_main_id", "1001")).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TextView text = page.requireView().findViewById(ResResolver.getViewId("garrimex_maintenance_text"));
        assertEquals("The system is under maintenance.\nPlease try again later.", text.getText().toString());
    }

    private String textOf(String text) {
        state.update(HealthCheckConfig.fromJson("{\"maintenance\":1,\"text\":" + text + "}"));
        assertTrue(state.isMaintaining());
        return state.getDisplayText();
    }
}
