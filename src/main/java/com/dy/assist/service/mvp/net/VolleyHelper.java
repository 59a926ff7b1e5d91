/*
 * Builds Volley request queues backed by a disk cache in a "volley" folder under the app's files
 * directory. getQueue keeps the first queue it builds as one static shared queue.
 */
package com.dy.assist.service.mvp.net;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class VolleyHelper {

    public static RequestQueue queue;

    public static RequestQueue getQueue(Context context) {
        // Once created, the shared queue is returned for every later call, whatever context is
        // passed.
        if (queue != null) {
            return queue;
        } else {
            queue = createDefaultQueue(context);
            return queue;
        }
    }

    public static RequestQueue createQueue(Context context, HttpStack stack, int maxDiskCacheBytes) {
        File        file        = new File(context.getApplicationContext().getFilesDir().getPath(), "volley");
        HttpStack   httpStack   = (stack != null) ? stack : new HurlStack();
        Network     network     = new BasicNetwork(httpStack);
        RequestQueue queue;
        // Any value of -1 or less uses DiskBasedCache's default size limit; otherwise the limit is
        // maxDiskCacheBytes bytes.
        if (maxDiskCacheBytes <= -1) {
            // No maximum size specified
            queue = new RequestQueue(new DiskBasedCache(file), network, 4);
        } else {
            // Disk cache size specified
            queue = new RequestQueue(new DiskBasedCache(file, maxDiskCacheBytes), network, 4);
        }
        // start launches the cache thread and 4 network dispatcher threads, so the queue is
        // already running when it is returned.
        queue.start();
        return queue;
    }

    public static RequestQueue createQueue(Context context, HttpStack stack) {
        return createQueue(context, stack, -1);
    }

    public static RequestQueue createDefaultQueue(Context context) {
        return createQueue(context.getApplicationContext(), null);
    }
}
