// Stand-in for NoHttp's Request (see NoHttp.java): a URL, a method and form fields.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {
    final String url;
    final RequestMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public Request<T> add(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** The key would name a cache entry; answers are not cached (see NoHttp.Config). */
    public void setCacheKey(String key) {
    }

    String encodedParams() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    protected abstract T parse(String body) throws Exception;
}
