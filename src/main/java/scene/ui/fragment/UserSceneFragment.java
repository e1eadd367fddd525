/*
 * Shows a scene list that is either the user's own scenes or the system example scenes. On each
 * onResume it reads the login state and asks SceneManager for the user list or the system list,
 * passing one shared callback. On success the callback decides mIsUserScene, sets the top bar
 * title, then builds a new adapter and item-click handler for whichever list was chosen. initData,
 * called from onCreateView, must set mSceneManager before onResume uses it, and the top bar's add
 * icon opens the system scene list.
 */
package scene.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.base.BaseFragment;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import scene.adapter.SystemExampleSceneAdapter;
import scene.adapter.UserSceneListAdapter;
import scene.manager.SceneManager;
import scene.model.SystemSceneModel;
import scene.model.UserSceneModel;
import scene.ui.SceneDetailActivity;
import scene.ui.SceneDiyAcitivty;
import scene.ui.SystemSceneListActivity;

/**
 * 场景列表
 */
public class UserSceneFragment extends BaseFragment {

    /*是否已登录*/
    private boolean isLogin = false;
    CommonTopBar mCommonTopBar;
    private Context      mContext;
    private SceneManager mSceneManager;
    ListView mUserSceneListView;
    /** 示例场景**/
    private SystemExampleSceneAdapter mSystemExampleSceneAdapter; /*系统场景适配器*/
    /*自定义场景*/
    private UserSceneListAdapter mUserSceneListAdapter;/*用户场景适配器*/
    /**
     * Starts false and is changed only in the success callback: it becomes true only when the user
     * is logged in and the manager's user scene list has at least one entry.
     */
    private boolean              mIsUserScene          = false;//true: 用户场景列表;false:系统场景与系统定时列表不可编辑

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.scene_activity_user_list, null);
        mContext = getActivity();
        mCommonTopBar = (CommonTopBar) view.findViewById(R.id.common_top_bar);
        mUserSceneListView = (ListView) view.findViewById(R.id.listView_scene);
        initData();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Must run in onCreateView, because onResume calls mSceneManager right away.
        mSceneManager = SceneManager.getInstance(mContext);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // onResume calls this before any response arrives, so until the callback runs again the
        // title follows the previous result of mIsUserScene.
        if (mIsUserScene) {
            mCommonTopBar.setTitle(R.string.my_scene);
        } else {
            mCommonTopBar.setTitle(R.string.scence_test);
        }

        mCommonTopBar.setUpNavigateMode();
        // Passes this fragment as the click listener, so a tap on the add icon reaches onClick
        // below.
        mCommonTopBar.setUpImgOption(R.drawable.scene_right_add, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_img_one) {
            SystemSceneListActivity.startSystemSceneActivity(mContext);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        //查询场景
        isLogin = LoginManager.isLogin();
        if (isLogin) {
            mSceneManager.requestUserSceneList(mRequestUserSceneCallBack);
            // Refreshes any adapter left over from an earlier load while the request is pending;
            // onSuccess later replaces it with a new adapter.
            if (mUserSceneListAdapter != null) {
                mUserSceneListAdapter.notifyDataSetChanged();
            }
        } else {
            mSceneManager.requestSystemScenenList(mRequestUserSceneCallBack);
            if (mSystemExampleSceneAdapter != null) {
                mSystemExampleSceneAdapter.notifyDataSetChanged();
            }
        }
        initView();
    }

    /**
     * 初始化adapter
     */
    private void initListAdapter() {
        // Each call creates a new adapter and listener, replacing any that were set before.
        if (mIsUserScene) {//用户场景列表
            mUserSceneListAdapter = new UserSceneListAdapter(mContext, mRequestUserSceneCallBack);
            mUserSceneListView.setAdapter(mUserSceneListAdapter);
            mUserSceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserSceneModel userSceneModel = (UserSceneModel) mUserSceneListAdapter.getItem(position);
                    // An item whose scene id is "-1" opens the DIY editor with that model, and
                    // every other item opens the user scene detail page.
                    if (userSceneModel.getSceneId().equals("-1")) {


                        SceneDiyAcitivty.startSceneDiyActivity(mContext, userSceneModel);
                    } else {
                        SceneDetailActivity.startUserSceneDetailActivity(mContext, userSceneModel);//用户场景详情页

                    }

                }
            });
        } else {//系统场景列表
            mSystemExampleSceneAdapter = new SystemExampleSceneAdapter(mContext);
            mUserSceneListView.setAdapter(mSystemExampleSceneAdapter);
            mUserSceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position is used directly as an index into the manager's system
                    // scene list, so the adapter's rows must be in that list's order.
                    SystemSceneModel sceneModel = mSceneManager.getSystemSceneModelList().get(position);
                    SceneDetailActivity.startSystemSceneDetailActivity(mContext, sceneModel);//系统场景详情页
                }
            });
        }
    }


    /**
     * Shared by both list requests and also handed to UserSceneListAdapter, so any success it
     * reports rebuilds the title and the list.
     */
    ICallback mRequestUserSceneCallBack = new ICallback() {
        @Override
        public void onSuccess(Object data, int id) {
            if (isLogin) {
                // For example, a logged-in user with 3 scenes gets the user list, while one with 0
                // scenes, or a null list, falls back to the system list.
                if (mSceneManager.mUserAllSceneModelList != null && mSceneManager.mUserAllSceneModelList.size() > 0) {
                    mIsUserScene = true;
                } else {
                    mIsUserScene = false;
                }
            } else {
                mIsUserScene = false;
            }
            initView();
            initListAdapter();
            hideDialog();
        }

        @Override
        public void onFailure(int code, String msg, int id) {
            // On failure the adapter is not rebuilt, so the list keeps whatever it showed before.
            hideDialog();
            initView();
        }
    };
}
