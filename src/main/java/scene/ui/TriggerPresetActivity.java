/*
 * Lets the user pick up to two trigger conditions for one sub-scene and choose how they combine.
 * Options are loaded by SceneApi.optionList into mOptionList. Taps go through selectOption, which
 * toggles entries in mSelectedList and, for the timer option, first asks for a time in a WheelTool
 * dialog. refreshView redraws the option states, shows the weekday list only while a timer is
 * selected and marks the chosen relation. save turns each selected option into an
 * AddOrUpdateBatchModel and sends the batch; only after that succeeds does it send the relation,
 * and the page closes when both succeed.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calsalio.bindlibrary.adpter.MyViewHolder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import scene.View.SimpleListView;
import scene.View.wheeltools.adapter.WheelTool;
import scene.adapter.CommonAdapter;
import scene.adapter.WeekDayAdapter;
import scene.api.SceneApi;
import scene.model.custom.AddOrUpdateBatchModel;
import scene.model.custom.OptionOneModel;
import scene.utils.PromptUtil;
import scene.utils.ToastUtils;

/**
 * 功能: 触发条件设置。从条件选项中选一或两个（立即启动、定时及重复的星期、设备条件），
 * 选择满足任一还是全部条件，保存为子场景的条件
 */
public class TriggerPresetActivity extends BaseActivity {
    /**
     * Intent extra keys written by startTriggerPresetActivity; onCreate reads back the first two.
     */
    private final static String USERSCENEID = "userSceneId";
    private final static String SUBSCENEINDEX = "subSceneIndex";
    private final static String CURPAGE = "curPage";
    /**
     * Condition type ids, compared as strings with OptionOneModel.getConditionTypeId().
     */
    private final static String TYPE_TIMER = "3";
    private final static String TYPE_START_NOW = "4";
    /**
     * 一个子场景最多两个条件
     */
    private final static int MAX_CONDITIONS = 2;

    /**
     * Shared by every instance and filled once by the static block below. The values are two-digit
     * strings, so a time point reads like 07:05.
     */
    static ArrayList<String> hourList = new ArrayList<String>();
    static ArrayList<String> minuteList = new ArrayList<String>();

    static {
        // One loop fills both lists. Hours stop at 23 while minutes go on to 59: i = 5 gives "05"
        // in both lists, and i = 30 appears only in the minutes.
        for (int i = 0; i < 60; i++) {
            String value = i < 10 ? "0" + i : String.valueOf(i);
            if (i < 24) {
                hourList.add(value);
            }
            minuteList.add(value);
        }
    }

    CommonTopBar mCommonTopBar;
    private SimpleListView option_list;
    private SimpleListView weekday_list;
    private TextView relation_or;
    private TextView relation_and;

    private String userSceneId;
    private String subSceneIndex;
    private List<OptionOneModel> mOptionList = new ArrayList<>();
    /**
     * Selected options in the order they were tapped. contains and remove compare by identity,
     * which works because every entry is taken from mOptionList itself.
     */
    private List<OptionOneModel> mSelectedList = new ArrayList<>();
    /**
     * 定时的时间 HH:mm
     */
    private String mTimePoint;
    /**
     * 定时重复的星期，周一到周日，1 为选中；默认每天
     */
    private List<Integer> mWeekDays = new ArrayList<>(Arrays.asList(1, 1, 1, 1, 1, 1, 1));
    /**
     * Starts as "any condition"; onClick switches it.
     */
    private String mLogicalExpression = "||";
    private CommonAdapter<OptionOneModel> mOptionAdapter;
    private WeekDayAdapter mWeekDayAdapter;

    public static void startTriggerPresetActivity(Context context, String userSceneId, String subSceneIndex, String curPage) {
        Intent intent = new Intent(context, TriggerPresetActivity.class);
        intent.putExtra(USERSCENEID, userSceneId);
        intent.putExtra(SUBSCENEINDEX, subSceneIndex);
        intent.putExtra(CURPAGE, curPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_trigger_preset);
        userSceneId = getIntent().getStringExtra(USERSCENEID);
        subSceneIndex = getIntent().getStringExtra(SUBSCENEINDEX);
        // initView must run first, because initData's callback notifies mOptionAdapter, which
        // initView creates.
        initView();
        initData();
    }

