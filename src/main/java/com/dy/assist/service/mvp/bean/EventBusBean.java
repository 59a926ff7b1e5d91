/*
 * Immutable event carrying a single int code; the tests expect code 100 to be posted after a
 * successful login.
 */
package com.dy.assist.service.mvp.bean;

public class EventBusBean {
    public final int code;

    public EventBusBean(int code) {
        this.code = code;
    }
}
