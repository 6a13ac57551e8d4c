/*
 * Runs the SDK end to end under Robolectric against StandInServer. It initialises
 * AnalyticsManager, records a launch, posts an install-referrer intent built from the referrer
 * property and marks the user active. It then waits until the channel post has finished, the base
 * upload has succeeded, the config has arrived and the placement has an ad list. It prints the
 * results, stops the server, crashes a thread and prints the head of the day's crash log.
 */
package com.common.sdk.base.example;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.common.sdk.base.StandIn;
import com.common.sdk.base.data.ContentManager;
import com.common.sdk.base.data.KeyConstantConfig;
import com.common.sdk.base.manager.AdPriorityManager;
import com.common.sdk.base.manager.AnalyticsManager;
import com.common.sdk.base.manager.ServerParamManager;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/**
 * The app's part, with Robolectric as the host and the stand-in server for the vendor's servers:
 * mvn test -Pexample -Dreferrer='utm_source=mail&utm_medium=email&utm_campaign=winter' -Dkey=title -Dplacement=HOME
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host: mounted external storage, and a default handler that the SDK's crash handler passes on to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Set before AnalyticsManager.init, which puts its own UncaughtCrashHandler in place
        // (AnalyticsManagerTest checks this), so that handler has this one to pass the crash to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.out.println("host got the crash: " + e));
        // Started before init so the requests that init and the calls below make find a server;
        // the finally stops it even when the wait below fails.
        StandInServer server = StandIn.start();
        try {
            AnalyticsManager.init(app);
            AnalyticsManager.onAppLaunch();
            // The store passes the referrer URL-encoded in the intent's extra.
            String referrer = URLEncoder.encode(System.getProperty("referrer", ""), StandardCharsets.UTF_8);
            AnalyticsManager.postChannelData(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
            AnalyticsManager.onUserActive();

            ContentManager store = ContentManager.getManager(app);
            String placement = System.getProperty("placement", "DEFAULT");
            // Each clause is one finished background job: the posting flag exists and is cleared,
            // the base upload recorded success, a config string arrived, and the placement has a
            // list; await fails after about 10 s if any stays false.
            StandIn.await(() -> store.contains(KeyConstantConfig.KEY_IS_POSTING_CHANNEL)
                    && !store.getBoolean(KeyConstantConfig.KEY_IS_POSTING_CHANNEL, true)
                    && store.getBoolean(KeyConstantConfig.KEY_BASE_POST_SUCCESS, false)
                    && !ServerParamManager.getInstance().getParamString().isEmpty()
                    && AdPriorityManager.getInstance().getPriorityList(placement) != null);

            String key = System.getProperty("key", "title");
            System.out.println("channel: " + AnalyticsManager.getCh() + ", sub-channel: " + AnalyticsManager.getSubCh());
            System.out.println("launch count: " + AnalyticsManager.getLaunchNumber());
            // Both server times are epoch milliseconds, so they can go straight into Date.
            System.out.println("first server time: " + new Date(AnalyticsManager.getFirstServerTime())
                    + ", last server time: " + new Date(AnalyticsManager.getLastServerTime()));
            // With a null default, a key absent from the config prints as "null".
            System.out.println("config " + key + ": " + ServerParamManager.getInstance().getString(key, null));
            System.out.println("ads for " + placement + ": " + AdPriorityManager.getInstance().getPriorityList(placement));
        } finally {
            server.stop();
        }

        // Thrown outside the try, after the server has stopped, so the crash goes only through the
        // installed handlers and into the log read below.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("example crash");
        });
        crash.start();
        // join makes sure the handlers have run before the log file is opened.
        crash.join();
        // Builds the eight-digit year-month-day prefix in the default locale, which must match the
        // name of the day's crash log.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        File log = new File(app.getExternalCacheDir(), "log/" + day + "_crash.log");
        System.out.println("crash log: " + log);
        // readAllLines throws if no log was written; limit(3) prints only its first lines.
        Files.readAllLines(log.toPath()).stream().limit(3).forEach(System.out::println);
    }
}
