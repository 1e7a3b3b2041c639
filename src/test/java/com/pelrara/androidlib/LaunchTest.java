/*
 * Checks what launching the app does with save folders. Each test writes files with chosen
 * modification times into internal and external storage, launches through AppLaunch, and reads
 * internal storage back. A "<name>_ext" copy must appear only when the external files are newer.
 * An existing copy must be kept, and the internal originals stay untouched. The first test also
 * checks that Unity's current activity is set and that the push plug-in saw the launch intent.
 */
package com.pelrara.androidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * JUnit builds a new instance per test and Robolectric resets the application, so these
     * folders start empty in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final File internal = context.getFilesDir();
    private final File external = context.getExternalFilesDir(null);

    /**
     * The modification time is set after writing, because writing would reset it. That lets a test
     * decide which copy counts as newer, e.g. 2,000,000 ms beats 1,000,000 ms.
     */
    private static File write(File dir, String name, String text, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(modified);
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void launchCopiesNewerExternalSaveThenStartsUnityAndPush() throws IOException {
        // The internal save is at 1,000,000 ms and both external files are at 2,000,000 ms. The
        // external folder is newer, so it is copied whole into _ags_default_ext, including file
        // "1", which has no internal counterpart.
        write(new File(internal, "_ags_default"), "0", "internal", 1000000L);
        write(new File(external, "_ags_default"), "0", "external", 2000000L);
        write(new File(external, "_ags_default"), "1", "external 1", 2000000L);
        // An older external save stays where it is.
        write(new File(internal, "_sp_default"), "0", "internal", 2000000L);
        // Here the external save (1,000,000 ms) is older than the internal one (2,000,000 ms), so
        // no _sp_default_ext copy may appear.
        write(new File(external, "_sp_default"), "0", "external", 1000000L);

        OverrideNativeActivity activity = AppLaunch.launch(null);

        assertEquals("external", read(new File(internal, "_ags_default_ext/0")));
        assertEquals("external 1", read(new File(internal, "_ags_default_ext/1")));
        assertEquals("internal", read(new File(internal, "_ags_default/0")));
        assertFalse(new File(internal, "_sp_default_ext").exists());
        assertSame(activity, UnityPlayer.currentActivity);
        // processIntent on create and again on resume.
        assertEquals(2, ShadowLog.getLogsForTag("SwrvePush").size());
    }

    @Test
    public void launchLeavesAnEarlierCopyAsItIs() throws IOException {
        write(new File(internal, "_ags_default"), "0", "internal", 1000000L);
        write(new File(external, "_ags_default"), "0", "external", 2000000L);
        // The earlier copy is older than the external save, yet it must survive the launch
        // unchanged.
        write(new File(internal, "_ags_default_ext"), "0", "earlier copy", 1000000L);

        AppLaunch.launch(null);

        assertEquals("earlier copy", read(new File(internal, "_ags_default_ext/0")));
    }
}
