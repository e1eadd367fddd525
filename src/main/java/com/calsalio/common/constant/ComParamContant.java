/*
 * Holds the string keys and small constants shared by request building and app settings, grouped
 * into nested classes by topic. HetBaseNetwork uses AppSecret.APP_ID, AppSecret.SIGN,
 * Token.ACCESS_TOKEN and TIMESTAMP as the names of the common parameters it adds and signs.
 * Changing any of them therefore changes both what the server receives and the signature input.
 */
package com.calsalio.common.constant;

/**
 * <p>公共请求参数
 */
public final class ComParamContant {
    public static class AppSecret{
        public static final String APP_ID = "appId";
        /**
         * HetBaseNetwork adds this parameter last and removes any old one before signing, so the
         * pair under this name never appears in the signature input itself.
         */
        public static final String SIGN = "sign";
    }

    public static class User{
        public static final String PHONE = "phone";
        public static final String EMAIL = "email";
        public static final String PASSWORD = "password";
        public static final String THIRD_ID = "thirdId";
        public static final String RANDOM = "random";
        public static final String OLD_PASSWORD = "oldPassword";
        public static final String USER_ID = "userId";
        public static final String KEYWORD = "keyword";


        /****************************入库参数*************************************************/
        public static final String SYNC = "sync";
        public static final String USER_NAME = "userName";
        public static final String ACCOUNT = "account";
        public static final String AVATAR = "avatar";
        public static final String SEX = "sex";
        public static final String BIRTHDAY = "birthday";
        public static final String CODE = "code";
        public static final String CITY = "city";
        public static final String STATUS = "status";
        public static final String WEIGHT = "weight";
        public static final String HEIGHT = "height";
        /**
         * Maps to the parameter name "type", not to a name matching the constant.
         */
        public static final String THIRD_TYPE = "type";
        public static final String LOGIN_TIME = "loginTime";
    }

    public static class Token{
        /**
         * Same text as the key TokenManager uses for its cached AuthModel, though that class
         * writes the literal rather than this constant.
         */
        public static final String AUTH_MODEL = "authModel";
        /**
         * Any value under this name is replaced by the stored access token on every request that
         * has not called setNoAccessToken.
         */
        public static final String ACCESS_TOKEN = "accessToken";
        public static final String REFRESH_TOKEN = "refreshToken";
    }

    public static class Log{
        public static final String LOG_DATA = "logData";
    }

    public static class WebView{
        public static final String URL = "url";
        public static final String TITLE = "title";
    }

    public static class AppType{
        public final static String APPTYPE_SP_KEY = "clifeAppType";
        public final static String APPTYPE_SP_KEY_FRIEND = "useFriend";
        public final static String APPTYPE_SP_KEY_THIRDACCOUNT = "thirdAccount";
        public static final int PLATFORM = 1;//1：平台APP
        public static final int TO_B = 2;//2：TOB
        public static final int OTHER = 3;//3：其他
    }

    /**
     * 公共参数
     */

    //预处理请求地址头
    public static final String COM_URL_HEAD = "COM_URL_HEAD";
    // 无视图id
    public static final int NO_VIEW_ID = -1;
    // 时间戳
    public static final String TIMESTAMP = "timestamp";
    public static final String ROOM_CHOOSE = "room";
    public static final int ROOM_CHANGE = 11;

    // TOKEN 2000毫秒
    public static final long TIME_OUT = 2*1000;

    //反馈联系方式
    public final static String FEEDBACK_CONTACT = "contact";
    //反馈内容
    public final static String FEEDBACK_CONTENT = "content";

    public static final String APP_TYPE = "appType";
    public static final String SOURCE_ID = "sourceId";
    public static final String APP_SIGN = "appSign";
    public static final String TOGGLE_UPLOAD_USER_INFO = "toggle_upload_user_info";

    public static final String SOURCE = "source";
    /**
     * Kept as a String, so it is sent as text alongside the SOURCE key.
     */
    public static final String SOURCE_VALUE = "4";

    public static final String PARAM_TIME_OUT = "time_out";

    public static final String URL = "url";
    public static final String CALLBACK = "callback";

    /**
     * A null String constant; code that passes it as a user id passes null.
     */
    public static final String NO_USER_ID = null;
}
