package com.tencent.mm.opensdk.modelpay;

/**
 * Stand-in for the WeChat SDK's pay request: the order's fields.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
