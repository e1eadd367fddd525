/*
 * Edits one LED device's action inside a user scene and saves it through SceneManager. The pending
 * settings live in mSetupDatas as string values keyed by the KEY_* names. initData seeds the map
 * with the open status, then replaces it with the items of a passed UserSubActionsModel and
 * redraws the controls through refreshView. Button clicks, preset taps, bar drags and the delay
 * picker then change the map, and the on and off buttons clear it first. saveSetup turns the map
 * into a UserActionModel, sending colour, lightness and mode only when the status is open, and
 * finishes the screen once the save succeeds.
 */
package scene.ui.dev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import scene.View.WheelTool2;
import scene.manager.SceneManager;
import scene.model.actions.UserActionModel;
import scene.model.custom.UserSubActionItemsModel;
import scene.model.custom.UserSubActionsModel;
import scene.utils.StringUtil;
import scene.utils.ToastUtils;

public class LedActivity extends BaseDeviceActivity {

    private LinearLayout closedLl;
    private LinearLayout openedLl;
    private Button openBtn;
    private Button closeBtn;
    private SeekBar lightSB;
    private SeekBar colorSB;
    private ImageView lightIv;
    private RelativeLayout readRe;
    private RelativeLayout restRe;
    private RelativeLayout yedengRe;
    private ImageView readIv;
    private ImageView restIv;
    private ImageView yedengIv;
    private TextView readTv;
    private TextView restTv;
    private TextView yedengTv;

    private LinearLayout mainLl;
    private ImageView colorClosedIv;

    private ImageView img_timer;
    private ImageView img_timer2;
    private RelativeLayout img_timer_rl;
    private RelativeLayout img_timer_rl2;
    private TextView txt_delay;
    private TextView txt_delay2;

    private Button btn_delay;

    /**
     * Hour choices "0" to "23" and minute choices "0" to "59", filled once in the static block and
     * shared by every instance as the wheel picker's two columns.
     */
    static ArrayList<String> hourList = new ArrayList<String>();
    static ArrayList<String> minuteList = new ArrayList<String>();

    CommonTopBar mCommonTopBar;

    /**
     * 色温
     */
    final String KEY_COLOR_TEMP = "colorTemp";
    /**
     * 亮度
     */
    final String KEY_LIGHTNESS = "lightness";
    /**
     * 开关状态
     */
    final String KEY_SWITCH_STATUS = "switchStatus";
    /**
     * 延时
     */
    final String KEY_DELAY = "delay";
    /**
     * 场景模式
     */
    final String KEY_SCENE_MODE = "sceneMode";

    /**
     * 打开灯
     */
    final String VALUE_STATUS_OPEN = "165";
    /**
     * 关闭灯
     */
    final String VALUE_STATUS_CLOSE = "90";

    /**
     * 场景模式  阅读亮度
     */
    final String BRIGHTNESS_READ = "1";
    /**
     * 场景模式  休闲亮度
     */
    final String BRIGHTNESS_REST = "2";
    /**
     * 场景模式  夜灯亮度
     */
    final String BRIGHTNESS_NIGHT = "3";
    /**
     * 场景模式  关灯
     */
    final String BRIGHTNESS_CLOSE = "0";

    /**
     * Pending settings for the action, keyed by the KEY_* names with string values. UI handlers
     * write it, refreshView reads it and saveSetup converts it into action items; a key that is
     * absent is simply not sent.
     */
    Map<String, String> mSetupDatas = new HashMap<>();

    /**
     * These four ids arrive as intent extras and are copied unchanged into the model that
     * saveSetup builds.
     */
    String mUserSceneId;
    String mSubSceneIndex;
    String mDeviceId;
    String mUserActionsId;
    private UserSubActionsModel mUserSubActionsModel;

    /**
     * Saved as the model's activation expression. "||" is kept only when the intent carries no
     * extras bundle; otherwise the passed value replaces it, even when that value is null.
     */
    private String mLogicalExpression = "||";

    boolean isEditMode = false;

