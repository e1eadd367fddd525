/*
 * Shows one scene's details, either a user-made scene or a system scene, as picked by the
 * "isUserScene" intent extra. onCreate binds the views and reads the scene model from the intent,
 * so the header can be drawn before any network reply. Each onResume then fetches data through
 * SceneApi and copies it into five fixed slots. Each slot has a condition row drawn by
 * refreshConditionView and an action list whose adapter wraps a list that is refilled in place.
 * For user scenes two requests run side by side, and the loading dialog closes only once both have
 * answered. A user scene can also be deleted after a confirmation prompt, which ends the screen
 * with result code 1.
 */
package scene.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.LeftSlideListView;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.List;

import scene.View.SimpleListView;
import scene.adapter.DevicePresetAdapter;
import scene.adapter.DevicePresetSystemAdapter;
import scene.adapter.HealthyRecommAdapter;
import scene.api.SceneApi;
import scene.manager.SceneManager;
import scene.model.RunModel;
import scene.model.SystemSceneModel;
import scene.model.UserSceneModel;
import scene.model.actions.SystemActionListModel;
import scene.model.actions.UserActionListModel;
import scene.model.custom.SystemSceneDetaiActionModel;
import scene.model.custom.SystemSceneDetailConditionModel;
import scene.model.custom.SystemSceneDetailModel;
import scene.model.custom.UserCustomSceneModel;
import scene.model.custom.UserSubActionsModel;
import scene.model.custom.UserSubConditionsModel;
import scene.utils.AppPreferencesUtils;
import scene.utils.PromptUtil;
import scene.utils.ScenePopUpUtils;
import scene.utils.StringUtil;

/**
 * Each of the five slots is addressed by one index, 0 to 4, across the view arrays below, the
 * per-slot data lists (numbered 1 to 5 for index 0 to 4) and mLogicalExpressionList. Keeping these
 * in step is what lets updateView, updateSystemView and refreshConditionView write slot i
 * directly. The activity also handles clicks itself, because initView registers this as the click
 * listener for the log label, the condition label and the delete button.
 */
public class SceneDetailActivity extends BaseActivity {

    public static final String TAG = SceneDetailActivity.class.getSimpleName();

    private List<UserActionListModel> mUserActionListModelList = new ArrayList<>();
    private List<SystemActionListModel> mSystemActionListModelList = new ArrayList<>();

    /**
     * Static, so every instance of this activity shares one value. The two start helpers write it
     * before launching, and onCreate and initParamsTo overwrite it from the intent. Views,
     * adapters and data paths are all chosen from whatever value it holds at that moment.
     */
    private static boolean isUserScene = false;

    /**
     * Read from the intent in onCreate before initView runs, because initView uses it to decide
     * whether the top bar gets an edit option. Only startUserSceneDetailActivity passes true.
     */
    private static boolean isShowEdit = false;
    /**
     * 设备联动
     */
    private List<SystemSceneDetailModel> mSystemSubSceneList = new ArrayList<SystemSceneDetailModel>();
    /**
     * Condition lists for system-scene slots 0 to 4. They are created once and refilled in place
     * by updateSystemView, and refreshConditionView reads them to draw each slot's condition
     * tiles.
     */
    private List<SystemSceneDetailConditionModel> mSystemConditionList1 = new ArrayList<SystemSceneDetailConditionModel>();
    private List<SystemSceneDetailConditionModel> mSystemConditionList2 = new ArrayList<SystemSceneDetailConditionModel>();
    private List<SystemSceneDetailConditionModel> mSystemConditionList3 = new ArrayList<SystemSceneDetailConditionModel>();
    private List<SystemSceneDetailConditionModel> mSystemConditionList4 = new ArrayList<SystemSceneDetailConditionModel>();
    private List<SystemSceneDetailConditionModel> mSystemConditionList5 = new ArrayList<SystemSceneDetailConditionModel>();
    /**
     * Action lists for system-scene slots 0 to 4. Each is wrapped by the matching
     * DevicePresetSystemAdapter built in initView, so the list objects must never be replaced,
     * only cleared and refilled.
     */
    private List<SystemSceneDetaiActionModel> mSystemActionList1 = new ArrayList<SystemSceneDetaiActionModel>();
    private List<SystemSceneDetaiActionModel> mSystemActionList2 = new ArrayList<SystemSceneDetaiActionModel>();
    private List<SystemSceneDetaiActionModel> mSystemActionList3 = new ArrayList<SystemSceneDetaiActionModel>();
    private List<SystemSceneDetaiActionModel> mSystemActionList4 = new ArrayList<SystemSceneDetaiActionModel>();
    private List<SystemSceneDetaiActionModel> mSystemActionList5 = new ArrayList<SystemSceneDetaiActionModel>();

    /**
     * The adapter and the click listener in bindView both index into mHealthRecommList. A row
     * position therefore maps straight to a RunModel only while this list and the adapter's data
     * are the same object.
     */
    private HealthyRecommAdapter mHealthRecommAdapter;
    private List<RunModel> mHealthRecommList = new ArrayList<RunModel>();

    /**
     * Set to true by both the success and the failure callbacks in getSystemDetailData, so it
     * records that the request has answered, not that it succeeded. closeLoading combines it with
     * runLoadSuccess.
     */
    private boolean actionLoadSuccess = false;
    private boolean runLoadSuccess = false;
    /**
     * 场景主信息是否加载成功
     */
    private boolean sceneMainLoadSuccess = false;
    /**
     * 场景所有信息是否加载完成
     */
    private boolean sceneAllLoadSuccess = false;
    /**
     * Filled from the intent by readSceneModel for user scenes. getSceneData later overwrites its
     * name, picture URL and summary in place, and the edit option passes it to ScenePopUpUtils.
     */
    private UserSceneModel userSceneModel;
    /**
     * Filled from the intent by readSceneModel for system scenes. getSystemDetailData reads its
     * scene id for the request.
     */
    private SystemSceneModel systemSceneModel;

    /**
     * Set in readSceneModel from whichever model the intent carries. deleteScence sends this id,
     * which comes from userSceneModel because the delete button is visible only for user scenes.
     */
    private String mScenceId;

    /**
     * Obtained through SceneManager.getInstance in initParamsTo. It must be set before
     * deleteScence runs, which holds because the delete button can only be tapped after onCreate
     * has finished.
     */
    private SceneManager mSceneManager;

    CommonTopBar mActionBar;
    private TextView tvw_scence_detail_log;


    TextView mSceneSummary;

    SimpleDraweeView mViewScene;
    TextView tvwSceneName;
    ListView mRecommListview;
    Button mBtnDeleteScence;

    LeftSlideListView mUserSceneActionListView;

    /**
     * Hidden in initView for user scenes. For system scenes it keeps the visibility from the
     * layout.
     */
    ListView mSystemSceneActionListView;
    TextView tvw_scence_condition;
    private RelativeLayout guide_rl;
    private TextView guide_textview;
    private View guide_view;

    private ScrollView myScrollView;

    /**
     * The five user-scene action adapters, built only when isUserScene is true. They are notified
     * from updateView after the user action lists are refilled.
     */
    private DevicePresetAdapter mDevicePresetAdapter1;

    private DevicePresetAdapter mDevicePresetAdapter2;

    private DevicePresetAdapter mDevicePresetAdapter3;

    private DevicePresetAdapter mDevicePresetAdapter4;

    private DevicePresetAdapter mDevicePresetAdapter5;

    /**
     * The five system-scene action adapters, built only when isUserScene is false. They are
     * notified from updateSystemView. Whichever set was not built stays null for the life of the
     * activity.
     */
    private DevicePresetSystemAdapter mDevicePresetSystemAdapter1;

    private DevicePresetSystemAdapter mDevicePresetSystemAdapter2;

    private DevicePresetSystemAdapter mDevicePresetSystemAdapter3;

    private DevicePresetSystemAdapter mDevicePresetSystemAdapter4;

    private DevicePresetSystemAdapter mDevicePresetSystemAdapter5;
    /**
     * Holds the latest reply from getConditionData: one entry per slot, in slot order. No adapter
     * keeps a reference to this list, so getConditionData may swap in a new list object.
     */
    private List<UserCustomSceneModel> userCustomScenelist = new ArrayList<>();

