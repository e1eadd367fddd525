/*
 * A device action stored in a user sub-scene: which device it is, what type it is, how long to
 * wait and which settings to apply. Being Serializable, it can be passed between pages in an
 * Intent together with its item list.
 */
package scene.model.custom;

import java.io.Serializable;
import java.util.List;

/**
 * 子场景的一个设备动作：设备、延时和功能设置
 */
public class UserSubActionsModel implements Serializable {
    private String userActionsId;
    private String deviceId;
    private String deviceName;
    /**
     * 设备类型："14003" LED灯，"5003" 加湿器，"11003" 香薰机
     */
    private String deviceTypeId;
    /**
     * 延时，秒
     */
    private String delayTime;
    /**
     * Has no initializer, so it stays null until it is filled.
     */
    private List<UserSubActionItemsModel> userSubActionItems;

    public String getUserActionsId() {
        return userActionsId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public List<UserSubActionItemsModel> getUserSubActionItems() {
        return userSubActionItems;
    }

    @Override
    public String toString() {
        return "UserSubActionsModel{" +
                "userActionsId='" + userActionsId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceTypeId='" + deviceTypeId + '\'' +
                ", delayTime='" + delayTime + '\'' +
                ", userSubActionItems=" + userSubActionItems +
                '}';
    }
}
