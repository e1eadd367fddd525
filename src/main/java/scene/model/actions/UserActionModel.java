/*
 * Builds one device action of a sub-scene for submission. Callers set the scene, the sub-scene
 * index, the device, the condition combination and the delay, then add ActionsItem entries through
 * the list that getUserActionsItems returns. Most fields can only be written here; userActionsId
 * alone can be read back, to tell adding from editing.
 */
package scene.model.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增或修改的用户动作：子场景中一个设备的设置，整体转成 JSON 以参数 userActionsStr 提交
 */
public class UserActionModel {
    private String userSceneId;
    private String subSceneIndex;
    private String deviceId;
    /**
     * 为空时新增动作，否则修改该动作
     */
    private String userActionsId;
    /**
     * 子场景条件的组合："||" 任一条件，"&&" 全部条件
     */
    private String activateExpression;
    /**
     * 延时，秒
     */
    private String delayTime;
    /**
     * Starts empty and is handed out directly, so items are added through the getter instead of a
     * setter.
     */
    private List<ActionsItem> userActionsItems = new ArrayList<>();

    public void setUserSceneId(String userSceneId) {
        this.userSceneId = userSceneId;
    }

    public void setSubSceneIndex(String subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserActionsId() {
        return userActionsId;
    }

    public void setUserActionsId(String userActionsId) {
        this.userActionsId = userActionsId;
    }

    public void setActivateExpression(String activateExpression) {
        this.activateExpression = activateExpression;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public List<ActionsItem> getUserActionsItems() {
        return userActionsItems;
    }

    @Override
    public String toString() {
        return "UserActionModel{" +
                "userSceneId='" + userSceneId + '\'' +
                ", subSceneIndex='" + subSceneIndex + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", userActionsId='" + userActionsId + '\'' +
                ", activateExpression='" + activateExpression + '\'' +
                ", delayTime='" + delayTime + '\'' +
                ", userActionsItems=" + userActionsItems +
                '}';
    }

    /**
     * 设备的一项设置：功能字段和取值
     */
    public static class ActionsItem {
        private String configDataField;
        private String actionParamValue;

        public void setConfigDataField(String configDataField) {
            this.configDataField = configDataField;
        }

        public void setActionParamValue(String actionParamValue) {
            this.actionParamValue = actionParamValue;
        }

        @Override
        public String toString() {
            // Prints as field=value: a field f with value 1 prints as f=1, so the outer toString
            // shows the items as [f=1, g=0].
            return configDataField + "=" + actionParamValue;
        }
    }
}
