/*
 * Checks that init calls InitDataListener.needInitData, and that setData called from inside it
 * takes over the values of an older install.
 */
package com.common.sdk.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.sdk.base.data.ContentManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitDataListenerTest {

    @Test
    public void anOlderInstallIsMigratedBySetDataDuringInit() {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicBoolean asked = new AtomicBoolean(false);
        AnalyticsManager.init(app, new AnalyticsManager.InitDataListener() {
            @Override
            public void needInitData() {
                asked.set(true);
                // From the asserts below, the arguments are: channel, sub-channel, first launch
                // time 1000, first install version 3, launch count 9, first server time 2000, last
                // server time 3000, and the config JSON.
                AnalyticsManager.setData("old_ch", "", 1000L, 3, 9L, 2000L, 3000L, "{\"title\":\"hello\"}");
            }
        });

        // Checked right after init, so the listener runs synchronously within init.
        assertTrue(asked.get());
        assertEquals(6, ContentManager.getManager(app).getInt("key_sdk_version", 0));
        assertEquals("old_ch", AnalyticsManager.getCh());
        // An empty sub-channel reads back as "empty".
        assertEquals("empty", AnalyticsManager.getSubCh());
        assertEquals(2000L, AnalyticsManager.getFirstServerTime());
        assertEquals(3000L, AnalyticsManager.getLastServerTime());
        assertEquals("hello", ServerParamManager.getInstance().getString("title", null));

        AnalyticsManager.onAppLaunch();
        // The 9 migrated launches plus this one give 10.
        assertEquals(10, AnalyticsManager.getLaunchNumber());
        // The migrated first launch time and install version are kept and not overwritten by this
        // launch.
        assertEquals(1000L, AnalyticsManager.getFirstLaunchTime());
        assertEquals(3, AnalyticsManager.getFirstInstallVersion());
    }
}
