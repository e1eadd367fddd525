/*
 * One choice in the trigger condition list. TriggerPresetActivity shows conditionName, uses
 * conditionTypeId to tell the timer and start-now options apart, and copies the other fields into
 * a batch model for device conditions. There is no equals override, so lists match options by
 * identity.
 */
package scene.model.custom;

/**
 * 触发条件选项列表（conditionInstance/optionList）的一项：立即启动、定时或某个设备的条件，
 * 选中后按它的字段生成 {@link AddOrUpdateBatchModel}
 */
public class OptionOneModel {
    private String conditionInstanceType;
    /**
     * 条件类型："3" 定时，"4" 立即启动，其它为设备条件
     */
    private String conditionTypeId;
    private String conditionId;
    private String conditionName;
    private String conditionValue;
    private String operatorId;
    private String queryParamId;
    private String deviceId;

    public String getConditionInstanceType() {
        return conditionInstanceType;
    }

    public String getConditionTypeId() {
        return conditionTypeId;
    }

    public String getConditionId() {
        return conditionId;
    }

    public String getConditionName() {
        return conditionName;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getQueryParamId() {
        return queryParamId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
