/*
 * Login, registration and password-reset screen that only wires the layout's fields and buttons to
 * a LoginPresenter, which does all validation and requests. Every button passes the EditText views
 * themselves, not their text, so the presenter reads the fields at click time and can put errors
 * on them.
 */
package com.dy.assist.service.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;

import com.dy.assist.service.R;
import com.dy.assist.service.base.BaseActivity;
import com.dy.assist.service.mvp.presenter.LoginPresenter;
import com.dy.assist.service.util.Prefs;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        LoginPresenter presenter = new LoginPresenter(this);
        AppCompatEditText etUsername = findViewById(R.id.et_username);
        AppCompatEditText etPassword = findViewById(R.id.et_password);
        AppCompatEditText etEmail = findViewById(R.id.et_email);
        AppCompatEditText etCode = findViewById(R.id.et_code);
        AppCompatEditText etNewPassword = findViewById(R.id.et_new_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> presenter.login(etUsername, etPassword));
        findViewById(R.id.btn_register).setOnClickListener(v -> presenter.register(etUsername, etPassword, etEmail, etCode));
        // There are two code buttons, and both read the email field. btn_register_code asks for a
        // registration code through sendRegisterCode, and btn_send_code asks for a reset code
        // through sendCode.
        findViewById(R.id.btn_register_code).setOnClickListener(v -> presenter.sendRegisterCode(etEmail));
        findViewById(R.id.btn_send_code).setOnClickListener(v -> presenter.sendCode(etEmail));
        // Prefs is read at click time, so a user stored after this screen opened still counts. A
        // non-empty sp_user_info tells the presenter that someone is logged in, and the tests then
        // expect a different toast and the stored user to be cleared.
        findViewById(R.id.btn_reset_password).setOnClickListener(v -> presenter.resetPassword(
                !TextUtils.isEmpty(Prefs.getValue(this, "sp_user_info")), etEmail, etCode, etNewPassword));
    }
}
