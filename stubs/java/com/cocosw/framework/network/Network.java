/*
 * Stand-in for the maker's com.cocosw.framework.network.Network: HTTP calls for the app's server
 * classes (http-request), each carrying a shared set of headers, with a shared GSON for the JSON
 * bodies. A failed call (no connection, or an answer other than 2xx) raises a CocoException.
 */
package com.cocosw.framework.network;

import com.cocosw.framework.exception.CocoException;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Network {

    public static final Gson GSON = new Gson();

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static volatile Map<String, String> header = Collections.emptyMap();

    /**
     * Headers sent with every later request.
     */
    public static void setHeader(Map<String, String> values) {
        header = values == null ? Collections.<String, String>emptyMap() : new HashMap<String, String>(values);
    }

    /**
     * GET url, or POST rawjson to it as a JSON body when rawjson is not null. The returned request
     * has its answer ready to read (body(), code()).
     */
    public static HttpRequest requestHttp(String url, String rawjson) {
        try {
            HttpRequest request = rawjson == null ? HttpRequest.get(url) : HttpRequest.post(url);
            request.connectTimeout(CONNECT_TIMEOUT).readTimeout(READ_TIMEOUT).headers(header)
                    .acceptGzipEncoding().uncompress(true);
            if (rawjson != null) {
                request.contentType(HttpRequest.CONTENT_TYPE_JSON, HttpRequest.CHARSET_UTF8).send(rawjson);
            }
            int code = request.code();
            if (code / 100 != 2) {
                throw new CocoException("服务器返回错误 " + code + " (" + url + ")");
            }
            return request;
        } catch (HttpRequest.HttpRequestException e) {
            throw new CocoException("网络连接失败，请稍后重试", e.getCause());
        }
    }
}
