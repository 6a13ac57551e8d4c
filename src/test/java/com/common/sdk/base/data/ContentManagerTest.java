/*
 * Writes one value of each supported type through ContentManager, which is backed by the provider
 * over DBHelper's table, and reads it back. It then checks that a read with the wrong type returns
 * the default, and that delete removes a key.
 */
package com.common.sdk.base.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {

    // One method: ContentManager keeps the first Context for the whole process.
    @Test
    public void typedValuesGoThroughTheProviderAndAWrongTypeGivesTheDefault() {
        ContentManager manager = ContentManager.getManager(RuntimeEnvironment.getApplication());
        manager.put("s", "first");
        // Writing the same key a second time replaces the value, since getString below expects
        // "text".
        manager.put("s", "text");
        manager.put("i", 7);
        manager.put("l", 1234567890123L);
        manager.put("b", true);
        manager.put("f", 1.5f);
        // This value differs from 2.0 only in its last bit, so the exact comparison below shows
        // the double keeps full precision.
        manager.put("d", 2.0000000000000004);
        manager.put("sh", (short) 3);

        assertEquals("text", manager.getString("s", null));
        assertEquals(7, manager.getInt("i", 0));
        assertEquals(1234567890123L, manager.getLong("l", 0));
        assertTrue(manager.getBoolean("b", false));
        assertEquals(1.5f, manager.getFloat("f", 0), 0);
        assertEquals(2.0000000000000004, manager.getDouble("d", 0), 0);
        assertEquals(3, manager.getShort("sh", (short) 0));

        // A getter whose type differs from the one written returns the caller's default and does
        // not convert: an int read of the long gives -1, a long read of the short gives -1, and a
        // double read of the float gives 0.5.
        assertEquals(-1, manager.getInt("l", -1));
        assertEquals(-1L, manager.getLong("sh", -1L));
        assertEquals(0.5, manager.getDouble("f", 0.5), 0);
        assertEquals("def", manager.getString("missing", "def"));

        assertTrue(manager.contains("b"));
        manager.delete("b");
        assertFalse(manager.contains("b"));
        // After delete, contains is false and the getter falls back to its default.
        assertFalse(manager.getBoolean("b", false));
    }
}