    /**
     * Condition lists for user-scene slots 0 to 4. updateView refills them from the matching
     * server entry, and refreshConditionView draws at most their first two items.
     */
    private List<UserSubConditionsModel> mUserSubConditionsList1 = new ArrayList<>();
    private List<UserSubConditionsModel> mUserSubConditionsList2 = new ArrayList<>();
    private List<UserSubConditionsModel> mUserSubConditionsList3 = new ArrayList<>();
    private List<UserSubConditionsModel> mUserSubConditionsList4 = new ArrayList<>();
    private List<UserSubConditionsModel> mUserSubConditionsList5 = new ArrayList<>();
    /**
     * Action lists for user-scene slots 0 to 4. Each is shared with the DevicePresetAdapter at the
     * same index, so updateView clears and refills them in place and then notifies the adapter.
     */
    private List<UserSubActionsModel> mUserSubActionsList1 = new ArrayList<>();
    private List<UserSubActionsModel> mUserSubActionsList2 = new ArrayList<>();
    private List<UserSubActionsModel> mUserSubActionsList3 = new ArrayList<>();
    private List<UserSubActionsModel> mUserSubActionsList4 = new ArrayList<>();
    private List<UserSubActionsModel> mUserSubActionsList5 = new ArrayList<>();
    /**
     * Each id array holds five view ids in slot order, and the array declared after it is filled
     * from those ids by the loop in initView. Index i of every id array must name a view of slot
     * i, and every array must keep exactly five entries, because the loop and the slot code index
     * 0 to 4 without checks.
     */
    final int[] preset_data_id = new int[]{R.id.preset_data_one, R.id.preset_data_two, R.id.preset_data_three, R.id.preset_data_four, R.id.preset_data_five};
    LinearLayout[] preset_data_list = new LinearLayout[5];
    final int[] presetlist_ll_id = new int[]{R.id.presetlist_ll_one, R.id.presetlist_ll_two, R.id.presetlist_ll_three, R.id.presetlist_ll_four, R.id.presetlist_ll_five};
    LinearLayout[] presetlist_ll_list = new LinearLayout[5];

    final int[] device_presetlist_id = new int[]{R.id.device_presetlist_one, R.id.device_presetlist_two, R.id.device_presetlist_three, R.id.device_presetlist_four, R.id.device_presetlist_five};
    LinearLayout[] device_presetlist_list = new LinearLayout[5];
    final int[] preset_list_id = new int[]{R.id.preset_list_one, R.id.preset_list_two, R.id.preset_list_three, R.id.preset_list_four, R.id.preset_list_five};
    SimpleListView[] preset_list = new SimpleListView[5];
    final int[] device_preset_list_id = new int[]{R.id.device_preset_list_one, R.id.device_preset_list_two, R.id.device_preset_list_three, R.id.device_preset_list_four, R.id.device_preset_list_five};
    SimpleListView[] device_preset_list = new SimpleListView[5];
    final int[] iv_id = new int[]{R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5};
    ImageView[] iv_list = new ImageView[5];
    final int[] sv1_id = new int[]{R.id.sv1_one, R.id.sv2_one, R.id.sv3_one, R.id.sv4_one, R.id.sv5_one};
    SimpleDraweeView[] sv1_list = new SimpleDraweeView[5];
    final int[] sv2_id = new int[]{R.id.sv1_two, R.id.sv2_two, R.id.sv3_two, R.id.sv4_two, R.id.sv5_two};
    SimpleDraweeView[] sv2_list = new SimpleDraweeView[5];
    final int[] title1_id = new int[]{R.id.title1_one, R.id.title2_one, R.id.title3_one, R.id.title4_one, R.id.title5_one};
    TextView[] title1_list = new TextView[5];
    final int[] title2_id = new int[]{R.id.title1_two, R.id.title2_two, R.id.title3_two, R.id.title4_two, R.id.title5_two};
    TextView[] title2_list = new TextView[5];
    final int[] des1_id = new int[]{R.id.des1_one, R.id.des2_one, R.id.des3_one, R.id.des4_one, R.id.des5_one};
    TextView[] des1_list = new TextView[5];
    final int[] des2_id = new int[]{R.id.des1_two, R.id.des2_two, R.id.des3_two, R.id.des4_two, R.id.des5_two};
    TextView[] des2_list = new TextView[5];
    /**
     * The combining expression for each slot. It starts as "||" and is overwritten from the server
     * only in updateView. refreshConditionView compares it with "||" to choose
     * scene_condition_huo, and shows scene_condition_he for any other value.
     */
    String[] mLogicalExpressionList = {"||", "||", "||", "||", "||"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById call there looks up
        // views in scene_activity_detail.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_detail);

        // The default is true, so an intent without "isUserScene" is treated as a user scene, and
        // readSceneModel will then cast the "sceneModel" extra to UserSceneModel.
        isUserScene = getIntent().getBooleanExtra("isUserScene", true);
        isShowEdit = getIntent().getBooleanExtra("isShowEdit", false);
        // initView must run before bindView, since bindView attaches a listener to
        // mRecommListview, which is only looked up in initView.
        initView();
        bindView();
        // The guide appears only when the stored "firsttoscenedetailactivity" flag reads true and
        // this is a user scene. Writing false straight after means later visits skip it.
        // System-scene visits leave the flag untouched, so the guide still waits for the first
        // user scene.
        if (AppPreferencesUtils.getBoolean(mContext, "firsttoscenedetailactivity") && isUserScene) {
            showGuide();
            AppPreferencesUtils.putBoolean(mContext, "firsttoscenedetailactivity", false);
        }
        // Runs after the views exist, because readSceneModel ends by drawing the header through
        // initSceneUi. It also runs before onResume, which needs userSceneModel or
        // systemSceneModel to build its requests.
        initParamsTo();
    }

