// Stand-in for NoHttp's Logger (see NoHttp.java): the stand-in logs nothing, so debug mode
// changes nothing.
package com.yolanda.nohttp;

public class Logger {

    public static void setDebug(boolean debug) {
    }
}
