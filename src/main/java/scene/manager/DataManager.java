package scene.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import scene.model.custom.UserCustomSceneModel;

/**
 * 条件设置页（SceneDiyConditionActivity）和它的子场景页（OneFragment）共用的数据
 */
public class DataManager {
    /**
     * 当前场景的子场景，包括末尾待添加的空子场景
     */
    public static List<UserCustomSceneModel> conditionDataList = new ArrayList<>();
    /**
     * 子场景页 "0".."4" 是否显示内容（否则显示添加按钮）
     */
    public static Map<String, Boolean> SubSceneShowList = new HashMap<>();
    /**
     * 已有子场景中最后一个的序号
     */
    public static int CursubSceneIndex;
}
