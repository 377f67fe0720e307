/*
 * Starts GameActivity the way the system launches it, then checks what the launch leaves behind.
 * It looks at the static instance and its main-looper handler, and at the layout chain from the
 * content view down to the game view. It also checks that the bundled archive is unpacked byte for
 * byte into the files dir, and that the engine log holds the path call and one initJNI per part. A
 * second test runs StorageUtils.unzipTo on its own, with an archive built in memory. The @Before
 * reset makes each test start with null handlers and gameReady false, not with whatever an earlier
 * test left in these statics.
 */
package com.brivitor.infinitywar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.diagnostics.DeviceInfo;
import app.storage.StorageUtils;

import com.brivitor.infinitywar.utils.view.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformSdk;

/** Job 1: the launcher activity starts every part and hands the view to the engine. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Before
    public void clearStatics() {
        GameActivity.instance = null;
        GameActivity.messageHandler = null;
        PlatformSdk.gameReady = false;
    }

    @Test
    public void startUnzipsDataInitsEveryPartAndShowsTheGameView() throws Exception {
        GameActivity activity = GameTestSupport.startGame();

        assertSame(activity, GameActivity.instance);
        // The handler has to be bound to the main looper, because the test helpers only run work
        // by idling that looper.
        assertSame(Looper.getMainLooper(), GameActivity.messageHandler.getLooper());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof MyRelativeLayout);
        // getGameLayout must return the very view that sits first under the content root and that
        // holds the game view as its direct child.
        assertSame(content.getChildAt(0), activity.getGameLayout());
        assertSame(activity.getGameLayout(), activity.gameView.getParent());

        // every entry of the bundled archive is in the files dir
        try (InputStream zip = activity.getAssets().open("brivitor.zip");
                ZipInputStream entries = new ZipInputStream(zip)) {
            // Directory entries are only checked to exist; file entries are also compared byte for
            // byte.
            ZipEntry entry;
            while ((entry = entries.getNextEntry()) != null) {
                File file = new File(activity.getFilesDir(), entry.getName());
                assertTrue(entry.getName(), file.exists());
                if (!entry.isDirectory()) {
                    // readAllBytes on a ZipInputStream reads only the current entry's data, up to
                    // the next entry, so each file is compared with its own bytes.
                    assertArrayEquals(entries.readAllBytes(), Files.readAllBytes(file.toPath()));
                }
            }
        }

        // the engine writes under the app path
        assertTrue(new File(DeviceInfo.getAppPath()).isDirectory());
        List<String> calls = GameTestSupport.engineCalls();
        // The app path comes before the doc path, joined with ", " as the engine log formats
        // arguments.
        assertTrue(calls.toString(), calls.contains(
                "GL2JNILib.setPaths(" + DeviceInfo.getAppPath() + ", " + DeviceInfo.getDocPath() + ")"));
        // Each part name is also the assertion message, so a failure names the part whose initJNI
        // never reached the engine.
        for (String part : new String[] {"CommonUtils", "AudioEngine", "TextObject", "NotificationUtils",
                "StoreUtils", "SNSFacebook", "SNSTwitter", "SNSWeibo", "SNSGoogleplus"}) {
            assertTrue(part, calls.contains(part + ".initJNI()"));
        }
        // clearStatics set this flag false, so it being true here means the start sequence turned
        // it on.
        assertTrue(PlatformSdk.gameReady);
    }

    @Test
    public void unzipMakesTheFoldersAnArchiveDoesNotList() throws Exception {
        // Restores the static handler that clearStatics nulled, without starting the activity, so
        // only the unzip path runs.
        GameActivity.messageHandler = new Handler(Looper.getMainLooper());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The archive holds one file entry and no entries for Data or Data/maps, so the read
            // below passes only if unzipTo creates the missing parent folders itself.
            zip.putNextEntry(new ZipEntry("Data/maps/one.txt"));
            zip.write("map".getBytes(StandardCharsets.UTF_8));
        }
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        StorageUtils.unzipTo(new ByteArrayInputStream(bytes.toByteArray()), folder.getPath(), true, 0, 3);
        assertEquals("map", new String(Files.readAllBytes(new File(folder, "Data/maps/one.txt").toPath()),
                StandardCharsets.UTF_8));
    }
}
