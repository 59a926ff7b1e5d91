/*
 * Receives either a parsed ApiResponse, flagged when it came from the cache, or a RequestError.
 * ApiClient reads its type argument to decide how data is parsed.
 */
package com.dy.assist.service.mvp.net;

import com.dy.assist.service.mvp.error.RequestError;
import com.dy.assist.service.mvp.http.ApiResponse;

public abstract class ResultCallback<T> {
    public abstract void onSuccess(ApiResponse<T> response, boolean fromCache);

    public abstract void onError(RequestError error);
}
