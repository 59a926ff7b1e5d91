/*
 * Loads the latest notice for the publish screen and switches its state view between loading,
 * content and an empty "no notice" page. The response data is a JSON string holding title, content
 * and createdate. Each value gets a label prefix and is passed to showArticle.
 */
package com.dy.assist.service.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.dy.assist.service.R;
import com.dy.assist.service.mvp.http.ApiResponse;
import com.dy.assist.service.mvp.error.RequestError;
import com.dy.assist.service.mvp.net.ApiClient;
import com.dy.assist.service.mvp.net.ResultCallback;
import com.dy.assist.service.ui.PublishActivity;

public class PublishPresenter {

    private PublishActivity activity;

    public PublishPresenter(PublishActivity publishActivity) {
        activity = publishActivity;
    }

    public void loadNotice() {
        activity.getStateView().showLoading();
        ResultCallback<String> callback = new ResultCallback<String>() {

            @Override
            public void onError(RequestError error) {
                // Network errors and non-success codes both end on the same empty page with the
                // error icon.
                activity.getStateView().showEmpty("暂无公告", R.mipmap.icon_page_error);
            }

            @Override
            public void onSuccess(ApiResponse<String> response, boolean fromCache) {
                if (response.code == ApiResponse.successCode) {
                    // Content is shown before parsing. fastjson's getString returns null for a
                    // missing key, which then appears as "null" after its label.
                    activity.getStateView().showContent();
                    JSONObject jsonMessage = JSONObject.parseObject(response.data);
                    String title = jsonMessage.getString("title");
                    String content = jsonMessage.getString("content");
                    String createDate = jsonMessage.getString("createdate");
                    activity.showArticle("标题: " + title, "内容: " + content, "公布时间: " + createDate);
                }else{
                    activity.getStateView().showEmpty("暂无公告", R.mipmap.icon_page_error);
                }
            }
        };
        ApiClient.ofActivity(activity)
                .setPath("/api/notice/getNotice")
                .post(callback);
    }
}
