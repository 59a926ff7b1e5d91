/*
 * Notice screen. onCreate has a PublishPresenter load the notice, and the activity exposes
 * getStateView and showArticle so that the loading can update the view. Those methods need
 * setContentView to have run first.
 */
package com.dy.assist.service.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dy.assist.service.R;
import com.dy.assist.service.mvp.presenter.PublishPresenter;
import com.dy.assist.service.weight.StateView;

public class PublishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        new PublishPresenter(this).loadNotice();
    }

    /**
     * The view is looked up again on every call instead of being cached.
     */
    public StateView getStateView() {
        return findViewById(R.id.state_view);
    }

    public void showArticle(String title, String content, String date) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        ((TextView) findViewById(R.id.tv_date)).setText(date);
    }
}
