/*
 * Starts scene pages with the implicit actions "SCENE_MAIN" or "SCENE_DETAIL". Each call puts the
 * model under the key "sceneModel" and an "isUserScene" flag that tells the receiver which model
 * type to read. Both detail starters set "isShowEdit" to false, and startSceneActivity hands off
 * to UserSceneActivity.
 */
package scene.utils;

import android.content.Context;
import android.content.Intent;

import scene.model.SystemSceneModel;
import scene.model.UserSceneModel;
import scene.ui.UserSceneActivity;

/**
 * 场景页面跳转工具类
 *
 */
public final class SceneUtils {


    /**
     * Private so the class cannot be instantiated; it only has static helpers.
     */
    private SceneUtils() {

    }

    /**
     * 跳转系统场景主页
     *
     * @param context
     * @param sceneModel
     */
    public static void startSystemSceneMainActivity(Context context, SystemSceneModel sceneModel) {
        Intent intent = new Intent("SCENE_MAIN");
        // The receiving activity must read the model with the same key, and must use isUserScene
        // to choose between SystemSceneModel and UserSceneModel.
        intent.putExtra("sceneModel", sceneModel);//传参，场景信息
        intent.putExtra("isUserScene", false);
        context.startActivity(intent);
    }

    /**
     * 跳转用户场景主页
     *
     * @param context
     * @param sceneModel
     */
    public static void startUserSceneMainActivity(Context context, UserSceneModel sceneModel) {
        Intent intent = new Intent("SCENE_MAIN");
        intent.putExtra("sceneModel", sceneModel);//传参，场景信息
        intent.putExtra("isUserScene", true);
        context.startActivity(intent);
    }


    /**
     * 跳转用户场景详情
     *
     * @param context
     * @param sceneModel
     */
    public static void startUserSceneDetailActivity(Context context, UserSceneModel sceneModel) {
        Intent intent = new Intent("SCENE_DETAIL");
        intent.putExtra("sceneModel", sceneModel);//传参，场景信息
        intent.putExtra("isUserScene", true);//传参，标识用户场景
        // User scene details also get false here, the same as system details, so neither opens
        // with edit shown.
        intent.putExtra("isShowEdit", false);
        context.startActivity(intent);
    }

    /**
     * 跳转系统场景详情
     * 系统场景详情不可编辑
     *
     * @param context
     * @param sceneModel
     */
    public static void startSystemSceneDetailActivity(Context context, SystemSceneModel sceneModel) {
        Intent intent = new Intent("SCENE_DETAIL");
        intent.putExtra("sceneModel", sceneModel);//传参，场景信息
        intent.putExtra("isUserScene", false);//传参，标识用户场景
        intent.putExtra("isShowEdit", false);
        context.startActivity(intent);
    }


    /**
     * 跳转场景列表
     *
     * @param context
     */
    public static void startSceneActivity(Context context) {
        // The list page is started by UserSceneActivity's own helper, not by an action string in
        // this class.
        UserSceneActivity.startSceneActivity(context);
    }


}
