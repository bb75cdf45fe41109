// Stand-in for NoHttp's Logger (see NoHttp.java): debug mode logs each request and its status.
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {
    private static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void d(String message) {
        if (debug) Log.d("NoHttp", message);
    }
}
