package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's factory. Its API answers as a phone without WeChat: nothing is
 * installed and nothing is paid, until a test calls setWXAppInstalled(true). sendReq keeps the last
 * request in lastRequest.
 */
public class WXAPIFactory {

    /** The API level of a WeChat version that supports pay. */
    private static final int PAY_SUPPORTED_API = 0x22000001;

    private static boolean installed;
    public static PayReq lastRequest;

    public static void setWXAppInstalled(boolean wxAppInstalled) {
        installed = wxAppInstalled;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public int getWXAppSupportAPI() {
                return installed ? PAY_SUPPORTED_API : 0;
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastRequest = req;
                return installed;
            }
        };
    }
}
