/*
 * Plain product record holding an id, a display name and the price text, all shown by
 * BuyProductActivity's list.
 */
package com.dy.assist.service.mvp.bean;

public class MemberBean {
    public int id;
    public String name;
    public String price;
}
