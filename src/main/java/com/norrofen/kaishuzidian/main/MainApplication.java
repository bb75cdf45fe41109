/*
 * Sets up the NoHttp library when the application process starts. It turns on debug logging, then
 * initializes the library with 30-second connect and read timeouts and a database-backed response
 * cache.
 */
package com.norrofen.kaishuzidian.main;

import android.app.Application;

import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.cache.DBCacheStore;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Logger.setDebug(true); // 开启NoHttp的调试模式, 配置后可看到请求过程、日志和错误信息。

        NoHttp.initialize(this, new NoHttp.Config()
            .setConnectTimeout(30 * 1000)
            .setReadTimeout(30 * 1000)
            // 设置全局缓存, 使用DBCacheStore保存到数据库。
            .setCacheStore(
                new DBCacheStore(this)
                    .setEnable( true ) // 如果不使用缓存，设置false禁用。
            )
        );
    }
}
