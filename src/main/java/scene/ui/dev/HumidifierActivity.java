/*
 * Edits one humidifier action of a scene and saves it. A static starter puts the scene, sub-scene,
 * device and action ids, any existing UserSubActionsModel and the logical expression into the
 * Intent, and initData reads them back to seed mSetupDatas. Every click changes mSetupDatas and
 * then calls refreshView, which redraws the whole screen from that map. The map is the one state
 * the views show. The top bar's save option turns mist, light and delay into a UserActionModel and
 * sends it through SceneManager, closing the page only on success.
 */
package scene.ui.dev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * 加湿器的场景动作：开关、雾化（全/半/关）、灯光（全亮/半亮/关）和延时；雾化和灯光都关即关机
 */
public class HumidifierActivity extends BaseDeviceActivity {

    /**
     * Extra name shared by startHumidifierActivity and initData.
     */
    public static final String LOGICALEXPRESSION = "LogicalExpression";

    final String KEY_MIST = "mist";
    final String KEY_LIGHT = "light";
    /**
     * The delay is held as a decimal string of seconds.
     */
    final String KEY_DELAY = "delay";
    /**
     * 雾化、灯光的取值：全、半、关
     */
    static final String VALUE_FULL = "1";
    static final String VALUE_HALF = "2";
    static final String VALUE_CLOSE = "3";

    /**
     * Wheel choices 0–23 and 0–59, filled once by the static block and shared by all instances.
     */
    static ArrayList<String> hourList = new ArrayList<String>();
    static ArrayList<String> minuteList = new ArrayList<String>();

    static {
        for (int i = 0; i < 24; i++) {
            hourList.add(String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }
    }

    String mUserSceneId;
    String mSubSceneIndex;
    String mDeviceId;
    String mUserActionsId;
    /**
     * initData replaces this default with the Intent extra, which is null if the caller put none.
     */
    private String mLogicalExpression = "||";
    /**
     * 要保存的设置：功能字段 → 取值，延时（秒）在 KEY_DELAY 下
     */
    Map<String, String> mSetupDatas = new HashMap<String, String>();

    CommonTopBar mCommonTopBar;
    private LinearLayout openedLl;
    private LinearLayout closedLl;
    private Button openBtn;
    private Button togglePowerBtn;
    private RelativeLayout mistRe;
    private RelativeLayout lightRe;
    private ImageView mistIv;
    private ImageView lightIv;
    private TextView mistTv;
    private TextView lightTv;
    private RelativeLayout img_timer_rl;
    private RelativeLayout img_timer_rl2;
    private TextView txt_delay;
    private TextView txt_delay2;

    /**
     * These extra names must match the keys read in initData; the model travels as a Serializable.
     */
    public static void startHumidifierActivity(Context context, String userSceneId, String subSceneIndex, String deviceId, String useractionsid, UserSubActionsModel userSubActionsModel, String logicalExpression) {
        Intent i = new Intent(context, HumidifierActivity.class);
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
        // The base class's setContentView runs attachWidget, initWidgetEvent and initData here, so
        // initData can rely on every view being found.
        setContentView(R.layout.scene_humidifier_layout);
    }

    @Override
    protected void attachWidget() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        openedLl = (LinearLayout) findViewById(R.id.openedLl);
        closedLl = (LinearLayout) findViewById(R.id.closedLl);
        openBtn = (Button) findViewById(R.id.openBtn);
        togglePowerBtn = (Button) findViewById(R.id.togglePowerBtn);
        mistRe = (RelativeLayout) findViewById(R.id.mistRe);
        lightRe = (RelativeLayout) findViewById(R.id.lightRe);
        mistIv = (ImageView) findViewById(R.id.mistIv);
        lightIv = (ImageView) findViewById(R.id.lightIv);
        mistTv = (TextView) findViewById(R.id.mistTv);
        lightTv = (TextView) findViewById(R.id.lightTv);
        img_timer_rl = (RelativeLayout) findViewById(R.id.img_timer_rl);
        img_timer_rl2 = (RelativeLayout) findViewById(R.id.img_timer_rl2);
        txt_delay = (TextView) findViewById(R.id.txt_delay);
        txt_delay2 = (TextView) findViewById(R.id.txt_delay2);
    }

