/*
 * Drives TextObject the way the engine does. Each test starts a game, creates a field on the game
 * thread, and waits until the shared static EditText is showing. It then types into that EditText
 * directly or sends IME actions to it. mEditText and isShowing are static and shared by every
 * TextObject, so they are cleared before each game starts. assertEditingEnded fixes the required
 * end sequence: jniEndEditing must be the engine call just before jniNotifyKeyboardHidden, and the
 * view must end invisible with isShowing false.
 */
package com.brivitor.infinitywar.utils.keyboard;

import static com.brivitor.infinitywar.GameTestSupport.awaitEngineCall;
import static com.brivitor.infinitywar.GameTestSupport.engineCalls;
import static com.brivitor.infinitywar.GameTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.GameTestSupport;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: a text field the engine creates over the game layout, and how editing ends. */
@RunWith(RobolectricTestRunner.class)
public class TextObjectTest {
    private GameActivity activity;

    @Before
    public void startGame() {
        // The shared field of an earlier game would belong to that game's layout.
        TextObject.mEditText = null;
        TextObject.isShowing = false;
        activity = GameTestSupport.startGame();
    }

    /** Runs the call on the game thread, as the engine makes it, and waits for it. */
    private void onGameThread(Runnable call) {
        // The flag is set only after the call has returned, so waitFor returns once the game
        // thread has really run it, not merely queued it.
        AtomicBoolean done = new AtomicBoolean();
        activity.gameView.runOnGameThread(() -> {
            call.run();
            done.set(true);
        });
        waitFor(done::get);
    }

    private TextObject create(String keyboardType, String text) {
        TextObject[] field = new TextObject[1];
        onGameThread(() -> field[0] = new TextObject("name", "TextField", keyboardType,
                text.getBytes(StandardCharsets.UTF_8), 10, 20, 100, 30, true, 255, 12, 0));
        // The field is shown asynchronously after construction, so the helper polls the shared
        // flag before handing the field back.
        waitFor(() -> TextObject.isShowing);
        return field[0];
    }

    private void type(String text) {
        // Inserting at the caret is how a keystroke arrives, so any filters or watchers attached
        // to the EditText treat it as user input.
        TextObject.mEditText.getText().insert(TextObject.mEditText.getSelectionStart(), text);
    }

    private void assertEditingEnded() {
        awaitEngineCall("TextObject.jniNotifyKeyboardHidden()");
        // indexOf finds the first occurrence; requiring the hidden notice at end + 1 means no
        // other engine call came between the two.
        int end = engineCalls().indexOf("TextObject.jniEndEditing()");
        assertEquals(end + 1, engineCalls().indexOf("TextObject.jniNotifyKeyboardHidden()"));
        assertEquals(View.INVISIBLE, TextObject.mEditText.getVisibility());
        assertFalse(TextObject.isShowing);
    }

    @Test
    public void fieldShowsTakesTextAndHides() throws Exception {
        TextObject field = create("Default", "ab");
        assertSame(activity.getGameLayout(), TextObject.mEditText.getParent());
        assertEquals(View.VISIBLE, TextObject.mEditText.getVisibility());
        // With the initial text "ab" the caret starts at the end, position 2.
        assertEquals(2, field.getCursorPosition());

        type("c");
        assertEquals("abc", new String(field.getText(true), StandardCharsets.UTF_8));
        // Multi-byte UTF-8 text checks that non-ASCII bytes round-trip exactly through setText and
        // getText(true).
        byte[] text = "héllo 世界".getBytes(StandardCharsets.UTF_8);
        onGameThread(() -> {
            field.setText(text);
            field.setCursorPosition(1);
        });
        // Cursor moves are applied asynchronously, so the test polls until position 1 is visible
        // before reading the text.
        waitFor(() -> field.getCursorPosition() == 1);
        assertArrayEquals(text, field.getText(true));

        onGameThread(() -> {
            // hide declares InterruptedException; wrapping it in AssertionError lets it run inside
            // a Runnable and makes an interrupt fail the test.
            try {
                field.hide();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertEditingEnded();
    }

    @Test
    public void imeDoneEndsEditing() {
        create("Default", "ab");
        TextObject.mEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEditingEnded();
    }

    @Test
    public void imeBackEndsEditing() {
        create("Default", "ab");
        // Back is sent as a down and up pair through the pre-IME path, the way the system delivers
        // the key to the layout before the keyboard handles it.
        activity.getGameLayout().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.getGameLayout().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEditingEnded();
    }

    @Test
    public void textOverMaxLengthIsReverted() {
        TextObject field = create("Default", "ab");
        // With a limit of 3, typing c gives abc and is kept, while d would make abcd, so that edit
        // is reverted.
        field.setMaxLength(3);
        type("c");
        type("d");
        assertEquals("abc", TextObject.mEditText.getText().toString());
    }

    @Test
    public void numberFieldIsClampedToItsRange() {
        TextObject field = create("NumberPad", "12");
        // Typing 5 after 12 gives 125, which is above the maximum 99, so the text becomes 99 and
        // the caret sits at its end, position 2.
        field.setNumberValue(1, 99);
        type("5");
        assertEquals("99", TextObject.mEditText.getText().toString());
        assertEquals(2, field.getCursorPosition());
    }

    @Test
    public void numberFieldKeepsTheFirstDigitOfANumberInItsRange() {
        // With a minimum of 10, the lone digit 5 is below range yet is kept, so 0 can follow and
        // give 50, inside 10 to 99.
        create("NumberPad", "").setNumberValue(10, 99);
        type("5");
        type("0");
        assertEquals("50", TextObject.mEditText.getText().toString());
    }
}
