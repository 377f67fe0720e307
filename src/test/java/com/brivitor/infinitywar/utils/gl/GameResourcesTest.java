/*
 * Checks two GL2JNILib entry points the engine reads. getResource should return a class-path
 * file's bytes, compared against the same file read directly, and null for a path that does not
 * exist. getViewSettings, called once the game has started, should leave the five static bit-depth
 * fields exactly as the test set them after the engine has recorded the call.
 */
package com.brivitor.infinitywar.utils.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.brivitor.infinitywar.GameTestSupport;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: resources and view settings the engine reads through GL2JNILib. */
@RunWith(RobolectricTestRunner.class)
public class GameResourcesTest {
    @Test
    public void getResourceGivesClassPathBytesAndNullWhenMissing() throws Exception {
        // The reference bytes are read straight from the class path, so the assertion never
        // depends on what the properties file contains.
        byte[] expected;
        try (InputStream in = getClass().getResourceAsStream("/robolectric.properties")) {
            expected = in.readAllBytes();
        }
        // a leading dot is dropped, so the path starts at the class-path root
        assertArrayEquals(expected, GL2JNILib.getResource("./robolectric.properties"));
        assertNull(GL2JNILib.getResource("/Data/missing.bin"));
    }

    @Test
    public void getViewSettingsHandsTheSettingsBackUnchanged() {
        GameTestSupport.startGame();
        GL2JNILib.depthBits = 24;
        GL2JNILib.stencilBits = 8;
        GL2JNILib.redBits = 4;
        GL2JNILib.greenBits = 2;
        GL2JNILib.blueBits = 1;
        // awaitEngineCall blocks until the engine's call record shows this call, so the fields are
        // compared only after any engine-side work on them has run.
        GL2JNILib.getViewSettings();
        GameTestSupport.awaitEngineCall("GL2JNILib.getViewSettings()");
        assertArrayEquals(new int[] {24, 8, 4, 2, 1}, new int[] {GL2JNILib.depthBits, GL2JNILib.stencilBits,
                GL2JNILib.redBits, GL2JNILib.greenBits, GL2JNILib.blueBits});
    }
}
