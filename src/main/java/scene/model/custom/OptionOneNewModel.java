package scene.model.custom;

/**
 * 触发条件选项列表 v1.1（conditionInstance/optionList/v1.1）的一项，字段与 {@link OptionOneModel} 相同
 */
public class OptionOneNewModel extends OptionOneModel {
}
