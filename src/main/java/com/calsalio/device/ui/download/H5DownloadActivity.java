/*
 * Downloads the latest H5 package for the device in the "mDeviceModel" extra, showing a frame
 * animation and a progress bar. If a local JSSDK for "com.calsalio.household.common" exists, it
 * requests the H5 version directly. Otherwise it fetches that JSSDK first and then, from the JSSDK
 * success callback, requests the H5 version. Each H5 request passes the locally stored main
 * version, or "0" if none is stored. Outcomes go to the static callback set by
 * startH5DownloadActivity: success reports the URL and closes the screen, while failure reports
 * the error and leaves it open.
 */
package com.calsalio.device.ui.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.R;
import com.calsalio.device.biz.manager.AppVersionModel2;
import com.calsalio.device.biz.manager.H5DownManager;
import com.calsalio.device.biz.manager.IDownProgressCallback;
import com.calsalio.device.model.DeviceModel;

public class H5DownloadActivity extends Activity {
    ImageView imageView;
    CommonTopBar mCommonTopBar;
    ProgressBar progressBar;
    AnimationDrawable animationDrawable;
    /**
     * Static so the caller's callback survives the Intent hop; one slot is shared, so starting a
     * second download replaces the first caller's callback, and onDestroy clears it while it is
     * still this screen's.
     */
    static ICallback<String> callback;
    /**
     * Captured when the instance is created, which happens after startH5DownloadActivity has set
     * the static. onDestroy compares it with the static to see whether the slot still belongs to
     * this screen.
     */
    private final ICallback<String> mCallback = callback;
    DeviceModel mDeviceModel;
    String mTitle;

    public static void startH5DownloadActivity(Context context, ICallback<String> callback, DeviceModel mDeviceModel, String title) {
        Intent intent = new Intent(context, H5DownloadActivity.class);
        intent.putExtra("mDeviceModel", mDeviceModel);
        intent.putExtra("title", title);
        // The static is assigned before startActivity so that it is already set when the new
        // instance initialises mCallback.
        H5DownloadActivity.callback = callback;
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_download);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mDeviceModel=(DeviceModel) getIntent().getSerializableExtra("mDeviceModel");
        mTitle = getIntent().getStringExtra("title");
        if (mTitle != null) {
            mCommonTopBar.setTitle(mTitle);
        }
        // The image's background must be an AnimationDrawable for this cast; the same drawable is
        // started and stopped by the download callbacks and onDestroy.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        // With no model, an empty product id is looked up; appVersionModel2 may be null, which
        // selects version "0" below.
        final AppVersionModel2 appVersionModel2 = H5DownManager.getLocalH5(mDeviceModel != null ? mDeviceModel.getProductId() : "");
        // The presence of a local JSSDK picks the route: the H5 package only, or the JSSDK
        // followed by the H5 package.
        if ((H5DownManager.getLocalJSSDK("com.calsalio.household.common")) != null) {
            H5DownManager.getLatestH5Version(new IDownProgressCallback<String>() {

                @Override
                public void onStart() {
                    animationDrawable.start();
                    LogUtils.e("getLatestH5Version onStart");
                }

                @Override
                public void onProgress(int progress) {
                    progressBar.setProgress(progress);
                    LogUtils.e("getLatestH5Version onProgress");
                }

                @Override
                public void onSuccess(String url, int id) {
                    animationDrawable.stop();
                    progressBar.setProgress(100);
                    LogUtils.e("getLatestH5Version onSuccess");
                    if (callback != null) {
                        // The caller always receives -1 as the id, not the id the manager
                        // reported.
                        callback.onSuccess(url, -1);
                    }
                    // The screen closes only on success; after a failure it stays open with the
                    // animation stopped.
                    finish();
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    animationDrawable.stop();
                    if (callback != null) {
                        callback.onFailure(code, msg, id);
                    }
                    LogUtils.e("getLatestH5Version onFailure" + msg);
                }
            }, mDeviceModel.getDeviceId(), appVersionModel2 != null ? appVersionModel2.getMainVersion() : "0");
        } else {
            // The JSSDK stage starts the animation, and the chained H5 stage below leaves it
            // running.
            H5DownManager.getLatestJSSDKVersion(new IDownProgressCallback<String>() {

                @Override
                public void onStart() {
                    animationDrawable.start();
                    LogUtils.e("getLatestJSSDKVersion onStart");
                }

                @Override
                public void onProgress(int progress) {
                    // JSSDK progress is only logged; the bar moves only during the H5 stage.
                    LogUtils.e("getLatestJSSDKVersion onProgress  " + progress);
                }

                @Override
                public void onSuccess(String url, int id) {
                    // The H5 request starts only after the JSSDK download succeeds, using the same
                    // local main version computed before either request.
                    H5DownManager.getLatestH5Version(new IDownProgressCallback<String>() {


                        @Override
                        public void onStart() {
                            // The animation was already started by the JSSDK stage, so this stage
                            // only logs.
                            LogUtils.e("getLatestH5Version2 onStart");
                        }

                        @Override
                        public void onProgress(int progress) {
                            progressBar.setProgress(progress);
                            LogUtils.e("getLatestH5Version2 onProgress");
                        }

                        @Override
                        public void onSuccess(String url, int id) {
                            animationDrawable.stop();
                            progressBar.setProgress(100);
                            LogUtils.e("getLatestH5Version2 onSuccess");
                            if (callback != null) {
                                callback.onSuccess(url, -1);
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg, int id) {
                            animationDrawable.stop();
                            if (callback != null) {
                                callback.onFailure(code, msg, id);
                            }
                            LogUtils.e("getLatestH5Version2 onFailure");
                        }
                    }, mDeviceModel.getDeviceId(), appVersionModel2 != null ? appVersionModel2.getMainVersion() : "0");
                    // This log runs right after the chained H5 request is issued, not after it
                    // completes.
                    LogUtils.e("getLatestJSSDKVersion onSuccess   " + url.toString());
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    // A JSSDK failure stops the chain, so no H5 request is made.
                    animationDrawable.stop();
                    if (callback != null) {
                        callback.onFailure(code, msg, id);
                    }
                    LogUtils.e("getLatestJSSDKVersion onFailure   " + code + msg);
                }
            }, "com.calsalio.household.common");
        }

    }

    @Override
    protected void onDestroy() {
        // The animation is stopped here in case no callback arrived before the screen closed.
        animationDrawable.stop();
        // Drops the static callback so it is not called late and does not hold a reference to the
        // caller after this screen closes; a newer screen's callback stays.
        if (callback == mCallback) {
            callback = null;
        }
        super.onDestroy();
    }
}
