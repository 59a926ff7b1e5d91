/*
 * Declares a nested ConnectionState enum, which has no constants and no other members.
 */
package com.dy.assist.service.helper.stream;

public class ConnectionManager {

    public enum ConnectionState {
    }
}
