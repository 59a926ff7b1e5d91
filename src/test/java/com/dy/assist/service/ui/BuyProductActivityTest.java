/*
 * Drives BuyProductActivity against the server that StandInServer runs. It covers the product
 * list, the missing-Weixin path, a successful order that fills the PayReq, and a refused order
 * that is mailed to a GreenMail server. WXAPIFactory exposes static hooks here, setWXAppInstalled
 * and lastRequest, and the @After method resets them so that tests do not affect each other.
 */
package com.dy.assist.service.ui;

import static com.dy.assist.service.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dy.assist.service.StandInServer;
import com.dy.assist.service.util.MailReporter;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BuyProductActivityTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @After
    public void uninstallWeixin() {
        WXAPIFactory.setWXAppInstalled(false);
        WXAPIFactory.lastRequest = null;
    }

    /**
     * Waits until rows have arrived, then takes the ListView as the first child of the content
     * frame, where setContentView put it.
     */
    private static ListView openList() throws InterruptedException {
        BuyProductActivity activity = Robolectric.buildActivity(BuyProductActivity.class).setup().get();
        await(() -> activity.memberAdapter.getCount() > 0);
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the product and waits until its order, if any, has been answered. */
    private static void pay(ListView list, int position) throws InterruptedException {
        // performItemClick fires the activity's item listener. getChildAt(position) is the
        // matching row only while position 0 is the first visible row.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // awaitAnswer returns once the most recent dialog is no longer showing.
        StandInServer.awaitAnswer();
    }

    @Test
    public void listsProductsWithoutTheHiddenOne() throws Exception {
        ListView list = openList();
        // The server returns four products but only three are listed, with ids 1 to 3 in order.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, list.getItemIdAtPosition(i));
        }
        assertEquals("月度会员", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("¥30.00", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void withoutWeixinNoOrderIsAskedFor() throws Exception {
        pay(openList(), 0);
        // When Weixin is not installed, only a toast appears and no PayReq is sent.
        assertEquals("微信未安装!", ShadowToast.getTextOfLatestToast());
        assertNull(WXAPIFactory.lastRequest);
    }

    @Test
    public void theServersOrderFillsThePayRequest() throws Exception {
        // Registers and logs in first so that a user id is stored for the order.
        LoginActivityTest.register("dave", "secret", "dave@localhost");
        LoginActivityTest.login("dave", "secret");
        WXAPIFactory.setWXAppInstalled(true);
        pay(openList(), 1);
        PayReq req = WXAPIFactory.lastRequest;
        // Every PayReq field is checked. The app and merchant ids must equal ApiServer's
        // constants, nonceStr must be 32 characters, timeStamp must be digits, and sign must be 32
        // upper-case hex characters.
        assertEquals(ApiServer.APP_ID, req.appId);
        assertEquals(ApiServer.MCH_ID, req.partnerId);
        assertTrue(req.prepayId.startsWith("wx"));
        assertEquals(32, req.nonceStr.length());
        assertTrue(req.timeStamp.matches("\\d+"));
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(req.sign.matches("[0-9A-F]{32}"));
        assertEquals("正在调起支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedOrderIsMailedAsAnErrorReport() throws Exception {
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
        mail.start();
        try {
            MailReporter.smtpHost = "127.0.0.1";
            MailReporter.smtpPort = mail.getSmtp().getPort();
            WXAPIFactory.setWXAppInstalled(true);
            // No user is stored, so userId() gives 0. The refusal "用户不存在" is toasted, mailed as an
            // error report, and no PayReq is sent.
            pay(openList(), 0);
            assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
            // The mail is sent on MailReporter's background thread, so the test waits up to ten
            // seconds for one message.
            assertTrue(mail.waitForIncomingEmail(10000, 1));
            assertEquals(MailReporter.toAddress, mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
            assertNull(WXAPIFactory.lastRequest);
        } finally {
            mail.stop();
        }
    }
}
