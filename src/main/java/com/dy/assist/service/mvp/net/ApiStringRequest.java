/*
 * A Volley request that sends a map as form parameters, decodes the reply body as text and hands
 * it to one listener. Errors go to the error listener given to the superclass.
 */
package com.dy.assist.service.mvp.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dy.assist.service.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ApiStringRequest extends Request<String> {
    private Response.Listener<String>   listener;
    private Map<String, String>         params;

    public ApiStringRequest(int method, String url, Map<String, String> params,
                            Response.Listener<String> responseListener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
        if (params != null) {
            Logger.logBugly("请求加密参数: " + params.toString());
            Logger.logBugly("请求Url: " + url);
        }
    }

    @Override
    public Map<String, String> getParams() {
        // Volley encodes these as the form body of a POST, and null means no body.
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in the Content-Type header and falls back to the platform
            // default if that name is unsupported. parseCacheHeaders builds the cache entry from
            // the response's cache headers.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        notifyListener(response);
    }

    protected void notifyListener(String response) {
        // Without a listener, the decoded body is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Sends the platform's http.agent system property as the User-Agent.
        headers.put("User-Agent", System.getProperty("http.agent"));
        return headers;
    }

    @Override
    public void deliverError(VolleyError error) {
        // The error listener runs first, and then the URL and the failure message are logged.
        super.deliverError(error);
        Logger.logBugly("请求错误: " + getUrl() + "  错误消息:" + error.getMessage());
    }
}
