/*
 * Holds one scene condition as thirteen string fields in a mutable Serializable bean, with one
 * getter and one setter per field. The two static factories preset the condition kind. Both set
 * the instance type to "4". The immediate one sets type id "4" and nothing else. The timed one
 * sets type id "3" and also stores the given time point and repetition. Every other field stays
 * null until its setter is called, and toString prints all thirteen fields, nulls included.
 */
package scene.model.custom;

import java.io.Serializable;

public class AddOrUpdateBatchModel implements Serializable {
    /**
     * Ids, indexes and values are all kept as strings, so any numeric value has to be turned into
     * text by the caller before it is set.
     */
    private String userConditionInstanceId;
    private String userSceneId;
    private String subSceneIndex;
    private String conditionInstanceType;
    private String conditionTypeId;
    private String conditionId;

    private String conditionValue;
    private String operatorId;
    private String queryParamId;
    private String deviceId;
    private String timePoint;
    private String repetition;

    /**
     * 生成「马上执行」的module
     */
    public static AddOrUpdateBatchModel getStartNowModel() {
        // Only the two condition kind fields are filled; scene id, sub scene index, device id and
        // all others stay null for the caller to set afterwards.
        AddOrUpdateBatchModel model = new AddOrUpdateBatchModel();
        model.setConditionInstanceType("4");
        model.setConditionTypeId("4");
        return model;
    }

    /**
     * Uses the same instance type as the immediate model but type id "3". Time and repetition are
     * stored exactly as given, with no parsing or check, so a null or malformed value passes
     * straight into the model.
     */
    public static AddOrUpdateBatchModel getSetTimeModel(String time, String repetition) {
        AddOrUpdateBatchModel model = new AddOrUpdateBatchModel();
        model.setConditionInstanceType("4");
        model.setConditionTypeId("3");
        model.setTimePoint(time);
        model.setRepetition(repetition);
        return model;
    }


    public String getUserConditionInstanceId() {
        return userConditionInstanceId;
    }

    public void setUserConditionInstanceId(String userConditionInstanceId) {
        this.userConditionInstanceId = userConditionInstanceId;
    }

    public String getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(String userSceneId) {
        this.userSceneId = userSceneId;
    }

    public String getSubSceneIndex() {
        return subSceneIndex;
    }

    public void setSubSceneIndex(String subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }

    public String getConditionInstanceType() {
        return conditionInstanceType;
    }

    public void setConditionInstanceType(String conditionInstanceType) {
        this.conditionInstanceType = conditionInstanceType;
    }

    public String getConditionTypeId() {
        return conditionTypeId;
    }

    public void setConditionTypeId(String conditionTypeId) {
        this.conditionTypeId = conditionTypeId;
    }

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getQueryParamId() {
        return queryParamId;
    }

    public void setQueryParamId(String queryParamId) {
        this.queryParamId = queryParamId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(String timePoint) {
        this.timePoint = timePoint;
    }

    public String getRepetition() {
        return repetition;
    }

    public void setRepetition(String repetition) {
        this.repetition = repetition;
    }

    public String getEncryptedDeviceId() {
        return encryptedDeviceId;
    }

    public void setEncryptedDeviceId(String encryptedDeviceId) {
        this.encryptedDeviceId = encryptedDeviceId;
    }

    /**
     * Declared after its accessors but is an ordinary field with no link to deviceId; setting one
     * leaves the other unchanged.
     */
    private String encryptedDeviceId;

    @Override
    public String toString() {
        // Unset fields print as the text null inside the quotes. For example, a fresh start-now
        // model shows userConditionInstanceId='null' next to conditionInstanceType='4' and
        // conditionTypeId='4'.
        return "AddOrUpdateBatchModel{" +
                "userConditionInstanceId='" + userConditionInstanceId + '\'' +
                ", userSceneId='" + userSceneId + '\'' +
                ", subSceneIndex='" + subSceneIndex + '\'' +
                ", conditionInstanceType='" + conditionInstanceType + '\'' +
                ", conditionTypeId='" + conditionTypeId + '\'' +
                ", conditionId='" + conditionId + '\'' +
                ", conditionValue='" + conditionValue + '\'' +
                ", operatorId='" + operatorId + '\'' +
                ", queryParamId='" + queryParamId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", timePoint='" + timePoint + '\'' +
                ", repetition='" + repetition + '\'' +
                ", encryptedDeviceId='" + encryptedDeviceId + '\'' +
                '}';
    }
}
