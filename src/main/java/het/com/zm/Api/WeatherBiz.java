/*
 * Builds request parameters for the weather, feedback and reply endpoints and passes them to a new
 * BaseApi's submit. Each call puts its parameters in a TreeMap and pairs them with a Gson
 * TypeToken type, so the response is parsed into the type the callback expects. The fetch calls
 * pass a trailing 0 and the two add calls pass 1. The weather call is the only one whose first
 * flag is false. The nested classes only hold key names and message endpoint URLs built on the
 * same ComUrls.SERVER_HOST prefix.
 */
package het.com.zm.Api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import het.com.zm.model.FeedBackModelList;
import het.com.zm.model.ReplayModelList;
import het.com.zm.model.WeatherModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class WeatherBiz {
    //获取天气
    public static final String WEATHER_URL    = ComUrls.SERVER_HOST + "v1/web/env/weather/clife/now";
    //添加告警消息
    public static final String ADD_FEEDBACK = ComUrls.SERVER_HOST + "v1/app/clife/tob/noteback/add";
    //评价问题
    public static final String FEEDBACK_MARK = ComUrls.SERVER_HOST+"v1/app/clife/tob/noteback/mark";
    //告警消息列表
    public static final String FEEDBACK_LIST = ComUrls.SERVER_HOST+"v1/app/clife/tob/noteback/list";
    //问题列表回复
    public static final String ADD_FEEDBACK_REPLAY = ComUrls.SERVER_HOST+"v1/app/clife/tob/noteback/replyAdd";
    //问题回复列表
    public static final String MSG_REPLY_LIST = ComUrls.SERVER_HOST+"v1/app/clife/tob/noteback/replylist";
    //请求参数key
    public static final String PAGE_INDEX = "pageIndex";
    /**
     * Paging keys shared by getFeedbackList and getMsgReplyList; both pass the caller's strings
     * through unchanged, so page values are not checked here.
     */
    public static final String PAGE_ROWS = "pageRows";

    /**
     * Key names for message request parameters; MESSAGE_ID_ADD uses the plain key id, while
     * MESSAGE_ID uses messageId.
     */
    public static class Message {

        public static final String MESSAGE_ID = "messageId";
        public static final String MESSAGE_TYPE = "message_type";
        public static final String PUBLISH_STATUS = "publish_status";
        public static final String RECEIVER = "receiver";
        public static final String MESSAGE_ID_ADD = "id";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String ONEKEY="oneKey";
        public static final String MSG_TYPE="msgType";

    }
    /**
     * List, add, delete and update URLs for CMS messages, kept apart from the feedback URLs of the
     * outer class.
     */
    public static class Topics {
        public static final String GET_MESSAGE = ComUrls.SERVER_HOST + "v1/app/cms/message/getListByPage";
        public static final String ADD_MESSAGE = ComUrls.SERVER_HOST + "v1/app/cms/message/add";
        public static final String DEL_MESSAGE = ComUrls.SERVER_HOST + "v1/app/cms/message/delete";
        public static final String UPDATE_MESSAGE = ComUrls.SERVER_HOST + "v1/app/cms/message/update";

    }


    //获取天气
    public static void getWeather(ICallback<WeatherModel> iCallback, String province) {
        // A TreeMap keeps its keys sorted, so parameters reach submit in alphabetical key order
        // whatever order they are put in.
        TreeMap<String, String> params = new TreeMap<>();
        // The value is sent under the key city, even though the argument is named province.
        params.put("city", province);
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the response can
        // be parsed into a WeatherModel.
        Type type = new TypeToken<WeatherModel>() {
        }.getType();
        new BaseApi().submit(iCallback, type, WEATHER_URL, params, false, true, true, 0);
    }
    //添加消息留言
    public static void addFeedback(ICallback<String> iCallback,String content) {
        TreeMap<String , String > params = new TreeMap<>();
        params.put("content",content);
        // The callback takes a String, so the add response is handed back as a plain string rather
        // than a model.
        Type type = new TypeToken<String>() {}.getType();
        new BaseApi().submit(iCallback, type, ADD_FEEDBACK, params, true, true, true, 1);
    }

    //获取消息列表
    public static void getFeedbackList(ICallback<FeedBackModelList> iCallback, String pageIndex, String pageRows) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(PAGE_INDEX, pageIndex);
        params.put(PAGE_ROWS, pageRows);
        Type type = new TypeToken<FeedBackModelList>() {
        }.getType();
        new BaseApi().submit(iCallback, type, FEEDBACK_LIST, params, true, true, true, 0);
    }




    //添加回复信息
    public static void addFeedbackReplay(ICallback<String> iCallback, String feedbackId,String content) {
        TreeMap<String, String> params = new TreeMap<>();
        // With TreeMap ordering, content comes before feedbackId in the parameters submit
        // receives.
        params.put("feedbackId", feedbackId);
        params.put("content", content);
        Type type = new TypeToken<String>() {
        }.getType();
        new BaseApi().submit(iCallback, type, ADD_FEEDBACK_REPLAY, params, true, true, true, 1);
    }


    //获取回复列表
    public static void getMsgReplyList(ICallback<ReplayModelList> iCallback, String feedbackId,String pageIndex,String pageRows) {
        // The sorted key order here is feedbackId, pageIndex, pageRows.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("feedbackId",feedbackId);
        params.put(PAGE_INDEX, pageIndex);
        params.put(PAGE_ROWS, pageRows);
        Type type = new TypeToken<ReplayModelList>() {
        }.getType();
        new BaseApi().submit(iCallback, type, MSG_REPLY_LIST, params, true, true, true, 0);
    }




}
