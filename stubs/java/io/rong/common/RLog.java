/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): the SDK's log.
 */
package io.rong.common;

import android.util.Log;

public class RLog {
    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
