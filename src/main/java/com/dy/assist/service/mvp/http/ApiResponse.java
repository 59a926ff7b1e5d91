/*
 * Holds one parsed JSON reply: its status code, its message and its typed data.
 */
package com.dy.assist.service.mvp.http;

public class ApiResponse<T> {
    public static int   successCode = 1000;
    public T            data;
    public String       msg;
    public int          code;
}
