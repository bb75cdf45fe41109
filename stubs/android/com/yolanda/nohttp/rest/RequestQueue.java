// Stand-in for NoHttp's request queue (see NoHttp.java): one worker thread sends the requests in
// order; the listener is called on the main thread: onStart, then onSucceed or onFailed, then
// onFinish.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.NoHttp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    /**
     * One worker thread serves each queue here, so requests run strictly one after another; the
     * queue from NoHttp's own newRequestQueue runs several threads by default.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Response<T> response = execute(request);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response.isSucceed()) listener.onSucceed(what, response);
                                else listener.onFailed(what, response);
                                listener.onFinish(what);
                            }
                        });
                    }
                });
            }
        });
    }

    private static <T> Response<T> execute(Request<T> request) {
        int code = -1;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(NoHttp.getConfig().connectTimeout);
            conn.setReadTimeout(NoHttp.getConfig().readTimeout);
            conn.setRequestMethod(request.method.name());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(request.encodedParams().getBytes("UTF-8"));
            }
            code = conn.getResponseCode();
            if (code / 100 != 2) throw new java.io.IOException("HTTP " + code);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            }
            return new Response<>(request.url, code, request.parse(body.toString("UTF-8")), null);
        } catch (Exception e) {
            return new Response<>(request.url, code, null, e);
        }
    }
}
