/*
 * Sends tagged messages to Android's Logcat at info, debug or error level, but only while the
 * static IS_DEBUG flag is true. When LoggerTable.sShowLoggerTable is also true, it copies each
 * message into the LoggerTable singleton with a level letter and a text color: green, cyan or red.
 */
package com.fenravo.common.log;

import android.graphics.Color;
import android.util.Log;

public class Logger {
    /**
     * Master switch checked on every call. While it is false, all three methods do nothing, and
     * LoggerTransfer sends it as the upload mode.
     */
    public static boolean IS_DEBUG = false;

    public static final String TYPE_DEBUG_I = "I";
    public static final String TYPE_DEBUG_D = "D";
    public static final String TYPE_DEBUG_E = "E";

    public static void i(String tag, String msg) {
        if (IS_DEBUG) {
            // A null tag or message becomes an empty string, so neither Log nor the table receives
            // null.
            if (tag == null)
                tag = "";

            if (msg == null)
                msg = "";

            Log.i(tag, msg);

            if (LoggerTable.sShowLoggerTable) {
                LoggerTable.getInstance().addMsg(tag, msg, TYPE_DEBUG_I, Color.GREEN);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (IS_DEBUG) {
            if (tag == null)
                tag = "";

            if (msg == null)
                msg = "";

            Log.d(tag, msg);

            if (LoggerTable.sShowLoggerTable) {
                LoggerTable.getInstance().addMsg(tag, msg, TYPE_DEBUG_D, Color.CYAN);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (IS_DEBUG) {
            if (tag == null)
                tag = "";

            if (msg == null)
                msg = "";

            Log.e(tag, msg);

            if (LoggerTable.sShowLoggerTable) {
                LoggerTable.getInstance().addMsg(tag, msg, TYPE_DEBUG_E, Color.RED);
            }
        }
    }
}
