// Stand-in for NoHttp's DBCacheStore (see NoHttp.java); it keeps nothing.
package com.yolanda.nohttp.cache;

import android.content.Context;

public class DBCacheStore {
    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        return this;
    }
}
