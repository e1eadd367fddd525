/*
 * Keeps an in-memory cache of system scenes, all user scenes and running user scenes, and fills
 * and updates it from SceneApi responses. Each request method wraps the caller's ICallback. On
 * success it changes the matching list, runs every registered OnScenceChangeListener through
 * scenceChangeSuccess and passes the result on to the caller. On failure it only passes the error
 * on. Run state is a string compared against OPENING and CLOSING. It also opens the scene screens
 * and starts custom scene creation, which first checks the login state.
 */
package scene.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import scene.api.SceneApi;
import scene.model.SystemSceneModel;
import scene.model.UserSceneModel;
import scene.model.actions.UserActionModel;
import scene.model.custom.SceneDiyModel;
import scene.model.custom.SceneIDModel;
import scene.ui.SceneDiyConditionActivity;
import scene.ui.UserSceneActivity;
import scene.ui.fragment.UserSceneFragment;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;

/**
 * <p>
 *     场景管理集合类
 *     用于启动 {@link UserSceneActivity}、{@link UserSceneFragment} page
 *     管理System Scene的List和更新请求
 *     管理User Scene的List和更新请求，包括运行、停止及删除，
 *     以及用户场景与系统场景的联动设置
 *     以及场景创建请求[注意：在调用接口之前先检测是否登录！，是否为自定义、普通联动场景模式]
 * </p>
 */
public class SceneManager {
    /**
     * 实例对象
     */
    private static SceneManager mSceneManager;
    /**
     * 上下文标参
     */
    private static Context mContext;
    /**
     * 收集系统场景列表
     */
    public List<SystemSceneModel> mSystemSceneModelList = new LinkedList<>();
    /**
     * 收集用户所有场景列表
     */
    public List<UserSceneModel> mUserAllSceneModelList = new LinkedList<>();
    /**
     * 收集用户所有运行场景列表
     */
    public List<UserSceneModel> mUserAllRunSceneModelList = new LinkedList<>();

    /**
     * 系统场景信息
     *
     * @return
     */
    public List<SystemSceneModel> getSystemSceneModelList() {
        // Returns the live cached list rather than a copy, so any change the caller makes changes
        // the cache that the request methods refill.
        return mSystemSceneModelList;
    }

    /**
     * 用户所有场景信息
     *
     * @return
     */
    public List<UserSceneModel> getUserAllSceneModelList() {
        return mUserAllSceneModelList;
    }

    /**
     * 所有运行的用户场景
     *
     * @return
     */
    public List<UserSceneModel> getmUserAllRunSceneModelList() {
        return mUserAllRunSceneModelList;
    }

    /**
     * 用户场景碎片
     */
    private static UserSceneFragment mUserSceneFragment;

    private SceneManager() {

    }

    /**
     * The instance is created on the first call only, but every call overwrites the static
     * mContext with the given context, including calls made after the instance exists.
     */
    public static SceneManager getInstance(Context context) {
        mContext = context;
        if (mSceneManager == null) {
            synchronized (SceneManager.class) {
                mSceneManager = new SceneManager();
            }
        }
        return mSceneManager;
    }

    /**
     * ArrayList allows duplicates, so a listener registered twice is notified twice, and one
     * remove call drops only its first occurrence.
     */
    private List<OnScenceChangeListener> onScenceChangeListeners = new ArrayList<>();

    public void registerOnScenceChangeListener(OnScenceChangeListener onScenceChangeListener) {
        onScenceChangeListeners.add(onScenceChangeListener);
    }

    public void removeOnScenceChangeListener(OnScenceChangeListener onScenceChangeListener) {
        onScenceChangeListeners.remove(onScenceChangeListener);
    }

    /**
     * Listeners run one after another in registration order, on the thread that delivered the
     * response.
     */
    public void scenceChangeSuccess() {
        for (OnScenceChangeListener onScenceChangeListener : onScenceChangeListeners) {
            onScenceChangeListener.onScenceChange();
        }
    }

    public interface OnScenceChangeListener {
        public void onScenceChange();
    }