    @Override
    protected void initWidgetEvent() {
        // All clickable regions go through this activity's onClick; the save option is wired
        // separately in initData.
        openBtn.setOnClickListener(this);
        togglePowerBtn.setOnClickListener(this);
        mistRe.setOnClickListener(this);
        lightRe.setOnClickListener(this);
        img_timer_rl.setOnClickListener(this);
        img_timer_rl2.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mCommonTopBar.setTitle(R.string.humidifier);
        // Saving starts only from this top-bar option; leaving the page any other way keeps
        // nothing.
        mCommonTopBar.setUpTextOption("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSetup();
            }
        });
        mCommonTopBar.setUpNavigateMode();

        // 新动作默认全雾化、关灯
        mSetupDatas.put(KEY_MIST, VALUE_FULL);
        mSetupDatas.put(KEY_LIGHT, VALUE_CLOSE);
        // Extras override the defaults. With no extras or no model, the page shows full mist,
        // light off and no delay.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mUserSceneId = data.getString("userSceneId");
            mSubSceneIndex = data.getString("subSceneIndex");
            mDeviceId = data.getString("deviceId");
            mUserActionsId = data.getString("userActionsId");
            mLogicalExpression = data.getString(LOGICALEXPRESSION);
            UserSubActionsModel model = (UserSubActionsModel) data.getSerializable("UserSubActionsModel");
            if (model != null) {
                List<UserSubActionItemsModel> items = model.getUserSubActionItems();
                if (items != null) {
                    for (UserSubActionItemsModel item : items) {
                        // Only mist and light items are taken. If two items name the same field,
                        // the later one wins.
                        if (KEY_MIST.equals(item.getConfigDataField()) || KEY_LIGHT.equals(item.getConfigDataField())) {
                            mSetupDatas.put(item.getConfigDataField(), item.getActionParamValue());
                        }
                    }
                }
                // An empty delay is left out of the map, so refreshView shows no delay text.
                if (!StringUtil.isNullOrEmpty(model.getDelayTime())) {
                    mSetupDatas.put(KEY_DELAY, model.getDelayTime());
                }
            }
        }
        refreshView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.openBtn) {
            // 开机：全雾化、全亮灯，延时清空
            mSetupDatas.clear();
            mSetupDatas.put(KEY_MIST, VALUE_FULL);
            mSetupDatas.put(KEY_LIGHT, VALUE_FULL);
        } else if (id == R.id.togglePowerBtn) {
            // Clearing also drops any delay, and both values set to close make refreshView show
            // the closed panel.
            mSetupDatas.clear();
            mSetupDatas.put(KEY_MIST, VALUE_CLOSE);
            mSetupDatas.put(KEY_LIGHT, VALUE_CLOSE);
        } else if (id == R.id.mistRe || id == R.id.lightRe) {
            // 每点一次：全 → 半 → 关 → 全
            String key = id == R.id.mistRe ? KEY_MIST : KEY_LIGHT;
            // A null or unknown value is neither full nor half, so it goes to full and the cycle
            // starts over.
            String value = mSetupDatas.get(key);
            // Mist at "1" becomes "2", "2" becomes "3", and "3" becomes "1".
            mSetupDatas.put(key, VALUE_FULL.equals(value) ? VALUE_HALF : VALUE_HALF.equals(value) ? VALUE_CLOSE : VALUE_FULL);
        } else if (id == R.id.img_timer_rl || id == R.id.img_timer_rl2) {
            // The delay is only written when the dialog is confirmed. The refreshView at the end
            // of onClick runs before that, so onConfirm refreshes again.
            new WheelTool2(mSelfActivity, hourList, minuteList, 0, 1, new WheelTool2.OnConfirmListener() {
                @Override
                public void onConfirm(String first, String second) {
                    // Hours and minutes become seconds: 1 and 30 give (60 + 30) * 60 = 5400.
                    mSetupDatas.put(KEY_DELAY, "" + (Integer.valueOf(first) * 60 + Integer.valueOf(second)) * 60);
                    refreshView();
                }
            }).createCustomDialog(R.style.CustomDialogNew).show();
        }
        // Runs for every click, including ids that match no branch.
        refreshView();
    }

    private void refreshView() {
        // Closed only when both values are "3"; any other mix shows the opened panel.
        boolean closed = VALUE_CLOSE.equals(mSetupDatas.get(KEY_MIST)) && VALUE_CLOSE.equals(mSetupDatas.get(KEY_LIGHT));
        closedLl.setVisibility(closed ? View.VISIBLE : View.GONE);
        openedLl.setVisibility(closed ? View.GONE : View.VISIBLE);
        String mist = mSetupDatas.get(KEY_MIST);
        // A null or unknown mist value shows the off icon and text.
        mistIv.setBackgroundResource(VALUE_FULL.equals(mist) ? R.drawable.iv_mist_all : VALUE_HALF.equals(mist) ? R.drawable.iv_mist_half : R.drawable.iv_mist_off);
        mistTv.setText(VALUE_FULL.equals(mist) ? "全雾化" : VALUE_HALF.equals(mist) ? "半雾化" : "关雾化");
        String light = mSetupDatas.get(KEY_LIGHT);
        lightIv.setBackgroundResource(VALUE_FULL.equals(light) ? R.drawable.iv_humidifier_lighting_on : VALUE_HALF.equals(light) ? R.drawable.iv_humidifier_half_lighting_on : R.drawable.humidifier_on);
        lightTv.setText(VALUE_FULL.equals(light) ? "全亮灯" : VALUE_HALF.equals(light) ? "半亮灯" : "关闭灯");
        // 5400 seconds shows 1 hour and 30 minutes. Leftover seconds are dropped, so 5430 shows
        // the same.
        String delay = "";
        if (!StringUtil.isNullOrEmpty(mSetupDatas.get(KEY_DELAY))) {
            int seconds = Integer.valueOf(mSetupDatas.get(KEY_DELAY));
            delay = "延时" + seconds / 3600 + "小时" + seconds % 3600 / 60 + "分钟";
        }
        txt_delay.setText(delay);
        // Both layouts carry a delay label, and both get the same text so they agree whichever
        // panel is visible.
        txt_delay2.setText(delay);
        // The bar colour follows the same closed test as the panels.
        mCommonTopBar.setBackground(getResources().getColor(closed ? R.color.close_bg_color : R.color.humidifier_bg_color));
    }

    private void saveSetup() {
        UserActionModel m = new UserActionModel();
        m.setUserSceneId(mUserSceneId);
        m.setSubSceneIndex(mSubSceneIndex);
        m.setDeviceId(mDeviceId);
        // An empty action id leaves the field unset on the model.
        if (!StringUtil.isNullOrEmpty(mUserActionsId)) {
            m.setUserActionsId(mUserActionsId);
        }
        m.setActivateExpression(mLogicalExpression);
        // Both fields are always sent; the off state is two "3" values, not a separate power
        // field.
        for (String key : new String[]{KEY_MIST, KEY_LIGHT}) {
            UserActionModel.ActionsItem item = new UserActionModel.ActionsItem();
            item.setConfigDataField(key);
            item.setActionParamValue(mSetupDatas.get(key));
            m.getUserActionsItems().add(item);
        }
        // After the power buttons clear the map, no delay is sent unless one is chosen again.
        if (mSetupDatas.containsKey(KEY_DELAY)) {
            m.setDelayTime(mSetupDatas.get(KEY_DELAY));
        }
        // The result arrives in callbacks. On failure the page stays open with its settings, so
        // saving can be tried again.
        SceneManager.getInstance(this).addOrUpdateuserActions(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                ToastUtils.showShort(mSelfActivity, "保存成功！");
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                ToastUtils.showShort(mSelfActivity, "保存失败！");
            }
        }, m, -1);
    }
}
