/*
 * Holds app-wide library configuration in static fields and a lazily created singleton. A host
 * calls one of the init overloads once, and they all lead to the seven-argument form. That form
 * stores the app id, the secret, the application Context and the two navigation actions. It then
 * starts the request pool, Fresco and the LitePal database, and writes default feature flags to
 * shared preferences. The static getters only return what init stored, so they return null before
 * init. Location lookup is one-shot: startLocation registers the adapter field, and the adapter
 * calls stopLocation once a non-empty city arrives.
 */
package com.calsalio.common;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.common.utils.HttpUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.frescosupport.FrescoManager;
import com.calsalio.usercenter.adapter.AMapLocationAdapter;
import com.calsalio.usercenter.utils.ChooseCityUtils;

import java.io.UnsupportedEncodingException;

import org.litepal.LitePalApplication;

public class AppContext {
    /**
     * Application context taken from the Application passed to init. It is null until then, and
     * every preference and location call here depends on it.
     */
    private static Context appContext;
    private static AppContext instance;

    private static String appId;
    private static String appSecret;
    /**
     * BaseProxy reads these actions when it navigates. When one is empty it opens the login screen
     * instead.
     */
    private static String mainAction;
    private static String deviceNotExistAction;

    public int getBackDrawableRes() {
        return backDrawableRes;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    /**
     * Callers see -1 and black until initBaseLibTitleBar replaces them.
     */
    private int backDrawableRes = -1;
    private int titleTextColor = Color.BLACK;

    private LocationManagerProxy mLocationManagerProxy;
    private ChooseCityUtils.LocationCityListener mLocationCityListener;

    /**
     * 获取AppContext实例
     *
     * @return AppContext
     */
    public static AppContext getInstance() {
        // The check is done twice so the lock is only taken while instance is still null.
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化必要工具类<br>
     *
     * @param app
     * @param appId
     * @param appSecret
     * @param mainAction
     * @return
     */
    public AppContext init(Application app, String appId, String appSecret, String mainAction) {
        // Passes mainAction for both actions, so the device-not-exist dialog also leads to the
        // main page.
        return init(app, appId, appSecret, mainAction, mainAction);
    }

    /**
     * 初始化必要工具类<br>
     *
     * @param app                  Application对象
     * @param deviceNotExistAction 设备不存在时，跳转的Action
     * @param appId
     * @param appSecret
     * @return
     */
    public AppContext init(Application app, String appId, String appSecret, String mainAction, String deviceNotExistAction) {
        // Stays empty if genUserAgent throws. Because the return sits in finally, init still goes
        // on, using the empty user agent and a pool size of 4.
        String userAgent = "";
        try {
            userAgent = HttpUtils.genUserAgent(app.getApplicationContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }finally {
            return init(app, appId, appSecret, userAgent, 4, mainAction, deviceNotExistAction);
        }
    }

    /**
     * 初始化必要工具类<br>
     * 主要是RequestManager类和Fresco类
     *
     * @param app            Application对象
     * @param userAgent      userAgent
     * @param corePoolSize   线程池个数
     * @param appId
     * @param appSecret
     * @param mainAction     主页面的Action
     * @return
     */
    public AppContext init(Application app, String appId, String appSecret, String userAgent, int corePoolSize, String mainAction) {
        return init(app, appId, appSecret, userAgent, corePoolSize, mainAction, mainAction);
    }

    /**
     * 初始化必要工具类<br>
     * 主要是RequestManager类和Fresco类
     *
     * @param app            Application对象
     * @param userAgent      userAgent
     * @param corePoolSize   线程池个数
     * @param appId
     * @param appSecret
     * @param deviceNotExistAction 设备不存在时，跳转的Action
     * @return
     */
    public AppContext init(Application app, String appId, String appSecret, String userAgent, int corePoolSize, String mainAction, String deviceNotExistAction) {
        // appContext must be set before the calls below, since RequestManager, Fresco, LitePal and
        // the preference writes all read it.
        AppContext.appId = appId;
        AppContext.appSecret = appSecret;
        AppContext.appContext = app.getApplicationContext();
        AppContext.mainAction = mainAction;
        AppContext.deviceNotExistAction=deviceNotExistAction;
        //请求线程池的创建
        RequestManager.init(appContext, userAgent, corePoolSize);
        //初始化Fresco
        initFresco();
        //初始化数据库
        LitePalApplication.initialize(appContext);
        // Both flags are forced to true on every init, so a host that wants false must call
        // isUseEmail or useFriend after init.
        isUseEmail(true);
        useFriend(true);
        return this;
    }

    /**
     * 初始化Fresco
     */
    public void initFresco() {
        FrescoManager.getInstance(appContext).init();//初始化
    }

    /**
     * 获取应用程序全局的Context
     *
     * @return Context
     */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * 获取应用唯一标识
     *
     * @return App ID
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * 获取项目主页面的Action
     *
     * @return action
     */
    public static String getMainAction() {
        return mainAction;
    }

    /**
     * 获取项目设备不存在时跳转的页面Action
     *
     * @return action
     */
    public static String getDeviceNotExistAction() {
        return deviceNotExistAction;
    }

    /**
     * 获取应用秘钥
     *
     * @return App Secret
     */
    public static String getAppSecret() {
        return appSecret;
    }

    /**
     * Writes the flag under the key clifeAppType and returns this for chaining. It needs init
     * first, because getAppContext returns null before it.
     */
    public AppContext isUseEmail(boolean b) {
        SharePreferencesUtil.putBoolean(getAppContext(), "clifeAppType", b);
        return this;
    }

    public AppContext useFriend(boolean b) {
        SharePreferencesUtil.putBoolean(getAppContext(), "useFriend", b);
        return this;
    }

    public AppContext useThirdAccount(boolean b) {
        SharePreferencesUtil.putBoolean(getAppContext(), "thirdAccount", b);
        return this;
    }

    /**
     * 去除省、市、区县名称末尾的"市","县","区"
     *
     * @param addressName
     * @return
     */
    private String getAddressName(String addressName) {
        // Drops only the last character, whatever it is: "广东省" becomes "广东", a one-character name
        // becomes empty, and null or empty input gives "".
        if (TextUtils.isEmpty(addressName))
            return "";
        StringBuilder sb = new StringBuilder(addressName);
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 捕获程序崩溃日志
     */
    private void catchException() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                //退出
                killMyself();
            }
        });
    }


