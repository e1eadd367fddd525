package scene.model.actions;

/**
 * 用户场景的动作列表（actions/userActions/list）的一行；场景详情页的动作列表用，尚无内容
 */
public class UserActionListModel {
}
