/*
 * Checks the server config. A reply that does not decrypt is ignored. A screen unlock then fetches
 * the config, which fills the typed getters and notifies listeners once. Unlocks within four hours
 * fetch nothing, and after that window a new config replaces the whole old one.
 */
package com.common.sdk.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.common.sdk.base.StandIn;
import com.common.sdk.base.data.ContentManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerParamManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void configIsFetchedAndRefreshedOnUnlockAfterFourHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Path config = folder.getRoot().toPath().resolve("config.json");
        // Holds a string, a numeric string, an int, a double and an array, so that each typed
        // getter is exercised.
        Files.writeString(config, "{\"title\":\"first\",\"limit\":\"5\",\"show\":1,\"ratio\":0.5,\"list\":[\"a\",\"b\"]}");
        Set<String> served = ConcurrentHashMap.newKeySet();
        StandInServer server = StandIn.startUnencrypted(folder.getRoot().toPath(), served);
        try {
            AnalyticsManager.init(app);
            ServerParamManager params = ServerParamManager.getInstance();
            AtomicInteger changes = new AtomicInteger();
            // Counts change notifications; only config that was applied should trigger one.
            params.addOnDataChangeListener(changes::incrementAndGet);
            // Data that does not decrypt is not kept, and the next unlock fetches again.
            StandIn.await(() -> served.contains("config.json"));
            StandIn.settle();
            assertEquals(0, changes.get());
            // After the unreadable reply, nothing was applied and the stored config string is
            // still empty.
            assertEquals("", params.getParamString());
            server.stop();
            // A plain StandInServer serves the same folder encrypted, so the next fetch succeeds.
            server = new StandInServer(folder.getRoot().toPath());
            // Each round sends an unlock, because fetches are triggered by ACTION_USER_PRESENT
            // through the receiver that init registered.
            StandIn.await(() -> {
                app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
                return changes.get() == 1;
            });

            assertEquals("first", params.getString("title", ""));
            // The string "5" is read as the int 5.
            assertEquals(5, params.getInt("limit", 0));
            // The number 1 reads as true.
            assertTrue(params.getNumbericBoolean("show", false));
            assertEquals(0.5, params.getDouble("ratio", 0), 0);
            assertEquals("b", params.getJSONArray("list", null).optString(1));
            assertEquals(7, params.getInt("missing", 7));
            // A fetch also sets the last server time.
            assertTrue(AnalyticsManager.getLastServerTime() > 0);

            // Within 4 h of the last fetch an unlock fetches nothing.
            Files.writeString(config, "{\"title\":\"second\"}");
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            StandIn.settle();
            assertEquals(1, changes.get());
            assertEquals("first", params.getString("title", ""));

            // Moves the last fetch time 5 h back (18,000,000 ms), past the 4 h window.
            ContentManager.getManager(app).put("key_server_config_last_time", System.currentTimeMillis() - 5 * 60 * 60 * 1000L);
            // At minute 0 or 30 a refresh is skipped at random, so unlock again until one comes.
            StandIn.await(() -> {
                app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
                return changes.get() == 2;
            });
            assertEquals("second", params.getString("title", ""));
            // limit is gone from the new config and reads as the default 0, so the new config
            // replaces the old one and is not merged into it.
            assertEquals(0, params.getInt("limit", 0));
        } finally {
            server.stop();
        }
    }
}
