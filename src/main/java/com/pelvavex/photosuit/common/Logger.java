/*
 * Thin wrappers over android.util.Log at verbose, debug and info level; logException writes at
 * error level under the tag Logger, with the stack trace.
 */
package com.pelvavex.photosuit.common;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logException(Exception e) {
        Log.e("Logger", "Exception", e);
    }
}
