/*
 * Drives the log_plugin channel of a started app. One test turns logging on, sets the level,
 * writes lines and then polls the file the plugin reports until the written text shows up. The
 * other test checks that malformed calls come back as errors coded with the method's name.
 */
package com.velvidex.frog.frog_plugin;

import static com.bralemex.blacksugar.AppStart.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.bralemex.blacksugar.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogPluginTest {
    private AppStart app;

    @Before
    public void start() throws Exception {
        app = AppStart.start();
    }

    /**
     * Calls a log_plugin method with key/value arguments and returns the reply's value. It fails
     * the test, quoting the reply's message, unless the reply's error code is null.
     */
    private Object ok(String method, Object... keysAndValues) {
        AppStart.Reply reply = app.call("log_plugin", method, args(keysAndValues));
        assertEquals(method + ": " + reply.message, null, reply.code);
        return reply.value;
    }

    @Test
    public void linesAtOrAboveTheLevelLandInTheReportedLogFile() throws Exception {
        ok("setLogEnable", "exist", true);
        ok("setIsStorageExist", "exist", true);
        ok("setLogLevel", "logLevel", Log.INFO);
        assertEquals(Log.INFO, ok("getLogLevel"));
        assertEquals(true, ok("isLogEnable"));
        // With the level at INFO, DEBUG is below it, so DEBUG is reported as disabled and the
        // debug line below must not reach the file.
        assertEquals(false, ok("isLogLevelEnabled", "logLevel", Log.DEBUG));
        ok("debug", "tag", "Dart", "message", "hidden line");
        ok("info", "tag", "Dart", "message", "shown line");
        ok("error", "tag", "Dart", "message", "failed", "t", "boom");
        File file = new File((String) ok("getCurrentLogAbsPath"));
        assertTrue(file.getPath().startsWith((String) ok("getAbsLogPath")));
        String text = "";
        // The file is polled for up to 100 rounds of 50 ms idle, about 5 s. It stops once the
        // throwable text of the last line written appears.
        for (int i = 0; i < 100 && !text.contains("boom"); i++) {
            app.idle(50);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        }
        assertTrue(text, text.contains("shown line") && text.contains("failed") && text.contains("boom"));
        assertFalse(text.contains("hidden line"));
    }

    @Test
    public void aLineWithoutMessageOrThrowableIsAnError() {
        AppStart.Reply reply = app.call("log_plugin", "warn", args("tag", "Dart"));
        assertEquals("warn", reply.code);
        assertEquals("setLogLevel", app.call("log_plugin", "setLogLevel", args()).code);
    }
}
