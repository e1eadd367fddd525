package scene.model.actions;

/**
 * 系统场景的动作列表（actions/list）的一行；场景详情页的动作列表用，尚无内容
 */
public class SystemActionListModel {
}
