/*
 * Installs a process-wide uncaught-exception handler the first time getInstance runs, keeping the
 * previous default handler to chain to. On a crash it writes the time and stack trace to a per-day
 * file under the external cache "log" directory. It then deletes crash files whose date prefix is
 * more than seven days old. Finally it hands the exception to the previous handler, or kills the
 * process if there was none. AnalyticsManager.mContext must be set before getInstance.
 */
package com.common.sdk.base.manager;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 有关Crash的所有内容，执行步骤：
 * 1.初始化
 * 2.重写uncaughtException
 * 3.本地日志的存储
 * 3.1文件的位置
 * 3.2文件的命名
 * 4.清理外部Log日志，清理超出指定天数的
 *
 */
public class UncaughtCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Taken from AnalyticsManager at construction; used to locate the external cache directory.
     */
    private Context mContext;

    /**
     * 文件的大小阈值
     */
    private final long LOG_THRESHOLD = 2 * 1024 * 1024L;

    /**
     * Built once by getInstance; building it is what installs the handler.
     */
    private static UncaughtCrashHandler instance;

    /**
     * 用来处理未捕获异常的类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * The existing default is read before replacing it; reading afterwards would make the chain
     * point back to this object.
     */
    private UncaughtCrashHandler() {
        mContext = AnalyticsManager.mContext;
        // 获取系统默认的UncaughtExceptionHandler
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 将当前实例设置为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * protected, so only this package and subclasses can trigger installation.
     */
    protected static UncaughtCrashHandler getInstance() {
        if (instance == null) {
            synchronized (UncaughtCrashHandler.class) {
                if (instance == null) {
                    instance = new UncaughtCrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Failures while logging are caught so that chaining to the previous handler still
        // happens.
        try {
            // 将异常信息写入外部缓存目录中
            saveCrashInfo2File(ex);
            // 进行文件的清理
            deleteTimeOutLog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Chaining keeps the platform's normal crash handling and any earlier handler.
        if (defaultHandler != null) {
            // 交给原本的异常处理器处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // 没有原本的异常处理器，杀死该应用进程
            android.os.Process.killProcess(android.os.Process.myPid());
            // Reached only when no previous handler existed.
            System.exit(1);
        }
    }

    /**
     * 将crash日志保存至外部缓存目录中
     *
     * @param ex
     * @throws Exception
     */
    private void saveCrashInfo2File(Throwable ex) throws Exception {
        // Without mounted external storage nothing is written; pruning still runs afterwards.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        // Log files live in <external cache>/log.
        String savePath = mContext.getExternalCacheDir().getPath() + "/log";

        File dir = new File(savePath);
        if (!dir.exists()) {
            // 如果目标文件夹不存在,尝试创建
            if (!dir.mkdirs()) {
                return;
            }
        }

        long currentTimeMillis = System.currentTimeMillis();
        // The day string names the file "yyyyMMdd_crash.log"; lineTime stamps each entry to the
        // millisecond.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(currentTimeMillis));
        String lineTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(new Date(
                currentTimeMillis));

        File file = new File(savePath, day + "_crash.log");
        boolean isCreated = false;
        if (!file.exists()) {
            isCreated = file.createNewFile();
        }
        if (file.exists() || isCreated) {
            // 如果文件存在或创建成功,则进行内容的写入
            // 大小达到阈值则覆盖旧文件,否则追加
            boolean isAppend = file.length() < LOG_THRESHOLD;
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file, isAppend)));
            pw.println(lineTime);
            ex.printStackTrace(pw);
            pw.println();
            pw.close();
        }
    }

    /**
     * 删除大于一周的数据
     */
    private void deleteTimeOutLog() throws Exception {
        String savePath = mContext.getExternalCacheDir().getPath() + "/log";
        File file = new File(savePath);
        File[] listFiles = file.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                // Matches the suffix case-insensitively; other files in the directory are ignored.
                return filename.toLowerCase().endsWith("_crash.log");
            }
        });

        for (File tempFile : listFiles) {
            if (tempFile.isFile()) {
                // The text before the first underscore is parsed as yyyyMMdd, which gives local
                // midnight of that day. An unparsable prefix throws and ends the loop.
                String[] split = tempFile.getName().split("_");
                String timeStr = split[0];
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date date = sdf.parse(timeStr);
                long createTime = date.getTime();
                // 创建时间相距七天以上的log文件
                if (System.currentTimeMillis() - createTime > 7 * 24 * 60 * 60 * 1000) {
                    tempFile.delete();
                }
            }
        }
    }
}
