/*
 * Home screen. It fills the arc menu through ArcMenuBuilder, and three buttons open the login,
 * member-purchase and notice screens.
 */
package com.dy.assist.service.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dy.assist.service.R;
import com.dy.assist.service.mvp.presenter.ArcMenuBuilder;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The result of findViewById is passed straight to addMenuItems, so R.id.arc_menu in
        // activity_main must be an XCArcMenuView.
        new ArcMenuBuilder().addMenuItems(findViewById(R.id.arc_menu));
        findViewById(R.id.btn_account).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        findViewById(R.id.btn_member).setOnClickListener(v -> startActivity(new Intent(this, BuyProductActivity.class)));
        findViewById(R.id.btn_notice).setOnClickListener(v -> startActivity(new Intent(this, PublishActivity.class)));
    }
}
