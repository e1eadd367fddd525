/*
 * Sends HTTP requests through the common network builder, with an optional cache of reply strings
 * keyed by URL and parameters. The public overloads fill in defaults and funnel into the private
 * submitConvert, which wraps the callback for the cache mode before it commits the request. submit
 * adds a further wrapper that parses the reply text with Gson into the requested type. Replies
 * served from cache arrive with id CACHE_ID, while network requests are always made with id -1.
 */
package het.com.zm.Api;

import android.text.TextUtils;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;

import het.com.zm.app.MyApplication;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class BaseApi {

    /**
     * Id sent with cached data, so callers can tell it apart from live replies.
     */
    public static final int CACHE_ID = -100;
    public static final int CACHE_TYPE_FIRST = 1;//先请求接口，请求失败时再取缓存
    public static final int CACHE_TYPE_SECOND = 16;//有缓存时直接取缓存，没有时再请求接口

    /**
     * Defaults: HTTPS on, no signing, no cache, cache time -1.
     */
    public <T> void submit(ICallback<T> callback, Type type, String url, TreeMap<String, String> params, int method) {
        submit(callback, type, url, params, true, false, false, method);
    }

    public void submitConvert(ICallback<String> callback, String url, TreeMap<String, String> params, int method) {
        submitConvert(callback, url, params, true, false, false, method);
    }

    public <T> void submit(ICallback<T> callback, Type type, String url, TreeMap<String, String> params, boolean isHttps, boolean isSign, boolean isCache, int method) {
        submit(callback, type, url, params, isHttps, isSign, isCache, method, CACHE_TYPE_FIRST, -1);
    }

    public void submitConvert(ICallback<String> callback, String url, TreeMap<String, String> params, boolean isHttps, boolean isSign, boolean isCache, int method) {
        submitConvert(callback, url, params, isHttps, isSign, isCache, method, CACHE_TYPE_FIRST, -1);
    }

    /**
     * 有缓存时直接取缓存，没有时再请求接口
     *
     * @param callback  String
     * @param url
     * @param params    TreeMap<String,String>
     * @param method
     * @param cacheTime 缓存时间
     */
    public void submitConvert(final ICallback<String> callback, final String url, final TreeMap<String, String> params, int method, final int cacheTime) {
        // Cache-first path with HTTPS and signing off: stored data is delivered at once and no
        // request is sent.
        submitConvert(callback, url, params, false, false, true, method, CACHE_TYPE_SECOND, cacheTime);
    }

    private <T> void submit(final ICallback<T> callback, final Type type, final String url, final TreeMap<String, String> params, boolean isHttps, boolean isSign, boolean isCache,
                            int method, int cacheType, int cacheTime) {
        submitConvert(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int id) {
                // Parses on the callback path; the model is whatever Gson builds from the text for
                // type.
                T model = GsonUtil.getGsonInstance().fromJson(t, type);
                callback.onSuccess(model, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                callback.onFailure(code, msg, id);
            }
        }, url, params, isHttps, isSign, isCache, method, cacheType, cacheTime);
    }

    private void submitConvert(ICallback<String> callback, String url, TreeMap<String, String> params, boolean isHttps, boolean isSign, boolean isCache, int method, int cacheType,
                               int cacheTime) {
        // When isCache is false, cacheType and cacheTime are ignored and the callback passes
        // through unwrapped.
        if (isCache) {
            if (cacheType == CACHE_TYPE_FIRST) {
                // Network first: a success is saved under the key and passed on, and a failure
                // falls back to any non-empty cached text.
                callback = getCacheToFailShow(callback, url, params, cacheTime);
            } else if (cacheType == CACHE_TYPE_SECOND) {
                // getCacheToShow returns the same callback object only after it has already
                // delivered cached data, so identity tells a hit from a miss. On a miss it is
                // called again to get the wrapper that saves the reply, and that call reads the
                // cache again.
                if (callback == getCacheToShow(callback, url, params, cacheTime)) {
                    LogUtils.i("have cache callback");
                    return;
                } else {
                    callback = getCacheToShow(callback, url, params, cacheTime);
                }
            }
        }

        HetNetworkBuilder hetNetworkBuilder = new HetNetworkBuilder(new HetBaseNetwork());
        if (isHttps) {
            hetNetworkBuilder.setHttps();
        }
        if (isSign) {
            hetNetworkBuilder.setSign();
        }
        hetNetworkBuilder.setCallBack(callback)
                .setParams(params)
                .setUrl(url)
                .setMethod(method)
                .setId(-1)
                .commit();
    }

    private ICallback<String> getCacheToFailShow(final ICallback<String> callback, final String url, final TreeMap<String, String> params, final int cacheTime) {
        // Params is a TreeMap, so its JSON lists keys in sorted order and equal parameter sets
        // give the same key whatever order they were added in.
        final String key = url + GsonUtil.getGsonInstance().toJson(params);
        LogUtils.i("Cache:key=" + key);
        return new ICallback<String>() {
            @Override
            public void onSuccess(String content, int id) {
                MyApplication.saveCacheData(key, content, cacheTime);
                callback.onSuccess(content, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Read at failure time, so a reply saved by any earlier success is used.
                String cacheData = (String) MyApplication.getCacheData(key);
                if (!TextUtils.isEmpty(cacheData)) {
                    LogUtils.i("Cache:Data=" + cacheData);
                    callback.onSuccess(cacheData, CACHE_ID);
                } else {
                    callback.onFailure(code, msg, id);
                }
            }
        };
    }

    private ICallback<String> getCacheToShow(ICallback<String> callback, final String url, final TreeMap<String, String> params, final int cacheTime) {
        final String key = url + GsonUtil.getGsonInstance().toJson(params);
        LogUtils.i("Cache:key=" + key);
        String cacheData = (String) MyApplication.getCacheData(key);
        // A hit delivers the cached text synchronously, before submitConvert returns.
        if (!TextUtils.isEmpty(cacheData)) {
            LogUtils.i("Cache:Data=" + cacheData);
            callback.onSuccess(cacheData, CACHE_ID);
        } else {
            final ICallback<String> callback1 = callback;
            callback = new ICallback<String>() {
                @Override
                public void onSuccess(String content, int id) {
                    MyApplication.saveCacheData(key, content, cacheTime);
                    callback1.onSuccess(content, id);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    callback1.onFailure(code, msg, id);
                }
            };
        }
        return callback;
    }

}
