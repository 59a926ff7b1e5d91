/*
 * Exercises LoginActivity against the server that StandInServer runs: registration with an emailed
 * code, login along with what it stores and posts, and password reset. The helpers open a fresh
 * activity, fill fields, click a button and then wait for the latest dialog to close. register and
 * login are package-visible so that BuyProductActivityTest can set up a user. Codes are read back
 * with mailedCode from the server's record.
 */
package com.dy.assist.service.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dy.assist.service.R;
import com.dy.assist.service.StandInServer;
import com.dy.assist.service.mvp.bean.EventBusBean;
import com.dy.assist.service.mvp.bean.UserBean;
import com.dy.assist.service.util.Prefs;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * Collects the codes of EventBusBean events while this test instance is registered with the
     * default EventBus.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusBean bean) {
        events.add(bean.code);
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Clicks the button and waits until its request has been answered. */
    private static void request(Activity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        // Waits until the latest dialog stops showing, draining the main looper where responses
        // are delivered.
        StandInServer.awaitAnswer();
    }

    static LoginActivity login(String username, String password) throws InterruptedException {
        LoginActivity activity = open();
        field(activity, R.id.et_username).setText(username);
        field(activity, R.id.et_password).setText(password);
        request(activity, R.id.btn_login);
        return activity;
    }

    static void register(String username, String password, String email) throws InterruptedException {
        LoginActivity activity = open();
        field(activity, R.id.et_username).setText(username);
        field(activity, R.id.et_password).setText(password);
        field(activity, R.id.et_email).setText(email);
        // Asks for a registration code first, then types in the code the server recorded for this
        // email.
        request(activity, R.id.btn_register_code);
        field(activity, R.id.et_code).setText(StandInServer.mailedCode(email));
        request(activity, R.id.btn_register);
        // A successful registration finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registersWithTheMailedCode() throws Exception {
        LoginActivity activity = open();
        field(activity, R.id.et_username).setText("alice");
        field(activity, R.id.et_password).setText("secret");
        field(activity, R.id.et_email).setText("alice@localhost");
        // The wrong code "1" must be refused with "验证码错误", and the screen must stay open.
        field(activity, R.id.et_code).setText("1");
        request(activity, R.id.btn_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        request(activity, R.id.btn_register_code);
        String code = StandInServer.mailedCode("alice@localhost");
        // The toast after sending must not contain the code, and the code field must keep its old
        // text. The code is only obtained from the server.
        assertFalse(ShadowToast.getTextOfLatestToast().contains(code));
        assertEquals("1", field(activity, R.id.et_code).getText().toString());
        field(activity, R.id.et_code).setText(code);
        request(activity, R.id.btn_register);
        assertEquals("恭喜注册成功!请去登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logsInAndStoresTheUser() throws Exception {
        register("bob", "secret", "bob@localhost");
        // Clicking login with empty fields must set the "不能为空!" error on the username field and
        // leave no dialog showing.
        LoginActivity empty = open();
        empty.findViewById(R.id.btn_login).performClick();
        assertEquals("不能为空!", field(empty, R.id.et_username).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A wrong password toasts the server's message, keeps the screen open and stores nothing,
        // so Prefs returns "".
        LoginActivity wrong = login("bob", "wrong");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        assertEquals("", Prefs.getValue(wrong, "sp_user_info"));

        // The test subscribes only around the successful login and unsubscribes in finally, so the
        // instance is not left registered.
        EventBus.getDefault().register(this);
        try {
            LoginActivity activity = login("bob", "secret");
            assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            // On success the stored JSON holds userid 1, because bob is the first user on this
            // test's new server. The Bugly user id is set to "1", and exactly one event with code
            // 100 is posted.
            assertEquals(1, JSON.parseObject(Prefs.getValue(activity, "sp_user_info"), UserBean.class).userinfo.userid);
            assertEquals("1", CrashReport.getUserId());
            assertEquals(List.of(100), events);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void resetsThePasswordWithTheMailedCode() throws Exception {
        register("carol", "old", "carol@localhost");
        LoginActivity activity = open();
        field(activity, R.id.et_email).setText("carol@localhost");
        request(activity, R.id.btn_send_code);
        String code = StandInServer.mailedCode("carol@localhost");
        assertFalse(ShadowToast.getTextOfLatestToast().contains(code));
        // Unlike the registration flow, the code field here starts and stays empty.
        assertEquals("", field(activity, R.id.et_code).getText().toString());
        field(activity, R.id.et_code).setText(code);
        field(activity, R.id.et_new_password).setText("new");
        request(activity, R.id.btn_reset_password);
        assertEquals("重置成功!", ShadowToast.getTextOfLatestToast());

        // The old password is now refused and the new one is accepted.
        assertFalse(login("carol", "old").isFinishing());
        assertTrue(login("carol", "new").isFinishing());

        // The reset button on this earlier activity reads Prefs at click time, so it sees the user
        // that the login stored. That makes the second reset take the logged-in branch, with a
        // different toast and the stored user cleared.
        request(activity, R.id.btn_send_code);
        field(activity, R.id.et_code).setText(StandInServer.mailedCode("carol@localhost"));
        field(activity, R.id.et_new_password).setText("newer");
        request(activity, R.id.btn_reset_password);
        assertEquals("当前账号重置成功,请重新登陆!", ShadowToast.getTextOfLatestToast());
        assertEquals("", Prefs.getValue(activity, "sp_user_info"));
    }
}