    /**
     * 系统场景列表请求
     */
    public void requestSystemScenenList(final ICallback resultCallback) {
        // Differs from requestSystemExperienceScenenList only in the fourth argument, null here
        // and "1" there. Both refill mSystemSceneModelList, so whichever response arrives last
        // decides its contents.
        new SceneApi().sceneList(new ICallback<List<SystemSceneModel>>() {
            @Override
            public void onSuccess(List<SystemSceneModel> posts, int id) {
                // A null response leaves the cache as it was and fires no listeners, but the
                // caller still gets onSuccess with null.
                if (posts != null) {
                    mSystemSceneModelList.clear();
                    mSystemSceneModelList.addAll(posts);
                    scenceChangeSuccess();
                }
                if (resultCallback != null)
                    resultCallback.onSuccess(posts, id);
            }

            @Override
            public void onFailure(int i, String s, int type) {
                if (resultCallback != null)
                    resultCallback.onFailure(i, s, type);
            }
        }, null, null, null, -1);
    }

    /**
     * 系统体验场景
     *
     * @param resultCallback
     */
    public void requestSystemExperienceScenenList(final ICallback resultCallback) {
        // Replaces the same system list that requestSystemScenenList fills, so the two requests
        // share one cache.
        new SceneApi().sceneList(new ICallback<List<SystemSceneModel>>() {
            @Override
            public void onSuccess(List<SystemSceneModel> posts, int id) {
                if (posts != null) {
                    mSystemSceneModelList.clear();
                    mSystemSceneModelList.addAll(posts);
                    scenceChangeSuccess();
                }
                if (resultCallback != null)
                    resultCallback.onSuccess(posts, id);
            }

            @Override
            public void onFailure(int i, String s, int type) {
                if (resultCallback != null)
                    resultCallback.onFailure(i, s, type);
            }
        }, null, null, "1", -1);
    }

    /**
     * 用户所有场景列表请求
     *
     * @param iCallback
     */
    public void requestUserSceneList(final ICallback iCallback) {
        new SceneApi().userSceneList(new ICallback<List<UserSceneModel>>() {
            @Override
            public void onSuccess(List<UserSceneModel> posts, int id) {
                // The cache is cleared and refilled from posts (none when posts is null) before
                // listeners and the caller are told, so both already see the new list.
                mUserAllSceneModelList.clear();
                if (posts != null)
                    mUserAllSceneModelList.addAll(posts);
                scenceChangeSuccess();
                // The caller receives the raw response, which may be null, not the cached list.
                if (iCallback != null)
                    iCallback.onSuccess(posts, id);
            }

            @Override
            public void onFailure(int i, String s, int type) {
                if (iCallback != null)
                    iCallback.onFailure(i, s, type);
            }
        }, null, null, null, -1);
    }

    /**
     * 用户运行场景列表
     * @param iCallback
     */
    public void requestUserRunSceneList(final ICallback iCallback) {
        // Fetches the same user scene list as requestUserSceneList but keeps only the running
        // entries, and leaves mUserAllSceneModelList untouched.
        new SceneApi().userSceneList(new ICallback<List<UserSceneModel>>() {
            @Override
            public void onSuccess(List<UserSceneModel> posts, int id) {
                mUserAllRunSceneModelList.clear();
                if (posts != null && posts.size() > 0) {
                    for (UserSceneModel item : posts) {
                        // equals is called on each item's run status, so every returned item needs
                        // a non-null status. For example, statuses "1", "0", "1" keep two items.
                        if (item.getRunStatus().equals(OPENING))
                            mUserAllRunSceneModelList.add(item);
                    }
                }
                scenceChangeSuccess();
                if (iCallback != null)
                    iCallback.onSuccess(mUserAllRunSceneModelList, id);
            }

            @Override
            public void onFailure(int i, String s, int type) {
                if (iCallback != null)
                    iCallback.onFailure(i, s, type);
            }
        }, null, null, null, -1);
    }

