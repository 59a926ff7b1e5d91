package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's API handle, see WXAPIFactory.
 */
public interface IWXAPI {

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(PayReq req);
}
