/*
 * Sends Robolectric's log to standard output, starts the game and prints its view once
 * GameTestSupport.startGame returns.
 */
package com.brivitor.infinitywar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric, the host of the Android code here: builds GameActivity,
 * lets the main looper run until the bundled data is unzipped and the game view is up, and prints
 * the log as it goes, the engine stand-in's calls (tag "engine") among it. Run with the README's
 * start command; the test run leaves it out (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    @Test
    public void start() {
        // Set before the start so that startup logging is printed as it happens.
        ShadowLog.stream = System.out;
        GameActivity activity = GameTestSupport.startGame();
        System.out.println("game started, view " + activity.gameView);
    }
}