    /**
     * 获取已经运行的用户场景列表
     */
    public List<UserSceneModel> getRunningUserSceneList() {
        // Builds a new list on each call from mUserAllSceneModelList, so it reflects the local
        // status changes made by startScence and stopScene, which mUserAllRunSceneModelList does
        // not.
        List<UserSceneModel> userRunningSceneModelList = new LinkedList<>();
        for (UserSceneModel item : mUserAllSceneModelList) {
            if (item.getRunStatus().equals(OPENING))
                userRunningSceneModelList.add(item);
        }
        return userRunningSceneModelList;
    }

    /**
     * 开启场景
     *
     * @param userSceneId
     * @param callBack
     */
    public void startScence(final String userSceneId, final ICallback callBack) {
        // On success the caller is told first, then the first cached scene with this id is marked
        // OPENING, then listeners fire. If no cached scene matches, only the listeners fire.
        new SceneApi().start(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int id) {
                if (callBack != null)
                    callBack.onSuccess(t, id);
                for (UserSceneModel userSceneModel : mUserAllSceneModelList) {
                    // equals is called on the cached id, so each cached scene needs a non-null
                    // user scene id.
                    if (userSceneModel.getUserSceneId().equals(userSceneId)) {
                        userSceneModel.setRunStatus(OPENING);
                        Log.e("UserStartScene", userSceneModel.getSceneId());
                        break;
                    }
                }
                scenceChangeSuccess();
            }

            @Override
            public void onFailure(int i, String s, int type) {
                if (callBack != null)
                    callBack.onFailure(i, s, type);
            }
        }, userSceneId, -1);
    }

    /**
     * 关闭场景
     *
     * @param userSceneId
     * @param callBack
     */
    public void stopScene(final String userSceneId, final ICallback callBack) {
        new SceneApi().stop(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                // The caller gets the requested userSceneId, not the string the server returned.
                if (callBack != null)
                    callBack.onSuccess(userSceneId, id);
                // Only the first cached match is marked CLOSING. Listeners fire whether or not a
                // match was found.
                for (UserSceneModel userSceneModel : mUserAllSceneModelList) {
                    if (userSceneModel.getUserSceneId().equals(userSceneId)) {
                        userSceneModel.setRunStatus(CLOSING);
                        Log.e("UserStopScene", userSceneModel.getSceneId());
                        break;
                    }
                }
                scenceChangeSuccess();

            }

            @Override
            public void onFailure(int i, String s, int type) {
                if (callBack != null)
                    callBack.onFailure(i, s, type);
            }
        }, userSceneId, -1);
    }

    /**
     * 添加系统场景到用户场景
     *
     * @param sceneId  系统场景ID
     * @param callBack
     */
    public void addScence(String sceneId, final ICallback callBack) {
        // Sends the system scene id as the third argument. The returned UserSceneModel becomes a
        // new user scene.
        new SceneApi().sceneAdaptation(new ICallback<UserSceneModel>() {
            @Override
            public void onSuccess(UserSceneModel userSceneModel, int id) {
                if (callBack != null)
                    callBack.onSuccess(userSceneModel, id);
                // Appended with no duplicate check, so adding the same system scene twice leaves
                // two cached entries.
                mUserAllSceneModelList.add(userSceneModel);
                scenceChangeSuccess();
            }

            @Override
            public void onFailure(int i, String s, int type) {
                if (callBack != null)
                    callBack.onFailure(i, s, type);
            }
        }, null, null, sceneId, -1);
    }

    /**
     * 删除场景
     *
     * @param userSceneId
     * @param callBack
     */
    public void delScence(final String userSceneId, final ICallback callBack) {
        new SceneApi().delete(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int id) {
                if (callBack != null)
                    callBack.onSuccess(t, id);
                // Removing during the for-each is only workable because of the break that follows.
                // Without it, the next iteration step would throw ConcurrentModificationException.
                for (UserSceneModel userSceneModel : mUserAllSceneModelList) {
                    if (userSceneModel.getUserSceneId().equals(userSceneId)) {
                        mUserAllSceneModelList.remove(userSceneModel);
                        break;
                    }
                }
                scenceChangeSuccess();
            }

            @Override
            public void onFailure(int i, String s, int type) {
                if (callBack != null)
                    callBack.onFailure(i, s, type);
            }
        }, userSceneId, -1);
    }

    /**
     * 添加或修改用户设备联动
     *
     * @param callback
     * @param actionsModel
     */
    public void addOrUpdateuserActions(final ICallback<String> callback, UserActionModel actionsModel, int id) {
        // Forwards the result directly, with no cache change and no listener notification.
        // callback is used without a null check, so it must be non-null.
        new SceneApi().addOrUpdateUserActions(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                callback.onSuccess(s, id);
            }

            @Override
            public void onFailure(int i, String s, int id) {
                callback.onFailure(i, s, id);
            }
        }, actionsModel);
    }

    /**
     * 用户新建场景
     */
    public static void createNewScene(final Context context) {
        // Sends an empty SceneDiyModel. The server's response string is parsed as JSON into a
        // SceneIDModel.
        final SceneDiyModel sceneDiyModel = new SceneDiyModel();

        new SceneApi().addOrUpdateCustomScene(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                Type type = new TypeToken<SceneIDModel>() {
                }.getType();
                SceneIDModel sceneIDModel = GsonUtil.getGsonInstance().fromJson(s, type);

                // When the parsed id is missing or empty, nothing further happens: no screen opens
                // and no message is shown.
                if (sceneIDModel != null && !StringUtil.isNullOrEmpty(sceneIDModel.getUserSceneId())) {
                    UserSceneModel userSceneModel = new UserSceneModel();
                    userSceneModel.setUserSceneId(sceneIDModel.getUserSceneId());
                    userSceneModel.setSceneName(sceneIDModel.getUserSceneId());
                    userSceneModel.setSummary(sceneIDModel.getSummary());
                    userSceneModel.setPictureUrl(sceneIDModel.getPictureUrl());
                    SceneDiyConditionActivity.startNewSceneDiyConditionActivity(context, userSceneModel);
                }
            }

            @Override
            public void onFailure(int i, String s, int type) {
                // The failure message from the server is shown directly as a short toast.
                PromptUtil.showShortToast(context, s);
            }

        }, sceneDiyModel);
    }


    /**
     * 自定义和联动回调
     */
    public JumpDeviceInterface jumpDeviceInterface;

    /**
     * Does nothing while no handler is set. type is passed through as the handler's jumpFrom.
     */
    public void setData(Object t, String type) {
        if (jumpDeviceInterface != null) jumpDeviceInterface.complete(t, type);
    }

    public void setJumpDeviceInterface(JumpDeviceInterface jumpDeviceInterface) {
        this.jumpDeviceInterface = jumpDeviceInterface;
    }


    public static void startSceneActivity(Context context) {
        UserSceneActivity.startSceneActivity(context);
    }

    /**
     * Returns the same fragment instance on every call after the first, and like getInstance it
     * overwrites mContext.
     */
    public UserSceneFragment startSceneFragment(Context context) {
        mContext = context;
        if (mUserSceneFragment == null) {
            synchronized (UserSceneFragment.class) {
                mUserSceneFragment = new UserSceneFragment();
            }
        }
        return mUserSceneFragment;
    }

    /**
     * 场景创建
     */
    public static void createSceneActivity(Context context) {
        // When the user is not logged in, the login screen and toast use the static mContext
        // rather than the context argument, so getInstance or startSceneFragment must have run
        // before.
        if (LoginManager.isLogin()) {
            // 创建场景
            createNewScene(context);
        } else {
            LoginActivity.startLoginActivity(mContext);
            PromptUtil.showToast(mContext, "请先登录");
        }
    }

    /**
     * Run status values: OPENING is stored by startScence and used to pick running scenes, and
     * CLOSING is stored by stopScene.
     */
    public static final String OPENING = "1";
    public static final String CLOSING = "0";
}
