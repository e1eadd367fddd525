/*
 * Builds one process-wide Volley RequestQueue, with a disk cache in a "volley" folder under the
 * app cache directory and a HurlStack network, starts it, and hands it to the api classes; init
 * must run before getRequestQueue.
 */
package com.android.volley.toolbox.manager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestManager {
	private static RequestQueue mRequestQueue;

	public static void init(Context context, String userAgent) {

		// Four network dispatcher threads unless the three-argument init is used.
		init(context, userAgent, 4);

	}

	public static void init(Context context, String userAgent, int threadPool) {
		mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()), threadPool);
		mRequestQueue.start();
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("Not initialized");
		}
	}

}
