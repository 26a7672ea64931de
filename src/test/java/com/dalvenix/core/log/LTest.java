/*
 * Sets up logging under a temporary root, writes one formatted info line and one uncaught
 * exception, flushes, then checks that the day's file and the separate uncaught-exception file
 * each hold only their own entry.
 */
package com.dalvenix.core.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** L's log files through XLogProxy and the xlog stand-in: a new root moves them, uncaught throwables go apart. */
@RunWith(RobolectricTestRunner.class)
public class LTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheDayFileUnderTheRootAndUncaughtOnesApart() throws Exception {
        LogProxy.resetRoot(tmp.getRoot().getAbsolutePath());
        LogProxy.resetLogPath("/app/logs");
        L.sLogCacheDir = tmp.newFolder("cache").getAbsolutePath();
        L.setLogEnable(true);
        L.setIsStorageExist(true);

        // The pattern escapes the percent sign, so with 2 the expected text is "shown 2%",
        // prefixed by the caller's class name in brackets, as the assertion below checks.
        L.info(this, "shown %d%%", 2);
        L.uncaughtException(new RuntimeException("uncaught"));
        // Flushed before any file is read, so the assertions see what was written.
        LogProxy.flushToDisk();

        File file = new File(L.getCurrentLogAbsPath());
        assertTrue(file.getPath().startsWith(new File(tmp.getRoot(), "app/logs").getPath()));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("[LTest] shown 2%"));
        assertFalse(text.contains("uncaught"));
        String ue = new String(Files.readAllBytes(new File(L.getAbsLogPath(), XLogProxy.getCurrentUEHLogName()).toPath()), StandardCharsets.UTF_8);
        assertTrue(ue.contains("RuntimeException: uncaught"));
        assertFalse(ue.contains("shown"));
    }
}
