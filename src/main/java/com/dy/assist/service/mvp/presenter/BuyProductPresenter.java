/*
 * Drives the product purchase screen. loadMembers fetches the membership list and hands it to the
 * activity's adapter. payWithWeixin asks the server for a prepay order and then launches the
 * WeChat SDK with the returned fields. Both show the activity's loading indicator before posting
 * and hide it first in every callback. A failed payment request is mailed through MailReporter and
 * also toasted.
 */
package com.dy.assist.service.mvp.presenter;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dy.assist.common.util.ToastUtil;
import com.dy.assist.service.mvp.bean.MemberBean;
import com.dy.assist.service.mvp.http.ApiResponse;
import com.dy.assist.service.mvp.error.RequestError;
import com.dy.assist.service.mvp.net.ApiClient;
import com.dy.assist.service.mvp.net.ResultCallback;
import com.dy.assist.service.ui.BuyProductActivity;
import com.dy.assist.service.util.MailReporter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyProductPresenter {

    private BuyProductActivity activity;

    public BuyProductPresenter(BuyProductActivity buyProductActivity) {
        activity = buyProductActivity;
    }

    public void loadMembers() {
        activity.showLoading();
        ResultCallback<List<MemberBean>> callback = new ResultCallback<List<MemberBean>>() {

            @Override
            public void onError(RequestError error) {
                activity.hideLoading();
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberBean>> response, boolean fromCache) {
                activity.hideLoading();
                // Entries with id 4 are dropped before the status code is checked, so the adapter
                // never receives that member. Iterator.remove is used because removing from the
                // list inside a for-each loop would throw ConcurrentModificationException.
                Iterator<MemberBean> it = response.data.iterator();
                while (it.hasNext()) {
                    MemberBean bean = it.next();
                    if (bean.id == 4) {
                        it.remove();
                    }
                }
                // On a non-success code the server's msg is toasted and the adapter keeps whatever
                // data it already had.
                if (response.code == ApiResponse.successCode) {
                    activity.memberAdapter.setData(response.data);
                } else {
                    ToastUtil.show(activity, response.msg);
                }
            }
        };
        ApiClient.ofActivity(activity)
                .setPath("/api/equipment/getMembersList")
                .post(callback);
    }

    /**
     * The checks run in order: not installed, then too old, and only then the network request.
     * userId and products are sent as decimal strings.
     */
    public void payWithWeixin(final IWXAPI wxapi, int userId, int products) {
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(activity, "微信未安装!", Toast.LENGTH_SHORT).show();
        } else if (wxapi.getWXAppSupportAPI() < 570425345) {
            // installed WeChat is older than the first version with pay support
            Toast.makeText(activity, "当前版本微信不支持支付功能", Toast.LENGTH_LONG).show();
        } else {
            activity.showLoading();
            ResultCallback<String> callback = new ResultCallback<String>() {

                @Override
                public void onError(RequestError error) {
                    activity.hideLoading();
                    String msg = "";
                    // The report text starts empty and gets the VolleyError message plus one stack
                    // frame per line only when a VolleyError is attached; otherwise an empty
                    // string is mailed and toasted.
                    if (null != error.getError()) {
                        VolleyError volleyError = error.getError();
                        StringBuilder s = new StringBuilder(volleyError.getMessage() + "\n");
                        // Any exception while collecting frames is swallowed, so the report still
                        // goes out with whatever was gathered.
                        try {
                            StackTraceElement[] es = volleyError.getStackTrace();
                            for (StackTraceElement i : es) {
                                s.append(i.toString()).append("\n");
                            }
                        } catch (Exception ex) {

                        }
                        msg += " \n详细描述 : " + s.toString();
                    }
                    MailReporter reporter = new MailReporter();
                    reporter.sendErrorReport(msg);
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ApiResponse<String> response, boolean fromCache) {
                    activity.hideLoading();
                    try {
                        if (response.code == ApiResponse.successCode) {
                            // response.data is a JSON string. Each getString throws JSONException
                            // if its key is missing, which skips sendReq and only prints the stack
                            // trace, with no toast.
                            JSONObject json = new JSONObject(response.data);
                            PayReq req = new PayReq();
                            req.appId = json.getString("appid");
                            req.partnerId = json.getString("mch_id");
                            req.prepayId = json.getString("prepay_id");
                            req.nonceStr = json.getString("nonce_str");
                            req.timeStamp = json.getString("timeStamp");
                            // packageValue is a fixed literal, unlike every other PayReq field
                            // here, which is read from the response.
                            req.packageValue = "Sign=WXPay";
                            req.sign = json.getString("sign");
                            // The boolean from sendReq picks the toast: true says payment is being
                            // launched, false says launching failed.
                            boolean result = wxapi.sendReq(req);
                            Toast.makeText(activity, result ? "正在调起支付" : "调起支付失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "返回错误" + response.msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            HashMap<String, String> params = ApiClient.deviceParams();
            params.put("userid", userId + "");
            params.put("membersid", products + "");
            ApiClient.ofActivity(activity)
                    .setPath("/pay/weixinPay")
                    .postWithParams(params, callback);
        }
    }


}
