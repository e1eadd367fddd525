/*
 * Screen for setting an aroma diffuser's action inside a user scene. It loads any saved mist,
 * light, color, close-time and delay settings from the launching intent, lets the user change
 * them, and sends them through SceneApi when the top bar's save option is pressed. Every edit goes
 * through one string map, mSetupDatas: onClick and the seek bar listener write it, refreshView and
 * the refresh* helpers paint it, and saveSetup reads it. Two panels show the state: the opened
 * panel with the mist, light, color and delay controls, and the closed panel, shown when mist and
 * light are both code "3". Each click or seek-bar drag starts or resets a TimerThread countdown,
 * which posts Msg_refreshUI to the handler when it reaches zero.
 */
package scene.ui.dev;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import scene.View.HetLoadingDialog;
import scene.View.WheelTool2;
import scene.View.wheeltools.TimeTools;
import scene.api.SceneApi;
import scene.model.actions.UserActionModel;
import scene.model.custom.UserSubActionItemsModel;
import scene.model.custom.UserSubActionsModel;
import scene.utils.AppPreferencesUtils;
import scene.utils.StringUtil;
import scene.utils.ToastUtils;

/**
 * Every view used by initWidgetEvent, initData and onClick is assigned only in attachWidget, so
 * attachWidget must run before any of them.
 */
public class AromaActivity extends BaseDeviceActivity {

    /**
     * Extra key for the scene's activation expression, shared by startAromaActivity and initData
     * so that writer and reader use the same key.
     */
    public static final String LOGICALEXPRESSION = "LogicalExpression";

    /**
     * Launches the screen with the scene identifiers as intent extras. The key strings here must
     * match the ones initData reads back. A null userSubActionsModel makes initData keep its
     * defaults of full mist and light off.
     */
    public static void startAromaActivity(Context context, String userSceneId, String subSceneIndex, String deviceId, String useractionsid, UserSubActionsModel userSubActionsModel, String logicalExpression) {
        Intent i = new Intent(context, AromaActivity.class);
        i.putExtra("userSceneId", userSceneId);
        i.putExtra("subSceneIndex", subSceneIndex);
        i.putExtra("deviceId", deviceId);
        i.putExtra("userActionsId", useractionsid);
        i.putExtra("UserSubActionsModel", userSubActionsModel);
        i.putExtra(LOGICALEXPRESSION, logicalExpression);
        context.startActivity(i);
    }


