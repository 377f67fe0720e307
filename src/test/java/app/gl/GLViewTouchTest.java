package app.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.brivitor.infinitywar.GameTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: touches on the game view reach GL2JNILib.touchEvent as (action, x, y, pointer id + 1). */
@RunWith(RobolectricTestRunner.class)
public class GLViewTouchTest {
    private GLView view;

    @Before
    public void startGame() {
        view = GameTestSupport.startGame().gameView;
    }

    private List<String> touches() {
        List<String> touches = new ArrayList<>();
        for (String call : GameTestSupport.engineCalls()) {
            if (call.startsWith("GL2JNILib.touchEvent")) {
                // Keeps only the argument text, such as "(1, 10, 20, 1)", so whole lists can be
                // compared.
                touches.add(call.substring("GL2JNILib.touchEvent".length()));
            }
        }
        return touches;
    }

    /** An event with pointers of ids 3 and 7 at (x, y) and (x + 40, y + 40); count 1 keeps only the first. */
    private boolean touch(int action, int count, int x, int y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids 3 and 7 differ from indices 0 and 1, so the output proves ids are used and not
            // indices.
            properties[i].id = i == 0 ? 3 : 7;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + 40 * i;
            coords[i].y = y + 40 * i;
        }
        // After coords come meta state 0, button state 0, x and y precision 1, then device id,
        // edge flags, source and flags all 0.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void fingerDownMoveUpReachesEngine() {
        // This obtain overload makes a single pointer with id 0, hence the trailing 1 in each
        // expected call.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));

        assertEquals(Arrays.asList("(1, 10, 20, 1)", "(2, 30, 40, 1)", "(0, 30, 40, 1)"), touches());
    }

    /** Down kinds map to 1, moves to 2 for every pointer, up kinds to 0, by the acting pointer; cancel is dropped. */
    @Test
    public void actionMappingFollowsTheActingPointer() {
        touch(MotionEvent.ACTION_DOWN, 1, 10, 20);
        // The shift puts pointer index 1 in the action, so the down is reported for id 7 at (50,
        // 60).
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 10, 20);
        touch(MotionEvent.ACTION_MOVE, 2, 11, 21);
        // ACTION_POINTER_UP with no index bits names index 0, so the up goes to id 3 at (11, 21).
        touch(MotionEvent.ACTION_POINTER_UP, 2, 11, 21);
        // Cancel still returns true, so it counts as handled, yet it adds no engine call.
        assertTrue(touch(MotionEvent.ACTION_CANCEL, 1, 60, 70));

        assertEquals(Arrays.asList("(1, 10, 20, 4)", "(1, 50, 60, 8)", "(2, 11, 21, 4)", "(2, 51, 61, 8)",
                "(0, 11, 21, 4)"), touches());
    }
}
