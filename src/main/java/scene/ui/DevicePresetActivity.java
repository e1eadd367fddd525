/*
 * Shows and edits the device actions preset in one sub scene, identified by the scene id and sub
 * scene index from the launch intent. The lower list holds the user's devices, loaded once on
 * creation; tapping one opens that device type's settings page for a new action. The upper list
 * holds the sub scene's saved actions. It is reloaded on every resume together with the logical
 * expression that each device page and each built action receives. Tapping a saved action turns it
 * into a UserActionModel for SceneManager, the delete button removes it and reloads, and a
 * listener registered with SceneManager opens the edit page for a matching action.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.List;

import scene.View.SimpleListView;
import scene.adapter.DeviceActionsAdapter;
import scene.adapter.DevicePresetAdapter;
import scene.api.SceneApi;
import scene.manager.JumpDeviceInterface;
import scene.manager.SceneManager;
import scene.model.actions.UserActionModel;
import scene.model.custom.SceneDeviceModel;
import scene.model.custom.UserCustomSceneModel;
import scene.model.custom.UserSubActionsModel;
import scene.ui.dev.AromaActivity;
import scene.ui.dev.HumidifierActivity;
import scene.ui.dev.LedActivity;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;

public class DevicePresetActivity extends BaseActivity implements View.OnClickListener, JumpDeviceInterface {
    CommonTopBar mCommonTopBar;
    /**
     * Set to the most recently created instance in onCreate; nothing in this class resets it.
     */
    public static DevicePresetActivity mDevicePresetActivity;
    private SimpleListView list_old;
    private SimpleListView list;

    private DeviceActionsAdapter mDeviceActionsAdapter;
    private DevicePresetAdapter mDevicePresetAdapter;
    /**
     * Both lists are created once in initSource and handed to the adapters. Later loads therefore
     * clear and refill them in place and then notify, instead of assigning new lists.
     */
    private List<SceneDeviceModel> mSceneDeviceList;
    private List<UserSubActionsModel> mUserSubActionsList;
    /**
     * Defaults to "||" until a load returns a non-empty expression. The current value goes to
     * every device page and into every action built by commitData.
     */
    private String mLogicalExpression = "||";


    private String userSceneId;
    private String subSceneIndex;
    //编辑或者配置
    private String mCurPage;
    private final static String USERSCENEID = "userSceneId";
    private final static String SUBSCENEINDEX = "subSceneIndex";
    private final static String CURPAGE = "curPage";

    private TextView tv_old;

    public static void startDevicePresetActivity(Context context, String userSceneId, String subSceneIndex, String curPage) {
        Intent intent = new Intent(context, DevicePresetActivity.class);
        intent.putExtra(USERSCENEID, userSceneId);
        intent.putExtra(SUBSCENEINDEX, subSceneIndex);
        intent.putExtra(CURPAGE, curPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_devicepreset);
        // Must be set before initSource, because the adapters and all toasts take mContext.
        mContext = this;
        Fresco.initialize(this);
        mDevicePresetActivity = this;
        // 点已有的设备预设（complete → SceneManager.setData）：打开它的设置页编辑
        SceneManager.getInstance(this).setJumpDeviceInterface(new JumpDeviceInterface<UserActionModel>() {
            @Override
            public void complete(UserActionModel model, String deviceTypeId) {
                // Matches by userActionsId and opens an edit page for each action whose id equals
                // the received model's id; a model with no match opens nothing.
                for (int i = 0; i < mUserSubActionsList.size(); i++) {
                    if (mUserSubActionsList.get(i).getUserActionsId().equals(model.getUserActionsId())) {
                        editDevicePreset(i, mUserSubActionsList.get(i));
                    }
                }
            }
        });
        // Order matters: initView finds the list views that initSource attaches adapters to, and
        // initSource creates the lists that the callback started by initData fills.
        initView();
        initSource();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to this screen, for example after a device
        // page has saved, so saved actions and the expression are fetched fresh each time.
        initPresetData();
    }

    private void initView() {
        //公用topbar
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mCommonTopBar.setTitle(R.string.preset_device);
        mCommonTopBar.setUpNavigateMode();
        tv_old = (TextView) findViewById(R.id.tv_old);


        list_old = (SimpleListView) findViewById(R.id.list_old);

        list = (SimpleListView) findViewById(R.id.list);
        list_old.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Builds the action from the tapped saved entry and passes it on through complete,
                // with that entry's device type id.
                DevicePresetActivity.this.complete(commitData(mUserSubActionsList.get(i)), mUserSubActionsList.get(i).getDeviceTypeId());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Caps the sub scene at five presets. With 5 saved actions, 5 > 4 shows the limit
                // toast. With 4 actions, the device page still opens.
                if (mUserSubActionsList!=null&&mUserSubActionsList.size()>4){
                    PromptUtil.showShortToast(mContext, mContext.getResources().getString(R.string.scene_device_limit));
                }else {
                    jumpToActivity(i,mSceneDeviceList.get(i));
                }

            }
        });

    }

    private void initSource() {
        // All three values come from the extras written by startDevicePresetActivity; a missing
        // extra leaves the field null.
        userSceneId = getIntent().getStringExtra(USERSCENEID);
        subSceneIndex = getIntent().getStringExtra(SUBSCENEINDEX);
        mCurPage = getIntent().getStringExtra(CURPAGE);
        mSceneDeviceList = new ArrayList<SceneDeviceModel>();
        mUserSubActionsList = new ArrayList<UserSubActionsModel>();
        mDeviceActionsAdapter = new DeviceActionsAdapter(mContext, mSceneDeviceList, R.layout.scene_adapter_optionone_item);
        mDevicePresetAdapter = new DevicePresetAdapter(mContext, mUserSubActionsList, true);
        mDevicePresetAdapter.setmOnClikBtn(mOnClikBtn);
        list_old.setAdapter(mDevicePresetAdapter);
        list.setAdapter(mDeviceActionsAdapter);
    }

    private void initData() {
        SceneApi mSceneApi = new SceneApi();
        // The device list is fetched only here. On success its contents are replaced in place. A
        // failure only shows the message and leaves the list as it was, empty on first load.
        mSceneApi.inDeviceList(new ICallback<List<SceneDeviceModel>>() {

            @Override
            public void onSuccess(List<SceneDeviceModel> sceneDeviceModels, int id) {
                Log.i("scenedev", "1111--SceneDeviceModel=" + sceneDeviceModels.toString());
                mSceneDeviceList.clear();
                mSceneDeviceList.addAll(sceneDeviceModels);
                mDeviceActionsAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                PromptUtil.showShortToast(mContext, msg);
            }
        }, -1);
    }

    private void initPresetData() {
        // Every path of the callback calls hideDialog, so the dialog shown here is closed whether
        // the load succeeds or fails.
        showDialog();
        SceneApi mSceneApi = new SceneApi();
        mSceneApi.getUserCustomScene(new ICallback<List<UserCustomSceneModel>>() {

            @Override
            public void onSuccess(List<UserCustomSceneModel> userCustomSceneModels, int id) {
                hideDialog();
                Log.i("scenedev", "0107--userCustomSceneModels=" + userCustomSceneModels.toString());
                mUserSubActionsList.clear();
                // Only the first sub scene is read; an empty response list leaves no actions.
                if (!userCustomSceneModels.isEmpty() && userCustomSceneModels.get(0).getmUserSubActionsModel() != null && userCustomSceneModels.get(0).getmUserSubActionsModel().size() > 0) {
                    mUserSubActionsList.addAll(userCustomSceneModels.get(0).getmUserSubActionsModel());
                }
                // Both branches notify the adapter; they differ only in whether the saved-presets
                // label is shown, which is only when at least one action was loaded.
                if (mUserSubActionsList != null && mUserSubActionsList.size() > 0) {
                    tv_old.setVisibility(View.VISIBLE);
                    mDevicePresetAdapter.notifyDataSetChanged();
                } else {
                    mDevicePresetAdapter.notifyDataSetChanged();
                    tv_old.setVisibility(View.GONE);
                }
                // An empty list or an empty expression keeps the previous value.
                if (userCustomSceneModels.isEmpty() || userCustomSceneModels.get(0) == null || StringUtil.isNullOrEmpty(userCustomSceneModels.get(0).getLogicalExpression())) {
                } else {
                    mLogicalExpression = userCustomSceneModels.get(0).getLogicalExpression();
                }
                Log.i("scenedev", "0107--mUserSubActionsList=" + mUserSubActionsList.toString());

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                tv_old.setVisibility(View.GONE);
                // On failure the label is hidden, but the previously loaded actions stay in the
                // list unchanged.
                PromptUtil.showShortToast(mContext, msg);
            }
        }, userSceneId, subSceneIndex, -1);
    }

    private void updateView() {

    }


    private void jumpToActivity(int i,SceneDeviceModel sceneDeviceModel){
        // Chooses the settings page by device subtype: "14003" opens LedActivity, "5003" opens
        // HumidifierActivity and "11003" opens AromaActivity, while any other subtype does
        // nothing. It passes null for the action id and model, where editing passes the existing
        // ones.
        if(sceneDeviceModel.getDeviceSubTypeId().equals("14003")){
            LedActivity.startLedActivity(mContext, userSceneId, subSceneIndex, sceneDeviceModel.getDeviceId(),null,null,mLogicalExpression);
        } else if(sceneDeviceModel.getDeviceSubTypeId().equals("5003")){
            HumidifierActivity.startHumidifierActivity(mContext, userSceneId, subSceneIndex, sceneDeviceModel.getDeviceId(),null,null,mLogicalExpression);
        }else if(sceneDeviceModel.getDeviceSubTypeId().equals("11003")){/**芳香机*/
            AromaActivity.startAromaActivity(mContext, userSceneId, subSceneIndex, sceneDeviceModel.getDeviceId(),null,null,mLogicalExpression);
        }
    }



    /**
     * Handles only the delete button id; any other id reported by the adapter is ignored.
     */
    private DevicePresetAdapter.OnClikBtn mOnClikBtn = new DevicePresetAdapter.OnClikBtn() {
        @Override
        public void onclikBtn(int id, UserSubActionsModel actionsModel) {

            if (id == R.id.delete_tv_btn) {
                deleteDevicePreset(actionsModel);
            }
        }
    };

    /**编辑设备预设*/
   public void editDevicePreset(int i,UserSubActionsModel actionsModel) {
        // Chooses by the action's device type id with the same three codes as jumpToActivity, and
        // passes the existing action id and model so the page receives the saved values.
        if(actionsModel.getDeviceTypeId().equals("14003")){/**情景灯*/
            LedActivity.startLedActivity(mContext, userSceneId, subSceneIndex, actionsModel.getDeviceId(),actionsModel.getUserActionsId(),actionsModel,mLogicalExpression);
        } else if(actionsModel.getDeviceTypeId().equals("5003")){/**加湿器*/
            HumidifierActivity.startHumidifierActivity(mContext, userSceneId, subSceneIndex, actionsModel.getDeviceId(),actionsModel.getUserActionsId(),actionsModel,mLogicalExpression);
        }else if(actionsModel.getDeviceTypeId().equals("11003")){/**芳香机*/
            AromaActivity.startAromaActivity(mContext, userSceneId, subSceneIndex, actionsModel.getDeviceId(),actionsModel.getUserActionsId(),actionsModel,mLogicalExpression);
        }
    }

    /**删除设备预设*/
    private void deleteDevicePreset(UserSubActionsModel actionsModel) {
        Log.i("scenedev","0107--deleteDevicePreset--model="+actionsModel.toString());
        SceneApi mSceneApi = new SceneApi();

        // On success the whole preset list is reloaded through initPresetData rather than removing
        // the entry locally. On failure the message is shown and the list stays as it was.
        mSceneApi.deleteAction(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                hideDialog();
                initPresetData();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(mContext, msg);

            }
        }, actionsModel.getUserActionsId(), -1);
    }

    /**
     * 根据已有的设备预设生成动作数据
     */
    public UserActionModel commitData(UserSubActionsModel userModel) {
        // Builds a fresh model from the current scene id, sub scene index and expression plus the
        // saved action's device id. The action id and delay are copied only when non-empty. Each
        // sub item becomes a new ActionsItem holding just its param value and config field. For
        // example, an action with two items and an empty delay gives two items and leaves the
        // delay unset.
        UserActionModel model = new UserActionModel();
        model.setUserSceneId(userSceneId);
        model.setSubSceneIndex(subSceneIndex);

        model.setDeviceId(userModel.getDeviceId());
        model.setActivateExpression(mLogicalExpression);
        if (!StringUtil.isNullOrEmpty(userModel.getUserActionsId())) {
            model.setUserActionsId(userModel.getUserActionsId());
        }
        if (!StringUtil.isNullOrEmpty(userModel.getDelayTime())) {
            model.setDelayTime(userModel.getDelayTime());
        }
        if (userModel.getUserSubActionItems() != null && userModel.getUserSubActionItems().size() > 0) {
            for (int i = 0; i < userModel.getUserSubActionItems().size(); i++) {
                UserActionModel.ActionsItem actionsItem = new UserActionModel.ActionsItem();
                actionsItem.setActionParamValue(userModel.getUserSubActionItems().get(i).getActionParamValue());
                actionsItem.setConfigDataField(userModel.getUserSubActionItems().get(i).getConfigDataField());
                model.getUserActionsItems().add(actionsItem);
            }
        }
        return model;
    }

    @Override
    public void complete(Object model, String deviceTypeId) {
        // Forwards the model and device type id unchanged to the SceneManager instance obtained
        // with this activity.
        SceneManager.getInstance(this).setData(model, deviceTypeId);
    }
}