    /**
     * 关闭自己 , 通过killProcess(myPid())
     */
    public void killMyself() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 开启定位
     */
    public void startLocation(ChooseCityUtils.LocationCityListener locationListener) {
        // Tears down any earlier request first, so only one proxy and listener are live at a time.
        stopLocation();
        mLocationCityListener = locationListener;
        mLocationManagerProxy = LocationManagerProxy.getInstance(appContext);
        //每隔固定时间发起一次网络定位请求，不使用GPS
        mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, mAMapLocationAdapter);
        // GPS is switched off after the request is made, leaving network positioning. Requests
        // repeat every 60 * 1000 ms until stopLocation is called.
        mLocationManagerProxy.setGpsEnable(false);
    }

    /**
     * 关闭定位
     */
    public void stopLocation() {
        // When no request is running this only clears the fields, so startLocation can call it
        // unconditionally.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(mAMapLocationAdapter);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
        mLocationCityListener = null;
    }

    /**
     * Receives updates from the proxy. An update with a null or empty city is ignored and
     * listening goes on.
     */
    private AMapLocationAdapter mAMapLocationAdapter = new AMapLocationAdapter() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            super.onLocationChanged(amapLocation);
            String cityName = amapLocation.getCity();
            String provinceName = getAddressName(amapLocation.getProvince());
            String areaName = getAddressName(amapLocation.getDistrict());
            // Example: the city "杭州市" becomes "杭州". That value is stored in both ChooseCityUtils
            // city fields and passed on with the trimmed province and district.
            if (cityName != null && cityName.length() > 0) {
                StringBuilder sb = new StringBuilder(cityName);
                sb.deleteCharAt(sb.length() - 1); //去除市
                if (mLocationCityListener != null) {
                    Log.e("LocationFinish", "locationFinish");
                    ChooseCityUtils.mLocationCity = ChooseCityUtils.mCurCity = sb.toString();
                    mLocationCityListener.locationFinish(provinceName, sb.toString(), areaName);
                }
                // Stops after the first usable city even when no listener is set, and this also
                // clears mLocationCityListener.
                stopLocation();
            }
        }
    };

    /**
     * Stores the back icon and title colour returned by the getters above. Only reads made after
     * this call see the new values.
     */
    public void initBaseLibTitleBar(int backDrawableRes, int titleTextColor) {
        this.backDrawableRes = backDrawableRes;
        this.titleTextColor = titleTextColor;
    }
}
