/*
 * Drives GameApplication's crash path under Robolectric. onCreate must make the application the
 * default uncaught-exception handler. A crash handed to it must then be logged as an error, kill
 * this process and reach the handler that was the default before onCreate. The keep/restore pair
 * around each test puts the JVM's earlier default back, so the throwing handler installed here
 * does not outlive the test.
 */
package com.brivitor.infinitywar.utils.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Job 22. uncaughtException ends with System.exit(10), which would end the test JVM too: the handler
 * installed before the game's stops it there by throwing, after recording what was handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {
    private Thread.UncaughtExceptionHandler original;

    @Before
    public void keepDefaultHandler() {
        original = Thread.getDefaultUncaughtExceptionHandler();
        // The test starts with no recorded kills, so the wasKilled check below can only see the
        // kill made in this test.
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void crashIsLoggedEndsTheProcessAndGoesToThePreviousHandler() {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            handedOn.add(error);
            throw new IllegalStateException("stop before System.exit");
        });
        GameApplication application = new GameApplication();
        application.onCreate();
        assertSame(application, Thread.getDefaultUncaughtExceptionHandler());

        RuntimeException crash = new RuntimeException("boom");
        try {
            application.uncaughtException(Thread.currentThread(), crash);
        } catch (IllegalStateException expected) {
            // the previous handler's stop
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(List.of(crash), handedOn);
        // The tag must match exactly the one GameApplication logs under; get(0) throws, and so
        // fails the test, if nothing was logged under it.
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("thelastwar GameApplication").get(0);
        assertTrue(logged.type == Log.ERROR && logged.msg.contains("boom"));
    }
}