    static {
        // The values are strings so the picker can show them directly, and onConfirm parses them
        // back with Integer.valueOf.
        for (int i = 0; i < 24; i++) {
            hourList.add(String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }
    }

    /**
     * Extra key shared by startLedActivity and initData, so both sides use the same string.
     */
    public static final String LOGICALEXPRESSION = "LogicalExpression";

    /**
     * Packs the scene ids, the existing sub-action model and the logical expression as extras. The
     * key strings here must match the ones initData reads back.
     */
    public static void startLedActivity(Context context,
                                        String userSceneId,
                                        String subSceneIndex,
                                        String deviceId,
                                        String useractionsid,
                                        UserSubActionsModel userSubActionsModel,
                                        String logicalExpression) {
        Intent i = new Intent(context, LedActivity.class);
        i.putExtra("userSceneId", userSceneId);
        i.putExtra("subSceneIndex", subSceneIndex);
        i.putExtra("deviceId", deviceId);
        i.putExtra("userActionsId", useractionsid);
        i.putExtra("UserSubActionsModel", userSubActionsModel);
        i.putExtra(LOGICALEXPRESSION, logicalExpression);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById in attachWidget can find any of these views.
        setContentView(R.layout.scene_led_layout);
    }

    @Override
    protected void attachWidget() {

        closedLl = (LinearLayout) findViewById(R.id.closedLl);
        openBtn = (Button) findViewById(R.id.openBtn);
        openedLl = (LinearLayout) findViewById(R.id.openedLl);
        closeBtn = (Button) findViewById(R.id.closeBtn);
        lightSB = (SeekBar) findViewById(R.id.lightSB);
        colorSB = (SeekBar) findViewById(R.id.colorSB);
        lightIv = (ImageView) findViewById(R.id.lightIv);
        readRe = (RelativeLayout) findViewById(R.id.readRe);
        restRe = (RelativeLayout) findViewById(R.id.restRe);
        yedengRe = (RelativeLayout) findViewById(R.id.yedengRe);
        readIv = (ImageView) findViewById(R.id.readIv);
        restIv = (ImageView) findViewById(R.id.restIv);
        yedengIv = (ImageView) findViewById(R.id.yedengIv);
        readTv = (TextView) findViewById(R.id.readTv);
        restTv = (TextView) findViewById(R.id.restTv);
        yedengTv = (TextView) findViewById(R.id.yedengTv);
        txt_delay = (TextView) findViewById(R.id.txt_delay);
        mainLl = (LinearLayout) findViewById(R.id.mainLl);
        colorClosedIv = (ImageView) findViewById(R.id.colorClosedIv);

        img_timer = (ImageView) findViewById(R.id.img_timer);
        img_timer_rl = (RelativeLayout) findViewById(R.id.img_timer_rl);
        img_timer2 = (ImageView) findViewById(R.id.img_timer2);
        img_timer_rl2 = (RelativeLayout) findViewById(R.id.img_timer_rl2);
        txt_delay2 = (TextView) findViewById(R.id.txt_delay2);
        // Both timer rows are made visible, so a delay can be picked from the open panel and from
        // the closed panel.
        img_timer_rl.setVisibility(View.VISIBLE);
        img_timer_rl2.setVisibility(View.VISIBLE);

        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
    }

    @Override
    protected void initWidgetEvent() {
        openBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        readRe.setOnClickListener(this);
        restRe.setOnClickListener(this);
        yedengRe.setOnClickListener(this);
        img_timer.setOnClickListener(this);
        img_timer_rl.setOnClickListener(this);
        img_timer2.setOnClickListener(this);
        img_timer_rl2.setOnClickListener(this);
        // This colour control swallows every touch and only shows a notice.
        colorClosedIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Only the release shows the toast, so one tap gives one message rather than one
                // for each move event. Returning true consumes the touch.
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    Toast.makeText(mSelfActivity, R.string.read_color_not_change, Toast.LENGTH_SHORT).show();
                }
                return true;//不做任何操作;
            }
        });

        lightSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Only a finished drag records the value. Programmatic setProgress calls leave
            // mSetupDatas untouched, so the presets and refreshView must keep the map in step
            // themselves.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("martin", "1124--light=" + seekBar.getProgress());
                mSetupDatas.put(KEY_LIGHTNESS, "" + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // Live preview where alpha grows by 0.1 per step from 0.2, so progress 0 gives 0.2
                // and progress 5 gives 0.7.
                lightIv.setAlpha(arg1 / 10.0f + 0.2f);
            }
        });
        colorSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Stored as the bar's raw progress, the same scale that refreshView feeds back into
            // setProgress.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("martin", "1222--color=" + seekBar.getProgress());
                mSetupDatas.put(KEY_COLOR_TEMP, "" + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                Log.i("martin", "1222--arg1=" + arg1);
                // Progress is shifted by one, so progress 0 shows iv_led_1 and progress 12 shows
                // iv_led_13. iv_led_nor is reached only by calling lightColor(0) directly.
                lightColor(arg1 + 1);
            }
        });
    }

    @Override
    protected void initData() {
        mCommonTopBar.setTitle(R.string.led);
        mCommonTopBar.setBackground(getResources().getColor(R.color.led_bg_color));
        // Saving starts only from this top-bar text button.
        mCommonTopBar.setUpTextOption("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSetup();
            }
        });
        mCommonTopBar.setUpNavigateMode();

        // Default for a new action: the light is on and nothing else is set. It is replaced below
        // when the passed model has items.
        mSetupDatas.put(KEY_SWITCH_STATUS, VALUE_STATUS_OPEN);

        //-------------------获取传过来的数据----------------------
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mUserSceneId = data.getString("userSceneId");
            mSubSceneIndex = data.getString("subSceneIndex");
            mDeviceId = data.getString("deviceId");
            mUserActionsId = data.getString("userActionsId");
            // The model is read back as a Serializable, the form in which startLedActivity stored
            // it.
            mUserSubActionsModel = (UserSubActionsModel) data.getSerializable("UserSubActionsModel");
            mLogicalExpression = data.getString(LOGICALEXPRESSION);
            if (mUserSubActionsModel != null) {
                List<UserSubActionItemsModel> userSubActionList = mUserSubActionsModel.getUserSubActionItems();
                if (userSubActionList != null && userSubActionList.size() > 0) {
                    // The map is emptied before loading, so the default open status survives only
                    // if the model has a switchStatus item. Without one, refreshView draws nothing
                    // and saveSetup sends no action items, only a delay if one is set.
                    mSetupDatas.clear();
                    for (int i = 0; i < userSubActionList.size(); i++) {
                        // Items whose field is none of the four known keys are skipped, and a
                        // repeated field keeps its last value.
                        if (userSubActionList.get(i).getConfigDataField().equals(KEY_SWITCH_STATUS)) {
                            mSetupDatas.put(KEY_SWITCH_STATUS, "" +
                                    userSubActionList.get(i).getActionParamValue());
                        } else if (userSubActionList.get(i).getConfigDataField().equals(KEY_COLOR_TEMP)) {
                            mSetupDatas.put(KEY_COLOR_TEMP, "" +
                                    userSubActionList.get(i).getActionParamValue());
                        } else if (userSubActionList.get(i).getConfigDataField().equals(KEY_LIGHTNESS)) {
                            mSetupDatas.put(KEY_LIGHTNESS, "" +
                                    userSubActionList.get(i).getActionParamValue());
                        } else if (userSubActionList.get(i).getConfigDataField().equals(KEY_SCENE_MODE)) {
                            mSetupDatas.put(KEY_SCENE_MODE, "" +
                                    userSubActionList.get(i).getActionParamValue());
                        }
                    }
                }
                // The delay is stored as seconds in text form, the same form that onConfirm
                // writes.
                if (!StringUtil.isNullOrEmpty(mUserSubActionsModel.getDelayTime())) {
                    mSetupDatas.put(KEY_DELAY, "" +
                            mUserSubActionsModel.getDelayTime());
                }
                // Runs only when a model was passed; a new action keeps the layout's initial
                // state.
                refreshView();
            }
        }
        if (isEditMode) {
        }

    }

    @Override
    public void onClick(View view) {
        // Switching on or off starts over. The map is cleared, dropping any delay, preset and bar
        // values, and both delay labels are blanked; only the new status is stored afterwards.
        if (view.getId() == R.id.openBtn) {
            opened();
            txt_delay.setText("");
            txt_delay2.setText("");
            mSetupDatas.clear();
            txt_delay.setText("");
            mSetupDatas.put(KEY_SWITCH_STATUS, VALUE_STATUS_OPEN);
        } else if (view.getId() == R.id.closeBtn) {
            closed();
            txt_delay.setText("");
            txt_delay2.setText("");
            mSetupDatas.clear();
            txt_delay.setText("");
            mSetupDatas.put(KEY_SWITCH_STATUS, VALUE_STATUS_CLOSE);
        } else if (view.getId() == R.id.img_timer || view.getId() == R.id.img_timer_rl ||
                view.getId() == R.id.img_timer2 || view.getId() == R.id.img_timer_rl2) {
            // The picker returns the chosen hour and minute strings, which onConfirm converts to
            // seconds. For example, 1 hour 30 minutes gives (1*60+30)*60 = 5400.
            WheelTool2 tool = new WheelTool2(mSelfActivity, hourList, minuteList, 0, 1, new WheelTool2.OnConfirmListener() {
                @Override
                public void onConfirm(String first, String second) {

                    int hour = Integer.valueOf(first);
                    int minute = Integer.valueOf(second);
                    int all_seconds = (hour * 60 + minute) * 60;
                    // Both labels get the text, so it is visible on whichever panel is showing.
                    txt_delay.setText("延时" + hour + "小时" + minute + "分钟");
                    txt_delay2.setText("延时" + hour + "小时" + minute + "分钟");
                    mSetupDatas.put(KEY_DELAY, "" + all_seconds);
                }
            });
            // The map changes only inside onConfirm, so the stored delay stays as it was until the
            // user confirms a choice.
            tool.createCustomDialog(R.style.CustomDialogNew).show();
        } else if (view.getId() == R.id.readRe) {
            // Each preset sets the highlight, the preview image, both bars and the map together.
            // Setting a bar can also run its change listener, which redraws lightIv from the new
            // progress.
            refreshLight(1);
            lightColor(0);
            lightSB.setProgress(10);
            colorSB.setProgress(0);
            // The reading preset stores the mode and brightness only. A colour temperature from
            // an earlier preset is dropped, as its bar is back at 0.
            mSetupDatas.put(KEY_SCENE_MODE, BRIGHTNESS_READ);
            mSetupDatas.put(KEY_LIGHTNESS, "10");
            mSetupDatas.remove(KEY_COLOR_TEMP);
        } else if (view.getId() == R.id.restRe) {
            refreshLight(2);
            lightColor(2);
            lightSB.setProgress(8);
            colorSB.setProgress(2);
            // These are the same values that refreshView later puts back into the bars when this
            // action is reopened.
            mSetupDatas.put(KEY_SCENE_MODE, BRIGHTNESS_REST);
            mSetupDatas.put(KEY_LIGHTNESS, "8");
            mSetupDatas.put(KEY_COLOR_TEMP, "2");
        } else if (view.getId() == R.id.yedengRe) {
            refreshLight(3);
            lightColor(1);
            lightSB.setProgress(2);
            colorSB.setProgress(1);
            mSetupDatas.put(KEY_SCENE_MODE, BRIGHTNESS_NIGHT);
            mSetupDatas.put(KEY_LIGHTNESS, "2");
            mSetupDatas.put(KEY_COLOR_TEMP, "1");
        }
    }

    /**
     * Animates the closed panel out and the open panel in. Visibility is switched right after the
     * animations start, so the panels reach their final state even while the animations are still
     * running.
     */
    private void opened() {
        Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_out2);
        openedLl.startAnimation(animal_in1);
        // opened shows the open panel with the normal bar colour. closed does the reverse.
        closedLl.setVisibility(View.GONE);
        openedLl.setVisibility(View.VISIBLE);
        if (mCommonTopBar != null) {
            mCommonTopBar.setBackground(getResources().getColor(R.color.led_bg_color));
        }
    }

    /**
     * Mirror of opened: the closed panel slides up in, the open panel slides down out, and the top
     * bar takes the closed colour.
     */
    private void closed() {
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_in);
        openedLl.startAnimation(animal_out);
        openedLl.setVisibility(View.GONE);
        closedLl.setVisibility(View.VISIBLE);
        if (mCommonTopBar != null) {
            mCommonTopBar.setBackground(getResources().getColor(R.color.close_bg_color));
        }
    }

    /**
     * Redraws the controls from mSetupDatas after a saved action is loaded, and does nothing when
     * no switch status is stored.
     */
    private void refreshView() {
        if (mSetupDatas.containsKey(KEY_SWITCH_STATUS)) {

            // The open branch leaves the panels as they are and restores the delay, the mode
            // highlight and the bar positions. The close branch switches to the closed panel and
            // restores only the delay.
            if (mSetupDatas.get(KEY_SWITCH_STATUS).equals(VALUE_STATUS_OPEN)) {
                if (mSetupDatas.containsKey(KEY_DELAY) && !StringUtil.isNullOrEmpty(mSetupDatas.get(KEY_DELAY))) {
                    // Seconds are split back into hours and minutes. For example, 5400 gives
                    // 5400/3600 = 1 hour and 5400%3600/60 = 30 minutes. Integer.valueOf throws on
                    // text that is not a number.
                    txt_delay.setText("延时" + Integer.valueOf(mSetupDatas.get(KEY_DELAY)) / 3600 + "小时" + Integer.valueOf(mSetupDatas.get(KEY_DELAY)) % 3600 / 60
                            + "分钟");
                }
                if (mSetupDatas.containsKey(KEY_SCENE_MODE)) {
                    if (mSetupDatas.get(KEY_SCENE_MODE).equals(BRIGHTNESS_READ)) {
                        refreshLight(1);
                    } else if (mSetupDatas.get(KEY_SCENE_MODE).equals(BRIGHTNESS_REST)) {
                        refreshLight(2);
                    } else if (mSetupDatas.get(KEY_SCENE_MODE).equals(BRIGHTNESS_NIGHT)) {
                        refreshLight(3);
                    }
                }
                if (mSetupDatas.containsKey(KEY_LIGHTNESS)) {
                    // setProgress can run the bar listeners, so the preview alpha and image follow
                    // the restored values.
                    lightSB.setProgress(Integer.valueOf(mSetupDatas.get(KEY_LIGHTNESS)));
                }
                if (mSetupDatas.containsKey(KEY_COLOR_TEMP)) {
                    colorSB.setProgress(Integer.valueOf(mSetupDatas.get(KEY_COLOR_TEMP)));
                }

            } else if (mSetupDatas.get(KEY_SWITCH_STATUS).equals(VALUE_STATUS_CLOSE)) {
                closed();
                if (mSetupDatas.containsKey(KEY_DELAY) && !StringUtil.isNullOrEmpty(mSetupDatas.get(KEY_DELAY))) {
                    txt_delay2.setText("延时" + Integer.valueOf(mSetupDatas.get(KEY_DELAY)) / 3600 + "小时" + Integer.valueOf(mSetupDatas.get(KEY_DELAY)) % 3600 / 60
                            + "分钟");
                }
            }
        }
    }

    /**
     * Builds the request from the four ids and the map, then sends it. A failure only shows a
     * toast and leaves the screen and its edits in place, so the user can save again.
     */
    private void saveSetup() {

        //新增或编辑用户场景——用户动作
        UserActionModel m = new UserActionModel();

        m.setUserSceneId(mUserSceneId);
        m.setSubSceneIndex(mSubSceneIndex);
        m.setDeviceId(mDeviceId);
        // An empty action id is left out of the model rather than sent.
        if (!StringUtil.isNullOrEmpty(mUserActionsId)) {
            m.setUserActionsId(mUserActionsId);
        }
        m.setActivateExpression(mLogicalExpression);

        if (mSetupDatas.containsKey(KEY_SWITCH_STATUS)) {
            // For the open status, items are added in a fixed order: switch status, then colour
            // temperature, lightness and scene mode, each only if present in the map.
            if (mSetupDatas.get(KEY_SWITCH_STATUS).equals(VALUE_STATUS_OPEN)) {

                UserActionModel.ActionsItem item = new UserActionModel.ActionsItem();
                item.setConfigDataField(KEY_SWITCH_STATUS);
                item.setActionParamValue(mSetupDatas.get(KEY_SWITCH_STATUS));
                m.getUserActionsItems().add(item);

                if (mSetupDatas.containsKey(KEY_COLOR_TEMP)) {
                    UserActionModel.ActionsItem item1 = new UserActionModel.ActionsItem();
                    item1.setConfigDataField(KEY_COLOR_TEMP);
                    item1.setActionParamValue(mSetupDatas.get(KEY_COLOR_TEMP));
                    m.getUserActionsItems().add(item1);
                }

                if (mSetupDatas.containsKey(KEY_LIGHTNESS)) {
                    UserActionModel.ActionsItem item2 = new UserActionModel.ActionsItem();
                    item2.setConfigDataField(KEY_LIGHTNESS);
                    item2.setActionParamValue(mSetupDatas.get(KEY_LIGHTNESS));
                    m.getUserActionsItems().add(item2);
                }

                if (mSetupDatas.containsKey(KEY_SCENE_MODE)) {
                    UserActionModel.ActionsItem item3 = new UserActionModel.ActionsItem();
                    item3.setConfigDataField(KEY_SCENE_MODE);
                    item3.setActionParamValue(mSetupDatas.get(KEY_SCENE_MODE));
                    m.getUserActionsItems().add(item3);
                }

            } else if (mSetupDatas.get(KEY_SWITCH_STATUS).equals(VALUE_STATUS_CLOSE)) {
                // With the light closed only the switch status is sent; any colour, lightness or
                // mode left in the map is ignored.
                UserActionModel.ActionsItem item = new UserActionModel.ActionsItem();
                item.setConfigDataField(KEY_SWITCH_STATUS);
                item.setActionParamValue(mSetupDatas.get(KEY_SWITCH_STATUS));
                m.getUserActionsItems().add(item);
            }
        }

        // The delay is attached whatever the switch status is, even when no status is stored.
        if (mSetupDatas.containsKey(KEY_DELAY)) {
            m.setDelayTime(mSetupDatas.get(KEY_DELAY));
        }

        Log.i("martin", "1124--UserActionModel=" + m.toString());

        // On success the activity shows a toast and finishes itself.
        SceneManager.getInstance(this).addOrUpdateuserActions(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                ToastUtils.showShort(mSelfActivity, "保存成功！");
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {
                ToastUtils.showShort(mSelfActivity, "保存失败！");
            }
        }, m, -1);
    }

    /**
     * @param code 1阅读， 2休闲，3夜灯
     */
    private void refreshLight(int code) {
        // One of the three presets is highlighted and the other two are reset to their normal
        // image and grey text. Any code other than 1 to 3 leaves all three unchanged.
        if (code == 1) {
            readIv.setBackgroundResource(R.drawable.iv_led_yd_selected);
            restIv.setBackgroundResource(R.drawable.iv_led_xx);
            yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng);
            readTv.setTextColor(getResources().getColor(R.color.led_text_selected));
            restTv.setTextColor(getResources().getColor(R.color.darkgray));
            yedengTv.setTextColor(getResources().getColor(R.color.darkgray));
        } else if (code == 2) {
            restIv.setBackgroundResource(R.drawable.iv_led_xx_selected);
            readIv.setBackgroundResource(R.drawable.iv_led_yd);
            yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng);
            restTv.setTextColor(getResources().getColor(R.color.led_text_selected));
            readTv.setTextColor(getResources().getColor(R.color.darkgray));
            yedengTv.setTextColor(getResources().getColor(R.color.darkgray));
        } else if (code == 3) {
            yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng_selected);
            readIv.setBackgroundResource(R.drawable.iv_led_yd);
            restIv.setBackgroundResource(R.drawable.iv_led_xx);
            yedengTv.setTextColor(getResources().getColor(R.color.led_text_selected));
            readTv.setTextColor(getResources().getColor(R.color.darkgray));
            restTv.setTextColor(getResources().getColor(R.color.darkgray));
        }
    }

    /**
     * Maps 0 to the neutral image and 1 to 13 to iv_led_1 to iv_led_13. Any other code keeps the
     * current image.
     */
    private void lightColor(int code) {
        if (code == 0) {
            lightIv.setBackgroundResource(R.drawable.iv_led_nor);
        } else if (code == 1) {
            lightIv.setBackgroundResource(R.drawable.iv_led_1);
        } else if (code == 2) {
            lightIv.setBackgroundResource(R.drawable.iv_led_2);
        } else if (code == 3) {
            lightIv.setBackgroundResource(R.drawable.iv_led_3);
        } else if (code == 4) {
            lightIv.setBackgroundResource(R.drawable.iv_led_4);
        } else if (code == 5) {
            lightIv.setBackgroundResource(R.drawable.iv_led_5);
        } else if (code == 6) {
            lightIv.setBackgroundResource(R.drawable.iv_led_6);
        } else if (code == 7) {
            lightIv.setBackgroundResource(R.drawable.iv_led_7);
        } else if (code == 8) {
            lightIv.setBackgroundResource(R.drawable.iv_led_8);
        } else if (code == 9) {
            lightIv.setBackgroundResource(R.drawable.iv_led_9);
        } else if (code == 10) {
            lightIv.setBackgroundResource(R.drawable.iv_led_10);
        } else if (code == 11) {
            lightIv.setBackgroundResource(R.drawable.iv_led_11);
        } else if (code == 12) {
            lightIv.setBackgroundResource(R.drawable.iv_led_12);
        } else if (code == 13) {
            lightIv.setBackgroundResource(R.drawable.iv_led_13);
        }
    }
}
