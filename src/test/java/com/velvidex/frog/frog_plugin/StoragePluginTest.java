/*
 * Exercises storage_plugin through its channel. Each value type is written and read back in the
 * default store and in a store chosen by storageName, and the two stores are cleared separately.
 * Bad arguments come back as errors whose code names the failing method.
 */
package com.velvidex.frog.frog_plugin;

import static com.bralemex.blacksugar.AppStart.args;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralemex.blacksugar.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoragePluginTest {
    private AppStart app;

    @Before
    public void start() throws Exception {
        app = AppStart.start();
    }

    /**
     * Calls a storage_plugin method and returns the reply's value. It fails the test, quoting the
     * reply's message, unless the error code is null.
     */
    private Object ok(String method, Object... keysAndValues) {
        AppStart.Reply reply = app.call("storage_plugin", method, args(keysAndValues));
        assertNull(method + ": " + reply.message, reply.code);
        return reply.value;
    }

    @Test
    public void keepsEveryTypeInTheDefaultAndNamedStores() {
        ok("setInt", "key", "i", "value", 3);
        assertEquals(3, ok("getInt", "key", "i"));
        ok("setBooleanSync", "key", "b", "value", true);
        assertEquals(true, ok("getBoolean", "key", "b"));
        ok("setFloat", "key", "f", "value", 0.5);
        assertEquals(0.5, ok("getFloat", "key", "f"));
        ok("setString", "key", "s", "value", "text");
        assertEquals("text", ok("getString", "key", "s"));
        // The list holds a duplicate, so the set read back has two members. Both sides go into
        // HashSets because the order of the reply's list is not checked.
        ok("setStringSet", "key", "set", "value", Arrays.asList("a", "a", "b"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>((List<?>) ok("getStringSet", "key", "set")));
        ok("setBytes", "key", "bytes", "value", new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) ok("getBytes", "key", "bytes"));
        // Dart ints arrive as Integer, or Long past 32 bits
        ok("setLong", "key", "l", "value", 7);
        assertEquals(7L, ok("getLong", "key", "l"));
        ok("setLongSync", "key", "l", "value", 1L << 40);
        assertEquals(1L << 40, ok("getLong", "key", "l"));
        // A missing key falls back to the value argument, here the Integer 5, which is read back
        // as the Long 5.
        assertEquals(5L, ok("getLong", "key", "none", "value", 5));

        // The named store "other" is separate: writing key s there leaves the default store's s
        // unchanged, and clearing "other" empties only that store.
        ok("setStringSync", "storageName", "other", "key", "s", "value", "other text");
        assertEquals("other text", ok("getString", "storageName", "other", "key", "s"));
        assertEquals("text", ok("getString", "key", "s"));
        assertEquals(true, ok("clearAllSync", "storageName", "other"));
        assertNull(ok("getString", "storageName", "other", "key", "s"));
        assertEquals("text", ok("getString", "key", "s"));
        ok("clearAllAsync");
        assertNull(ok("getString", "key", "s"));
        // The uri setting is expected to be one of three build environment names.
        assertTrue(Arrays.asList("Debug", "Test", "Product").contains(ok("getUriSetting")));
    }

    @Test
    public void aMissingKeyOrValueIsAnErrorNamedByTheMethod() {
        AppStart.Reply reply = app.call("storage_plugin", "getInt", args());
        assertEquals("getInt", reply.code);
        assertEquals("method params: key is null", reply.message);
        assertEquals("setLong", app.call("storage_plugin", "setLong", args("key", "l")).code);
        // A getInt whose value argument is not an int is expected to fail with code -1, not with
        // the method's name as for a missing key or value.
        assertEquals("-1", app.call("storage_plugin", "getInt", args("key", "s", "value", "not an int")).code);
        assertTrue(app.call("storage_plugin", "getNothing", args("key", "k")).notImplemented);
    }
}
