// Stand-in for Meituan-Dianping's Logan log writer (native code, not served): the called members only.
// Lines are buffered in memory and appended by f() to one plain-text file a day under the configured path.
package com.dianping.logan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Logan {
    private static LoganConfig config;
    private static final StringBuilder buffer = new StringBuilder();
    private static boolean debug;
    private static OnLoganProtocolStatus statusListener;

    private Logan() {
    }

    public static synchronized void init(LoganConfig loganConfig) {
        config = loganConfig;
        new File(config.path).mkdirs();
        status("logan_init", 0);
    }

    public static void setDebug(boolean debug) {
        Logan.debug = debug;
    }

    public static void setOnLoganProtocolStatus(OnLoganProtocolStatus listener) {
        statusListener = listener;
    }

    /** Buffers one line of the given type. */
    public static synchronized void w(String log, int type) {
        // Lines before init are dropped here; the library throws instead.
        if (config == null) {
            return;
        }
        buffer.append(type).append('\t').append(log).append('\n');
        if (debug) {
            System.out.println(log);
        }
    }

    /** Flushes the buffer to today's file. */
    public static synchronized void f() {
        if (config == null || buffer.length() == 0) {
            return;
        }
        // Writes on the calling thread; the library flushes on its own worker thread.
        File file = new File(config.path, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        if (file.length() + buffer.length() > config.maxFileMb * 1024 * 1024) {
            buffer.setLength(0);
            status("logan_write", -1);
            return;
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(buffer.toString());
            buffer.setLength(0);
            status("logan_flush", 0);
        } catch (IOException e) {
            status("logan_flush", -1);
        }
    }

    private static void status(String cmd, int code) {
        if (statusListener != null) {
            statusListener.loganProtocolStatus(cmd, code);
        }
    }
}
