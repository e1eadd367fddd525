/*
 * Shows a web binding guide for the device carried in the intent as a DeviceInfoModel. It builds
 * the page URL from the host's HTTP callback plus query parameters taken from the model. The page
 * loads in a WebView with JavaScript on and a "bindJavaScript" bridge. The page can call yes() to
 * open the scan bind screen and close this one, and tapping the html_gobind view also opens that
 * screen. Load state is shared by the web client and a 30-second timer: errors set bError,
 * onPageFinished swaps the WebView and fallback views, and the timer shows the fallback if no page
 * has finished by then.
 */
package com.calsalio.bindlibrary.ui;

import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.widget.LoadingBar;
import com.calsalio.common.bind.logic.utils.Logc;

public class BindDeviceGuideActivity extends BindBaseActivity {
    private WebView webview;
    private View html_nodata;
    private WebSettings webSetting;
    private View html_nodata_view;
    /**
     * Set by onReceivedError, then read and reset by the next onPageFinished.
     */
    private boolean bError = false;
    /**
     * Set true by any onPageFinished, errored or not. The 30-second timer checks it to decide
     * whether to show the fallback.
     */
    private boolean loadSucess = false;
    /**
     * 加载条
     */
    private LoadingBar loading;
    private DeviceInfoModel dModel;
    /**
     * Bound to the main looper so the timeout's view changes run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the model is already set for anything the base class
        // calls from there.
        dModel = (DeviceInfoModel) getIntent().getSerializableExtra("DeviceInfoModel");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected CharSequence getHeadTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_layout;
    }

    /**
     * The title bar's left button steps back through web history first and closes the screen only
     * when there is no history left.
     */
    @Override
    protected void leftClick() {
        if (webview != null) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void initView() {
        hideRight();
        html_nodata_view = findViewById(R.id.html_nodata_view);
        html_nodata_view.setVisibility(View.GONE);
        html_nodata = findViewById(R.id.html_gobind);
        loading = (LoadingBar) findViewById(R.id.loading);
        webview = (WebView) findViewById(R.id.bbs_webview);
        webview.setWebChromeClient(new HetChromeClient());
        webview.setWebViewClient(new HetWebClient());
        webSetting = webview.getSettings();
        // GBK is used only for pages that declare no encoding.
        webSetting.setDefaultTextEncodingName("GBK");
        // Page scripts reach the yes() method below as bindJavaScript.yes().
        webview.addJavascriptInterface(new BindJsInteface(), "bindJavaScript");
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);//设置支持缩放
        webSetting.setBuiltInZoomControls(true);//设置使用内置的缩放控件
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        loadWebView();
        html_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(BindScanActivity.class, "DeviceInfoModel", dModel);
            }
        });


        //30秒超时机制
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If no page has finished within 30000 ms, the WebView is hidden, the no-data view
                // is shown and the loading bar is dismissed.
                if (!loadSucess) {
                    webview.setVisibility(View.GONE);
                    html_nodata_view.setVisibility(View.VISIBLE);
                    dismiss();
                }
            }
        }, 30000);

    }

    private String loadWebView() {
        String htmlUrl = null;
        try {
            String url = bindManager.getHttpCallBack().getWebViewUrl();
            if (url.startsWith("http")) {
                htmlUrl = url + getParam();
            } else {
                htmlUrl = "http://" + url + getParam();
            }

            Logc.i("WebHtmlUrl=" + htmlUrl);
            loading("页面加载中...");
            webview.loadUrl(htmlUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return htmlUrl;
    }

    private String getParam1() {
        String param = "";
        if (dModel != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("?");
            sb.append("deviceBrandId=").append(dModel.getDeviceBrandId()).append("&");
            sb.append("deviceTypeId=").append(dModel.getDeviceTypeId()).append("&");
            sb.append("deviceSubtypeId=").append(dModel.getDeviceSubtypeId()).append("&");
            sb.append("bindType=").append(dModel.getModuleType());
            param = sb.toString();
        }
        return param;
    }


    /**
     * Example: brand 20, type 10, subtype 30, module type 2, appId "A1" and product 40 give
     * "?deviceBrandId=20&deviceTypeId=10&deviceSubtypeId=30&bindType=2&appId=A1&productId=40". The
     * bindType value comes from getModuleType. A null model gives "", and an appId lookup that
     * throws leaves appId empty.
     */
    private String getParam() {

        String appId = "";
        try {
            appId = bindManager.getHttpCallBack().getAppId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String param = "";
        if (dModel != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("?");
            sb.append("deviceBrandId=").append(dModel.getDeviceBrandId()).append("&");
            sb.append("deviceTypeId=").append(dModel.getDeviceTypeId()).append("&");
            sb.append("deviceSubtypeId=").append(dModel.getDeviceSubtypeId()).append("&");
            sb.append("bindType=").append(dModel.getModuleType()).append("&");
            sb.append("appId=").append(appId).append("&");
            sb.append("productId=").append(dModel.getProductId());
            param = sb.toString();
        }
        return param;
    }


    private class HetWebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Makes the next onPageFinished show the fallback view instead of the page.
            bError = true;
            loadSucess = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The error flag is reset here, so each new load starts clean, and the load is marked
            // done so the timeout does nothing.
            if (bError) {
                webview.setVisibility(View.GONE);
                html_nodata_view.setVisibility(View.VISIBLE);
            } else {
                webview.setVisibility(View.VISIBLE);
                html_nodata_view.setVisibility(View.GONE);
            }
            bError = false;
            loadSucess = true;
            dismiss();
        }
    }

    /**
     * Its overrides leave progress and title changes unhandled.
     */
    private class HetChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first goes back in web history. Returning false then lets the event go on to the
        // default handling, while true consumes it after finish. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview != null) {
                if (webview.canGoBack()) {
                    webview.goBack();
                    return false;
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initViewOnClick() {

    }

    public class BindJsInteface {

        @JavascriptInterface
        public void yes() throws InterruptedException {
            gotoActivity(BindScanActivity.class, "DeviceInfoModel", dModel);
            finish();
        }

    }


}
