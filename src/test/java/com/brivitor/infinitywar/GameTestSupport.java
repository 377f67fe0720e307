/*
 * Helpers that start GameActivity and wait for work that finishes off the test thread. startGame
 * builds the activity and waits until it has a game view. waitFor alternates idling the main
 * looper with short sleeps until its condition holds. engineCalls reads back the messages logged
 * under the "engine" tag, and awaitEngineCall waits until one exact message appears there.
 */
package com.brivitor.infinitywar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the system does and watches what reaches the engine stand-in. */
public final class GameTestSupport {
    private GameTestSupport() {
    }

    /** Builds GameActivity and lets the main looper run until the game view is up. */
    public static GameActivity startGame() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> activity.gameView != null);
        return activity;
    }

    /** Runs the main looper until the condition holds; the engine's thread and unzipping run beside it. */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds with a 20 ms sleep each bound the wait to about ten seconds, plus the
        // time spent idling, before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling runs every task posted to the main looper so far, so work that other threads
            // posted is done before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turning the interrupt into an AssertionError ends the test instead of letting
                // the loop go on.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time; engine calls: " + engineCalls());
    }

    /** The calls the engine stand-in logged, e.g. "GL2JNILib.touchEvent(1, 10, 20, 1)". */
    public static List<String> engineCalls() {
        // A new list is built on every call, so a caller holds a snapshot and later log entries do
        // not appear in it.
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    public static void awaitEngineCall(String call) {
        // The match is on the whole message string, arguments included.
        waitFor(() -> engineCalls().contains(call));
    }
}