    private void showGuide() {
        // The overlay views are looked up here rather than in initView, because they are only
        // needed on the visit that shows the guide.
        guide_rl = (RelativeLayout) findViewById(R.id.guide_rl);
        guide_rl.setVisibility(View.VISIBLE);
        guide_textview = (TextView) findViewById(R.id.guide_textview);
        guide_view = findViewById(R.id.guide_view);

        // Tapping either the guide area or its text sets the overlay to GONE. Nothing sets it
        // visible again during this visit.
        guide_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_rl.setVisibility(View.GONE);
            }
        });
        guide_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_rl.setVisibility(View.GONE);
            }
        });
    }

    private void bindView() {

        // Looks up the tapped row's RunModel by the position the ListView reports. This matches
        // the list because HealthyRecommAdapter was given mHealthRecommList itself.
        mRecommListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RunModel runModel = mHealthRecommList.get(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the three views that initView registered with this activity as their
        // listener. Any other id falls through and does nothing.
        int viewId = v.getId();
        if (viewId == R.id.tvw_scence_detail_log) {
            // The log label only shows a short toast; it opens no other screen.
            PromptUtil.showShortToast(mContext, "敬请期待");
        } else if (viewId == R.id.tvw_scence_condition) {
            // nothing to do for the condition label
        } else if (viewId == R.id.btn_del_scene) {
            // Deletion is not started directly. The confirmation dialog calls deleteScence only
            // from its positive button.
            showPDialogChoose();
        }
    }

    private void deleteScence() {
        // Opens the dialog with the deleting message, and both callbacks close it again, so it
        // stays up only for the length of the request.
        showDialog(getResources().getString(R.string.scence_deleting));
        // Deletes by mScenceId, which readSceneModel took from the user scene's id in the intent.
        mSceneManager.delScence(mScenceId, new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                hideDialog();
                // Result code 1 equals Activity.RESULT_FIRST_USER. It must be set before finish so
                // that the launching screen receives it in onActivityResult.
                setResult(1);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                hideDialog();
                // On failure the screen stays open and shows the server's message, so the user can
                // try the delete again.
                PromptUtil.showShortToast(mContext, msg);
            }
        });
    }

    private void initView() {
        // The top bar gets up navigation and the scene detail title before any scene data is
        // known. The header text and icon are filled in later by initSceneUi.
        mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mActionBar.setUpNavigateMode();
        mActionBar.setTitle(R.string.scene_detail);

        // Every view below is looked up once here. The rest of the class assumes these fields are
        // non-null, so initView must stay the first step after setContentView.
        myScrollView = (ScrollView) findViewById(R.id.myScrollView);
        mViewScene = (SimpleDraweeView) findViewById(R.id.imv_scene_icon);

        tvwSceneName = (TextView) findViewById(R.id.tvw_scene_name);
        mRecommListview = (ListView) findViewById(R.id.listview_recommon);
        mBtnDeleteScence = (Button) findViewById(R.id.btn_del_scene);
        mSceneSummary = (TextView) findViewById(R.id.tvw_scene_summary);
        mUserSceneActionListView = (LeftSlideListView) findViewById(R.id.user_listView_scene_action);
        mSystemSceneActionListView = (ListView) findViewById(R.id.system_listView_scene_action);
        tvw_scence_condition = (TextView) findViewById(R.id.tvw_scence_condition);
        tvw_scence_detail_log = (TextView) findViewById(R.id.tvw_scence_detail_log);
        // These three views share this activity's onClick, which tells them apart by view id.
        tvw_scence_condition.setOnClickListener(this);
        tvw_scence_detail_log.setOnClickListener(this);
        mBtnDeleteScence.setOnClickListener(this);
        // isShowEdit was read from the intent just before initView ran, so only screens started
        // with "isShowEdit" true get the edit text option.
        if (isShowEdit) {
            mActionBar.setUpTextOption(getString(R.string.edit_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // userSceneModel is read at tap time, not when the listener is built. It is
                    // still null while initView runs, but readSceneModel has set it by the time a
                    // tap can happen.
                    ScenePopUpUtils.popUp(mContext, v, userSceneModel);
                }
            });
        }
        // User scenes hide the system action list and the condition label and show the delete
        // button. System scenes only hide the delete button and keep the layout's visibility for
        // the other two.
        if (isUserScene) {
            mSystemSceneActionListView.setVisibility(View.GONE);
            tvw_scence_condition.setVisibility(View.GONE);
            mBtnDeleteScence.setVisibility(View.VISIBLE);
        } else {
            mBtnDeleteScence.setVisibility(View.GONE);
        }


        // The adapter is built over mHealthRecommList itself, so filling that list and calling
        // notifyDataSetChanged would be enough to refresh the rows.
        mHealthRecommAdapter = new HealthyRecommAdapter(mContext, mHealthRecommList);
        mRecommListview.setAdapter(mHealthRecommAdapter);


        // Fills the twelve per-slot view arrays from the id arrays, one slot per pass. Example:
        // with i = 2, preset_data_list[2] becomes the view R.id.preset_data_three and
        // title1_list[2] becomes R.id.title3_one.
        for (int i = 0; i < 5; i++) {
            preset_data_list[i] = (LinearLayout) findViewById(preset_data_id[i]);
            presetlist_ll_list[i] = (LinearLayout) findViewById(presetlist_ll_id[i]);
            device_presetlist_list[i] = (LinearLayout) findViewById(device_presetlist_id[i]);
            preset_list[i] = (SimpleListView) findViewById(preset_list_id[i]);
            device_preset_list[i] = (SimpleListView) findViewById(device_preset_list_id[i]);
            iv_list[i] = (ImageView) findViewById(iv_id[i]);
            sv1_list[i] = (SimpleDraweeView) findViewById(sv1_id[i]);
            sv2_list[i] = (SimpleDraweeView) findViewById(sv2_id[i]);
            title1_list[i] = (TextView) findViewById(title1_id[i]);
            title2_list[i] = (TextView) findViewById(title2_id[i]);
            des1_list[i] = (TextView) findViewById(des1_id[i]);
            des2_list[i] = (TextView) findViewById(des2_id[i]);
        }

        // Only one family of adapters is built, matching isUserScene. updateView later notifies
        // the user adapters and updateSystemView the system adapters, and each of those runs only
        // on the matching branch of onResume.
        if (isUserScene) {
            mDevicePresetAdapter1 = new DevicePresetAdapter(mContext, mUserSubActionsList1, false);
            mDevicePresetAdapter2 = new DevicePresetAdapter(mContext, mUserSubActionsList2, false);
            mDevicePresetAdapter3 = new DevicePresetAdapter(mContext, mUserSubActionsList3, false);
            mDevicePresetAdapter4 = new DevicePresetAdapter(mContext, mUserSubActionsList4, false);
            mDevicePresetAdapter5 = new DevicePresetAdapter(mContext, mUserSubActionsList5, false);
            device_preset_list[0].setAdapter(mDevicePresetAdapter1);
            device_preset_list[1].setAdapter(mDevicePresetAdapter2);
            device_preset_list[2].setAdapter(mDevicePresetAdapter3);
            device_preset_list[3].setAdapter(mDevicePresetAdapter4);
            device_preset_list[4].setAdapter(mDevicePresetAdapter5);
        } else {
            // The system adapters wrap mSystemActionList1 to mSystemActionList5, so
            // updateSystemView must keep refilling those same list objects for the rows to follow
            // the data.
            mDevicePresetSystemAdapter1 = new DevicePresetSystemAdapter(mContext, mSystemActionList1, false);
            mDevicePresetSystemAdapter2 = new DevicePresetSystemAdapter(mContext, mSystemActionList2, false);
            mDevicePresetSystemAdapter3 = new DevicePresetSystemAdapter(mContext, mSystemActionList3, false);
            mDevicePresetSystemAdapter4 = new DevicePresetSystemAdapter(mContext, mSystemActionList4, false);
            mDevicePresetSystemAdapter5 = new DevicePresetSystemAdapter(mContext, mSystemActionList5, false);
            device_preset_list[0].setAdapter(mDevicePresetSystemAdapter1);
            device_preset_list[1].setAdapter(mDevicePresetSystemAdapter2);
            device_preset_list[2].setAdapter(mDevicePresetSystemAdapter3);
            device_preset_list[3].setAdapter(mDevicePresetSystemAdapter4);
            device_preset_list[4].setAdapter(mDevicePresetSystemAdapter5);
        }


    }

    public void initParamsTo() {
        // getInstance takes the activity context. The manager is kept in a field because only
        // deleteScence uses it, long after this call.
        mSceneManager = SceneManager.getInstance(mContext);
        // Reads the same intent as onCreate, so it yields the same value. It overrides anything a
        // start helper wrote into the static field for a different launch.
        isUserScene = getIntent().getBooleanExtra("isUserScene", true);
        // Must come after isUserScene is settled, because readSceneModel picks the model type and
        // the header source from it.
        readSceneModel();
        getRunContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the data is fetched again each time. The slot
        // lists are cleared and refilled rather than appended to, which keeps repeat visits from
        // duplicating rows.
        if (isUserScene) {
            // The dialog is opened once for two parallel requests. getSceneData and
            // getConditionData each set their own flag, and closeUserLoading hides the dialog only
            // when both flags are true.
            showDialog();
            getSceneData();
            getConditionData();
        } else {
            // The system path opens its own dialog inside getSystemDetailData, which is why no
            // showDialog call comes before it here.
            getSystemDetailData();
        }
    }

    /**
     * 获取场景主信息
     */
    private void getSceneData() {
        // Asks for the user scene's main info by userSceneModel's id. userSceneModel must already
        // be set by readSceneModel, or reading its id throws before the request is sent.
        SceneApi sceneApi = new SceneApi();
        sceneApi.getMainInfo(new ICallback<UserSceneModel>() {
            @Override
            public void onSuccess(UserSceneModel mUserSceneModel, int id) {
                // Set before the null check, so even an empty reply counts as answered and lets
                // closeUserLoading hide the dialog.
                sceneMainLoadSuccess = true;
                // The three fields are copied into the intent's model rather than replacing it.
                // The edit option keeps using the same object, now holding the server values.
                if (null != mUserSceneModel) {
                    if (!StringUtil.isNullOrEmpty(mUserSceneModel.getSceneName())) {
                        // A null or empty value from the server is stored as "" instead of being
                        // left as it was. Example: a reply with no summary makes
                        // userSceneModel.getSummary() return "".
                        userSceneModel.setSceneName(mUserSceneModel.getSceneName());
                    } else {
                        userSceneModel.setSceneName("");
                    }
                    if (!StringUtil.isNullOrEmpty(mUserSceneModel.getPictureUrl())) {
                        userSceneModel.setPictureUrl(mUserSceneModel.getPictureUrl());
                    } else {
                        userSceneModel.setPictureUrl("");
                    }
                    if (!StringUtil.isNullOrEmpty(mUserSceneModel.getSummary())) {
                        userSceneModel.setSummary(mUserSceneModel.getSummary());
                    } else {
                        userSceneModel.setSummary("");
                    }
                    // Redraws the header from the merged model. The header is first drawn from the
                    // intent in readSceneModel, so this call only changes the fields that
                    // StringUtils.isNull accepts.
                    initSceneUi();
                }
                // Hides the dialog only if getConditionData has also answered. Otherwise the
                // dialog stays up until that reply arrives.
                closeUserLoading();
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                // A failure still marks the request as answered, so one failed call cannot keep
                // the dialog open for good.
                sceneMainLoadSuccess = true;
                closeUserLoading();
                PromptUtil.showShortToast(mContext, msg);
            }
        }, userSceneModel.getUserSceneId(), -1);
    }

    /**
     * 获取场景所有信息
     */
    private void getConditionData() {
        // Fetches every sub-scene of the user scene: each entry carries conditions, actions and a
        // logical expression for one slot. The null and -1 arguments are passed to SceneApi as
        // they stand.
        SceneApi mSceneApi = new SceneApi();
        mSceneApi.getUserCustomScene(new ICallback<List<UserCustomSceneModel>>() {
            @Override
            public void onSuccess(List<UserCustomSceneModel> userCustomSceneModels, int id) {
                // Either path leaves an empty list ready for addAll. A fresh list is made only
                // when the current one is null or already empty, which is harmless because no
                // adapter refers to this field.
                if (userCustomScenelist != null && userCustomScenelist.size() > 0) {
                    userCustomScenelist.clear();
                } else {
                    userCustomScenelist = new ArrayList<UserCustomSceneModel>();
                }
                // Takes the entries in server order, and updateView maps entry i to slot i.
                // Example: the third entry returned fills slot index 2.
                userCustomScenelist.addAll(userCustomSceneModels);
                // Runs before the flag is set, so the slots are filled before closeUserLoading can
                // hide the dialog.
                updateView();
                // Set for success and failure alike, so the flag means the request has answered,
                // as with sceneMainLoadSuccess.
                sceneAllLoadSuccess = true;
                closeUserLoading();
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                // The slots keep whatever they showed before, since updateView is not called on
                // failure.
                sceneAllLoadSuccess = true;
                closeUserLoading();
                PromptUtil.showShortToast(mContext, msg);
            }
        }, userSceneModel.getUserSceneId(), null, -1);
    }

    /**
     * Copies each server entry i (0 to 4) into the fixed slot i: its conditions go to
     * mUserSubConditionsList(i+1) and its actions to mUserSubActionsList(i+1). The lists are
     * cleared and refilled in place, because the five DevicePresetAdapters keep references to
     * these same list objects. An entry with no conditions hides that slot's condition row, and an
     * entry with no actions hides its action row. In both cases the old data stays in the list.
     * Slots past the last entry hide both rows.
     */
    private void updateView() {
        // Hides both rows of every slot with no entry. Example: 2 entries hide slots 2, 3 and 4; 5
        // entries start the loop at 5, so nothing is hidden here.
        for (int i = userCustomScenelist.size(); i < 5; i++) {
            presetlist_ll_list[i].setVisibility(View.GONE);
            device_presetlist_list[i].setVisibility(View.GONE);
        }
        // When the reply is empty, nothing below runs: all five slots were already hidden above,
        // and neither the condition tiles nor the adapters are refreshed.
        if (userCustomScenelist != null && userCustomScenelist.size() > 0) {
            for (int i = 0; i < userCustomScenelist.size(); i++) {
                // A slot is filled only when its entry has at least one condition. Example: an
                // entry whose condition list is empty or null hides the condition row, and its old
                // list contents stay in place.
                if (userCustomScenelist.get(i).getmUserSubConditionsList() != null && userCustomScenelist.get(i).getmUserSubConditionsList().size() > 0) {
                    if (i == 0) {
                        mUserSubConditionsList1.clear();
                        mUserSubConditionsList1.addAll(userCustomScenelist.get(i).getmUserSubConditionsList());
                        // The slot's expression is copied only here and again in the action branch
                        // below. refreshConditionView reads it only for slots with two or more
                        // conditions.
                        mLogicalExpressionList[i] = userCustomScenelist.get(i).getLogicalExpression();
                    }
                    if (i == 1) {
                        mUserSubConditionsList2.clear();
                        mUserSubConditionsList2.addAll(userCustomScenelist.get(i).getmUserSubConditionsList());
                        mLogicalExpressionList[i] = userCustomScenelist.get(i).getLogicalExpression();
                    }
                    if (i == 2) {
                        mUserSubConditionsList3.clear();
                        mUserSubConditionsList3.addAll(userCustomScenelist.get(i).getmUserSubConditionsList());
                        mLogicalExpressionList[i] = userCustomScenelist.get(i).getLogicalExpression();
                    }
                    if (i == 3) {
                        mUserSubConditionsList4.clear();
                        mUserSubConditionsList4.addAll(userCustomScenelist.get(i).getmUserSubConditionsList());
                        mLogicalExpressionList[i] = userCustomScenelist.get(i).getLogicalExpression();
                    }
                    if (i == 4) {
                        mUserSubConditionsList5.clear();
                        mUserSubConditionsList5.addAll(userCustomScenelist.get(i).getmUserSubConditionsList());
                        mLogicalExpressionList[i] = userCustomScenelist.get(i).getLogicalExpression();
                    }
                    // Visible only for slots whose condition list was just refilled.
                    // refreshConditionView then draws the tiles from that list.
                    presetlist_ll_list[i].setVisibility(View.VISIBLE);
                } else {

                    presetlist_ll_list[i].setVisibility(View.GONE);
                }

                // The action branch is independent of the condition branch, so a slot can show its
                // actions with its condition row hidden, or the reverse.
                if (userCustomScenelist.get(i).getmUserSubActionsModel() != null && userCustomScenelist.get(i).getmUserSubActionsModel().size() > 0) {
                    if (i == 0) {
                        mUserSubActionsList1.clear();
                        mUserSubActionsList1.addAll(userCustomScenelist.get(i).getmUserSubActionsModel());
                        // Writes the same value already written in the condition branch, because
                        // both read getLogicalExpression of the same entry. A slot with actions
                        // but no conditions gets its expression only from here.
                        mLogicalExpressionList[i] = userCustomScenelist.get(i).getLogicalExpression();
                    }
                    if (i == 1) {
                        mUserSubActionsList2.clear();
                        mUserSubActionsList2.addAll(userCustomScenelist.get(i).getmUserSubActionsModel());
                        mLogicalExpressionList[i] = userCustomScenelist.get(i).getLogicalExpression();
                    }
                    if (i == 2) {
                        mUserSubActionsList3.clear();
                        mUserSubActionsList3.addAll(userCustomScenelist.get(i).getmUserSubActionsModel());
                        mLogicalExpressionList[i] = userCustomScenelist.get(i).getLogicalExpression();
                    }
                    if (i == 3) {
                        mUserSubActionsList4.clear();
                        mUserSubActionsList4.addAll(userCustomScenelist.get(i).getmUserSubActionsModel());
                        mLogicalExpressionList[i] = userCustomScenelist.get(i).getLogicalExpression();
                    }
                    if (i == 4) {
                        mUserSubActionsList5.clear();
                        mUserSubActionsList5.addAll(userCustomScenelist.get(i).getmUserSubActionsModel());
                        mLogicalExpressionList[i] = userCustomScenelist.get(i).getLogicalExpression();
                    }
                    // Shows the action list row for this slot. Its rows come from the
                    // DevicePresetAdapter at the same index, notified below.
                    device_presetlist_list[i].setVisibility(View.VISIBLE);
                } else {
                    device_presetlist_list[i].setVisibility(View.GONE);
                }

            }
            // Tiles are drawn after every list is filled, because refreshConditionView walks all
            // five condition lists in one pass.
            refreshConditionView();
            // The five user adapters must be notified after their lists change in place, or their
            // list views keep showing the old rows. They exist here because initView built them
            // for user scenes.
            mDevicePresetAdapter1.notifyDataSetChanged();
            mDevicePresetAdapter2.notifyDataSetChanged();
            mDevicePresetAdapter3.notifyDataSetChanged();
            mDevicePresetAdapter4.notifyDataSetChanged();
            mDevicePresetAdapter5.notifyDataSetChanged();
        }
    }

    /**
     * Draws at most two condition tiles per slot, together with the separator icon between them.
     * One branch reads the five user condition lists and the other reads the five system lists;
     * both write into the same view arrays. A slot with an empty list is skipped entirely and
     * keeps whatever it showed before.
     */
    private void refreshConditionView() {
        // Chosen by the static flag at call time. This matches the lists just filled, because
        // updateView and updateSystemView are each reached only from the branch of onResume with
        // the same flag value.
        if (isUserScene) {
            if (mUserSubConditionsList1 != null && mUserSubConditionsList1.size() > 0) {
                // With two or more conditions the first two are drawn, one per tile, and the
                // separator is shown. Example: three conditions fill the tiles from items 0 and 1,
                // and item 2 is not drawn anywhere.
                if (mUserSubConditionsList1.size() > 1) {
                    // VISIBLE here, but INVISIBLE in the single-condition branch below. INVISIBLE
                    // keeps the icon's space in the layout, so the tile positions do not shift
                    // when a slot has only one condition.
                    iv_list[0].setVisibility(View.VISIBLE);
                    // Example: "&&" or any other value that is not "||" selects
                    // scene_condition_he; the initial "||" selects scene_condition_huo.
                    if (mLogicalExpressionList[0].equals("||")) {
                        iv_list[0].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        iv_list[0].setBackgroundResource(R.drawable.scene_condition_he);
                    }
                    // A null element skips its tile, so that tile's image, title and description
                    // keep their earlier values.
                    if (mUserSubConditionsList1.get(0) != null) {
                        // A picture URL that StringUtils.isNull accepts is loaded into the tile.
                        // Otherwise a fixed background is chosen from the condition type id.
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList1.get(0).getPictureUrl())) {
                            sv1_list[0].setImageURI(Uri.parse(mUserSubConditionsList1.get(0).getPictureUrl()));
                        } else {
                            // The type id is compared as a string: "3" selects
                            // scene_condition_time, "4" selects scene_condition_now, and every
                            // other id selects scene_device_default. Example: an item with a null
                            // URL and type "4" gets scene_condition_now.
                            if (mUserSubConditionsList1.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[0].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList1.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[0].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[0].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        // Each tile shows the condition name as its title and the condition value
                        // name as its description, both taken from the same item as the picture.
                        title1_list[0].setText(mUserSubConditionsList1.get(0).getConditionName());
                        des1_list[0].setText(mUserSubConditionsList1.get(0).getConditionValueName());
                    }
                    if (mUserSubConditionsList1.get(1) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList1.get(1).getPictureUrl())) {
                            sv2_list[0].setImageURI(Uri.parse(mUserSubConditionsList1.get(1).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList1.get(1).getConditionTypeId().equals("3")) {
                                sv2_list[0].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList1.get(1).getConditionTypeId().equals("4")) {
                                sv2_list[0].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv2_list[0].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title2_list[0].setText(mUserSubConditionsList1.get(1).getConditionName());
                        des2_list[0].setText(mUserSubConditionsList1.get(1).getConditionValueName());
                    }
                } else {
                    // A single condition fills only the first tile. The second tile's image, title
                    // and description are not written, so they keep what the layout or an earlier
                    // draw left.
                    iv_list[0].setVisibility(View.INVISIBLE);
                    if (mUserSubConditionsList1.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList1.get(0).getPictureUrl())) {
                            sv1_list[0].setImageURI(Uri.parse(mUserSubConditionsList1.get(0).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList1.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[0].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList1.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[0].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[0].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[0].setText(mUserSubConditionsList1.get(0).getConditionName());
                        des1_list[0].setText(mUserSubConditionsList1.get(0).getConditionValueName());
                    }

                }
            }
            // Slot index 1 repeats the slot 0 logic over mUserSubConditionsList2, writing
            // iv_list[1], sv1_list[1], sv2_list[1] and the matching title and description views. A
            // change to how one slot is drawn must be made in all five user blocks and all five
            // system blocks to keep them alike.
            if (mUserSubConditionsList2 != null && mUserSubConditionsList2.size() > 0) {
                if (mUserSubConditionsList2.size() > 1) {
                    iv_list[1].setVisibility(View.VISIBLE);
                    if (mLogicalExpressionList[1].equals("||")) {
                        iv_list[1].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        iv_list[1].setBackgroundResource(R.drawable.scene_condition_he);
                    }
                    if (mUserSubConditionsList2.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList2.get(0).getPictureUrl())) {
                            sv1_list[1].setImageURI(Uri.parse(mUserSubConditionsList2.get(0).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList2.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[1].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList2.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[1].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[1].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[1].setText(mUserSubConditionsList2.get(0).getConditionName());
                        des1_list[1].setText(mUserSubConditionsList2.get(0).getConditionValueName());
                    }
                    if (mUserSubConditionsList2.get(1) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList2.get(1).getPictureUrl())) {
                            sv2_list[1].setImageURI(Uri.parse(mUserSubConditionsList2.get(1).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList2.get(1).getConditionTypeId().equals("3")) {
                                sv2_list[1].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList2.get(1).getConditionTypeId().equals("4")) {
                                sv2_list[1].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv2_list[1].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title2_list[1].setText(mUserSubConditionsList2.get(1).getConditionName());
                        des2_list[1].setText(mUserSubConditionsList2.get(1).getConditionValueName());
                    }
                } else {
                    iv_list[1].setVisibility(View.INVISIBLE);
                    if (mUserSubConditionsList2.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList2.get(0).getPictureUrl())) {
                            sv1_list[1].setImageURI(Uri.parse(mUserSubConditionsList2.get(0).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList2.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[1].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList2.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[1].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[1].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[1].setText(mUserSubConditionsList2.get(0).getConditionName());
                        des1_list[1].setText(mUserSubConditionsList2.get(0).getConditionValueName());
                    }
                }
            }

            // Slot index 2 follows the same rules over mUserSubConditionsList3 and
            // mLogicalExpressionList[2], writing only the views at index 2.
            if (mUserSubConditionsList3 != null && mUserSubConditionsList3.size() > 0) {
                if (mUserSubConditionsList3.size() > 1) {
                    iv_list[2].setVisibility(View.VISIBLE);
                    if (mLogicalExpressionList[2].equals("||")) {
                        iv_list[2].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        iv_list[2].setBackgroundResource(R.drawable.scene_condition_he);
                    }

                    if (mUserSubConditionsList3.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList3.get(0).getPictureUrl())) {
                            sv1_list[2].setImageURI(Uri.parse(mUserSubConditionsList3.get(0).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList3.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[2].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList3.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[2].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[2].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[2].setText(mUserSubConditionsList3.get(0).getConditionName());
                        des1_list[2].setText(mUserSubConditionsList3.get(0).getConditionValueName());
                    }
                    if (mUserSubConditionsList3.get(1) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList3.get(1).getPictureUrl())) {
                            sv2_list[2].setImageURI(Uri.parse(mUserSubConditionsList3.get(1).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList3.get(1).getConditionTypeId().equals("3")) {
                                sv2_list[2].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList3.get(1).getConditionTypeId().equals("4")) {
                                sv2_list[2].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv2_list[2].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title2_list[2].setText(mUserSubConditionsList3.get(1).getConditionName());
                        des2_list[2].setText(mUserSubConditionsList3.get(1).getConditionValueName());
                    }
                } else {
                    iv_list[2].setVisibility(View.INVISIBLE);
                    if (mUserSubConditionsList3.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList3.get(0).getPictureUrl())) {
                            sv1_list[2].setImageURI(Uri.parse(mUserSubConditionsList3.get(0).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList3.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[2].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList3.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[2].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[2].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[2].setText(mUserSubConditionsList3.get(0).getConditionName());
                        des1_list[2].setText(mUserSubConditionsList3.get(0).getConditionValueName());
                    }
                }
            }

            // Slot index 3 follows the same rules over mUserSubConditionsList4 and
            // mLogicalExpressionList[3], writing only the views at index 3.
            if (mUserSubConditionsList4 != null && mUserSubConditionsList4.size() > 0) {
                if (mUserSubConditionsList4.size() > 1) {
                    iv_list[3].setVisibility(View.VISIBLE);
                    if (mLogicalExpressionList[3].equals("||")) {
                        iv_list[3].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        iv_list[3].setBackgroundResource(R.drawable.scene_condition_he);
                    }
                    if (mUserSubConditionsList4.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList4.get(0).getPictureUrl())) {
                            sv1_list[3].setImageURI(Uri.parse(mUserSubConditionsList4.get(0).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList4.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[3].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList4.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[3].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[3].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[3].setText(mUserSubConditionsList4.get(0).getConditionName());
                        des1_list[3].setText(mUserSubConditionsList4.get(0).getConditionValueName());
                    }
                    if (mUserSubConditionsList4.get(1) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList4.get(1).getPictureUrl())) {
                            sv2_list[3].setImageURI(Uri.parse(mUserSubConditionsList4.get(1).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList4.get(1).getConditionTypeId().equals("3")) {
                                sv2_list[3].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList4.get(1).getConditionTypeId().equals("4")) {
                                sv2_list[3].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv2_list[3].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title2_list[3].setText(mUserSubConditionsList4.get(1).getConditionName());
                        des2_list[3].setText(mUserSubConditionsList4.get(1).getConditionValueName());
                    }
                } else {
                    iv_list[3].setVisibility(View.INVISIBLE);
                    if (mUserSubConditionsList4.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList4.get(0).getPictureUrl())) {
                            sv1_list[3].setImageURI(Uri.parse(mUserSubConditionsList4.get(0).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList4.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[3].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList4.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[3].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[3].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[3].setText(mUserSubConditionsList4.get(0).getConditionName());
                        des1_list[3].setText(mUserSubConditionsList4.get(0).getConditionValueName());
                    }
                }
            }
            // Slot index 4, the last slot, follows the same rules over mUserSubConditionsList5 and
            // mLogicalExpressionList[4]. Sub-scenes beyond the fifth have no views to draw into.
            if (mUserSubConditionsList5 != null && mUserSubConditionsList5.size() > 0) {
                if (mUserSubConditionsList5.size() > 1) {
                    iv_list[4].setVisibility(View.VISIBLE);
                    if (mLogicalExpressionList[4].equals("||")) {
                        iv_list[4].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        iv_list[4].setBackgroundResource(R.drawable.scene_condition_he);
                    }
                    if (mUserSubConditionsList5.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList5.get(0).getPictureUrl())) {
                            sv1_list[4].setImageURI(Uri.parse(mUserSubConditionsList5.get(0).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList5.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[4].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList5.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[4].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[4].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[4].setText(mUserSubConditionsList5.get(0).getConditionName());
                        des1_list[4].setText(mUserSubConditionsList5.get(0).getConditionValueName());
                    }
                    if (mUserSubConditionsList5.get(1) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList5.get(1).getPictureUrl())) {
                            sv2_list[4].setImageURI(Uri.parse(mUserSubConditionsList5.get(1).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList5.get(1).getConditionTypeId().equals("3")) {
                                sv2_list[4].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList5.get(1).getConditionTypeId().equals("4")) {
                                sv2_list[4].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv2_list[4].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title2_list[4].setText(mUserSubConditionsList5.get(1).getConditionName());
                        des2_list[4].setText(mUserSubConditionsList5.get(1).getConditionValueName());
                    }
                } else {
                    iv_list[4].setVisibility(View.INVISIBLE);
                    if (mUserSubConditionsList5.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mUserSubConditionsList5.get(0).getPictureUrl())) {
                            sv1_list[4].setImageURI(Uri.parse(mUserSubConditionsList5.get(0).getPictureUrl()));
                        } else {
                            if (mUserSubConditionsList5.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[4].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mUserSubConditionsList5.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[4].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[4].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[4].setText(mUserSubConditionsList5.get(0).getConditionName());
                        des1_list[4].setText(mUserSubConditionsList5.get(0).getConditionValueName());
                    }
                }
            }
        } else {
            // The system branch mirrors the user branch step for step, over mSystemConditionList1
            // to mSystemConditionList5, and writes the same view arrays.
            if (mSystemConditionList1 != null && mSystemConditionList1.size() > 0) {
                if (mSystemConditionList1.size() > 1) {
                    iv_list[0].setVisibility(View.VISIBLE);
                    // On the system path nothing in this class writes mLogicalExpressionList, so
                    // it holds its initial "||" here, and a system slot with two conditions shows
                    // scene_condition_huo.
                    if (mLogicalExpressionList[0].equals("||")) {
                        iv_list[0].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        iv_list[0].setBackgroundResource(R.drawable.scene_condition_he);
                    }
                    if (mSystemConditionList1.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList1.get(0).getPictureUrl())) {
                            sv1_list[0].setImageURI(Uri.parse(mSystemConditionList1.get(0).getPictureUrl()));
                        } else {
                            if (mSystemConditionList1.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[0].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList1.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[0].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[0].setBackgroundResource(R.drawable.scene_device_default);
                            }

                        }
                        title1_list[0].setText(mSystemConditionList1.get(0).getConditionName());
                        des1_list[0].setText(mSystemConditionList1.get(0).getConditionValueName());
                    }
                    if (mSystemConditionList1.get(1) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList1.get(1).getPictureUrl())) {
                            sv2_list[0].setImageURI(Uri.parse(mSystemConditionList1.get(1).getPictureUrl()));
                        } else {
                            if (mSystemConditionList1.get(1).getConditionTypeId().equals("3")) {
                                sv2_list[0].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList1.get(1).getConditionTypeId().equals("4")) {
                                sv2_list[0].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv2_list[0].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title2_list[0].setText(mSystemConditionList1.get(1).getConditionName());
                        des2_list[0].setText(mSystemConditionList1.get(1).getConditionValueName());
                    }
                } else {
                    iv_list[0].setVisibility(View.INVISIBLE);
                    if (mSystemConditionList1.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList1.get(0).getPictureUrl())) {
                            sv1_list[0].setImageURI(Uri.parse(mSystemConditionList1.get(0).getPictureUrl()));
                        } else {
                            if (mSystemConditionList1.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[0].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList1.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[0].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[0].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[0].setText(mSystemConditionList1.get(0).getConditionName());
                        des1_list[0].setText(mSystemConditionList1.get(0).getConditionValueName());
                    }
                }
            }
            if (mSystemConditionList2 != null && mSystemConditionList2.size() > 0) {
                if (mSystemConditionList2.size() > 1) {
                    iv_list[1].setVisibility(View.VISIBLE);
                    if (mLogicalExpressionList[1].equals("||")) {
                        iv_list[1].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        iv_list[1].setBackgroundResource(R.drawable.scene_condition_he);
                    }
                    if (mSystemConditionList2.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList2.get(0).getPictureUrl())) {
                            sv1_list[1].setImageURI(Uri.parse(mSystemConditionList2.get(0).getPictureUrl()));
                        } else {
                            if (mSystemConditionList2.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[1].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList2.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[1].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[1].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[1].setText(mSystemConditionList2.get(0).getConditionName());
                        des1_list[1].setText(mSystemConditionList2.get(0).getConditionValueName());
                    }
                    if (mSystemConditionList2.get(1) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList2.get(1).getPictureUrl())) {
                            sv2_list[1].setImageURI(Uri.parse(mSystemConditionList2.get(1).getPictureUrl()));
                        } else {
                            if (mSystemConditionList2.get(1).getConditionTypeId().equals("3")) {
                                sv2_list[1].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList2.get(1).getConditionTypeId().equals("4")) {
                                sv2_list[1].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv2_list[1].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title2_list[1].setText(mSystemConditionList2.get(1).getConditionName());
                        des2_list[1].setText(mSystemConditionList2.get(1).getConditionValueName());
                    }
                } else {
                    iv_list[1].setVisibility(View.INVISIBLE);
                    if (mSystemConditionList2.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList2.get(0).getPictureUrl())) {
                            sv1_list[1].setImageURI(Uri.parse(mSystemConditionList2.get(0).getPictureUrl()));
                        } else {
                            if (mSystemConditionList2.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[1].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList2.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[1].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[1].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[1].setText(mSystemConditionList2.get(0).getConditionName());
                        des1_list[1].setText(mSystemConditionList2.get(0).getConditionValueName());
                    }
                }

            }
            if (mSystemConditionList3 != null && mSystemConditionList3.size() > 0) {
                if (mSystemConditionList3.size() > 1) {
                    iv_list[2].setVisibility(View.VISIBLE);
                    if (mLogicalExpressionList[2].equals("||")) {
                        iv_list[2].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        iv_list[2].setBackgroundResource(R.drawable.scene_condition_he);
                    }

                    if (mSystemConditionList3.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList3.get(0).getPictureUrl())) {
                            sv1_list[2].setImageURI(Uri.parse(mSystemConditionList3.get(0).getPictureUrl()));
                        } else {
                            if (mSystemConditionList3.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[2].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList3.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[2].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[2].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[2].setText(mSystemConditionList3.get(0).getConditionName());
                        des1_list[2].setText(mSystemConditionList3.get(0).getConditionValueName());
                    }
                    if (mSystemConditionList3.get(1) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList3.get(1).getPictureUrl())) {
                            sv2_list[2].setImageURI(Uri.parse(mSystemConditionList3.get(1).getPictureUrl()));
                        } else {
                            if (mSystemConditionList3.get(1).getConditionTypeId().equals("3")) {
                                sv2_list[2].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList3.get(1).getConditionTypeId().equals("4")) {
                                sv2_list[2].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv2_list[2].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title2_list[2].setText(mSystemConditionList3.get(1).getConditionName());
                        des2_list[2].setText(mSystemConditionList3.get(1).getConditionValueName());
                    }
                } else {
                    iv_list[2].setVisibility(View.INVISIBLE);
                    if (mSystemConditionList3.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList3.get(0).getPictureUrl())) {
                            sv1_list[2].setImageURI(Uri.parse(mSystemConditionList3.get(0).getPictureUrl()));
                        } else {
                            if (mSystemConditionList3.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[2].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList3.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[2].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[2].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[2].setText(mSystemConditionList3.get(0).getConditionName());
                        des1_list[2].setText(mSystemConditionList3.get(0).getConditionValueName());
                    }
                }

            }
            if (mSystemConditionList4 != null && mSystemConditionList4.size() > 0) {
                if (mSystemConditionList4.size() > 1) {
                    iv_list[3].setVisibility(View.VISIBLE);
                    if (mLogicalExpressionList[3].equals("||")) {
                        iv_list[3].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        iv_list[3].setBackgroundResource(R.drawable.scene_condition_he);
                    }
                    if (mSystemConditionList4.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList4.get(0).getPictureUrl())) {
                            sv1_list[3].setImageURI(Uri.parse(mSystemConditionList4.get(0).getPictureUrl()));
                        } else {
                            if (mSystemConditionList4.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[3].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList4.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[3].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[3].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[3].setText(mSystemConditionList4.get(0).getConditionName());
                        des1_list[3].setText(mSystemConditionList4.get(0).getConditionValueName());
                    }
                    if (mSystemConditionList4.get(1) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList4.get(1).getPictureUrl())) {
                            sv2_list[3].setImageURI(Uri.parse(mSystemConditionList4.get(1).getPictureUrl()));
                        } else {
                            if (mSystemConditionList4.get(1).getConditionTypeId().equals("3")) {
                                sv2_list[3].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList4.get(1).getConditionTypeId().equals("4")) {
                                sv2_list[3].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv2_list[3].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title2_list[3].setText(mSystemConditionList4.get(1).getConditionName());
                        des2_list[3].setText(mSystemConditionList4.get(1).getConditionValueName());
                    }
                } else {
                    iv_list[3].setVisibility(View.INVISIBLE);
                    if (mSystemConditionList4.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList4.get(0).getPictureUrl())) {
                            sv1_list[3].setImageURI(Uri.parse(mSystemConditionList4.get(0).getPictureUrl()));
                        } else {
                            if (mSystemConditionList4.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[3].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList4.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[3].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[3].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[3].setText(mSystemConditionList4.get(0).getConditionName());
                        des1_list[3].setText(mSystemConditionList4.get(0).getConditionValueName());
                    }
                }
            }
            if (mSystemConditionList5 != null && mSystemConditionList5.size() > 0) {
                if (mSystemConditionList5.size() > 1) {
                    iv_list[4].setVisibility(View.VISIBLE);
                    if (mLogicalExpressionList[4].equals("||")) {
                        iv_list[4].setBackgroundResource(R.drawable.scene_condition_huo);
                    } else {
                        iv_list[4].setBackgroundResource(R.drawable.scene_condition_he);
                    }
                    if (mSystemConditionList5.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList5.get(0).getPictureUrl())) {
                            sv1_list[4].setImageURI(Uri.parse(mSystemConditionList5.get(0).getPictureUrl()));
                        } else {
                            if (mSystemConditionList5.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[4].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList5.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[4].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[4].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[4].setText(mSystemConditionList5.get(0).getConditionName());
                        des1_list[4].setText(mSystemConditionList5.get(0).getConditionValueName());
                    }
                    if (mSystemConditionList5.get(1) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList5.get(1).getPictureUrl())) {
                            sv2_list[4].setImageURI(Uri.parse(mSystemConditionList5.get(1).getPictureUrl()));
                        } else {
                            if (mSystemConditionList5.get(1).getConditionTypeId().equals("3")) {
                                sv2_list[4].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList5.get(1).getConditionTypeId().equals("4")) {
                                sv2_list[4].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv2_list[4].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title2_list[4].setText(mSystemConditionList5.get(1).getConditionName());
                        des2_list[4].setText(mSystemConditionList5.get(1).getConditionValueName());
                    }
                } else {
                    iv_list[4].setVisibility(View.INVISIBLE);
                    if (mSystemConditionList5.get(0) != null) {
                        if (!com.calsalio.common.utils.StringUtils.isNull(mSystemConditionList5.get(0).getPictureUrl())) {
                            sv1_list[4].setImageURI(Uri.parse(mSystemConditionList5.get(0).getPictureUrl()));
                        } else {
                            if (mSystemConditionList5.get(0).getConditionTypeId().equals("3")) {
                                sv1_list[4].setBackgroundResource(R.drawable.scene_condition_time);
                            } else if (mSystemConditionList5.get(0).getConditionTypeId().equals("4")) {
                                sv1_list[4].setBackgroundResource(R.drawable.scene_condition_now);
                            } else {
                                sv1_list[4].setBackgroundResource(R.drawable.scene_device_default);
                            }
                        }
                        title1_list[4].setText(mSystemConditionList5.get(0).getConditionName());
                        des1_list[4].setText(mSystemConditionList5.get(0).getConditionValueName());
                    }
                }
            }
        }
    }

    /**
     * 获取设备联动场景执行功能以及条件
     */
    private void getSystemDetailData() {
        // This local variable hides the field of the same name, but holds the same id that
        // readSceneModel stored from systemSceneModel.
        String mScenceId = systemSceneModel.getSceneId();
        // This path has one request, so the dialog is closed straight from its callbacks rather
        // than through a two-flag check.
        showDialog();
        SceneApi mSceneApi = new SceneApi();
        // Requests the system scene's sub-scenes by the local scene id. Each returned entry
        // supplies one slot's condition instances and actions.
        mSceneApi.subSceneList(new ICallback<List<SystemSceneDetailModel>>() {
            @Override
            public void onSuccess(List<SystemSceneDetailModel> mSystemSceneDetailModelList, int code) {
                // Set for both outcomes, matching the failure callback below.
                actionLoadSuccess = true;
                // Either path leaves an empty list ready for addAll. No adapter refers to
                // mSystemSubSceneList, so replacing the list object here is allowed.
                if (null != mSystemSubSceneList && mSystemSubSceneList.size() > 0) {
                    mSystemSubSceneList.clear();
                } else {
                    mSystemSubSceneList = new ArrayList<SystemSceneDetailModel>();
                }
                mSystemSubSceneList.addAll(mSystemSceneDetailModelList);
                // Fills the slots and notifies the system adapters before the dialog closes, so
                // the dialog stays up until the rows are ready.
                updateSystemView();
                hideDialog();
            }

            @Override
            public void onFailure(int errorCode, String msg, int id) {
                // On failure the slots keep their earlier contents, since updateSystemView is not
                // called.
                hideDialog();
                actionLoadSuccess = true;
                PromptUtil.showShortToast(mContext, msg);
            }
        }, mScenceId, -1);
    }

    /**
     * Copies system sub-scene i into slot i, the same way updateView does for user scenes, but
     * with two differences: no logical expression is read, and slots past the last entry are not
     * hidden here, so they keep their current visibility.
     */
    private void updateSystemView() {

        // An empty reply changes nothing on screen: no row is hidden and no adapter is notified.
        if (mSystemSubSceneList != null && mSystemSubSceneList.size() > 0) {
            for (int i = 0; i < mSystemSubSceneList.size(); i++) {
                // Only an entry with at least one condition instance refills its list and shows
                // the condition row. An empty or null list hides the row and leaves the old items
                // in the list.
                if (mSystemSubSceneList.get(i).getConditionInstances() != null && mSystemSubSceneList.get(i).getConditionInstances().size() > 0) {
                    if (i == 0) {
                        mSystemConditionList1.clear();
                        mSystemConditionList1.addAll(mSystemSubSceneList.get(i).getConditionInstances());
                    }
                    if (i == 1) {
                        mSystemConditionList2.clear();
                        mSystemConditionList2.addAll(mSystemSubSceneList.get(i).getConditionInstances());
                    }
                    if (i == 2) {
                        mSystemConditionList3.clear();
                        mSystemConditionList3.addAll(mSystemSubSceneList.get(i).getConditionInstances());
                    }
                    if (i == 3) {
                        mSystemConditionList4.clear();
                        mSystemConditionList4.addAll(mSystemSubSceneList.get(i).getConditionInstances());
                    }
                    if (i == 4) {
                        mSystemConditionList5.clear();
                        mSystemConditionList5.addAll(mSystemSubSceneList.get(i).getConditionInstances());
                    }

                    // Shows the condition row for this slot. The tiles inside it are drawn by the
                    // refreshConditionView call after the loop.
                    presetlist_ll_list[i].setVisibility(View.VISIBLE);
                } else {

                    presetlist_ll_list[i].setVisibility(View.GONE);
                }
                // Actions are checked on their own, so a slot may show actions with its condition
                // row hidden.
                if (mSystemSubSceneList.get(i).getActionses() != null && mSystemSubSceneList.get(i).getActionses().size() > 0) {
                    if (i == 0) {
                        mSystemActionList1.clear();
                        mSystemActionList1.addAll(mSystemSubSceneList.get(i).getActionses());
                    }
                    if (i == 1) {
                        mSystemActionList2.clear();
                        mSystemActionList2.addAll(mSystemSubSceneList.get(i).getActionses());
                    }
                    if (i == 2) {
                        mSystemActionList3.clear();
                        mSystemActionList3.addAll(mSystemSubSceneList.get(i).getActionses());
                    }
                    if (i == 3) {
                        mSystemActionList4.clear();
                        mSystemActionList4.addAll(mSystemSubSceneList.get(i).getActionses());
                    }
                    if (i == 4) {
                        mSystemActionList5.clear();
                        mSystemActionList5.addAll(mSystemSubSceneList.get(i).getActionses());
                    }

                    // Visible only after this slot's action list was refilled, so the matching
                    // system adapter has rows to show once notified below.
                    device_presetlist_list[i].setVisibility(View.VISIBLE);
                } else {
                    device_presetlist_list[i].setVisibility(View.GONE);
                }
            }
            // Draws the condition pairs from the lists just filled, and redraws the action lists.
            refreshConditionView();
            // The system adapters must be told that their lists changed in place. They exist on
            // this path because initView built them for system scenes.
            mDevicePresetSystemAdapter1.notifyDataSetChanged();
            mDevicePresetSystemAdapter2.notifyDataSetChanged();
            mDevicePresetSystemAdapter3.notifyDataSetChanged();
            mDevicePresetSystemAdapter4.notifyDataSetChanged();
            mDevicePresetSystemAdapter5.notifyDataSetChanged();
        }
    }

    /**
     * Pulls the serialized scene out of the "sceneModel" extra and casts it to the type that
     * isUserScene selects. The start helpers store a UserSceneModel or a SystemSceneModel under
     * that key to match the flag they set.
     */
    private void readSceneModel() {
        if (isUserScene) {
            // getSerializableExtra returns a copy deserialized from the intent. Edits made to
            // userSceneModel later do not reach the screen that started this one.
            userSceneModel = (UserSceneModel) getIntent().getSerializableExtra("sceneModel");
            mScenceId = userSceneModel.getUserSceneId();
            // Logs the whole model under the "scene_trace" tag at info level, using the model's
            // toString.
            Log.i("scene_trace", "0507--userSceneModel=" + userSceneModel.toString());
        } else {
            // Only the system path keeps its id here for getSystemDetailData. The delete button
            // stays hidden for system scenes, so deleteScence never sends this id.
            systemSceneModel = (SystemSceneModel) getIntent().getSerializableExtra("sceneModel");
            mScenceId = systemSceneModel.getSceneId();
        }
        // Draws the header from the intent data right away, so name, summary and icon appear
        // before the network replies arrive.
        initSceneUi();
    }

    /**
     * Fills the header (icon, name, summary) from whichever model matches isUserScene. It is
     * called once from readSceneModel with the model from the intent, and again from getSceneData
     * after the server fields have been merged in. Any field that StringUtils.isNull rejects is
     * left as it is, so a blank value from the server does not overwrite text already on screen.
     */
    private void initSceneUi() {
        // The static flag selects the model; the other model field is null for this screen, and
        // the null checks below skip drawing when the chosen one is missing.
        if (isUserScene) {
            if (null != userSceneModel) {
                String urlString = userSceneModel.getPictureUrl();
                // The icon is set only for a URL that StringUtils.isNull accepts. Otherwise the
                // view keeps its current image.
                if (!com.calsalio.common.utils.StringUtils.isNull(urlString))
                    mViewScene.setImageURI(Uri.parse(urlString));
                if (!com.calsalio.common.utils.StringUtils.isNull(userSceneModel.getSceneName())) {
                    tvwSceneName.setText(userSceneModel.getSceneName());
                }
                if (!com.calsalio.common.utils.StringUtils.isNull(userSceneModel.getSummary())) {
                    mSceneSummary.setText(userSceneModel.getSummary());
                }
            }
        } else {
            // The system header follows the same rules as the user header, reading
            // systemSceneModel instead.
            if (null != systemSceneModel) {
                String urlString = systemSceneModel.getPictureUrl();
                if (!com.calsalio.common.utils.StringUtils.isNull(urlString))
                    mViewScene.setImageURI(Uri.parse(urlString));
                if (!com.calsalio.common.utils.StringUtils.isNull(systemSceneModel.getSceneName())) {
                    tvwSceneName.setText(systemSceneModel.getSceneName());
                }
                if (!com.calsalio.common.utils.StringUtils.isNull(systemSceneModel.getSummary())) {
                    mSceneSummary.setText(systemSceneModel.getSummary());
                }
            }
        }
    }

    /**
     * Hides the dialog only when both actionLoadSuccess and runLoadSuccess are true, the same
     * two-flag pattern that closeUserLoading uses.
     */
    private void closeLoading() {
        if (actionLoadSuccess && runLoadSuccess) {
            hideDialog();
        }
    }

    /**
     * Called from both callbacks of getSceneData and of getConditionData. Whichever answers second
     * finds both flags true and hides the dialog.
     */
    private void closeUserLoading() {
        if (sceneMainLoadSuccess && sceneAllLoadSuccess) {
            hideDialog();
        }
    }

    private void getRunContent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 删除场景
     *
     */
    private void showPDialogChoose() {
        // The prompt shows a title and the delete tip; the listener passed last handles the
        // confirming button.
        PromptUtil.showPromptDialog(mContext, getResources().getString(R.string.prompting),
                getResources().getString(R.string.custom_scene_delete_tip), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete starts before the prompt is dismissed. deleteScence opens its
                        // own dialog and only uses the activity, not this prompt.
                        deleteScence();
                        dialog.dismiss();
                    }

                });
    }

    /**
     * Launches the detail screen for a user scene with editing turned on. The model travels as the
     * "sceneModel" extra and must be Serializable for putExtra to take it.
     */
    public static void startUserSceneDetailActivity(Context context, UserSceneModel sceneModel) {
        Intent intent = new Intent(context, SceneDetailActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android close the activities above an existing instance of
        // this screen in the task, instead of stacking a second one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("sceneModel", sceneModel);
        intent.putExtra("isUserScene", true);
        intent.putExtra("isShowEdit", true);
        // Written before the activity starts. onCreate reads the flag again from the intent, so
        // the extra, not this assignment, decides how the new screen behaves.
        isUserScene = true;
        context.startActivity(intent);
    }

    /**
     * Launches the detail screen for a system scene without the edit option or CLEAR_TOP, so each
     * call stacks a new instance.
     */
    public static void startSystemSceneDetailActivity(Context context, SystemSceneModel sceneModel) {
        Intent intent = new Intent(context, SceneDetailActivity.class);
        intent.putExtra("sceneModel", sceneModel);
        intent.putExtra("isUserScene", false);
        intent.putExtra("isShowEdit", false);
        // The flag is set to match the extra. Because it is static, it also changes the value that
        // any already open instance of this screen sees.
        isUserScene = false;
        context.startActivity(intent);
    }

}
