package com.common.sdk.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server and waits for the SDK's replies, which Volley delivers on
 * the main looper.
 */
public final class StandIn {

    /** Serves stubs/config.json and stubs/priority.json. */
    public static StandInServer start() throws Exception {
        return new StandInServer(Path.of("stubs"));
    }

    /**
     * Serves dir's files Base64-encoded but not encrypted, which the SDK cannot decrypt, and adds
     * the name of each file served to served.
     */
    public static StandInServer startUnencrypted(Path dir, Set<String> served) throws Exception {
        return new StandInServer(dir) {
            @Override
            protected String encrypt(String file) throws Exception {
                served.add(file);
                return Base64.getEncoder().encodeToString(Files.readAllBytes(dir.resolve(file)));
            }
        };
    }

    /**
     * For a check that nothing comes: runs what is due on the main looper, gives a request that it
     * may have started half a second, then runs the looper again.
     */
    public static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock going on 20 ms a round, until done holds; fails after about
     * 10 s.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("no reply in time", i < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
