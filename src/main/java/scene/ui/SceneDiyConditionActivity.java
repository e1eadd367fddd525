/*
 * Lets the user build the sub-scenes of a custom scene as pages of a ViewPager. Every onResume
 * reloads them from SceneApi and mirrors them into the shared DataManager lists that the pages
 * read. getUserSubScene rebuilds mDataList, DataManager.conditionDataList and the SubSceneShowList
 * visibility map, then updateViewPage rebinds the adapter. The pager, adapter, list and scene id
 * are static, so other components reach the current screen through the static updateViewPage and
 * refreshViewPage, or through the handler registered with DispatchHandler in onCreate. Saving only
 * checks that the first sub-scene has conditions and actions before closing. Backing out of a new
 * scene offers to delete it on the server.
 */
package scene.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.model.DeviceModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import scene.adapter.NavPagerAdatper;
import scene.api.SceneApi;
import scene.manager.DataManager;
import scene.manager.DispatchHandler;
import scene.manager.SceneManager;
import scene.model.UserSceneModel;
import scene.model.custom.UserCustomSceneModel;
import scene.utils.AppPreferencesUtils;
import scene.utils.PromptUtil;
import scene.utils.ToastUtils;

/**
 * 功能: 条件设置
 */
public class SceneDiyConditionActivity extends BaseActivity {

    CommonTopBar mCommonTopBar;

    /**
     * Static so that the static updateViewPage and refreshViewPage can drive the pager without an
     * instance; they therefore act on the views of the most recently created instance.
     */
    private static ViewPager viewPager;
    private static NavPagerAdatper adapter;

    private static final String USERSCENEMODEL = "UserSceneModel";
    private static final String NEWSCENE = "NewScene";

    /**
     * Working copy of the sub-scenes shown as pages, shared statically with updateViewPage; after
     * a load it may end with one blank sub-scene that the user can fill in.
     */
    private static List<UserCustomSceneModel> mDataList;
    private static String userSceneId;
    private String subSceneIndex;
    /**
     * Page count after the last successful load, including any appended blank sub-scene; a failed
     * load leaves it unchanged.
     */
    public static int allSubSceneNum = 0;
    private UserSceneModel userSceneModel;

    private Toast mToast;
    private SceneManager mSceneManager;
    /**
     * Read from the launch intent in initData. It decides whether leaving without saving offers to
     * delete the scene, and whether saving also closes SystemSceneListActivity.
     */
    private boolean isNewScene = false;


    /**
     * @param context
     * @param userSceneModel 启动已存在的场景
     */
    public static void startSceneDiyConditionActivity(Context context, UserSceneModel userSceneModel) {
        // Opens an existing scene; with NEWSCENE false the back arrow simply closes the screen.
        Intent intent = new Intent(context, SceneDiyConditionActivity.class);
        intent.putExtra(USERSCENEMODEL, userSceneModel);
        intent.putExtra(NEWSCENE, false);
        context.startActivity(intent);
    }


