// Stand-in for NoHttp's Response (see NoHttp.java).
package com.yolanda.nohttp.rest;

public class Response<T> {
    private final String url;
    private final int code;
    private final T result;
    private final Exception exception;

    Response(String url, int code, T result, Exception exception) {
        this.url = url;
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    public T get() {
        return result;
    }

    @Override
    public String toString() {
        return url + " " + code + (exception == null ? "" : " " + exception);
    }
}
