/*
 * Collects the scene endpoint paths as string constants in the nested Scene class, so callers
 * reference them as SceneUrls.Scene.NAME. Nearly every path is built by appending a suffix to the
 * private SCENE prefix, while URL_V11 stands alone. Each value is a constant expression of static
 * final Strings, so the compiler inlines it into calling classes, and editing a path means
 * recompiling those callers too. Some names resolve to the same string, for example ADDORUPDATE
 * and CONDITION_INSTANCE_USERSCENE_ADDORUPDATE, and ACTIONSTWO and SYSTEMSCENEDETAIL.
 */
package scene.api;

public final class SceneUrls {
	/**
	 * Shared prefix with no leading slash and a trailing slash, so a suffix like sceneList joins
	 * as v1/app/expert/userScene/sceneList; dropping the trailing slash would fuse the last
	 * segment with every suffix. Being private, it is visible only to code in this file, including
	 * the nested Scene class.
	 */
	private final static String SCENE = "v1/app/expert/userScene/";

	/** 场景URL */
	public static class Scene {
		/**
		 * Unlike the other members, this one is not built from SCENE and begins with a slash.
		 */
		public final static String URL_V11 = "/v1.1";
		/** 场景列表 */
		public final static String SCENE_LIST = SCENE + "sceneList";
		/** 用户场景列表 */
		public final static String USER_SCENE_LIST = SCENE + "userSceneList";
		/** 删除设备 */
		public final static String DELETE_DEVICE = SCENE + "sceneDevice/delete";
		/** 获取场景下设备列表 */
		public final static String SYSTEM_SCENE_DEVICE = SCENE + "sceneDevices";
		/** 获取用户场景下设备列表 */
		public final static String USER_SCENE_DEVICE = SCENE + "userSceneDevices";
		/** 自我场景状态切换 */
		public final static String SCENE_ADAPTATION = SCENE + "sceneAdaptation";
		/** 用户自定义-自我适配切换 */
		public final static String SCENE_READAPTATION = SCENE + "sceneReAdaptation";
		/** 用户删除场景 */
		public final static String DELETE = SCENE + "delete";
		/** 系统场景启用 */
		public final static String START = SCENE + "start";
		/** 系统场景停用 */
		public final static String STOP = SCENE + "stop";
		/** 新增/更新场景 */
		public final static String ADDORUPDATE = SCENE + "addOrUpdate";

		/**
		 * 条件设置
		 */
		/** 条件-媒体库-游玩列表 */
		public final static String CONDITION_INSTANCE_OPTIONLIST = SCENE + "conditionInstance/optionList";
		/**
		 * Same conditionInstance segment as the option list above, ending in optionList2nd
		 * instead.
		 */
		public final static String CONDITION_INSTANCE_OPTIONTWOLIST = SCENE + "conditionInstance/optionList2nd";
		/** 条件-媒体库-列表 */
		public final static String CONDITION_INSTANCE = SCENE + "conditionInstance/list";
		/** 手动-媒体库-新增/编辑 */
		public final static String CONDITION_INSTANCE_ADDORUPDATE = SCENE + "conditionInstance/userConditionInstance/addOrUpdate";
		/** 条件设置-条件-列表 */
		public final static String USER_CONDITION_INSTANCE = SCENE + "conditionInstance/userConditionInstance/list";
		/** 条件设置-删除 */
		public final static String CONDITION_INSTANCE_DELETE = SCENE + "conditionInstance/userConditionInstance/delete";
		/** 对条件链进行操作 */
		public final static String CONDITION_SETCONDITIONRELATION = SCENE + "conditionInstance/userConditionInstance/setConditionRelation";
		/** 获取场景主信息 */
		public final static String CONDITION_INSTANCE_GETMAININFO = SCENE + "getMainInfo";
		/** 新增/更新场景 */
		public final static String CONDITION_INSTANCE_USERSCENE_ADDORUPDATE = SCENE + "addOrUpdate";
		/** 获取已选的列表 */
		public final static String CONDITION_INSTANCE_GETUSERSUBSCENE = SCENE + "getUserSubScene";
		/** 获取子场景 */
		public final static String ACTIONSTWO = SCENE + "getSubScene";
		/** 删除子场景 */
		public final static String CONDITION_INSTANCE_DELETEUSERSUBSCENE = SCENE + "deleteUserSubScene";

		/**
		 * 意图设置
		 */
		/** 意图选中—发现”设置里的媒体库 */
		public final static String CONDITION_INSTANCE_USERACTIONSLIST = SCENE + "actions/userActions/list";
		/** 用户意图列表 */
		public final static String USER_ACTIONS = SCENE + "actions/userActions/list";
		/** 意图选中—发现”设置里的媒体库 */
		public final static String ACTIONS = SCENE + "actions/list";
		/**
		 * Resolves to v1/app/expert/userScene/actions/inDeviceList.
		 */
		public final static String CONDITION_INSTANCE_INDEVICELIST = SCENE + "actions/inDeviceList";
		/** 意图删除 */
		public final static String CONDITION_INSTANCE_DELETE_ACTION = SCENE + "actions/userActions/delete";
		/** 获取定时设置 */
		public final static String CONDITION_INSTANCE_GETTIMING = SCENE + "conditionInstance/userConditionInstance/getTiming";
		/** 保存定时设置 */
		public final static String CONDITION_INSTANCE_SETTIMING = SCENE + "conditionInstance/userConditionInstance/setTiming";

		/** 场景详情 */
		public final static String SYSTEMSCENEDETAIL = SCENE + "getSubScene";
		/** 用户自定义-条件批量添加 */
		public final static String USERACTION_ADDORUPDATEBATCHBYSTRPARAM = SCENE + "conditionInstance/userConditionInstance/addOrUpdateBatchByStrParam";
		/** 用户自定义-新增/更新执行动作合集 */
		public final static String USERACTION_ADDORUPDATE1 = SCENE + "actions/userActions/addOrUpdateByStrParam";


		/**
		 * Plain addOrUpdate under actions/userActions, distinct from USERACTION_ADDORUPDATE1,
		 * whose suffix is addOrUpdateByStrParam.
		 */
		public final static String USERACTION_ADDORUPDATE = SCENE + "actions/userActions/addOrUpdate";
	}

}
