/*
 * Handles the login screen's account actions: registering, logging in, resetting a password and
 * requesting two kinds of email code. Each action first validates its required fields with
 * checkEmpty and shows the activity's loading indicator. It then posts the field texts, added to
 * ApiClient.deviceParams(), to one endpoint and hides the indicator in both callbacks. A
 * successful login stores the user as JSON under the "sp_user_info" preference and posts
 * EventBusBean(100). Resetting the current account clears that preference and posts the same event
 * code.
 */
package com.dy.assist.service.mvp.presenter;

import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dy.assist.common.util.ToastUtil;
import com.dy.assist.service.mvp.bean.EventBusBean;
import com.dy.assist.service.mvp.bean.UserBean;
import com.dy.assist.service.mvp.http.ApiResponse;
import com.dy.assist.service.mvp.error.RequestError;
import com.dy.assist.service.mvp.net.ApiClient;
import com.dy.assist.service.mvp.net.ResultCallback;
import com.dy.assist.service.ui.LoginActivity;
import com.dy.assist.service.util.Prefs;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class LoginPresenter {
    private LoginActivity activity;

    public LoginPresenter(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    public void register(AppCompatEditText etUsername, AppCompatEditText etPassword, AppCompatEditText etEmail, AppCompatEditText etCode) {
        // Only username and password are checked; email and code are sent even when empty. Because
        // && short-circuits, an empty username stops the check before the password, so only the
        // first empty field gets its error marker.
        if (!checkEmpty(etUsername) && !checkEmpty(etPassword)) {
            activity.showLoading();
            ResultCallback<String> callback = new ResultCallback<String>() {

                @Override
                public void onError(RequestError error) {
                    activity.hideLoading();
                    ToastUtil.show(activity,error.getMessage());
                }

                @Override
                public void onSuccess(ApiResponse<String> response, boolean fromCache) {
                    activity.hideLoading();
                    // Success here comes from the callback alone; response.code is not read, and
                    // the screen is left through onBackPressed.
                    ToastUtil.show(activity,"恭喜注册成功!请去登录");
                    activity.onBackPressed();
                }
            };

            HashMap<String, String> params = ApiClient.deviceParams();
            params.put("username", etUsername.getText().toString());
            params.put("password", etPassword.getText().toString());
            params.put("email", etEmail.getText().toString());
            params.put("code", etCode.getText().toString());
            ApiClient.ofActivity(activity)
                    .setPath("/api/userInfo/register")
                    .postWithParams(params, callback);
        }

    }

    public void login(AppCompatEditText etUsername, AppCompatEditText etPassword) {
        if (!checkEmpty(etUsername) && !checkEmpty(etPassword)) {
            activity.showLoading();
            ResultCallback<UserBean> callback = new ResultCallback<UserBean>() {

                @Override
                public void onError(RequestError error) {
                    // A failed login only hides the indicator; no message is shown.
                    activity.hideLoading();
                }

                @Override
                public void onSuccess(ApiResponse<UserBean> response, boolean fromCache) {
                    activity.hideLoading();
                    // Both a success code and non-null data are required, since data is serialized
                    // and its userinfo.userid is read below.
                    if (response.code == ApiResponse.successCode && null != response.data) {
                        ToastUtil.show(activity,"登录成功!");
                        // The whole UserBean is stored as one fastjson string under
                        // "sp_user_info".
                        String json = JSONObject.toJSONString(response.data);
                        Prefs.putValue(activity, "sp_user_info", json);
                        EventBus.getDefault().post(new EventBusBean(100));
                        // Tags Bugly crash reports with the user id taken from userinfo.
                        CrashReport.setUserId(response.data.userinfo.userid + "");
                        // The login screen closes only after the user is saved and the event is
                        // posted.
                        activity.finish();
                    } else {
                        ToastUtil.show(activity,"登录失败!");
                    }

                }
            };

            HashMap<String, String> params = ApiClient.deviceParams();
            params.put("username", etUsername.getText().toString());
            params.put("password", etPassword.getText().toString());
            ApiClient.ofActivity(activity)
                    .setPath("/api/userInfo/login")
                    .postWithParams(params, callback);
        }
    }

    public void resetPassword(final boolean isCurrentAccount, AppCompatEditText etEmail, AppCompatEditText etCode, AppCompatEditText etNewPassword) {
        // All three fields are required, and short-circuiting again marks only the first empty
        // one.
        if (!checkEmpty(etEmail) && !checkEmpty(etCode) && !checkEmpty(etNewPassword)) {
            activity.showLoading();
            ResultCallback<String> callback = new ResultCallback<String>() {

                @Override
                public void onError(RequestError error) {
                    activity.hideLoading();
                }

                @Override
                public void onSuccess(ApiResponse<String> response, boolean fromCache) {
                    activity.hideLoading();
                    // isCurrentAccount is final so the anonymous callback can read it. When it is
                    // true, the stored user is overwritten with an empty string and
                    // EventBusBean(100) is posted, just as on login.
                    if (isCurrentAccount) {
                        ToastUtil.show(activity,"当前账号重置成功,请重新登陆!");
                        Prefs.putValue(activity, "sp_user_info", "");
                        EventBus.getDefault().post(new EventBusBean(100));
                    } else {
                        ToastUtil.show(activity,"重置成功!");
                    }
                }
            };
            HashMap<String, String> params = ApiClient.deviceParams();
            params.put("email", etEmail.getText().toString());
            params.put("code", etCode.getText().toString());
            params.put("password", etNewPassword.getText().toString());
            ApiClient.ofActivity(activity)
                    .setPath("/api/userInfo/resetPassword")
                    .postWithParams(params, callback);
        }
    }

    public void sendRegisterCode(final AppCompatEditText etEmail) {
        if (!checkEmpty(etEmail)) {
            activity.showLoading();
            ResultCallback<String> callback = new ResultCallback<String>() {

                @Override
                public void onError(RequestError error) {
                    activity.hideLoading();
                }

                @Override
                public void onSuccess(ApiResponse<String> response, boolean fromCache) {
                    // The server's msg is shown only on a success code; other codes and errors
                    // stay silent apart from hiding the indicator.
                    if (response.code == ApiResponse.successCode) {
                        ToastUtil.show(activity,response.msg);
                    }
                    activity.hideLoading();
                }
            };

            HashMap<String, String> params = ApiClient.deviceParams();
            params.put("email", etEmail.getText().toString());
            ApiClient.ofActivity(activity)
                    .setPath("/api/userInfo/registerCode")
                    .postWithParams(params, callback);
        }
    }

    /**
     * Differs from sendRegisterCode only in its endpoint and in hiding the indicator before the
     * toast.
     */
    public void sendCode(final AppCompatEditText etEmail) {
        if (!checkEmpty(etEmail)) {
            activity.showLoading();
            ResultCallback<String> callback = new ResultCallback<String>() {

                @Override
                public void onError(RequestError error) {
                    activity.hideLoading();
                }

                @Override
                public void onSuccess(ApiResponse<String> response, boolean fromCache) {
                    activity.hideLoading();
                    if (response.code == ApiResponse.successCode) {
                        ToastUtil.show(activity,response.msg);
                    }
                }
            };

            HashMap<String, String> params = ApiClient.deviceParams();
            params.put("email", etEmail.getText().toString());

            ApiClient.ofActivity(activity)
                    .setPath("/api/userInfo/sendCode")
                    .postWithParams(params, callback);
        }

    }

    /**
     * Returns true when the field is empty and marks it with an error in place. Whitespace-only
     * text counts as non-empty, because TextUtils.isEmpty checks only for null or zero length.
     */
    private boolean checkEmpty(EditText editText) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            editText.setError("不能为空!");
            return true;
        } else {
            return false;
        }
    }
}
