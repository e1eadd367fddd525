/*
 * Lists the system scene templates and lets the user open one or start building a custom scene.
 * Each resume shows a progress dialog and asks SceneManager for the system list. The callback
 * hides the dialog, refills mSystemSceneModelList in place and rebuilds the adapter, whose rows
 * open SceneDetailActivity. A click on the custom-scene row or its icon opens scene creation when
 * signed in, and the login screen otherwise.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.R;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import scene.View.SimpleListView;
import scene.adapter.SystemSceneListAdapter;
import scene.api.SceneApi;
import scene.manager.SceneManager;
import scene.model.SystemSceneModel;
import scene.model.UserSceneModel;
import scene.model.custom.SceneDiyModel;
import scene.model.custom.SceneIDModel;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;
import scene.utils.ToastUtils;

public class SystemSceneListActivity extends BaseActivity {
    private SceneManager mSceneManager;
    SimpleListView mListView;
    /**
     * The same list object is cleared and refilled on every successful load and is never replaced,
     * so anything holding this public reference sees the latest data.
     */
    public List<SystemSceneModel> mSystemSceneModelList = new LinkedList<SystemSceneModel>();
    private SystemSceneListAdapter mSystemSceneListAdapter;
    CommonTopBar mCommonTopBar;
    RelativeLayout mDiyscene_rl;
    ImageView mScene_icon;
    private RelativeLayout scene_rl;
    /**
     * Static reference that onCreate sets to the most recently created instance.
     */
    public static SystemSceneListActivity mSystemSceneListActivity;
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

            // The position indexes the adapter built in updateView, so the item is a
            // SystemSceneModel taken from mSystemSceneModelList.
            SystemSceneModel sceneModel = (SystemSceneModel) mSystemSceneListAdapter.getItem(position);
            SceneDetailActivity.startSystemSceneDetailActivity(mContext, sceneModel);
        }
    };

    /**
     * Starts this screen with no extras; it loads its list by itself on resume.
     */
    public static void startSystemSceneActivity(Context context) {
        Intent intent = new Intent(context, SystemSceneListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_system_list);

        mContext = this;
        mSystemSceneListActivity = this;
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mListView = (SimpleListView) findViewById(R.id.listView_scene);

        mDiyscene_rl = (RelativeLayout) findViewById(R.id.diyscene_rl);
        mScene_icon = (ImageView) findViewById(R.id.scene_icon);
        // The activity is the listener for both views, and onClick routes by view id so they share
        // one handler.
        mDiyscene_rl.setOnClickListener(this);
        mScene_icon.setOnClickListener(this);
        mCommonTopBar.setTitle(R.string.add_scene);
        mCommonTopBar.setUpNavigateMode();
        // Must be set here because onResume, which runs after onCreate, calls it straight away.
        mSceneManager = SceneManager.getInstance(mContext);

    }

    @Override
    protected void onResume() {
        super.onResume();
        showDialog();
        // Runs on every resume, not only on the first create, so the list is fetched again each
        // time the user comes back to this screen.
        mSceneManager.requestSystemScenenList(mRequestSystemSceneCallBack);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.diyscene_rl || i == R.id.scene_icon) {//快速开始
            // Creating a scene needs a signed-in user; otherwise the login screen opens and a
            // toast asks the user to sign in.
            if (LoginManager.isLogin()) {
                //引导用户进入场景创建
                SceneManager.getInstance(mContext);
                SceneManager.createSceneActivity(mContext);
            } else {//登陆
                LoginActivity.startLoginActivity(mContext);
                PromptUtil.showToast(mContext, "请先登录");
            }

        }
    }

    /**
     * Sends a SceneDiyModel named "newScene" through SceneApi, parses the JSON reply into a
     * SceneIDModel with Gson, and opens the condition editor for the returned id.
     */
    private void createNewScene() {
        showDialog();
        SceneDiyModel mSceneDiyModel = new SceneDiyModel();
        mSceneDiyModel.userSceneName = "newScene";
        new SceneApi().addOrUpdateCustomScene(new ICallback<String>() {

            @Override
            public void onSuccess(String s, int id) {
                hideDialog();

                // The anonymous TypeToken subclass captures the target type so Gson can
                // deserialize into it.
                Type type = new TypeToken<SceneIDModel>() {
                }.getType();
                SceneIDModel sceneIDModel = GsonUtil.getGsonInstance().fromJson(s, type);

                // If parsing yields null or the id is null or empty, only the dialog is hidden and
                // no screen opens.
                if (sceneIDModel != null && !StringUtil.isNullOrEmpty(sceneIDModel.getUserSceneId())) {
                    UserSceneModel userSceneModel = new UserSceneModel();
                    userSceneModel.setUserSceneId(sceneIDModel.getUserSceneId());
                    userSceneModel.setSceneName(sceneIDModel.getUserSceneId());
                    userSceneModel.setSummary(sceneIDModel.getSummary());
                    userSceneModel.setPictureUrl(sceneIDModel.getPictureUrl());
                    SceneDiyConditionActivity.startNewSceneDiyConditionActivity(mContext, userSceneModel);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(mContext, msg);
            }
        }, mSceneDiyModel);
    }

    /**
     * Raw ICallback whose onSuccess casts the payload to List<SystemSceneModel>, so
     * requestSystemScenenList has to deliver that type.
     */
    ICallback mRequestSystemSceneCallBack = new ICallback() {
        @Override
        public void onSuccess(Object o, int id) {
            //请求服务器成功后进行列表
            hideDialog();
            List<SystemSceneModel> smList = (List<SystemSceneModel>) o;
            Log.i("scene_dev", "0507--mRequestSystemSceneCallBack smList=" + smList.toString());

            mSystemSceneModelList.clear();
            mSystemSceneModelList.addAll(smList);
            updateView();
        }

        @Override
        public void onFailure(int code, String msg, int id) {
            hideDialog();
            // When the server gives no message, a localized fallback string is shown instead.
            ToastUtils.showShort(mContext, msg == null ? mResources.getString(R.string.scence_system_get_failed) : msg);
        }
    };

    /**
     * 更新列表
     */
    private void updateView() {
        // A new adapter is built on each successful load, and the click listener is set again
        // along with it.
        mSystemSceneListAdapter = new SystemSceneListAdapter(this, mSystemSceneModelList);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mSystemSceneListAdapter);
    }
}
