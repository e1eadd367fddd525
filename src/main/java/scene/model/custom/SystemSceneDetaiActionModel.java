/*
 * A device action in a system scene template. Unlike UserSubActionsModel it names a device type
 * instead of a particular device, and it keeps its settings in actionsItems.
 */
package scene.model.custom;

import java.util.List;

/**
 * 系统场景子场景的一个设备动作：设备类型、延时（秒）和功能设置
 */
public class SystemSceneDetaiActionModel {
    private String deviceTypeName;
    private String delayTime;
    private List<UserSubActionItemsModel> actionsItems;

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public List<UserSubActionItemsModel> getActionsItems() {
        return actionsItems;
    }
}
