// Stand-in for the NoHttp library (not served at any version): the members this app calls, doing
// real HTTP form POSTs with the configured timeouts.
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.cache.DBCacheStore;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import org.json.JSONArray;

public class NoHttp {
    private static Config config = new Config();

    public static void initialize(Context context, Config config) {
        NoHttp.config = config;
    }

    public static Config getConfig() {
        return config;
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(String body) {
                return body;
            }
        };
    }

    public static Request<JSONArray> createJsonArrayRequest(String url, RequestMethod method) {
        return new Request<JSONArray>(url, method) {
            @Override
            protected JSONArray parse(String body) throws Exception {
                return new JSONArray(body);
            }
        };
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static class Config {
        public int connectTimeout = 10000;
        public int readTimeout = 10000;

        public Config setConnectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Config setReadTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        /** Answers are not cached: the stand-in server sends no cache headers. */
        public Config setCacheStore(DBCacheStore cacheStore) {
            return this;
        }
    }
}
