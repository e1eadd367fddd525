/*
 * Wraps the scene endpoints with one method per request. All but the custom scene upload put their
 * arguments into a key-sorted TreeMap of form fields, skipping the optional ones that are null.
 * They take a Gson TypeToken for the expected result where one is needed and hand both to
 * SceneNetworkBuilder with a relative path, HTTPS and an id before commit; results and errors come
 * back through the ICallback. The read methods set GET, and many write methods add setSign. The
 * action and condition writes serialize their model into a single JSON string field, while the
 * custom scene upload posts multipart parameters through HetNetworkBuilder.
 */
package scene.api;

import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.business.network.HetMultipartNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.common.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

import scene.manager.SceneNetworkBuilder;
import scene.model.RetModel;
import scene.model.SystemSceneModel;
import scene.model.UserSceneIdModel;
import scene.model.UserSceneModel;
import scene.model.actions.UserActionModel;
import scene.model.custom.AddOrUpdateBatchModel;
import scene.model.custom.OptionOneModel;
import scene.model.custom.OptionOneNewModel;
import scene.model.custom.SceneDeviceModel;
import scene.model.custom.SceneDiyModel;
import scene.model.custom.SceneIDModel;
import scene.model.custom.SystemSceneDetailModel;
import scene.model.custom.UserCustomSceneModel;

/**
 * <p>场景api</p>
 */
public class SceneApi {


    /**
     * sceneList
     * 查询专家模式场景列表
     */
    public static void sceneList(ICallback<List<SystemSceneModel>> callback, String houseId, String roomId, String experience, int id) {
        // The anonymous TypeToken subclass keeps the generic List element type at runtime, which
        // Gson needs to build SystemSceneModel objects rather than untyped maps.
        Type type = new TypeToken<List<SystemSceneModel>>() {
        }.getType();

        // Null filters are left out of the request entirely rather than sent empty; paged=false is
        // sent on every call regardless of the filters.
        TreeMap<String, String> params = new TreeMap<>();
        if (houseId != null) {
            params.put("houseId", houseId);
        }
        if (roomId != null) {
            params.put("roomId", roomId);
        }
        if (experience != null) {
            params.put("experience", experience);
        }
        params.put("paged", "false");
        new SceneNetworkBuilder<List<SystemSceneModel>>(callback, type)
                .setParams(params)
                .setMethod(Method.GET)
                .setUrl("v1/app/expert/userScene/sceneList")
                .setId(id)
                .setHttps()
                .commit();
    }
    /**
     * userSceneList
     * 查询用户的场景对象
     */
    public static void userSceneList(ICallback<List<UserSceneModel>> callback, String houseId, String roomId, String runStatus, int id) {
        // Same query shape as sceneList, parsed into UserSceneModel items; runStatus is the extra
        // optional filter and, like houseId and roomId, is dropped when null.
        Type typeList = new TypeToken<List<UserSceneModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        if (houseId != null) {
            params.put("houseId", houseId);
        }
        if (roomId != null) {
            params.put("roomId", roomId);
        }
        params.put("paged", "false");

        if (runStatus != null) {
            params.put("runStatus", runStatus);
        }
        new SceneNetworkBuilder<List<UserSceneModel>>(callback, typeList)
                .setParams(params)
                .setMethod(Method.GET)
                .setUrl("v1/app/expert/userScene/userSceneList")
                .setId(id)
                .setHttps()
                .commit();
    }
    /**
     * 场景重新适应
     *
     * @param houseId
     * @param roomId
     * @param sceneId
     */
    public static void sceneReAdaptation(ICallback<UserSceneIdModel> callback, String houseId, String roomId, String sceneId, int id) {
        // sceneId is put unconditionally, while house and room are optional; the list adapter's
        // refresh button calls this with both null and an id of -1.
        Type userScenetype = new TypeToken<UserSceneIdModel>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        if (houseId != null) {
            params.put("houseId", houseId);
        }
        if (roomId != null) {
            params.put("roomId", roomId);
        }
        params.put("sceneId", sceneId);
        new SceneNetworkBuilder<UserSceneIdModel>(callback, userScenetype)
                .setParams(params)
                .setUrl("v1/app/expert/userScene/sceneReAdaptation/v1.1")
                .setId(id)
                .setSign()
                .setHttps()
                .commit();
    }
    /**
     * 场景适应
     *
     * @param houseId
     * @param roomId
     * @param sceneId
     */
    public static void sceneAdaptation(ICallback<UserSceneModel> callback, String houseId, String roomId, String sceneId, int id) {
        // Same parameters and signing as sceneReAdaptation, but a different path and a full
        // UserSceneModel result instead of a UserSceneIdModel.
        Type userScenetype = new TypeToken<UserSceneModel>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        if (houseId != null) {
            params.put("houseId", houseId);
        }
        if (roomId != null) {
            params.put("roomId", roomId);
        }
        params.put("sceneId", sceneId);
        new SceneNetworkBuilder<UserSceneModel>(callback, userScenetype)
                .setParams(params)
                .setUrl("v1/app/expert/userScene/sceneAdaptation")
                .setId(id)
                .setSign()
                .setHttps()
                .commit();
    }
    /**
     * delete
     * 删除场景
     *
     * @param userSceneId
     */
    public static void delete(ICallback<String> callback, String userSceneId, int id) {

        // delete, start and stop share one shape: a single userSceneId field, a String result
        // built without a TypeToken, and a signed HTTPS request. Only the path differs.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userSceneId", userSceneId);
        new SceneNetworkBuilder<String>(callback)
                .setParams(params)
                .setUrl("v1/app/expert/userScene/delete")
                .setId(id)
                .setHttps()
                .setSign()
                .commit();
    }
    /**
     * 启动场景
     * start
     *
     * @param userSceneId
     */
    public static void start(ICallback<String> callback, String userSceneId, int id) {

        // Differs from delete and stop only in the path.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userSceneId", userSceneId);
        new SceneNetworkBuilder<String>(callback)
                .setParams(params)
                .setUrl("v1/app/expert/userScene/start")
                .setId(id)
                .setHttps()
                .setSign()
                .commit();
    }