    /**
     * Identifiers copied from the intent in initData and passed unchanged into the UserActionModel
     * that saveSetup builds.
     */
    String mUserSceneId;
    String mSubSceneIndex;
    String mDeviceId;
    String mUserActionsId;
    /**
     * Saved action being edited; when it has items, they replace the default settings.
     */
    private UserSubActionsModel mUserSubActionsModel;
    /**
     * Sent as the activation expression on save. Bundle.getString returns null for an absent key,
     * so this default survives only when the intent carries no extras at all.
     */
    private String mLogicalExpression = "||";
    CommonTopBar mCommonTopBar;
    HetLoadingDialog mLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before attachWidget looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_aroma_layout);
    }

    @Override
    protected void attachWidget() {
        // context is assigned here and used later by initWidgetEvent and by the reservation
        // branches of onClick, which remove preferences with it.
        context = this;
        mLoading = new HetLoadingDialog(this);
        mLoading.setCancelable(true);
        mainLl = (LinearLayout) findViewById(R.id.mainLl);
        togglePowerBtn = (Button) findViewById(R.id.togglePowerBtn);
        orderSB = (SeekBar) findViewById(R.id.orderSB);
        timeTv = (TextView) findViewById(R.id.timeTv);
        orderBtn = (Button) findViewById(R.id.orderBtn);
        closedLl = (LinearLayout) findViewById(R.id.closedLl);
        openedLl = (LinearLayout) findViewById(R.id.openedLl);
        openBtn = (Button) findViewById(R.id.openBtn);
        ignoreBtn = (Button) findViewById(R.id.ignoreBtn);
        aromaIv = (ImageView) findViewById(R.id.aromaIv);
        redIv = (ImageView) findViewById(R.id.redIv);
        pinkIv = (ImageView) findViewById(R.id.pinkIv);
        blueIv = (ImageView) findViewById(R.id.blueIv);
        skyblueIv = (ImageView) findViewById(R.id.skyblueIv);
        greenIv = (ImageView) findViewById(R.id.greenIv);
        buffIv = (ImageView) findViewById(R.id.buffIv);
        yellowIv = (ImageView) findViewById(R.id.yellowIv);
        notificationTv = (TextView) findViewById(R.id.notificationTv);
        closed_TimeTv = (TextView) findViewById(R.id.closed_TimeTv);
        closed_orderBtn = (Button) findViewById(R.id.closed_orderBtn);
        notificationRe = (RelativeLayout) findViewById(R.id.notificationRe);
        txt_delay = (TextView) findViewById(R.id.txt_delay);
        img_timer = (ImageView) findViewById(R.id.img_timer);
        img_timer_rl = (RelativeLayout) findViewById(R.id.img_timer_rl);
        img_timer2 = (ImageView) findViewById(R.id.img_timer2);
        img_timer_rl2 = (RelativeLayout) findViewById(R.id.img_timer_rl2);
        txt_delay2 = (TextView) findViewById(R.id.txt_delay2);
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        // Both delay rows are forced visible so the delay picker can be opened from either panel.
        img_timer_rl.setVisibility(View.VISIBLE);
        img_timer_rl2.setVisibility(View.VISIBLE);


        // The light and mist rows act as cycling buttons, handled by onClick.
        lightRe = (RelativeLayout) findViewById(R.id.lightRe);
        lightIv = (ImageView) findViewById(R.id.lightIv);
        lightTv = (TextView) findViewById(R.id.lightTv);

        mistRe = (RelativeLayout) findViewById(R.id.mistRe);
        mistIv = (ImageView) findViewById(R.id.mistIv);
        mistTv = (TextView) findViewById(R.id.mistTv);
    }

    /**
     * Wheel-picker values filled in initData: hourList holds "00" to "23" (24 entries) and
     * minuteList holds "00" to "59" (60 entries), with a leading zero below ten.
     */
    private ArrayList<String> hourList = new ArrayList<String>();
    private ArrayList<String> minuteList = new ArrayList<String>();
    private LinearLayout mainLl;
    private Button togglePowerBtn;
    private SeekBar orderSB;
    private TextView timeTv;
    private Button orderBtn;
    private Button openBtn;
    private Button ignoreBtn;
    private ImageView aromaIv;
    private ImageView redIv;
    private ImageView pinkIv;
    private ImageView blueIv;
    private ImageView skyblueIv;
    private ImageView greenIv;
    private ImageView buffIv;
    private ImageView yellowIv;
    private LinearLayout closedLl;
    private LinearLayout openedLl;
    /**
     * Records which panel opened() or closed() showed last.
     */
    private Boolean isOpened = true;

    private TextView notificationTv;
    private RelativeLayout notificationRe;
    private String userId;
    private String deviceId;
    private String mac;
    private TextView closed_TimeTv;
    private Button closed_orderBtn;
    private TextView txt_delay;
    private ImageView img_timer;
    private RelativeLayout img_timer_rl;
    private ImageView img_timer2;
    private RelativeLayout img_timer_rl2;
    private TextView txt_delay2;

    private ImageView lightIv;
    private TextView lightTv;
    private RelativeLayout lightRe;

    private ImageView mistIv;
    private TextView mistTv;
    private RelativeLayout mistRe;

    private Context context;

    @Override
    protected void initWidgetEvent() {
        // The activity handles every click itself through onClick, which dispatches on the view
        // id.
        closed_TimeTv.setOnClickListener(this);
        closed_orderBtn.setOnClickListener(this);
        togglePowerBtn.setOnClickListener(this);
        timeTv.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
        openBtn.setOnClickListener(this);
        redIv.setOnClickListener(this);
        pinkIv.setOnClickListener(this);
        blueIv.setOnClickListener(this);
        skyblueIv.setOnClickListener(this);
        greenIv.setOnClickListener(this);
        buffIv.setOnClickListener(this);
        yellowIv.setOnClickListener(this);
        ignoreBtn.setOnClickListener(this);
        img_timer.setOnClickListener(this);
        img_timer_rl.setOnClickListener(this);
        img_timer2.setOnClickListener(this);
        img_timer_rl2.setOnClickListener(this);
        lightRe.setOnClickListener(this);
        mistRe.setOnClickListener(this);

        // A seek bar drag picks the close time: each progress step goes into orderTime, and the
        // value is stored in the map only when the finger lifts.
        orderSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar arg0) {
                // Stored as a decimal string under timeClose, which saveSetup sends as an action
                // item; for example, releasing at progress 45 stores "45".
                mSetupDatas.put(KEY_TIMECLOSE,String.valueOf(orderTime));

            }

            public void onStartTrackingTouch(SeekBar arg0) {
                // A drag restarts the countdown at 10 seconds, against 5 for clicks in
                // stopRefreshUI. An existing thread is reused by resetting its volatile count and
                // run flag, so no second thread is started.
                refreshUIFlag = false;
                if (thread == null) {
                    thread = new TimerThread(10, handler);
                    thread.setRun(true);
                    thread.start();
                } else {
                    thread.setTimes(10);
                    thread.setRun(true);
                }
            }

            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // Called on every progress change, including changes made by setProgress from
                // Msg_seekbar_orderTime, so orderTime always holds the bar's last position.
                orderTime = arg1;
            }
        });
        // context is non-null here only because attachWidget has already set it.
        finishActivity(mainLl, context);
    }

    /**
     * Paints both panels from mSetupDatas; initData calls it once after loading a saved action. It
     * picks the closed panel only when mist and light are both present and both "3". Otherwise it
     * updates each row whose key is present and leaves the other rows as they are.
     */
    private void refreshView(){
        //关闭
        if(mSetupDatas.containsKey(KEY_MIST)&&mSetupDatas.containsKey(KEY_LIGHT)
                &&mSetupDatas.get(KEY_MIST).equals(VALUE_BRIGHTNESS_CLOSE)
                &&mSetupDatas.get(KEY_LIGHT).equals(VALUE_BRIGHTNESS_CLOSE)){
            closed();
            // Delay is stored in seconds and shown as whole hours plus the remaining minutes. For
            // example, "5400" gives 5400/3600 = 1 hour and 5400%3600/60 = 30 minutes. The value
            // must parse as an int, and the closed panel uses txt_delay2.
            if(mSetupDatas.containsKey(KEY_DELAY)&&!StringUtil.isNullOrEmpty(mSetupDatas.get(KEY_DELAY)))
                txt_delay2.setText("延时" + Integer.valueOf(mSetupDatas.get(KEY_DELAY)) / 3600 + "小时" + Integer.valueOf(mSetupDatas.get(KEY_DELAY)) % 3600 / 60 + "分钟");
        }else{
            //雾化
            if(mSetupDatas.containsKey(KEY_MIST)){
                // Mist codes share the light constants' strings: "1" is full mist, "2" half and
                // "3" off; any other value leaves the mist row unchanged.
                if (mSetupDatas.get(KEY_MIST).equals(VALUE_POWER_ON)) {
                    refreshMistMode(1);
                } else if (mSetupDatas.get(KEY_MIST).equals(VALUE_POWER_OFF)) {
                    refreshMistMode(2);
                } else if (mSetupDatas.get(KEY_MIST).equals(VALUE_BRIGHTNESS_CLOSE)) {
                    refreshMistMode(3);
                }
            }

            //亮度
            if(mSetupDatas.containsKey(KEY_LIGHT)){
                // Light codes are "1" full, "2" half and "3" off; each one also sets aromaIv's
                // alpha in refreshLightMode.
                if (mSetupDatas.get(KEY_LIGHT).equals(VALUE_BRIGHTNESS_FULL)) {
                    refreshLightMode(1);
                } else if (mSetupDatas.get(KEY_LIGHT).equals(VALUE_BRIGHTNESS_HALF)) {
                    refreshLightMode(2);
                } else if (mSetupDatas.get(KEY_LIGHT).equals(VALUE_BRIGHTNESS_CLOSE)) {
                    refreshLightMode(3);
                }
            }

            //延时
            if(mSetupDatas.containsKey(KEY_DELAY)&&!StringUtil.isNullOrEmpty(mSetupDatas.get(KEY_DELAY)))
                txt_delay.setText("延时" + Integer.valueOf(mSetupDatas.get(KEY_DELAY)) / 3600 + "小时" + Integer.valueOf(mSetupDatas.get(KEY_DELAY)) % 3600 / 60 + "分钟");


            //颜色
            if(mSetupDatas.containsKey(KEY_COLOR)){
                // Color codes "1" to "7" map to red, buff, yellow, green, sky blue, blue and pink;
                // any other string leaves the swatches untouched.
                if (mSetupDatas.get(KEY_COLOR).equals("1")) {
                    refreshLightColor(1);
                } else if (mSetupDatas.get(KEY_COLOR).equals("2")) {
                    refreshLightColor(2);
                } else if (mSetupDatas.get(KEY_COLOR).equals("3")) {
                    refreshLightColor(3);
                } else if (mSetupDatas.get(KEY_COLOR).equals("4")) {
                    refreshLightColor(4);
                } else if (mSetupDatas.get(KEY_COLOR).equals("5")) {
                    refreshLightColor(5);
                } else if (mSetupDatas.get(KEY_COLOR).equals("6")) {
                    refreshLightColor(6);
                } else if (mSetupDatas.get(KEY_COLOR).equals("7")) {
                    refreshLightColor(7);
                }
            }
        }
    }

    /**
     * The settings being edited. Keys are the KEY_* names and values are numeric codes held as
     * strings. saveSetup turns only the keys present into request fields, so a missing key means
     * that setting is not sent.
     */
    Map<String, String> mSetupDatas = new HashMap<String, String>();

    /**
     * KEY_COLOR, KEY_MIST, KEY_LIGHT and KEY_TIMECLOSE are also the configDataField names that
     * initData reads and saveSetup writes; KEY_DELAY is only a map key, and its value goes out as
     * the model's delay time.
     */
    final String KEY_COLOR="color";
    final String KEY_MIST = "mist";
    final String KEY_LIGHT = "light";
    final String KEY_DELAY = "delay";
    final String KEY_TIMECLOSE="timeClose";

    /**
     * Mist and light use the same three codes: VALUE_POWER_ON equals VALUE_BRIGHTNESS_FULL ("1"),
     * VALUE_POWER_OFF equals VALUE_BRIGHTNESS_HALF ("2"), and VALUE_BRIGHTNESS_CLOSE ("3") means
     * off for both.
     */
    static final String VALUE_POWER_ON = "1";
    static final String VALUE_BRIGHTNESS_HALF = "2";

    static final String VALUE_POWER_OFF = "2";
    static final String VALUE_BRIGHTNESS_CLOSE = "3";
    static final String VALUE_BRIGHTNESS_FULL="1";

    @Override
    protected void initData() {
        mCommonTopBar.setTitle(R.string.aroma);
        mCommonTopBar.setBackground(getResources().getColor(R.color.aroma_bg_color));
        // The top bar's save option is the only caller of saveSetup.
        mCommonTopBar.setUpTextOption("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSetup();
            }
        });
        mCommonTopBar.setUpNavigateMode();

        // Defaults before any saved action is applied: full mist and light off. They are painted
        // directly because refreshView runs only when a model arrives.
        mSetupDatas.put(KEY_MIST,VALUE_POWER_ON);
        mSetupDatas.put(KEY_LIGHT,VALUE_BRIGHTNESS_CLOSE);
        refreshMistMode(1);
        refreshLightMode(3);

        Bundle data = getIntent().getExtras();
        if (data != null) {
            mUserSceneId = data.getString("userSceneId");
            mSubSceneIndex = data.getString("subSceneIndex");
            mDeviceId = data.getString("deviceId");
            mUserActionsId = data.getString("userActionsId");
            mUserSubActionsModel = (UserSubActionsModel) data.getSerializable("UserSubActionsModel");
            mLogicalExpression=data.getString(LOGICALEXPRESSION);
            if (mUserSubActionsModel != null) {
                List<UserSubActionItemsModel> userSubActionList = mUserSubActionsModel.getUserSubActionItems();
                if (userSubActionList != null && userSubActionList.size() > 0) {
                    // A non-empty saved list replaces the defaults entirely. Items whose
                    // configDataField is not one of the four known keys are skipped, and if a
                    // field repeats, its last value wins.
                    mSetupDatas.clear();
                    for (int i = 0; i < userSubActionList.size(); i++) {
                        if (userSubActionList.get(i).getConfigDataField().equals(KEY_MIST)) {
                            // The "" + prefix turns the stored parameter value into a string
                            // whatever its type.
                            mSetupDatas.put(KEY_MIST, "" + userSubActionList.get(i).getActionParamValue());
                        } else if(userSubActionList.get(i).getConfigDataField().equals(KEY_COLOR)){
                            mSetupDatas.put(KEY_COLOR, "" + userSubActionList.get(i).getActionParamValue());
                        } else if(userSubActionList.get(i).getConfigDataField().equals(KEY_LIGHT)){
                            mSetupDatas.put(KEY_LIGHT, "" + userSubActionList.get(i).getActionParamValue());
                        }else if(userSubActionList.get(i).getConfigDataField().equals(KEY_TIMECLOSE)){
                            mSetupDatas.put(KEY_TIMECLOSE, "" + userSubActionList.get(i).getActionParamValue());
                        }
                    }
                }
                //延时
                if(!StringUtil.isNullOrEmpty(mUserSubActionsModel.getDelayTime())){
                    // Delay is kept outside the item list, in seconds. It is loaded even when the
                    // item list is empty, and in that case the default mist and light stay
                    // alongside it.
                    mSetupDatas.put(KEY_DELAY, "" + mUserSubActionsModel.getDelayTime());
                }
                // Runs after every key is loaded, so the panel choice sees the final mist and
                // light values.
                refreshView();

            }
        }


        // setFlags replaces the paint's flags with just the underline flag, so both reservation
        // times are drawn underlined.
        timeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        closed_TimeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Builds the picker lists: 0 to 9 get a leading zero, 10 to 23 go into both lists, and 24
        // to 59 go into the minutes only.
        for (int i = 0; i < 10; i++) {
            hourList.add("0" + i);
            minuteList.add("0" + i);
        }
        for (int i = 10; i < 24; i++) {
            hourList.add(String.valueOf(i));
            minuteList.add(String.valueOf(i));
        }
        for (int i = 24; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }
    }

    /**
     * Slides the opened panel in and the closed one out, then sets the aroma background; it
     * changes only views and isOpened, never mSetupDatas.
     */
    private void opened() {
        Animation animal_in1 = AnimationUtils.loadAnimation(this,
                R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this,
                R.anim.slide_down_out);
        closedLl.startAnimation(animal_out2);
        openedLl.startAnimation(animal_in1);
        closedLl.setVisibility(View.GONE);
        openedLl.setVisibility(View.VISIBLE);
        if (mCommonTopBar != null) {
            mCommonTopBar.setBackground(getResources().getColor(R.color.aroma_bg_color));
        }
        isOpened = true;
    }

    /**
     * Mirror of opened(): the closed panel slides in and the top bar takes the close color.
     * Callers clear or rewrite mSetupDatas themselves.
     */
    private void closed() {
        Animation animal_in = AnimationUtils.loadAnimation(this,
                R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this,
                R.anim.slide_down_out);
        closedLl.startAnimation(animal_in);
        openedLl.startAnimation(animal_out);
        openedLl.setVisibility(View.GONE);
        closedLl.setVisibility(View.VISIBLE);
        if (mCommonTopBar != null) {
            mCommonTopBar.setBackground(getResources().getColor(R.color.close_bg_color));
        }
        isOpened = false;
    }

    @Override
    public void onClick(View arg0) {
        // Every click first restarts the 5-second countdown, before the view id is checked.
        stopRefreshUI();
        // Power off: shows the closed panel and cuts the settings down to mist and light both "3",
        // dropping color, delay and close time.
        if (arg0.getId() == R.id.togglePowerBtn) {
            refreshLightMode(3);
            closed();
            txt_delay.setText("");
            txt_delay2.setText("");
            mSetupDatas.clear();
            mSetupDatas.put(KEY_MIST,VALUE_BRIGHTNESS_CLOSE);
            mSetupDatas.put(KEY_LIGHT, VALUE_BRIGHTNESS_CLOSE);
        }else if (arg0.getId() == R.id.timeTv) {
            // Opens a time dialog bound to timeTv that reports back through handler with
            // Msg_orderTime_close.
            TimeTools tools = new TimeTools(hourList, minuteList,
                    AromaActivity.this, handler, timeTv,Msg_orderTime_close,3);
            tools.createCustomDialog(R.style.CustomDialogNew);
        } else if (arg0.getId() == R.id.orderBtn) {
            // orderButtonFlag toggles the close reservation. Turning it on shows the current time
            // zero-padded as HH:mm, so 9:05 becomes "09:05".
            if (!orderButtonFlag) {
                Time t = new Time();
                t.setToNow();
                int hour = t.hour;
                int minute = t.minute;
                String hourStr, minuteStr;
                hourStr = String.valueOf(hour);
                minuteStr = String.valueOf(minute);
                if (hour < 10) {
                    hourStr = "0" + hour;
                }
                if (minute < 10) {
                    minuteStr = "0" + minute;
                }
                orderBtn.setBackgroundResource(R.drawable.btn_selected);
                timeTv.setVisibility(View.VISIBLE);
                timeTv.setText(hourStr + ":" + minuteStr);
                orderButtonFlag = true;
            } else {
                // Turning it off removes both stored close-time preferences and posts
                // Msg_orderTime_close with an Integer 0, since the handler casts obj back to
                // Integer.
                AppPreferencesUtils.removeKey(context, "AromaCloseTime");
                AppPreferencesUtils.removeKey(context, "AromaCloseTime_millis");
                orderBtn.setBackgroundResource(R.drawable.btn_unselected);
                timeTv.setVisibility(View.GONE);
                orderButtonFlag = false;
                Message msg = new Message();
                msg.what = Msg_orderTime_close;
                msg.obj = 0;
                handler.sendMessage(msg);
            }
        } else if (arg0.getId() == R.id.openBtn) {
            // Power on: full mist and full light in a fresh map, so any earlier color, delay and
            // close time are dropped.
            refreshLightMode(1);
            opened();
            txt_delay.setText("");
            txt_delay2.setText("");
            mSetupDatas.clear();
            mSetupDatas.put(KEY_MIST,VALUE_POWER_ON);
            mSetupDatas.put(KEY_LIGHT, VALUE_BRIGHTNESS_FULL);
            refreshMistMode(1);
            refreshLightMode(1);
        } else if(arg0.getId()==R.id.closed_TimeTv){
            TimeTools tools = new TimeTools(hourList, minuteList,
                    AromaActivity.this, handler, closed_TimeTv,Msg_orderTime_open,2);
            tools.createCustomDialog(R.style.CustomDialogNew);
        }else if(arg0.getId()==R.id.closed_orderBtn){
            // Same toggle as orderBtn, for the open reservation; it uses closedOrderButtonFlag and
            // the AromaOpenTime preference keys.
            if (!closedOrderButtonFlag) {
                Time t = new Time();
                t.setToNow();
                int hour = t.hour;
                int minute = t.minute;
                String hourStr, minuteStr;
                hourStr = String.valueOf(hour);
                minuteStr = String.valueOf(minute);
                if (hour < 10) {
                    hourStr = "0" + hour;
                }
                if (minute < 10) {
                    minuteStr = "0" + minute;
                }
                closed_orderBtn.setBackgroundResource(R.drawable.btn_selected);
                closed_TimeTv.setVisibility(View.VISIBLE);
                closed_TimeTv.setText(hourStr + ":" + minuteStr);
                closedOrderButtonFlag = true;
            } else {
                AppPreferencesUtils.removeKey(context, "AromaOpenTime");
                AppPreferencesUtils.removeKey(context, "AromaOpenTime_millis");
                closed_orderBtn.setBackgroundResource(R.drawable.btn_unselected);
                closed_TimeTv.setVisibility(View.GONE);
                closedOrderButtonFlag = false;
                Message msg = new Message();
                msg.what = Msg_orderTime_open;
                msg.obj = 0;
                handler.sendMessage(msg);
            }
        } else if (arg0.getId() == R.id.redIv) {
            // Each swatch paints itself selected and stores its code. The codes do not follow the
            // order of this chain: red 1, buff 2, yellow 3, green 4, sky blue 5, blue 6, pink 7.
            refreshLightColor(1);
            mSetupDatas.put(KEY_COLOR,"1");
        } else if (arg0.getId() == R.id.pinkIv) {
            refreshLightColor(7);
            mSetupDatas.put(KEY_COLOR, "7");
        } else if (arg0.getId() == R.id.blueIv) {
            refreshLightColor(6);
            mSetupDatas.put(KEY_COLOR, "6");
        } else if (arg0.getId() == R.id.skyblueIv) {
            refreshLightColor(5);
            mSetupDatas.put(KEY_COLOR, "5");
        } else if (arg0.getId() == R.id.greenIv) {
            refreshLightColor(4);
            mSetupDatas.put(KEY_COLOR, "4");
        } else if (arg0.getId() == R.id.buffIv) {
            refreshLightColor(2);
            mSetupDatas.put(KEY_COLOR, "2");
        } else if (arg0.getId() == R.id.yellowIv) {
            refreshLightColor(3);
            mSetupDatas.put(KEY_COLOR, "3");
        } else if (arg0.getId() == R.id.ignoreBtn) {
            // Only hides the notification bar; the settings are untouched.
            notificationRe.setVisibility(View.GONE);
        } else if(arg0.getId()==R.id.img_timer ||
                          arg0.getId()==R.id.img_timer_rl||
                          arg0.getId()==R.id.img_timer2||
                          arg0.getId()==R.id.img_timer_rl2 ){
            // All four timer views open the same hour and minute wheel. Confirming converts the
            // choice to seconds and writes both delay labels, so whichever panel is shown displays
            // it.
            WheelTool2 tool = new WheelTool2(mSelfActivity, hourList, minuteList,0,1,new WheelTool2.OnConfirmListener() {
                @Override
                public void onConfirm(String first, String second) {
                    int hour = Integer.valueOf(first);
                    int minute = Integer.valueOf(second);
                    // For example, 1 and 30 give (1*60+30)*60 = 5400 seconds, which refreshView
                    // later shows back as 1 hour 30 minutes.
                    int all_seconds=(hour*60+minute)*60;
                    txt_delay.setText("延时" + hour + "小时" + minute + "分钟");
                    txt_delay2.setText("延时" + hour + "小时" + minute + "分钟");
                    mSetupDatas.put(KEY_DELAY,""+all_seconds);
                    Log.i("aromadev","1203--KEY_DELAY--onclike--all_seconds="+all_seconds);
                }
            });

            tool.createCustomDialog(R.style.CustomDialogNew).show();
        }else if(arg0.getId()==R.id.lightRe){
            // The light row cycles full, half, off, full. Any value other than "1" or "2" counts
            // as off and moves to full.
            if(mSetupDatas.containsKey(KEY_LIGHT)){
                String lightStr=mSetupDatas.get(KEY_LIGHT);
                if(lightStr.equals(VALUE_BRIGHTNESS_FULL)){
                    refreshLightMode(2);
                    mSetupDatas.put(KEY_LIGHT,VALUE_BRIGHTNESS_HALF);
                    return;
                }else if(lightStr.equals(VALUE_BRIGHTNESS_HALF)){
                    refreshLightMode(3);
                    mSetupDatas.put(KEY_LIGHT,VALUE_BRIGHTNESS_CLOSE);
                    // When light reaches off while mist is already off, the screen falls back to
                    // the power-off state, exactly as togglePowerBtn leaves it.
                    if(mSetupDatas.containsKey(KEY_MIST)&&mSetupDatas.get(KEY_MIST).equals(VALUE_BRIGHTNESS_CLOSE)){
                        closed();
                        txt_delay.setText("");
                        txt_delay2.setText("");
                        mSetupDatas.clear();
                        mSetupDatas.put(KEY_MIST,VALUE_BRIGHTNESS_CLOSE);
                        mSetupDatas.put(KEY_LIGHT, VALUE_BRIGHTNESS_CLOSE);
                    }
                    return;
                }else {
                    refreshLightMode(1);
                    mSetupDatas.put(KEY_LIGHT,VALUE_BRIGHTNESS_FULL);
                    return;
                }
            }else{
                // With no light key, a tap sets light to off instead of starting the cycle.
                refreshLightMode(3);
                mSetupDatas.put(KEY_LIGHT,VALUE_BRIGHTNESS_CLOSE);
            }
        }else if(arg0.getId()==R.id.mistRe){
            // The mist row cycles full, half, off, full with the same codes, and falls back to
            // power-off when light is already off.
            if(mSetupDatas.containsKey(KEY_MIST)){
                String mistStr=mSetupDatas.get(KEY_MIST);
                if(mistStr.equals(VALUE_POWER_ON)){
                    refreshMistMode(2);
                    mSetupDatas.put(KEY_MIST,VALUE_POWER_OFF);
                    return;
                }else if(mistStr.equals(VALUE_POWER_OFF)){
                    refreshMistMode(3);
                    mSetupDatas.put(KEY_MIST,VALUE_BRIGHTNESS_CLOSE);

                    if(mSetupDatas.containsKey(KEY_LIGHT)&&mSetupDatas.get(KEY_LIGHT).equals(VALUE_BRIGHTNESS_CLOSE)){
                        closed();
                        txt_delay.setText("");
                        txt_delay2.setText("");
                        mSetupDatas.clear();
                        mSetupDatas.put(KEY_MIST, VALUE_BRIGHTNESS_CLOSE);
                        mSetupDatas.put(KEY_LIGHT, VALUE_BRIGHTNESS_CLOSE);
                    }
                    return;
                }else {
                    refreshMistMode(1);
                    mSetupDatas.put(KEY_MIST,VALUE_POWER_ON);
                    return;
                }
            }else{
                // With no mist key, a tap turns mist fully on.
                refreshMistMode(1);
                mSetupDatas.put(KEY_MIST,VALUE_POWER_ON);
            }
        }
    }

    /**
     * Marks exactly one of the seven swatches selected and tints aromaIv to match; codes outside 1
     * to 7 change nothing. Callers store the same code in mSetupDatas themselves.
     */
    private void refreshLightColor(int code) {
        if (code == 1) {
            redIv.setBackgroundResource(R.drawable.iv_red_selected);
            buffIv.setBackgroundResource(R.drawable.iv_buff);
            yellowIv.setBackgroundResource(R.drawable.iv_yellow);
            greenIv.setBackgroundResource(R.drawable.iv_green);
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
            blueIv.setBackgroundResource(R.drawable.iv_blue);
            pinkIv.setBackgroundResource(R.drawable.iv_pink);
            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_red);
        } else if (code == 2) {
            buffIv.setBackgroundResource(R.drawable.iv_buff_selected);
            redIv.setBackgroundResource(R.drawable.iv_red);
            yellowIv.setBackgroundResource(R.drawable.iv_yellow);
            greenIv.setBackgroundResource(R.drawable.iv_green);
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
            blueIv.setBackgroundResource(R.drawable.iv_blue);
            pinkIv.setBackgroundResource(R.drawable.iv_pink);
            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_buff);
        } else if (code == 3) {
            yellowIv.setBackgroundResource(R.drawable.iv_yellow_selected);
            redIv.setBackgroundResource(R.drawable.iv_red);
            buffIv.setBackgroundResource(R.drawable.iv_buff);
            greenIv.setBackgroundResource(R.drawable.iv_green);
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
            blueIv.setBackgroundResource(R.drawable.iv_blue);
            pinkIv.setBackgroundResource(R.drawable.iv_pink);
            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_yellow);
        } else if (code == 4) {
            greenIv.setBackgroundResource(R.drawable.iv_green_selected);
            redIv.setBackgroundResource(R.drawable.iv_red);
            buffIv.setBackgroundResource(R.drawable.iv_buff);
            yellowIv.setBackgroundResource(R.drawable.iv_yellow);
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
            blueIv.setBackgroundResource(R.drawable.iv_blue);
            pinkIv.setBackgroundResource(R.drawable.iv_pink);
            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_green);
        } else if (code == 5) {
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue_selected);
            redIv.setBackgroundResource(R.drawable.iv_red);
            buffIv.setBackgroundResource(R.drawable.iv_buff);
            yellowIv.setBackgroundResource(R.drawable.iv_yellow);
            greenIv.setBackgroundResource(R.drawable.iv_green);
            blueIv.setBackgroundResource(R.drawable.iv_blue);
            pinkIv.setBackgroundResource(R.drawable.iv_pink);
            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_skyblue);
        } else if (code == 6) {
            blueIv.setBackgroundResource(R.drawable.iv_blue_selected);
            redIv.setBackgroundResource(R.drawable.iv_red);
            buffIv.setBackgroundResource(R.drawable.iv_buff);
            yellowIv.setBackgroundResource(R.drawable.iv_yellow);
            greenIv.setBackgroundResource(R.drawable.iv_green);
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
            pinkIv.setBackgroundResource(R.drawable.iv_pink);
            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_blue);
        } else if (code == 7) {
            pinkIv.setBackgroundResource(R.drawable.iv_pink_selected);
            redIv.setBackgroundResource(R.drawable.iv_red);
            buffIv.setBackgroundResource(R.drawable.iv_buff);
            yellowIv.setBackgroundResource(R.drawable.iv_yellow);
            greenIv.setBackgroundResource(R.drawable.iv_green);
            skyblueIv.setBackgroundResource(R.drawable.iv_skyblue);
            blueIv.setBackgroundResource(R.drawable.iv_blue);
            aromaIv.setBackgroundResource(R.drawable.iv_humidifier_pink);
        }
    }

    /**
     * Message ids handled by handler; orderTime holds the seek bar's latest progress.
     */
    private final int Msg_device_runner = 1;
    private final int Msg_seekbar_orderTime = 2;
    private final int Msg_orderTime_close = 3;
    private final int Msg_orderTime_open = 4;
    private final int Msg_refreshUI = 5;// 允许刷新UI
    private int orderTime = 0;

    /**
     * Built in a field initializer, so it binds to the thread that creates the activity. Messages
     * posted from TimerThread are therefore handled on that thread, where views may be touched.
     * The time messages' obj must be an Integer because it is cast directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Moves the seek bar, which also updates orderTime through onProgressChanged.
                case Msg_seekbar_orderTime:
                    int orderTime = (Integer) msg.obj;
                    orderSB.setProgress(orderTime);
                    break;
                case Msg_orderTime_close:
                    int close_orderTime = (Integer) msg.obj;

                    break;
                case Msg_orderTime_open:
                    int open_orderTime = (Integer) msg.obj;
                    break;
                case Msg_refreshUI:
                    // Sent by TimerThread when its countdown reaches zero; it sets refreshUIFlag
                    // again after a click or drag cleared it.
                    refreshUIFlag = true;
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private TimerTask task;


    private TimerThread thread;

    /**
     * 是否预约，默认未预约
     **/
    private Boolean orderButtonFlag = false, closedOrderButtonFlag = false;

    private List<Integer> list = new ArrayList<Integer>();


    private boolean isOnLine = false;


    private Timer timer;

    private boolean taskFlag = false;


    /**
     * Cleared by stopRefreshUI and by the seek bar's touch start; set again by Msg_refreshUI.
     */
    private boolean refreshUIFlag = true; // 刷新UI
    private boolean isLackWater = false;// 是否缺水
    private String ErrorMsg = "";

    /**
     * While isRun is true, each pass of the countdown loop sleeps one second and decrements times.
     * Both fields are volatile, so setTimes and setRun calls from the main thread reach the
     * running loop; that is how a click restarts the countdown without a new thread.
     */
    class TimerThread extends Thread {
        private volatile int times;
        private Handler handler;
        private volatile boolean isRun = true;

        public TimerThread(int times, Handler handler) {
            this.times = times;
            this.handler = handler;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public boolean isRun() {
            return isRun;
        }

        public void setRun(boolean run) {
            isRun = run;
        }

        @Override
        public void run() {
            super.run();
            for (int i = times; i > 0; i--) {
                while (isRun) {
                    if (times >= 0) {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        times--;
                        // Only the pass that lands exactly on zero posts, so one countdown yields
                        // one message; starting at 5, it posts after about five seconds.
                        if (times == 0) {
                            handler.sendEmptyMessage(Msg_refreshUI);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            taskFlag = true;
            if (timer != null) {
                if (task != null) {
                    task.cancel();
                }
                timer.cancel();
                timer = null;
            }
            if (thread != null) {
                thread.setRun(false);
                if (thread.isAlive()) {
                    thread = null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Click version of the countdown restart: clears refreshUIFlag and counts 5 seconds, reusing
     * the thread if there is one.
     */
    private void stopRefreshUI() {
        refreshUIFlag = false;
        if (thread == null) {
            thread = new TimerThread(5, handler);
            thread.setRun(true);
            thread.start();
        } else {
            thread.setTimes(5);
            thread.setRun(true);
        }
    }

    /**
     * Builds one UserActionModel from the scene ids and the map and sends it with
     * addOrUpdateUserActions. A non-empty mUserActionsId makes the request an update of that
     * action; otherwise no action id is set.
     */
    private void saveSetup() {
        UserActionModel m = new UserActionModel();
        m.setUserSceneId(mUserSceneId);
        m.setSubSceneIndex(mSubSceneIndex);
        m.setDeviceId(mDeviceId);
        if (!StringUtil.isNullOrEmpty(mUserActionsId))//更新
        {
            m.setUserActionsId(mUserActionsId);
        }
        m.setActivateExpression(mLogicalExpression);
        // Items are added in a fixed order (color, mist, light, timeClose), each only when its key
        // is present, so after power off only mist and light are sent.
        if (mSetupDatas.containsKey(KEY_COLOR)) {
            UserActionModel.ActionsItem item = new UserActionModel.ActionsItem();
            item.setConfigDataField(KEY_COLOR);
            item.setActionParamValue(mSetupDatas.get(KEY_COLOR));
            m.getUserActionsItems().add(item);
        }
        if (mSetupDatas.containsKey(KEY_MIST)) {
            UserActionModel.ActionsItem item = new UserActionModel.ActionsItem();
            item.setConfigDataField(KEY_MIST);
            item.setActionParamValue(mSetupDatas.get(KEY_MIST));
            m.getUserActionsItems().add(item);
        }
        if (mSetupDatas.containsKey(KEY_LIGHT)) {
            UserActionModel.ActionsItem item = new UserActionModel.ActionsItem();
            item.setConfigDataField(KEY_LIGHT);
            item.setActionParamValue(mSetupDatas.get(KEY_LIGHT));
            m.getUserActionsItems().add(item);
        }
        if (mSetupDatas.containsKey(KEY_TIMECLOSE)) {
            UserActionModel.ActionsItem item = new UserActionModel.ActionsItem();
            item.setConfigDataField(KEY_TIMECLOSE);
            item.setActionParamValue(mSetupDatas.get(KEY_TIMECLOSE));
            m.getUserActionsItems().add(item);
        }
        if (mSetupDatas.containsKey(KEY_DELAY)) {
            // Delay goes out as the model's delay time in seconds, not as an action item.
            m.setDelayTime(mSetupDatas.get(KEY_DELAY));
        }
        Log.i("aromadev", "1203--UserActionModel=" + m.toString());

        SceneApi sceneApi = new SceneApi();
        sceneApi.addOrUpdateUserActions(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                ToastUtils.showShort(mSelfActivity, "保存成功！");
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                ToastUtils.showShort(mSelfActivity, "保存失败！");
            }
        }, m);
    }

    /**
     * Sets the light row's icon and label for code 1 full, 2 half or 3 off. The same code sets
     * aromaIv's alpha to 1, 0.5 or 0, so light off hides the color preview; other codes change
     * nothing.
     */
    private void refreshLightMode(int code){
        if(code==1){
            lightIv.setBackgroundResource(R.drawable.iv_humidifier_lighting_on);
            lightTv.setText("全亮灯");
            aromaIv.setAlpha(1f);
        }else if(code==2){
            lightIv.setBackgroundResource(R.drawable.iv_humidifier_half_lighting_on);
            lightTv.setText("半亮灯");
            aromaIv.setAlpha(0.5f);
        }else if (code == 3){
            lightIv.setBackgroundResource(R.drawable.humidifier_on);
            lightTv.setText("关闭灯");
            aromaIv.setAlpha(0f);
        }
    }

    /**
     * Sets the mist row's icon and label for code 1 full, 2 half or 3 off; other codes change
     * nothing.
     */
    private void refreshMistMode(int code){
        if(code==1){
            mistIv.setBackgroundResource(R.drawable.iv_mist_all);
            mistTv.setText("全雾化");
        }else if(code==2){
            mistIv.setBackgroundResource(R.drawable.iv_mist_half);
            mistTv.setText("半雾化");
        }else if (code == 3){
            mistIv.setBackgroundResource(R.drawable.iv_mist_off);
            mistTv.setText("关雾化");
        }
    }
}
