/*
 * Callback that delivers one message string paired with a ConnectionManager connection state.
 */
package com.dy.assist.service.mvp.callback;

import com.dy.assist.service.helper.stream.ConnectionManager;

public interface DataCallback {

    void onData(String msg, ConnectionManager.ConnectionState state);

}