    /**
     * 停止场景
     * stop
     *
     * @param userSceneId
     */
    public static void stop(ICallback<String> callback, String userSceneId, int id) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("userSceneId", userSceneId);
        new SceneNetworkBuilder<String>(callback)
                .setParams(params)
                .setUrl("v1/app/expert/userScene/stop")
                .setId(id)
                .setHttps()
                .setSign()
                .commit();
    }
    /**
     * subSceneList
     * 查询场景的子场景列表
     *
     * @param sceneId
     */
    public static void subSceneList(ICallback<List<SystemSceneDetailModel>> callback, String sceneId, int id) {
        // sceneId is optional here; when it is null the GET carries no fields at all.
        Type type = new TypeToken<List<SystemSceneDetailModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        if (sceneId != null) {
            params.put("sceneId", sceneId);
        }
        new SceneNetworkBuilder<List<SystemSceneDetailModel>>(callback, type)
                .setParams(params)
                .setMethod(Method.GET)
                .setUrl("v1/app/expert/userScene/getSubScene")
                .setId(id)
                .setHttps()
                .commit();
    }
    /**
     * 创建自定义场景，支持修改自定义场景
     */
    public void addOrUpdateCustomScene(ICallback<String> callback, SceneDiyModel sceneDiyModel) {
        // Uses multipart parameters instead of a TreeMap so picture files travel with the text
        // fields. Each text field is added only when StringUtils.isNull returns false for it.
        Type type = new TypeToken<SceneIDModel>() {
        }.getType();
        MultipartRequestParams params = new MultipartRequestParams();
        // With a null model no parameters are added, and the request is still posted.
        if (sceneDiyModel != null) {
            if (!StringUtils.isNull(sceneDiyModel.userSceneId)) {
                params.put("userSceneId", sceneDiyModel.userSceneId);
            }
            if (!StringUtils.isNull(sceneDiyModel.userSceneName)) {
                params.put("sceneName", sceneDiyModel.userSceneName);
            }
            if (!StringUtils.isNull(sceneDiyModel.summary)) {
                params.put("summary", sceneDiyModel.summary);
            }
            // uploadPic must be a non-null array with at least one slot, since element 0 is read.
            // When that slot is empty, the model's array is replaced by a new one-element array,
            // so the caller's model changes and an uploadPic part is included in both branches.
            if (sceneDiyModel.uploadPic[0]!=null) {
                params.put("uploadPic", sceneDiyModel.uploadPic);
            }else {
                sceneDiyModel.uploadPic=new File[1];
                params.put("uploadPic", sceneDiyModel.uploadPic);
            }
        }
        // This call goes through HetNetworkBuilder with a full URL built from ComUrls.SERVER_HOST
        // and a fixed id of -1, instead of a relative path on SceneNetworkBuilder.
        new HetNetworkBuilder(new HetMultipartNetwork(params))
                .setMethod(Method.POST)
                .setId(-1)
                .setUrl(ComUrls.SERVER_HOST + "v1/app/expert/userScene/addOrUpdate/v1.1")
                .setCallBack(callback)
                .commit();
    }
    /**
     * 新增或修改场景动作
     */
    public void addOrUpdateUserActions(ICallback<String> callback, UserActionModel data) {

        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> params = new TreeMap<>();
        // The whole action model is sent as one JSON string in the userActionsStr form field
        // rather than as separate fields; the JSON is also written to the info log.
        String json = ModelUtils.Model2Json(data);
        Log.i("SceneApi", "UserActionModel--Model2Json =" + json);
        params.put("userActionsStr", json);


        new SceneNetworkBuilder<String>(callback, type)
                .setParams(params)
                .setMethod(Method.POST)
                .setUrl("v1/app/expert/userScene/actions/userActions/addOrUpdateByStrParam")
                .setId(-1)
                .setSign()
                .setHttps()
                .commit();
    }
    /**
     * 获取场景的基本信息
     */
    public static void getMainInfo(ICallback<UserSceneModel> callback, String userSceneId, int id) {
        // Only userSceneId is sent, and it is optional; the response is parsed as a single
        // UserSceneModel.
        Type type = new TypeToken<UserSceneModel>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        if (userSceneId != null) {
            params.put("userSceneId", userSceneId);
        }
        new SceneNetworkBuilder<UserSceneModel>(callback, type)
                .setParams(params)
                .setMethod(Method.GET)
                .setUrl("v1/app/expert/userScene/getMainInfo")
                .setId(id)
                .setHttps()
                .commit();
    }
    /**
     * optionList
     * 查询触发条件选项列表
     */
    public static void optionList(ICallback<List<OptionOneModel>> callback, int id) {
        Type typeOneList = new TypeToken<List<OptionOneModel>>() {
        }.getType();

        // No filters: the TreeMap stays empty but is still passed to setParams.
        TreeMap<String, String> params = new TreeMap<>();
        new SceneNetworkBuilder<List<OptionOneModel>>(callback, typeOneList)
                .setParams(params)
                .setMethod(Method.GET)
                .setUrl("v1/app/expert/userScene/conditionInstance/optionList")
                .setId(id)
                .setHttps()
                .commit();
    }


    /**
     * optionList/v1.1
     * 查询触发条件选项列表
     */
    public static void optionNewList(ICallback<List<OptionOneNewModel>> callback, int id) {
        // Same empty-parameter GET as optionList, on the v1.1 path, parsed into OptionOneNewModel
        // items instead of OptionOneModel.
        Type typeOneNewList = new TypeToken<List<OptionOneNewModel>>() {
        }.getType();

        TreeMap<String, String> params = new TreeMap<>();
        new SceneNetworkBuilder<List<OptionOneNewModel>>(callback, typeOneNewList)
                .setParams(params)
                .setMethod(Method.GET)
                .setUrl("v1/app/expert/userScene/conditionInstance/optionList/v1.1")
                .setId(id)
                .setHttps()
                .commit();
    }


    /**
     * addOrUpdateBatch
     * 批量新增或修改场景的触发条件
     *
     * @param addOrUpdateBatchModel
     */
    public static void addOrUpdateBatch(ICallback<String> callback, List<AddOrUpdateBatchModel> addOrUpdateBatchModel) {

        Type type = new TypeToken<String>() {
        }.getType();

        TreeMap<String, String> params = new TreeMap<>();
        // The whole list is serialized into one JSON string under userConditionInstancesStr and
        // logged at info level before a signed POST with a fixed id of -1.
        String json = ModelUtils.Model2Json(addOrUpdateBatchModel);
        Log.i("SceneApi", "0407--addOrUpdateBatch--Model2Json =" + json);
        params.put("userConditionInstancesStr", json);


        new SceneNetworkBuilder<String>(callback, type)
                .setParams(params)
                .setMethod(Method.POST)
                .setUrl("v1/app/expert/userScene/conditionInstance/userConditionInstance/addOrUpdateBatchByStrParam/v1.1")
                .setId(-1)
                .setSign()
                .setHttps()
                .commit();

    }
    /**
     * 删除动作
     *
     * @param userActionsId
     */
    public static void deleteAction(ICallback<String> callback, String userActionsId, int id) {
        // userActionsId is dropped when null, which leaves a signed POST with no fields.
        TreeMap<String, String> params = new TreeMap<>();
        if (userActionsId != null) {
            params.put("userActionsId", userActionsId);
        }
        new SceneNetworkBuilder<String>(callback)
                .setParams(params)
                .setMethod(Method.POST)
                .setUrl("v1/app/expert/userScene/actions/userActions/delete")
                .setId(id)
                .setHttps()
                .setSign()
                .commit();
    }
    /**
     * 查询场景动作可用的设备列表
     */
    public static void inDeviceList(ICallback<List<SceneDeviceModel>> callback, int id) {
        // Parameterless GET whose response is parsed into SceneDeviceModel items.
        Type type = new TypeToken<List<SceneDeviceModel>>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        new SceneNetworkBuilder<List<SceneDeviceModel>>(callback, type)
                .setParams(params)
                .setMethod(Method.GET)
                .setUrl("v1/app/expert/userScene/actions/inDeviceList")
                .setId(id)
                .setHttps()
                .commit();
    }

    /**
     * getUserSubScene
     * 查询用户子场景
     *
     * @param userSceneId
     * @param subSceneIndex
     */
    public static void getUserCustomScene(ICallback<List<UserCustomSceneModel>> callback, String userSceneId, String subSceneIndex, int id) {
        Type typeCustomList = new TypeToken<List<UserCustomSceneModel>>() {
        }.getType();
        // Both userSceneId and subSceneIndex are optional, and the index travels as a string
        // rather than an int.
        TreeMap<String, String> params = new TreeMap<>();
        if (userSceneId != null) {
            params.put("userSceneId", userSceneId);
        }
        if (subSceneIndex != null) {
            params.put("subSceneIndex", subSceneIndex);
        }
        new SceneNetworkBuilder<List<UserCustomSceneModel>>(callback, typeCustomList)
                .setParams(params)
                .setMethod(Method.GET)
                .setUrl("v1/app/expert/userScene/getUserSubScene/v1.1")
                .setId(id)
                .setHttps()
                .commit();
    }
    /**
     * 删除用户子场景
     *
     * @param userSceneId
     * @param subSceneIndex
     */
    public static void deleteUserSubScene(ICallback<String> callback, String userSceneId, String subSceneIndex, int id) {
        // Same two optional fields as getUserCustomScene, sent as a signed POST to the
        // deleteUserSubScene path.
        TreeMap<String, String> params = new TreeMap<>();
        if (userSceneId != null) {
            params.put("userSceneId", userSceneId);
        }
        if (subSceneIndex != null) {
            params.put("subSceneIndex", subSceneIndex);
        }
        new SceneNetworkBuilder<String>(callback)
                .setParams(params)
                .setMethod(Method.POST)
                .setUrl("v1/app/expert/userScene/deleteUserSubScene")
                .setId(id)
                .setHttps()
                .setSign()
                .commit();
    }
    /**
     * 触发条件的组合
     */
    public static void setConditionRelation(ICallback<String> callback, String userSceneId, String subSceneIndex, String activateExpression, int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // Each of the three fields is sent only when it is non-null; activateExpression carries
        // the combination of trigger conditions as a single string.
        TreeMap<String, String> params = new TreeMap<>();
        if (userSceneId != null) {
            params.put("userSceneId", userSceneId);
        }
        if (subSceneIndex != null) {
            params.put("subSceneIndex", subSceneIndex);
        }
        if (activateExpression != null) {
            params.put("activateExpression", activateExpression);
        }
        new SceneNetworkBuilder<String>(callback)
                .setParams(params)
                .setMethod(Method.POST)
                .setUrl("v1/app/expert/userScene/conditionInstance/userConditionInstance/setConditionRelation")
                .setId(id)
                .setHttps()
                .commit();
    }
}
