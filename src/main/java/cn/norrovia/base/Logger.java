/*
 * Thin wrappers over android.util.Log: logInfo and logError use the fixed tag NorroVia, and the
 * others take the caller's tag.
 */
package cn.norrovia.base;

import android.util.Log;

/**
 * SDK 日志：写入 android.util.Log，不带 tag 的日志使用默认 tag。
 */
public class Logger {

    private static final String TAG = "NorroVia";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Same as info: logs at info level under the given tag.
     */
    public static void logWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }
}
