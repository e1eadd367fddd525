/*
 * Pairs the condition list with the action list of one system sub-scene. Both lists are read-only
 * and stay null if they are never filled.
 */
package scene.model.custom;

import java.util.List;

/**
 * 系统场景的一个子场景：触发条件和设备动作
 */
public class SystemSceneDetailModel {
    private List<SystemSceneDetailConditionModel> conditionInstances;
    private List<SystemSceneDetaiActionModel> actionses;

    public List<SystemSceneDetailConditionModel> getConditionInstances() {
        return conditionInstances;
    }

    public List<SystemSceneDetaiActionModel> getActionses() {
        return actionses;
    }
}