    /**
     * @param context
     * @param userSceneModel 启动新创建的场景
     */
    public static void startNewSceneDiyConditionActivity(Context context, UserSceneModel userSceneModel) {
        // Same extras as the existing-scene launcher but with NEWSCENE true, so backing out asks
        // whether to delete the freshly created scene.
        Intent intent = new Intent(context, SceneDiyConditionActivity.class);
        intent.putExtra(USERSCENEMODEL, userSceneModel);
        intent.putExtra(NEWSCENE, true);
        context.startActivity(intent);
    }

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_custom_scene_diy_condition);
        context = this;
        // Registers the weakly referencing handler so messages posted through DispatchHandler
        // reach this instance: page jump, reload or device binding.
        DispatchHandler.setHandler(mHandler);
        initView();
        initData();
    }

    private void initData() {
        mSceneManager = SceneManager.getInstance(mContext);
        mDataList = new ArrayList<>();
        isNewScene = getIntent().getBooleanExtra(NEWSCENE, false);
        // Both launchers put this extra; the userSceneId taken from it keys every later load
        // request and the delete call.
        userSceneModel = (UserSceneModel) getIntent().getSerializableExtra(USERSCENEMODEL);
        userSceneId = userSceneModel.getUserSceneId();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a sub-screen that changed conditions or
        // actions shows the server's current state.
        getUserSubScene();

    }

    /**
     * 请求获取子场景
     */
    public void getUserSubScene() {
        showDialog();
        // The loading dialog stays up until either callback hides it; the request is keyed by
        // userSceneId and subSceneIndex, with -1 as its last argument.
        SceneApi.getUserCustomScene(new ICallback<List<UserCustomSceneModel>>() {
            @Override
            public void onSuccess(List<UserCustomSceneModel> userCustomSceneModels, int id) {
                hideDialog();
                // All three lists are cleared before refilling, so pages from an earlier load
                // never linger.
                mDataList.clear();
                DataManager.conditionDataList.clear();
                DataManager.SubSceneShowList.clear();
                if (userCustomSceneModels != null && userCustomSceneModels.size() > 0) {
                    for (int i = 0; i < userCustomSceneModels.size(); i++) {
                        // Null entries are skipped, but the visibility key still uses the original
                        // position i, so a null in the middle leaves a gap in the keys.
                        if (userCustomSceneModels.get(i) != null) {
                            mDataList.add(userCustomSceneModels.get(i));
                            DataManager.SubSceneShowList.put(String.valueOf(i), true);
                        }
                    }

                    // The highest sub-scene index is taken from the last returned element; an
                    // appended blank sub-scene gets this value plus one.
                    DataManager.CursubSceneIndex = Integer.valueOf(userCustomSceneModels.get((userCustomSceneModels.size() - 1)).getSubSceneIndex());
                    // The size branches for one to four sub-scenes apply the same rule. If the
                    // last existing sub-scene already has actions, one more key becomes visible
                    // and a blank sub-scene is appended as the next page; otherwise only the
                    // existing ones are visible. Example: two sub-scenes with indexes "0" and "1",
                    // the second having actions, give keys 0 to 2 true and 3 and 4 false, plus a
                    // blank sub-scene with index "2", so three pages.
                    if (mDataList.size() == 1) {
                        if (mDataList.get(0).getmUserSubActionsModel() != null && userCustomSceneModels.get(0).getmUserSubActionsModel().size() > 0) {
                            DataManager.SubSceneShowList.put("0", true);
                            DataManager.SubSceneShowList.put("1", true);
                            DataManager.SubSceneShowList.put("2", false);
                            DataManager.SubSceneShowList.put("3", false);
                            DataManager.SubSceneShowList.put("4", false);
                            UserCustomSceneModel emptySubScene = new UserCustomSceneModel();
                            emptySubScene.setSubSceneIndex(String.valueOf(DataManager.CursubSceneIndex + 1));
                            mDataList.add(emptySubScene);
                        } else {
                            DataManager.SubSceneShowList.put("0", true);
                            DataManager.SubSceneShowList.put("1", false);
                            DataManager.SubSceneShowList.put("2", false);
                            DataManager.SubSceneShowList.put("3", false);
                            DataManager.SubSceneShowList.put("4", false);
                        }
                    } else if (mDataList.size() == 2) {
                        if (mDataList.get(1).getmUserSubActionsModel() != null && userCustomSceneModels.get(1).getmUserSubActionsModel().size() > 0) {
                            DataManager.SubSceneShowList.put("0", true);
                            DataManager.SubSceneShowList.put("1", true);
                            DataManager.SubSceneShowList.put("2", true);
                            DataManager.SubSceneShowList.put("3", false);
                            DataManager.SubSceneShowList.put("4", false);
                            UserCustomSceneModel emptySubScene = new UserCustomSceneModel();
                            emptySubScene.setSubSceneIndex(String.valueOf(DataManager.CursubSceneIndex + 1));
                            mDataList.add(emptySubScene);
                        } else {
                            DataManager.SubSceneShowList.put("0", true);
                            DataManager.SubSceneShowList.put("1", true);
                            DataManager.SubSceneShowList.put("2", false);
                            DataManager.SubSceneShowList.put("3", false);
                            DataManager.SubSceneShowList.put("4", false);
                        }
                    } else if (mDataList.size() == 3) {
                        if (mDataList.get(2).getmUserSubActionsModel() != null && userCustomSceneModels.get(2).getmUserSubActionsModel().size() > 0) {
                            DataManager.SubSceneShowList.put("0", true);
                            DataManager.SubSceneShowList.put("1", true);
                            DataManager.SubSceneShowList.put("2", true);
                            DataManager.SubSceneShowList.put("3", true);
                            DataManager.SubSceneShowList.put("4", false);
                            UserCustomSceneModel emptySubScene = new UserCustomSceneModel();
                            emptySubScene.setSubSceneIndex(String.valueOf(DataManager.CursubSceneIndex + 1));
                            mDataList.add(emptySubScene);
                        } else {
                            DataManager.SubSceneShowList.put("0", true);
                            DataManager.SubSceneShowList.put("1", true);
                            DataManager.SubSceneShowList.put("2", true);
                            DataManager.SubSceneShowList.put("3", false);
                            DataManager.SubSceneShowList.put("4", false);
                        }
                    } else if (mDataList.size() == 4) {
                        if (mDataList.get(3).getmUserSubActionsModel() != null && userCustomSceneModels.get(3).getmUserSubActionsModel().size() > 0) {
                            DataManager.SubSceneShowList.put("0", true);
                            DataManager.SubSceneShowList.put("1", true);
                            DataManager.SubSceneShowList.put("2", true);
                            DataManager.SubSceneShowList.put("3", true);
                            DataManager.SubSceneShowList.put("4", true);
                            UserCustomSceneModel emptySubScene = new UserCustomSceneModel();
                            emptySubScene.setSubSceneIndex(String.valueOf(DataManager.CursubSceneIndex + 1));
                            mDataList.add(emptySubScene);
                        } else {
                            DataManager.SubSceneShowList.put("0", true);
                            DataManager.SubSceneShowList.put("1", true);
                            DataManager.SubSceneShowList.put("2", true);
                            DataManager.SubSceneShowList.put("3", true);
                            DataManager.SubSceneShowList.put("4", false);
                        }
                    } else if (mDataList.size() == 5) {
                        DataManager.SubSceneShowList.put("0", true);
                        DataManager.SubSceneShowList.put("1", true);
                        DataManager.SubSceneShowList.put("2", true);
                        DataManager.SubSceneShowList.put("3", true);
                        DataManager.SubSceneShowList.put("4", true);
                    }

                    // The shared list gets the same entries, blank one included, so the pages and
                    // a later failed load see what is displayed.
                    DataManager.conditionDataList.addAll(mDataList);
                } else {
                    // An empty or null response falls back to a single blank sub-scene with index
                    // "0".
                    initializationData();
                }
                if (mDataList != null) {
                    allSubSceneNum = mDataList.size();
                }
                // Position -1 rebinds the pages from mDataList without moving the current page.
                updateViewPage(-1, false);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(mContext, msg);
                if (DataManager.conditionDataList == null) {
                    initializationData();
                    DataManager.CursubSceneIndex = 0;
                }
                // Passing true makes updateViewPage copy DataManager.conditionDataList into
                // mDataList, so after a failure the pages show whatever the shared list last held.
                updateViewPage(-1, true);
            }
        }, userSceneId, subSceneIndex, -1);
    }


    /**
     * 初始化数据
     */
    private void initializationData() {
        // mDataList is appended to here, not cleared, and its whole content is then copied into
        // the shared list, which is why the success path empties it before calling this. The
        // result is exactly one page, sub-scene "0", with only key 0 visible.
        DataManager.conditionDataList.clear();
        DataManager.SubSceneShowList.clear();
        UserCustomSceneModel emptySubScene = new UserCustomSceneModel();
        emptySubScene.setSubSceneIndex("0");
        mDataList.add(emptySubScene);
        DataManager.conditionDataList.addAll(mDataList);
        DataManager.SubSceneShowList.put("0", true);
        DataManager.SubSceneShowList.put("1", false);
        DataManager.SubSceneShowList.put("2", false);
        DataManager.SubSceneShowList.put("3", false);
        DataManager.SubSceneShowList.put("4", false);
    }

    private AvoidLeakHandler mHandler = new AvoidLeakHandler(this);

    /**
     * Static nested class holding only a WeakReference, so queued messages do not keep a destroyed
     * activity alive; messages that arrive after it is collected are dropped.
     */
    private static class AvoidLeakHandler extends Handler {
        private WeakReference<SceneDiyConditionActivity> mActivity;

        public AvoidLeakHandler(SceneDiyConditionActivity activity) {
            mActivity = new WeakReference<SceneDiyConditionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SceneDiyConditionActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // what 1 moves the pager to the page given under "whichPager" in the message
                    // data, without reloading.
                    case 1:
                        int curPage = msg.getData().getInt("whichPager");
                        refreshViewPage(curPage);
                        break;
                    // what 2 reloads all sub-scenes from the server; what 3 starts device binding.
                    case 2:
                        activity.getUserSubScene();
                        break;
                    case 3:
                        activity.toAddDeviceActivity();
                        break;
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mCommonTopBar.setTitle(getResources().getString(R.string.custom_scene_add));
        mCommonTopBar.setUpNavigate(R.drawable.common_icon_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a new scene, leaving asks whether to delete it; an existing scene is closed
                // with no request.
                if (isNewScene) {
                    showDialogChoose();
                } else {
                    finish();
                }
            }
        });
        mCommonTopBar.setUpTextOption(getResources().getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving makes no request here; it only validates and closes. For a new scene it
                // also closes the system scene list screen when that static reference is set.
                if (isSetData()) {
                    if (isNewScene) {
                        if (SystemSceneListActivity.mSystemSceneListActivity!=null){
                            SystemSceneListActivity.mSystemSceneListActivity.finish();
                        }
                    }
                    finish();
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        adapter = new NavPagerAdatper(getSupportFragmentManager(), userSceneId);
        viewPager.setAdapter(adapter);
    }

    /**
     * 检查第一个子场景是否已设置条件和设备动作
     *
     * @return
     */
    private boolean isSetData() {
        // Only the first sub-scene is checked: it needs at least one condition and then at least
        // one action. Each failure shows its own toast, and an empty list reports a missing
        // condition.
        boolean mFlag;
        if (mDataList != null && mDataList.size() > 0) {
            if (mDataList.get(0).getmUserSubConditionsList() != null && mDataList.get(0).getmUserSubConditionsList().size() > 0) {
                if (mDataList.get(0).getmUserSubActionsModel() != null && mDataList.get(0).getmUserSubActionsModel().size() > 0) {
                    mFlag = true;
                } else {
                    ToastUtils.showShort(mContext, R.string.custom_scene_nodevicepreset);
                    mFlag = false;
                }
            } else {
                ToastUtils.showShort(mContext, R.string.custom_scene_nocondition);
                mFlag = false;
            }
        } else {
            ToastUtils.showShort(mContext, R.string.custom_scene_nocondition);
            mFlag = false;
        }
        return mFlag;
    }


    /**
     * 刷新界面
     */
    public static void updateViewPage(int position, boolean isLocalData) {
        // isLocalData true replaces the page list with the shared DataManager list; false uses
        // mDataList as it stands.
        if (isLocalData) {
            mDataList.clear();
            mDataList.addAll(DataManager.conditionDataList);
        }
        adapter.removeView();
        adapter.setDataListToView(mDataList, userSceneId);
        adapter.notifyDataSetChanged();
        // -1 keeps the current page; any other value jumps to that page after the rebind.
        if (-1 != position) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * 刷新界面
     */
    public static void refreshViewPage(int position) {
        if (-1 != position) {
            viewPager.setCurrentItem(position);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the "firsttoscenediyconditionactivity" preference flag to false whenever this
        // screen is destroyed.
        AppPreferencesUtils.putBoolean(mContext, "firsttoscenediyconditionactivity", false);
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == -1 && resultCode == RESULT_OK) {
            data.getStringExtra("devId");
        }
    }

    private void showDialogChoose() {
        // Only the confirming button gets a listener; it deletes the new scene and then dismisses
        // the dialog.
        PromptUtil.showPromptDialog(mContext,
                getResources().getString(R.string.scene_edit_tile),
                getResources().getString(R.string.scene_edit_tip),
                getResources().getString(R.string.set_sure2Loginout),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNewScene();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 删除新建场景
     */
    private void deleteNewScene() {
        showDialog(getResources().getString(R.string.default_process_loading_text));
        Log.i("SceneDiy", "0330--userSceneId=" + userSceneId);
        // On success the screen closes once the server has deleted the scene.
        mSceneManager.delScence(userSceneId, new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                hideDialog();
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(mContext, msg);
                // Only for these four codes does the screen still close after a failed delete; any
                // other failure leaves it open after the toast.
                if (100021006 == code || code == 100010101 || code == 100010100 || code == -10) {
                    finish();
                }
            }
        });
    }

    private void toAddDeviceActivity() {
        try {
            // Success is ignored and failures are shown as a toast. Any exception thrown while
            // starting the bind is caught and printed, so it does not escape the handler message
            // that requested it.
            DeviceBindManager.startBind(this, new ICallback<DeviceModel>() {
                @Override
                public void onSuccess(DeviceModel o, int id) {
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    PromptUtil.showShortToast(mContext, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
