/*
 * Stored user record; its nested userinfo carries the numeric user id that BuyProductActivity
 * reads back from preferences.
 */
package com.dy.assist.service.mvp.bean;

public class UserBean {
    public UserInfo userinfo;

    public static class UserInfo {
        public int userid;
    }
}
