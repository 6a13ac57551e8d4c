/*
 * Checks, under Robolectric, that after AnalyticsManager.init an exception escaping a thread is
 * written to today's crash log in the external cache dir's log folder, that an eight-day-old log
 * is deleted while a six-day-old one stays, and that the same throwable reaches the earlier
 * default handler.
 */
package com.common.sdk.base.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UncaughtCrashHandlerTest {

    private static File log(File dir, long daysAgo) {
        // The long literal keeps the day-to-millisecond product from overflowing int; 8 days back
        // is 691,200,000 ms.
        long time = System.currentTimeMillis() - daysAgo * 24 * 60 * 60 * 1000L;
        // Names follow yyyyMMdd_crash.log in the default locale, so daysAgo 0 names the file
        // expected for today.
        return new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(time)) + "_crash.log");
    }

    @Test
    public void crashIsLoggedOldLogsDeletedAndPassedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        // Installed before init so it is the handler the crash should be passed on to; it records
        // the throwable instead of ending the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.set(e));
        AnalyticsManager.init(app);

        File dir = new File(app.getExternalCacheDir(), "log");
        dir.mkdirs();
        File old = log(dir, 8);
        File recent = log(dir, 6);
        Files.writeString(old.toPath(), "old\n");
        Files.writeString(recent.toPath(), "recent\n");

        IllegalStateException crash = new IllegalStateException("boom in worker");
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        // Joining waits for the worker's uncaught-exception handling to finish, so the log is
        // written before the checks below.
        worker.join();

        String today = Files.readString(log(dir, 0).toPath());
        assertTrue(today.contains("java.lang.IllegalStateException: boom in worker"));
        // The stack trace is logged, not only the message; the lambda's frame belongs to this test
        // class.
        assertTrue(today.contains("at com.common.sdk.base.manager.UncaughtCrashHandlerTest"));
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertSame(crash, passedOn.get());
    }
}
