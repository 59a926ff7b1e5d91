package com.tencent.bugly.crashreport;

/**
 * Stand-in for Bugly crash reporting: keeps the user id that reports would carry.
 */
public class CrashReport {

    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
