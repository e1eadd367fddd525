/*
 * Main scene list that shows the user's own scenes when signed in and at least one exists, and
 * example scenes otherwise. onResume shows a dialog, picks the request by login state and sets the
 * title. The shared callback sets mIsUserScene from SceneManager.mUserAllSceneModelList, can chain
 * a second request for the examples, then sets the title and builds the matching adapter. The add
 * button and the top-bar image both open SystemSceneListActivity.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import scene.adapter.SystemExampleSceneAdapter;
import scene.adapter.UserSceneListAdapter;
import scene.manager.SceneManager;
import scene.model.SystemSceneModel;
import scene.model.UserSceneModel;

public class UserSceneActivity extends BaseActivity {
    ListView mUserSceneListView;
    CommonTopBar mCommonTopBar;
    View mAddSceneBtn;
    private UserSceneListAdapter mUserSceneListAdapter;
    private Context mContext;
    /**
     * Refreshed on each resume, and the callback can flip it to false so that the chained
     * example-list reply takes the signed-out branch.
     */
    private boolean isLogin = false;
    private boolean mIsUserScene = false;//记录是否有用户情景,用来界面显示
    private SceneManager mSceneManager;
    private SystemExampleSceneAdapter mSystemExampleSceneAdapter;

    public static void startSceneActivity(Context context) {
        Intent intent = new Intent(context, UserSceneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.scene_activity_user_list);
        super.onCreate(savedInstanceState);
        mContext = this;
        // initData finds views in the layout set above and sets mSceneManager, which onResume
        // needs next.
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        showDialog();
        isLogin = LoginManager.isLogin();
        if (isLogin) {
            //如果有用户登陆请求用户情景列表
            mSceneManager.requestUserSceneList(mRequestUserSceneCallBack);
        } else {
            //如果没有用户登陆请求体验情景列表
            mSceneManager.requestSystemExperienceScenenList(mRequestUserSceneCallBack);
        }
        // Runs before any reply arrives and uses the previous mIsUserScene, so the title can show
        // the old mode until the callback calls initView again.
        initView();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both ids open the system scene list.
        if (i == R.id.btn_add_scene || i == R.id.right_img_one) {//快速开始
            SystemSceneListActivity.startSystemSceneActivity(mContext);
        }
    }

    private void initData() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mAddSceneBtn = findViewById(R.id.btn_add_scene);
        mUserSceneListView = (ListView) findViewById(R.id.listView_scene);
        mAddSceneBtn.setOnClickListener(this);
        mSceneManager = SceneManager.getInstance(mContext);
    }


    private void initView() {
        if (mIsUserScene) {
            mCommonTopBar.setTitle(R.string.my_scene);
        } else {
            mCommonTopBar.setTitle(R.string.scence_test);
        }
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setUpImgOption(R.drawable.scene_right_add, this);
    }

    /**
     * 初始化listview的adapter
     */
    private void initListAdapter() {
        if (mIsUserScene) {
            mUserSceneListAdapter = new UserSceneListAdapter(this, mRequestUserSceneCallBack);
            mUserSceneListView.setAdapter(mUserSceneListAdapter);
            mUserSceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserSceneModel userSceneModel = (UserSceneModel) mUserSceneListAdapter.getItem(position);
                    // A scene id of "-1" opens the DIY editor instead of the detail page.
                    if (userSceneModel.getSceneId().equals("-1")) {
                        SceneDiyAcitivty.startSceneDiyActivity(mContext, userSceneModel);
                    } else {
                        SceneDetailActivity.startUserSceneDetailActivity(UserSceneActivity.this, userSceneModel);
                    }
                }
            });
        } else {
            mSystemExampleSceneAdapter = new SystemExampleSceneAdapter(this);
            mUserSceneListView.setAdapter(mSystemExampleSceneAdapter);
            mUserSceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SystemSceneModel sceneModel = (SystemSceneModel) mSystemExampleSceneAdapter.getItem(position);
                    SceneDetailActivity.startSystemSceneDetailActivity(mContext, sceneModel);
                }
            });

        }
    }

    /**
     * 获取后台数据完成后回调
     */
    ICallback mRequestUserSceneCallBack = new ICallback() {
        @Override
        public void onSuccess(Object o, int id) {

            //判断当前listview是显示用户情景还是体验情景，如果为mIsUserScene为true则显示用户情景，否则相反
            if (isLogin) {
                // The choice rests on the manager's list field, not on the payload o. For example,
                // a signed-in user with an empty list gets isLogin set to false and an example
                // request whose reply re-enters here and takes the else branch. The dialog stays
                // up across both calls.
                if (mSceneManager.mUserAllSceneModelList != null && mSceneManager.mUserAllSceneModelList.size() > 0) {
                    mIsUserScene = true;
                } else {
                    mIsUserScene = false;
                    // The example list may not be loaded yet: it is asked for now, and its answer
                    // comes back here as for a signed-out user.
                    isLogin = false;
                    // this is the callback itself, so the example list is handled by this same
                    // onSuccess.
                    mSceneManager.requestSystemExperienceScenenList(this);
                    return;
                }
            } else {
                mIsUserScene = false;
            }
            //加载listview数据
            initView();
            initListAdapter();
            hideDialog();
        }

        @Override
        public void onFailure(int code, String msg, int id) {
            hideDialog();
            // Only the title is refreshed; no adapter is built, so whatever adapter the list
            // already has stays in place.
            initView();
        }
    };
}
