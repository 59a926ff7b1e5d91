package com.dy.assist.service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.toolbox.HurlStack;
import com.dy.assist.service.mvp.net.VolleyHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Runs the stand-in API server for a test or a run and points the app's request queue at it.
 */
public class StandInServer extends ExternalResource {

    private static ApiServer server;

    @Override
    protected void before() throws Exception {
        server = new ApiServer(0);
        pointQueueAt(server.start());
    }

    @Override
    protected void after() {
        server.stop();
        VolleyHelper.queue.stop();
    }

    /** Sends the app's requests for https://api.example/app to 127.0.0.1 at the given port. */
    public static void pointQueueAt(int port) {
        if (VolleyHelper.queue != null) {
            VolleyHelper.queue.stop();
        }
        VolleyHelper.queue = VolleyHelper.createQueue(RuntimeEnvironment.getApplication(), new HurlStack(
                url -> url.replace("https://api.example/app", "http://127.0.0.1:" + port + "/app")));
    }

    /** The code that the server mailed to the email. */
    public static String mailedCode(String email) {
        return server.mailedCode(email);
    }

    /** Sends the app's requests to a port where nothing listens. */
    public static void pointQueueAtNothing() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            pointQueueAt(socket.getLocalPort());
        }
    }

    /** Waits until the screen's request has been answered, i.e. its loading dialog is closed. */
    public static void awaitAnswer() throws InterruptedException {
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the main looper, where Volley delivers, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
