/*
 * Tests ApiClient against the server that StandInServer runs. The type of the parsed data comes
 * from the type argument of an anonymous Capture subclass, and every failure reaches onError with
 * a message the test checks. The post helper sends a request, drains the main looper until a
 * callback fires, and returns the callback for the assertions.
 */
package com.dy.assist.service.mvp.net;

import static com.dy.assist.service.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.dy.assist.service.StandInServer;
import com.dy.assist.service.mvp.bean.MemberBean;
import com.dy.assist.service.mvp.error.RequestError;
import com.dy.assist.service.mvp.http.ApiResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * Records whichever callback fires, and done is true after either one, so waiting ends on
     * success and on failure alike. Tests create anonymous subclasses with {}, which keeps the
     * generic argument in the subclass's signature where reflection can read it.
     */
    static class Capture<T> extends ResultCallback<T> {
        ApiResponse<T> response;
        RequestError error;

        @Override
        public void onSuccess(ApiResponse<T> response, boolean fromCache) {
            this.response = response;
        }

        @Override
        public void onError(RequestError error) {
            this.error = error;
        }

        boolean done() {
            return response != null || error != null;
        }
    }

    /**
     * A new client is obtained from ofContext and given its path for each call.
     */
    private static <T> Capture<T> post(String path, Capture<T> callback) throws InterruptedException {
        ApiClient.ofContext(RuntimeEnvironment.getApplication()).setPath(path).post(callback);
        // await drains the main looper, where Volley delivers responses, and fails with "timed
        // out" after ten seconds.
        await(callback::done);
        return callback;
    }

    @Test
    public void parsesObjectDataByTypeArgumentAndArrayDataByElementType() throws Exception {
        // With a JSONObject type argument, data comes back as a JSONObject. The reply's code here
        // is 1000.
        Capture<JSONObject> notice = post("/api/notice/getNotice", new Capture<JSONObject>() {});
        assertEquals(1000, notice.response.code);
        assertEquals("欢迎使用", notice.response.data.getString("title"));

        // With a List<MemberBean> type argument, the data array is parsed into members. The server
        // sends four of them, while BuyProductActivityTest sees only three rows.
        Capture<List<MemberBean>> members = post("/api/equipment/getMembersList", new Capture<List<MemberBean>>() {});
        assertEquals(4, members.response.data.size());
        assertEquals("月度会员", members.response.data.get(0).name);
        assertEquals(4, members.response.data.get(3).id);
    }

    @Test
    public void refusalsAndFailuresReachOnError() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", "nobody@localhost");
        Capture<String> refused = new Capture<String>() {};
        // sendCode for an unregistered address is refused. The server's message reaches onError,
        // and onSuccess is not called.
        ApiClient.ofContext(RuntimeEnvironment.getApplication()).setPath("/api/userInfo/sendCode").postWithParams(params, refused);
        await(refused::done);
        assertEquals("邮箱未注册", refused.error.getMessage());
        assertNull(refused.response);

        // A raw Capture has no type argument. Its error is asserted right after post with no
        // waiting, so the test expects this failure to be reported synchronously.
        Capture raw = new Capture() {};
        ApiClient.ofContext(RuntimeEnvironment.getApplication()).setPath("/api/notice/getNotice").post(raw);
        assertEquals("数据异常", raw.error.getMessage());

        // A loopback server that answers 200 with no body (a length of -1) must produce the "数据为空"
        // message.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        StandInServer.pointQueueAt(empty.getAddress().getPort());
        assertEquals("数据为空", post("/api/notice/getNotice", new Capture<String>() {}).error.getMessage());
        empty.stop(0);

        // On a port where nothing listens the connection fails, and the test expects that failure
        // to surface with the "服务器404" message.
        StandInServer.pointQueueAtNothing();
        assertEquals("服务器404", post("/api/notice/getNotice", new Capture<String>() {}).error.getMessage());
    }
}
