/*
 * Checks that init stores SDK version 6, installs UncaughtCrashHandler and registers a receiver
 * for ACTION_USER_PRESENT, and that launches are counted while the first launch time stays fixed.
 */
package com.common.sdk.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.common.sdk.base.data.ContentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Test
    public void initStartsTheSdkAndLaunchesAreCounted() {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsManager.init(app);

        // init stores 6 under key_sdk_version; InitDataListenerTest expects the same number.
        assertEquals(6, ContentManager.getManager(app).getInt("key_sdk_version", 0));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtCrashHandler);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));

        AnalyticsManager.onAppLaunch();
        // Read after the first launch, so the assert below shows that the second launch leaves it
        // unchanged.
        long firstLaunch = AnalyticsManager.getFirstLaunchTime();
        AnalyticsManager.onAppLaunch();

        assertEquals(2, AnalyticsManager.getLaunchNumber());
        // On a fresh install the first install version is 6, the same number init stored.
        assertEquals(6, AnalyticsManager.getFirstInstallVersion());
        assertTrue(firstLaunch > 0);
        assertEquals(firstLaunch, AnalyticsManager.getFirstLaunchTime());
        // The count is persisted as a long under key_launch_number.
        assertEquals(2, ContentManager.getManager(app).getLong("key_launch_number", 0));
    }
}
