/*
 * Holds one sub scene as read by the scene screens: its index, a logical expression string, and
 * the lists of condition and action models that belong to it. The list accessors are named
 * getmUserSubConditionsList and getmUserSubActionsModel rather than after their fields.
 */
package scene.model.custom;

import java.io.Serializable;
import java.util.List;

public class UserCustomSceneModel implements Serializable {

    private String subSceneIndex;
    /**
     * DevicePresetActivity copies this into its own expression only when it is non-empty, and
     * keeps its previous value otherwise.
     */
    private String logicalExpression;

    /**
     * The setters store the list objects they are given and the getters return those same objects,
     * so caller and model share them; either list may be null, which DevicePresetActivity checks
     * before reading the actions.
     */
    private List<UserSubConditionsModel> userSubConditions;
    private List<UserSubActionsModel> userSubActions;

    public String getSubSceneIndex() {
        return subSceneIndex;
    }

    public void setSubSceneIndex(String subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }


    public List<UserSubConditionsModel> getmUserSubConditionsList() {
        return userSubConditions;
    }

    public void setmUserSubConditionsList(List<UserSubConditionsModel> mUserSubConditionsList) {
        this.userSubConditions = mUserSubConditionsList;
    }

    public List<UserSubActionsModel> getmUserSubActionsModel() {
        return userSubActions;
    }

    public void setmUserSubActionsModel(List<UserSubActionsModel> mUserSubActionsModel) {
        this.userSubActions = mUserSubActionsModel;
    }


    public String getLogicalExpression() {
        return logicalExpression;
    }

    public void setLogicalExpression(String logicalExpression) {
        this.logicalExpression = logicalExpression;
    }

    @Override
    public String toString() {
        return "UserCustomSceneModel{" +
                "subSceneIndex='" + subSceneIndex + '\'' +
                ", logicalExpression='" + logicalExpression + '\'' +
                ", userSubConditions=" + userSubConditions +
                ", userSubActions=" + userSubActions +
                '}';
    }
}
