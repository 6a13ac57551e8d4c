/*
 * Checks the base upload: with no server the upload fails and that result is stored.
 * onServiceRestart then sends it again and records the day and the server times. A later
 * onUserActive on the same day sends nothing.
 */
package com.common.sdk.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.sdk.base.StandIn;
import com.common.sdk.base.data.ContentManager;
import com.common.sdk.base.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BaseUploadTest {

    @Test
    public void failedUploadIsSentAgainOnServiceRestartOnceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentManager store = ContentManager.getManager(app);
        AnalyticsManager.init(app);
        // No server yet: the upload fails.
        AnalyticsManager.onUserActive();
        // Waits both for a stored result and for the posting flag to clear; an absent flag reads
        // as true here, so the wait only ends once the upload has finished.
        StandIn.await(() -> store.contains("base_post_success") && !store.getBoolean("is_base_posting_data", true));
        assertFalse(store.getBoolean("base_post_success", true));

        StandInServer server = StandIn.start();
        try {
            // A retry is expected here because the last stored result is a failure.
            AnalyticsManager.onServiceRestart();
            StandIn.await(() -> store.getBoolean("base_post_success", false));
            // used_day_base holds the day of the year of the successful upload, as TimeUtil
            // reports it.
            assertEquals(TimeUtil.getTodayDayInYear(), store.getInt("used_day_base", 0));
            long serverTime = AnalyticsManager.getLastServerTime();
            // A multiple of 1000 means the server time arrives in whole seconds and is kept in
            // milliseconds.
            assertTrue(serverTime > 0 && serverTime % 1000 == 0);
            // After the first successful upload, the first and last server times are the same
            // value.
            assertEquals(serverTime, AnalyticsManager.getFirstServerTime());

            // Sent today already: no second upload.
            store.put("base_post_success", false);
            AnalyticsManager.onUserActive();
            StandIn.settle();
            assertFalse(store.getBoolean("base_post_success", true));
        } finally {
            server.stop();
        }
    }
}
