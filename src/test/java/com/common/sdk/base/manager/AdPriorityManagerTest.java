/*
 * Checks that AdPriorityManager drops a reply it cannot decrypt and fetches again, and then serves
 * the placement lists. For a placement without its own entry, the one-argument getter falls back
 * to another list.
 */
package com.common.sdk.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.common.sdk.base.StandIn;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdPriorityManagerTest {

    @Test
    public void placementListWithDefaultFallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Set<String> served = ConcurrentHashMap.newKeySet();
        // This server records each file it serves, so the test knows when the unreadable reply
        // went out.
        StandInServer server = StandIn.startUnencrypted(Path.of("stubs"), served);
        try {
            AnalyticsManager.init(app);
            AdPriorityManager ads = AdPriorityManager.getInstance();
            // Data that does not decrypt is not kept, so the next call fetches again.
            StandIn.await(() -> served.contains("priority.json"));
            // Lets that reply be handled before the server is replaced, so the next fetch reaches
            // the encrypted server.
            StandIn.settle();
            server.stop();
            // The repeated getPriorityList calls in the wait below are what trigger the new fetch.
            server = StandIn.start();
            StandIn.await(() -> ads.getPriorityList("HOME") != null);

            // Order matters: the list comes back in priority order.
            assertEquals(Arrays.asList("facebook", "mopub", "admob"), ads.getPriorityList("HOME"));
            assertEquals(Arrays.asList("admob", "facebook"), ads.getPriorityList("SETTINGS"));
            // With false there is no fallback and SETTINGS has no list, so the list returned above
            // came from the fallback.
            assertNull(ads.getPriorityList("SETTINGS", false));
        } finally {
            server.stop();
        }
    }
}
