/*
 * Holds the logged-in user's profile in memory and mirrors it into an ACache store. getUserModel
 * loads lazily from the cache, and setUserModel writes both copies. Both server calls store their
 * result through setUserModel before calling back.
 */
package com.calsalio.account.manager;

import com.calsalio.account.api.UserApi;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;
import com.calsalio.common.utils.GsonUtil;

import java.io.Serializable;

/**
 * 当前登录用户的资料，内存和文件各存一份
 */
public class UserManager {
    private static final String USER_CACHE = "user_model";
    private static UserManager instance;
    private final ACache mCache;
    private UserModel mUserModel;

    private UserManager() {
        // The cache name and the key stored under it are the same string.
        mCache = ACache.get(AppContext.getInstance().getAppContext(), USER_CACHE);
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public UserModel getUserModel() {
        if (mUserModel == null) {
            // Loads from the cache only while the field is null; after clear, or when nothing was
            // cached, this returns null.
            mUserModel = (UserModel) mCache.getAsObject(USER_CACHE);
        }
        return mUserModel;
    }

    public void setUserModel(UserModel userModel) {
        mUserModel = userModel;
        mCache.put(USER_CACHE, userModel);
    }

    public void clear() {
        mUserModel = null;
        // Resets both copies; the cast selects the Serializable overload of put.
        mCache.put(USER_CACHE, (Serializable) null);
    }

    /**
     * 从服务器读取当前用户资料并保存
     */
    public void getUserInfo(final ICallback<UserModel> callback, int id) {
        UserApi.getUserInfo(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                UserModel userModel = GsonUtil.getGsonInstance().fromJson(s, UserModel.class);
                setUserModel(userModel);
                callback.onSuccess(userModel, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                callback.onFailure(code, msg, id);
            }
        }, id);
    }

    /**
     * 修改用户资料，成功后保存为当前用户资料
     */
    public void modifyPersonalInfo(final ICallback callback, final UserModel userModel, int id) {
        UserApi.update(new ICallback<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(String s, int id) {
                // Stores the model that was sent, not the response body, which is ignored.
                // callback is a raw ICallback, hence the suppressed unchecked warning.
                setUserModel(userModel);
                callback.onSuccess(userModel, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                callback.onFailure(code, msg, id);
            }
        }, userModel, id);
    }
}
