package scene.model.custom;

/**
 * 系统场景子场景的一个触发条件，与用户子场景的条件相同
 */
public class SystemSceneDetailConditionModel extends UserSubConditionsModel {
}