    private void initView() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mCommonTopBar.setTitle(R.string.scene_condition);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setUpTextOption(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        option_list = (SimpleListView) findViewById(R.id.option_list);
        weekday_list = (SimpleListView) findViewById(R.id.weekday_list);
        relation_or = (TextView) findViewById(R.id.relation_or);
        relation_and = (TextView) findViewById(R.id.relation_and);
        mOptionAdapter = new CommonAdapter<OptionOneModel>(mContext, mOptionList, R.layout.scene_adapter_optionone_item) {
            @Override
            public void convert(MyViewHolder helper, OptionOneModel item) {
                helper.setText(R.id.name, item.getConditionName());
                // An unselected row gets an empty right-hand text. A selected timer shows its
                // time, e.g. 08:30, and any other selected row shows a fixed label.
                String state = "";
                if (mSelectedList.contains(item)) {
                    state = TYPE_TIMER.equals(item.getConditionTypeId()) ? mTimePoint : getString(R.string.scene_condition_selected);
                }
                helper.setText(R.id.tv_right, state);
            }
        };
        option_list.setAdapter(mOptionAdapter);
        option_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectOption(mOptionList.get(position));
            }
        });
        mWeekDayAdapter = new WeekDayAdapter(mContext, mWeekDays);
        weekday_list.setAdapter(mWeekDayAdapter);
        weekday_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 1 - value flips between 1 and 0, e.g. Wednesday at position 2 goes from 1 to 0
                // and back to 1.
                mWeekDays.set(position, 1 - mWeekDays.get(position));
                mWeekDayAdapter.notifyDataSetChanged();
            }
        });
        relation_or.setOnClickListener(this);
        relation_and.setOnClickListener(this);
        // Draws the starting state: weekdays hidden and the "any" relation marked.
        refreshView();
    }

    private void initData() {
        showDialog();
        SceneApi.optionList(new ICallback<List<OptionOneModel>>() {
            @Override
            public void onSuccess(List<OptionOneModel> optionModels, int id) {
                hideDialog();
                // The contents are replaced, not the list object, because the adapter holds this
                // same list.
                mOptionList.clear();
                if (optionModels != null) {
                    mOptionList.addAll(optionModels);
                }
                mOptionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(mContext, msg);
            }
        }, -1);
    }

    @Override
    public void onClick(View v) {
        // 两个条件时：满足任一条件 "||"，满足全部条件 "&&"
        mLogicalExpression = v.getId() == R.id.relation_and ? "&&" : "||";
        refreshView();
    }

    /**
     * 点已选的条件取消它；定时先选时间再选中
     */
    private void selectOption(final OptionOneModel option) {
        // remove returns true only if the option was already selected, so a second tap deselects
        // it without any further check.
        if (mSelectedList.remove(option)) {
            refreshView();
        } else if (mSelectedList.size() >= MAX_CONDITIONS) {
            ToastUtils.showShort(mContext, R.string.scene_condition_max);
        } else if (TYPE_TIMER.equals(option.getConditionTypeId())) {
            new WheelTool(mContext, hourList, minuteList, 0, 0, new WheelTool.OnConfirmListener() {
                @Override
                public void onConfirm(String hour, String minute) {
                    mTimePoint = hour + ":" + minute;
                    mSelectedList.add(option);
                    refreshView();
                }
            }).createCustomDialog(R.style.CustomDialogNew).show();
        } else {
            mSelectedList.add(option);
            refreshView();
        }
    }

    private void refreshView() {
        mOptionAdapter.notifyDataSetChanged();
        // The weekday list is shown whenever any selected option is a timer; |= keeps the flag
        // true once a timer is found.
        boolean timer = false;
        for (OptionOneModel option : mSelectedList) {
            timer |= TYPE_TIMER.equals(option.getConditionTypeId());
        }
        weekday_list.setVisibility(timer ? View.VISIBLE : View.GONE);
        relation_or.setSelected("||".equals(mLogicalExpression));
        relation_and.setSelected("&&".equals(mLogicalExpression));
    }

    /**
     * 保存子场景的全部条件，再保存条件的组合方式
     */
    private void save() {
        if (mSelectedList.isEmpty()) {
            ToastUtils.showShort(mContext, R.string.custom_scene_nocondition);
            return;
        }
        // Seven digits in Monday-to-Sunday order, e.g. weekdays only gives 1111100.
        StringBuilder repetition = new StringBuilder();
        for (Integer day : mWeekDays) {
            repetition.append(day);
        }
        List<AddOrUpdateBatchModel> batch = new ArrayList<>();
        for (OptionOneModel option : mSelectedList) {
            AddOrUpdateBatchModel model;
            if (TYPE_START_NOW.equals(option.getConditionTypeId())) {
                model = AddOrUpdateBatchModel.getStartNowModel();
            } else if (TYPE_TIMER.equals(option.getConditionTypeId())) {
                // A timer with no day chosen is refused before anything is sent, and the whole
                // save stops, not just this option.
                if (!mWeekDays.contains(1)) {
                    ToastUtils.showShort(mContext, R.string.scene_weekday_none);
                    return;
                }
                // mTimePoint is always set here, because a timer enters mSelectedList only after
                // onConfirm has set it.
                model = AddOrUpdateBatchModel.getSetTimeModel(mTimePoint, repetition.toString());
            } else {
                // A device condition copies the option's own fields one to one.
                model = new AddOrUpdateBatchModel();
                model.setConditionInstanceType(option.getConditionInstanceType());
                model.setConditionTypeId(option.getConditionTypeId());
                model.setConditionId(option.getConditionId());
                model.setConditionValue(option.getConditionValue());
                model.setOperatorId(option.getOperatorId());
                model.setQueryParamId(option.getQueryParamId());
                model.setDeviceId(option.getDeviceId());
            }
            // Every model, whatever its type, is tied to this scene and sub-scene.
            model.setUserSceneId(userSceneId);
            model.setSubSceneIndex(subSceneIndex);
            batch.add(model);
        }
        showDialog();
        // The end point shared by both requests: success closes the page, and failure hides the
        // dialog and shows the message.
        final ICallback<String> onSaved = new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                hideDialog();
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(mContext, msg);
            }
        };
        // The relation is sent only after the conditions are saved. If the batch fails, the
        // relation request is never made and the page stays open.
        SceneApi.addOrUpdateBatch(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                SceneApi.setConditionRelation(onSaved, userSceneId, subSceneIndex, mLogicalExpression, -1);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                onSaved.onFailure(code, msg, id);
            }
        }, batch);
    }
}
