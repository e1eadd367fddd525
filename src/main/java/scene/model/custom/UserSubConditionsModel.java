/*
 * A trigger condition of a user sub-scene, with a picture, a name and a value label for display.
 * SystemSceneDetailConditionModel extends it for system scenes. toString leaves out the picture
 * URL.
 */
package scene.model.custom;

import java.io.Serializable;

/**
 * 子场景的一个触发条件
 */
public class UserSubConditionsModel implements Serializable {
    private String pictureUrl;
    /**
     * 条件类型："3" 定时，"4" 立即启动，其它为设备条件
     */
    private String conditionTypeId;
    private String conditionName;
    private String conditionValueName;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getConditionTypeId() {
        return conditionTypeId;
    }

    public String getConditionName() {
        return conditionName;
    }

    public String getConditionValueName() {
        return conditionValueName;
    }

    @Override
    public String toString() {
        return "UserSubConditionsModel{" +
                "conditionTypeId='" + conditionTypeId + '\'' +
                ", conditionName='" + conditionName + '\'' +
                ", conditionValueName='" + conditionValueName + '\'' +
                '}';
    }
}
