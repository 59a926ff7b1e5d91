/*
 * Sends form-encoded POST requests through the shared Volley queue and turns each JSON reply of
 * code, msg and data into an ApiResponse for a ResultCallback. A caller gets a client from an of*
 * factory, sets the address with setPath or setUrl, then calls post or postWithParams. execute may
 * answer from the disk cache first, then queues the request, and the Volley listener hands the
 * body to parseResponse. The type argument of the callback's class decides how data is parsed.
 */
package com.dy.assist.service.mvp.net;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.dy.assist.common.util.ToastUtil;
import com.dy.assist.service.mvp.error.RequestError;
import com.dy.assist.service.mvp.http.ApiResponse;
import com.dy.assist.service.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    protected Context       context;
    /**
     * With 0 the cache is skipped. With any other value, a cached success is reported first with
     * fromCache true and the request is still sent, except with 2, which stops after a cached
     * success.
     */
    protected int           cachePolicy = 0;
    protected String        url;
    protected String        tag;
    protected RequestQueue  queue;

    public ApiClient(Context context) {
        this.context = context;
        this.queue = VolleyHelper.getQueue(context);
    }

    public static ApiClient ofFragment(Fragment fragment) {
        ApiClient client = new ApiClient(fragment.getContext());
        // The tag is the caller's simple class name, so all requests from one screen share a tag,
        // which Volley can use to cancel them together.
        client.setTag(fragment.getClass().getSimpleName());
        return client;
    }

    public static ApiClient ofActivity(Activity activity) {
        ApiClient client = new ApiClient(activity);
        client.setTag(activity.getClass().getSimpleName());
        return client;
    }

    public static ApiClient ofContext(Context context) {
        ApiClient client = new ApiClient(context);
        client.setTag(context.getClass().getSimpleName());
        return client;
    }

    public ApiClient setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ApiClient setPath(String    url) {
        // The argument is appended as-is to a fixed base address, and parseResponse strips that
        // same base when it logs.
        return setUrl("https://api.example/app" + url);
    }

    public ApiClient setUrl(String url) {
        this.url = url;
        return this;
    }

    public <T> void post(ResultCallback<T> result) {
        postWithParams(null, result);
    }

    /**
     * A null map is replaced by deviceParams, so post always sends the device fields, while a
     * non-null map is sent as given without them. Exceptions thrown while building or queuing the
     * request become an onError with a generic message. One example is a callback class without a
     * type argument.
     */
    public <T> void postWithParams(Map<String, String> params, ResultCallback<T> result) {
        try {
            if (params == null) {
                params = deviceParams();
            }
            execute(Request.Method.POST, params, result);
        } catch (Exception e) {
            e.printStackTrace();
            RequestError error = new RequestError("数据异常");
            result.onError(error);
            Logger.logBugly("错误打印: " + error.toString());
        }
    }

    private <T> void execute(int method, final Map<String, String> params, final ResultCallback<T> result) {
        // Resolved per request, before it is sent, and handed to parseResponse with its callback.
        final TypeInfo typeInfo = resolveTypeInfo(result.getClass());

        // has cache
        if (cachePolicy != 0) {
            Cache.Entry entry = queue.getCache().get(url);
            if (entry != null) {
                // A cached body goes through the same parsing, so a cached failure reply also
                // triggers onError and a toast.
                ApiResponse<T> resp = parseResponse(new String(entry.data), result, typeInfo, false);
                if (resp.code == ApiResponse.successCode) {
                    result.onSuccess(resp, true);
                    // policy 2: a cached success ends the request
                    if (cachePolicy == 2) {
                        return;
                    }
                }
            }
        }

        Response.Listener<String> listener = body -> {
                try {
                    // 解析
                    final ApiResponse<T> response = parseResponse(body, result, typeInfo, false);
                    // parseResponse has already reported a non-success code to onError, so only
                    // success is handled here.
                    if (response.code == ApiResponse.successCode) {
                        result.onSuccess(response, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logBugly("请求响应成功 但是数据解析错误");
                    result.onError(new RequestError("响应成功,解析失败"));
                }
        };


        Response.ErrorListener errorListener = error -> {
            try {
                Logger.logBugly("响应错误: " + error.getMessage());
                // With a non-zero cache policy, a network failure is only logged and the callback
                // is not told.
                if (cachePolicy == 0) {
                    RequestError requestError = new RequestError("服务器404");
                    requestError.setError(error);
                    result.onError(requestError);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        // Resets the default socket factory for HttpsURLConnection, which HurlStack connections
        // use, before each request is queued.
        SystemTrustManager.install();

        ApiStringRequest req = new ApiStringRequest(method, url, params, listener, errorListener);
        // Sets a 15000 ms timeout and one retry. Volley adds timeout × multiplier to the timeout
        // on each retry, so the retry waits up to 30000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
        req.setTag(tag);
        queue.add(req);
    }

    private <T> ApiResponse<T> parseResponse(String body, ResultCallback<T> callback, TypeInfo typeInfo, boolean error) {

        ApiResponse<T> response = new ApiResponse<>();
        // An empty or blank body leaves the response code at 0, so a caller's success check fails.
        // When error is true, none of these failures reach the callback.
        if (body == null || "".equals(body.trim())) {
            if(!error){
                RequestError requestError = new RequestError("数据为空");
                callback.onError(requestError);
                ToastUtil.show(context, requestError.getMessage());
            }
        } else {

            Logger.logBugly("响应" + url.replace("https://api.example/app","") + "数据: " + body);

            // > 处理json
            JSONObject    json    = JSONObject.parseObject(body);
            int         code    = json.getIntValue("code");
            String      msg     = json.getString("msg");

            if (code != ApiResponse.successCode) {
                // > 状态非1000
                RequestError requestError;
                if (!error) {
                    if (msg != null) {
                        requestError = new RequestError(code, msg);
                    } else {
                        requestError = new RequestError(code, "响应状态错误");
                    }
                    Logger.logBugly("状态码" + code + " > 错误: " + requestError.getMessage());
                    callback.onError(requestError);
                    ToastUtil.show(context, requestError.getMessage());
                }
            } else {
                // > 状态是1000
                response.code = ApiResponse.successCode;
                response.msg = msg;

                String dataJson = json.getString("data");
                // Missing or empty data still gives a success, with null data.
                if (dataJson != null && dataJson.length() != 0) {
                    Object obj = null;
                    // Kind 1 parses data as one object of the stored type. Kind 2 parses it as a
                    // list whose elements are of the stored class.
                    if (typeInfo.kind == 1) {
                        obj = JSON.parseObject(dataJson, typeInfo.type, new Feature[0]);
                    } else if (typeInfo.kind == 2) {
                        obj = JSON.parseArray(dataJson, (Class) typeInfo.type);
                    }
                    response.data = (T) obj;
                }
            }
        }
        return response;
    }

    private TypeInfo resolveTypeInfo(Class<?> clazz) {
        // The callback's direct superclass must be a parameterized ResultCallback, as in new
        // ResultCallback<User>(){}; otherwise this cast throws. For ResultCallback<List<User>> the
        // argument is itself parameterized, so its first type argument User is kept with kind 2.
        // For ResultCallback<User>, User is kept with kind 1.
        ParameterizedType pt = (ParameterizedType) clazz.getGenericSuperclass();
        Type actualType = pt.getActualTypeArguments()[0];
        TypeInfo typeInfo;
        if (actualType instanceof ParameterizedType) {
            Type typeArgument = ((ParameterizedType) actualType).getActualTypeArguments()[0];
            typeInfo = new TypeInfo(typeArgument, 2);
        } else {
            typeInfo = new TypeInfo(actualType, 1);
        }
        return typeInfo;
    }

    /**
     * 一些后台需要的共用参数
     */
    public static HashMap<String, String> deviceParams() {
        // Fills the default form fields from the device's Build values plus a fixed version name.
        HashMap<String, String> map = new HashMap<>();
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("version_name", "1.0.1");
        map.put("release", Build.VERSION.RELEASE);
        return map;
    }

    /**
     * Pairs a resolved type with its kind: 1 for a single object, 2 for a list element type.
     */
    private class TypeInfo {
        Type type;
        int kind;

        TypeInfo(Type type, int kind) {
            this.type = type;
            this.kind = kind;
        }
    }
}
