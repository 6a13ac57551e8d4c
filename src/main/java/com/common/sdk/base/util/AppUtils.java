/*
 * Tells whether the current process is the app's main process by finding this pid among the
 * running processes and comparing that entry's name with the package name.
 */
package com.common.sdk.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class AppUtils {

    /**
     * Whether this process is the one named after the package.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that is treated as "not the main process".
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // The first entry with this pid decides; a secondary process named, for example,
                // "<package>:remote" gives false.
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
