package com.dalvenix.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Config stores: values survive new instances, named stores are apart, defaults and clearing. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void keepsValuesAcrossInstancesAndStores() {
        assertTrue(com.dalvenix.core.util.Config.getInstance(ctx).setIntSync("n", 7));
        com.dalvenix.core.util.Config.getInstance(ctx).setString("s", "v");
        com.dalvenix.core.util.Config.getInstance(ctx).setBytes("b", new byte[]{1, 2, 3});
        com.dalvenix.core.util.Config.getInstance(ctx, "other").setInt("n", 9);

        com.dalvenix.core.util.Config config = com.dalvenix.core.util.Config.getInstance(ctx, null);
        assertEquals(7, config.getInt("n", 0));
        assertEquals("v", config.getString("s", null));
        assertArrayEquals(new byte[]{1, 2, 3}, config.getBytes("b"));
        assertEquals(9, com.dalvenix.core.util.Config.getInstance(ctx, "other").getInt("n", 0));
        assertEquals(Collections.emptySet(), config.getStringSet("missing", null));
        assertNull(config.getBytes("missing"));

        assertTrue(config.clearAllSync());
        assertEquals(-1, com.dalvenix.core.util.Config.getInstance(ctx).getInt("n", -1));
        assertEquals(9, com.dalvenix.core.util.Config.getInstance(ctx, "other").getInt("n", 0));
    }
}
