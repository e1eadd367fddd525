/*
 * Turns a list-type flag into an implicit intent whose action string is the same as the constant's
 * name, then starts it. Only the running-scene list gets the isUserScene extra, and any other flag
 * value shows a short "不支持" toast and starts nothing.
 */
package scene.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 重定向页面，隐式跳转activity，简单传参
 *
 */
public final class SceneListUtils {
    public static final int USER_SCENE_LIST = 1;                //用户场景列表
    public static final int SYSTEM_SCENE_LIST = 2;              //系统场景列表
    public static final int USER_RUNNING_SCENE_LIST = 3;        //用户运行中的场景列表


    /**
     * 重定向页面，跳转用户场景列表页
     *
     * @param context
     * @param flag
     * @param isUserScene true: 用户场景列表;false:系统场景与系统定时列表不可编辑
     */
    public static void startUserSceneActivity(Context context, int flag, boolean isUserScene) {
        if (flag == USER_SCENE_LIST) {//用户中心列表
            Intent intent = new Intent("USER_SCENE_LIST");
            context.startActivity(intent);
        } else if (flag == SYSTEM_SCENE_LIST) {//系统场景列表
            Intent intent = new Intent("SYSTEM_SCENE_LIST");
            context.startActivity(intent);
        } else if (flag == USER_RUNNING_SCENE_LIST) {//用户正在运行的场景列表
            Intent intent = new Intent("USER_RUNNING_SCENE_LIST");
            // isUserScene is sent only here, so the other two flags ignore it.
            intent.putExtra("isUserScene", isUserScene);
            context.startActivity(intent);
        } else {//别的跳转情况
            ToastUtils.showShort(context, "不支持");
        }
    }
}
