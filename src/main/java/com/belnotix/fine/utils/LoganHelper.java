/*
 * Routes app log lines into the Logan library. init must run first: it points Logan at a log
 * folder under the app's external files directory and a cache under internal storage, then
 * registers this object for protocol status callbacks. Each level method goes through log, which
 * builds one line from timestamp, tag, "->" and message and writes it with the Android level as
 * the Logan type; before init it only warns. A static flag shared with flush records readiness,
 * and flush pushes buffered entries out.
 */
package com.belnotix.fine.utils;

import android.content.Context;
import android.util.Log;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.dianping.logan.OnLoganProtocolStatus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LoganHelper implements OnLoganProtocolStatus {
    private static final String SEPARATOR = "->";
    private final String TAG = "LoganManager";
    private static final String LOG_DIR_NAME = "linkkt_log";

    private String logPath = "";
    private String cachePath = "";
    private static boolean initialized = false;

    private static LoganHelper INSTANCE = new LoganHelper();

    /**
     * The builder and date are reused on every call under the instance lock, so concurrent log calls
     * from several threads do not interleave their text.
     */
    private StringBuilder builder = new StringBuilder();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]:");
    private Date date = new Date();

    public LoganHelper() {
    }

    public static LoganHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context application) {
        initialized = true;
        // The pieces are concatenated with no extra separator, so an external files path of
        // /x/files yields /x/files/linkkt_log.
        logPath = join(application.getApplicationContext().getExternalFilesDir(null).getAbsolutePath(), File.separator, LOG_DIR_NAME);
        cachePath = application.getApplicationContext().getFilesDir().getAbsolutePath();
        // Logs are written under logPath with a max-file setting of 5 and encrypted with a 16-byte
        // key and IV.
        LoganConfig config = new LoganConfig.Builder()
                .setCachePath(cachePath)
                .setPath(logPath)
                .setMaxFile(5)
                .setEncryptKey16("YOUR_16_BYTE_KEY".getBytes())
                .setEncryptIV16("YOUR_16_BYTE_KEY".getBytes())
                .build();
        LogUtils.i(TAG, "initLogan# path: " + logPath);
        LogUtils.i(TAG, "initLogan# cache: " + cachePath);
        Logan.init(config);
        // Debug output is turned off, and this helper receives the status of each Logan command
        // through loganProtocolStatus.
        Logan.setDebug(false);
        Logan.setOnLoganProtocolStatus(this);
        LogUtils.i(TAG, "logan init success");
    }

    public String getLogPath() {
        return logPath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void verbose(String tag, String log) {
        log(tag, log, Log.VERBOSE);
    }

    public void debug(String tag, String log) {
        log(tag, log, Log.DEBUG);
    }

    public void debug(String log) {
        log("", log, Log.DEBUG);
    }

    public void info(String tag, String log) {
        log(tag, log, Log.INFO);
    }

    public void error(String tag, String log) {
        log(tag, log, Log.ERROR);
    }

    public void warn(String tag, String log) {
        log(tag, log, Log.WARN);
    }

    private void log(String tag, String log, int level) {
        if (initialized) {
            // A null tag or message is appended as the text "null"; e.g. tag Net and message ok
            // give "[timestamp]:Net->ok".
            Logan.w(join(timestamp(), tag, SEPARATOR, log), level);
        } else {
            LogUtils.w(TAG, "need init Logan");
        }
    }

    public void flush() {
        if (initialized) {
            // Before init this is a no-op.
            Logan.f();
        }
    }

    // 日志行前缀时间，格式 [yyyy-MM-dd HH:mm:ss]:
    private synchronized String timestamp() {
        // SimpleDateFormat is not thread-safe, hence the lock.
        date.setTime(System.currentTimeMillis());
        return dateFormat.format(date);
    }

    private synchronized String join(String... objects) {
        // Clears the text left by the previous join; without it every line would carry all earlier
        // ones.
        builder.setLength(0);
        for (String object : objects) {
            builder.append(object);
        }
        return builder.toString();
    }

    @Override
    public void loganProtocolStatus(String msg, int result) {
        LogUtils.i(TAG, "cmd ->" + msg + " CODE:" + result);
    }
}
