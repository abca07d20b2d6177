/*
 * Stand-in for the MindSea logging library, which no package registry serves: only the members
 * that this app calls, writing to android.util.Log under one tag.
 */
package com.mindsea.library.logging;

public final class Log {

    private static final String TAG = "Barcelona";

    private Log() {
    }

    public static void d(String message, Object... args) {
        android.util.Log.d(TAG, format(message, args));
    }

    public static void w(String message, Object... args) {
        android.util.Log.w(TAG, format(message, args));
    }

    public static void exception(Throwable throwable, String message, Object... args) {
        android.util.Log.e(TAG, format(message, args), throwable);
    }

    /**
     * A message without arguments is taken as it is, so that a '%' in it is not read as a format.
     */
    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
