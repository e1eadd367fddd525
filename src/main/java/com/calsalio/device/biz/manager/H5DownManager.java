/*
 * Keeps a device's H5 package or the shared JS SDK package up to date on disk. getLatest asks the
 * server for the newest version. If a local record exists and its version is not below the
 * server's, the stored local address is handed back at once. Otherwise download fetches the zip on
 * a worker thread, unzip replaces the target folder's contents, and the LitePal record is
 * rewritten. Progress and results from a download reach the callback through a main-thread
 * Handler.
 */
package com.calsalio.device.biz.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.common.AppContext;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;

import org.litepal.crud.DataSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 插件下载：向服务器查询设备 H5 包和公共 JS SDK 包的最新版本，比本地存的版本新时下载（zip），
 * 解压到应用 files 目录下的 ComUrls.PLUGIN_DIR/名称/ 中，交回这个目录的本地地址。
 */
public class H5DownManager {
    /**
     * Both paths are appended to ComUrls.SERVER_HOST.
     */
    private static final String H5_VERSION = "v1/device/h5/get";
    private static final String JSSDK_VERSION = "v1/app/h5/jssdk/get";
    /**
     * 下载失败
     */
    public static final int DOWNLOAD_ERROR = -30;

    /**
     * @return 本地存的这个产品的 H5 包版本，没有时为 null
     */
    public static AppVersionModel2 getLocalH5(String productId) {
        // LitePal query by productId; first() turns an empty result into null.
        return first(DataSupport.where("productId = ?", productId).find(AppVersionModel2.class));
    }

    /**
     * @return 本地存的 JS SDK 包版本，没有时为 null
     */
    public static AppVersionModel2 getLocalJSSDK(String appSign) {
        return first(DataSupport.where("appSign = ?", appSign).find(AppVersionModel2.class));
    }

    /**
     * @param localMainVersion 本地 H5 包的版本，没有时为 "0"
     */
    public static void getLatestH5Version(IDownProgressCallback<String> callback, String deviceId, String localMainVersion) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        getLatest(callback, params, H5_VERSION, localMainVersion);
    }

    public static void getLatestJSSDKVersion(IDownProgressCallback<String> callback, String appSign) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appSign", appSign);
        AppVersionModel2 local = getLocalJSSDK(appSign);
        // Unlike getLatestH5Version, where the caller supplies it, the local version is looked up
        // here; with no record "0" is passed.
        getLatest(callback, params, JSSDK_VERSION, local != null ? local.getMainVersion() : "0");
    }

    private static void getLatest(final IDownProgressCallback<String> callback, TreeMap<String, String> params,
                                  String path, final String localMainVersion) {
        // onStart fires on the caller's thread before the request is sent.
        callback.onStart();
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        // The reply is parsed into the same model class that gets stored, so its
                        // url, appSign and productId become the saved record.
                        AppVersionModel2 latest = GsonUtil.getGsonInstance().fromJson(s, AppVersionModel2.class);
                        // A non-null appSign marks a JS SDK package; otherwise the record is found
                        // by productId.
                        AppVersionModel2 local = latest.appSign != null ? getLocalJSSDK(latest.appSign) : getLocalH5(latest.productId);
                        // Versions compare as integers. Server "3" with local "3" reuses the
                        // stored files and reports 100% progress, while server "4" downloads. With
                        // no stored record it always downloads.
                        if (local != null && Integer.parseInt(latest.mainVersion) <= Integer.parseInt(localMainVersion)) {
                            callback.onProgress(100);
                            callback.onSuccess(local.localUrl, id);
                        } else {
                            download(callback, latest, id);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        callback.onFailure(code, msg, id);
                    }
                })
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + path)
                .setId(-1)
                .setHttps()
                .setSign()
                .commit();
    }

    /**
     * 在后台线程下载并解压，进度和结果回到主线程
     */
    private static void download(final IDownProgressCallback<String> callback, final AppVersionModel2 latest, final int id) {
        // The target folder is files/PLUGIN_DIR/<appSign or productId>, so each package has its
        // own folder.
        final File dir = new File(AppContext.getInstance().getAppContext().getFilesDir(),
                ComUrls.PLUGIN_DIR + File.separator + (latest.appSign != null ? latest.appSign : latest.productId));
        // A Handler on the main looper carries progress, the database write and the result back
        // from the worker thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(latest.url).openConnection();
                    // The whole zip is buffered in memory before unpacking, so a download that
                    // fails part way never touches the existing folder.
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        int length = connection.getContentLength();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                            // getContentLength returns -1 when the size is unknown; no progress is
                            // posted then, only the final result.
                            if (length > 0) {
                                // 100L makes the product a long so large bodies cannot overflow
                                // int. For example, 8192 bytes of 20000 gives 819200 / 20000 =
                                // 40%.
                                progress(mainHandler, callback, (int) (body.size() * 100L / length));
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                    // Unzipping runs on the worker thread. An IOException here or during the
                    // download goes to the catch and is reported as DOWNLOAD_ERROR.
                    unzip(new ByteArrayInputStream(body.toByteArray()), dir);
                    // The local address is the folder's file: URI ending in a slash.
                    latest.localUrl = Uri.fromFile(dir).toString() + "/";
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Older records with the same key are deleted before save, so each
                            // package keeps a single row for getLocalH5 and getLocalJSSDK to read.
                            if (latest.appSign != null) {
                                DataSupport.deleteAll(AppVersionModel2.class, "appSign = ?", latest.appSign);
                            } else {
                                DataSupport.deleteAll(AppVersionModel2.class, "productId = ?", latest.productId);
                            }
                            latest.save();
                            callback.onSuccess(latest.localUrl, id);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // e.toString() gives the exception class and message as the error
                            // text.
                            callback.onFailure(DOWNLOAD_ERROR, e.toString(), id);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 清空目录后解压；条目不得指向目录之外
     */
    private static void unzip(InputStream in, File dir) throws IOException {
        // deleteFiles removes the folder itself as well; the mkdirs calls below recreate it.
        deleteFiles(dir);
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            File file = new File(dir, entry.getName());
            // An entry whose canonical path leaves the folder, such as "../x", aborts the whole
            // unzip. The trailing separator stops a sibling folder like "name2" from passing a
            // plain prefix check.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new IOException("bad zip entry " + entry.getName());
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Parents are created for each file because directory entries may be missing from the
            // zip or come after their files.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    /**
     * Depth-first: children are deleted before their folder, because File.delete fails on a
     * non-empty directory. For a plain file listFiles returns null, so only the file itself is
     * deleted.
     */
    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    private static AppVersionModel2 first(List<AppVersionModel2> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Each value is posted separately, so one download can queue many onProgress calls.
     */
    private static void progress(Handler mainHandler, final IDownProgressCallback<String> callback, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(progress);
            }
        });
    }
}
