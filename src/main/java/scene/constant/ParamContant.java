/*
 * Gathers the string keys used as parameter names, grouped by area into nested static classes such
 * as Scene, Message, House and Pager, plus one int constant at the top. Values are mostly
 * camelCase, while Message uses snake_case for publish_status and message_type. Several Scene
 * members share one value, so they are interchangeable: DEVICEID and DEVECEID give deviceId, and
 * USERACTIONID, USER_ACTIONS_ID and USERACTIONSID all give userActionsId. Changing one member of
 * such a group does not change the others, so editing a key in just one member would split callers
 * between two names.
 */
package scene.constant;

/** 参数变量 */
public final class ParamContant {

	/**
	 * The only int member; it holds -1 rather than a key string.
	 */
	public final static int NO_VIEW_ID = -1;

	/** 场景 */
	public static class Scene {
		/** 设备id */
		public final static String DEVICEID = "deviceId";
		/** 设备id */
		public final static String DEVECEID = "deviceId";

		/**
		 * These five keys through userConditionInstanceId carry no Javadoc; each value repeats the
		 * constant name in camelCase, such as timePoint for TIMEPOINT.
		 */
		public final static String CONDITIONOPTIONID = "conditionOptionId";
		public final static String TIMEPOINT = "timePoint";
		public final static String OPERATORID = "operatorId";
		public final static String CONDITIONVALUE = "conditionValue";
		public final static String USERCONDITIONINSTANCEID = "userConditionInstanceId";
		/** 情景名称 */
		public final static String SCENENAME = "sceneName";
		/** summary */
		public final static String SUMMARY = "summary";
		/** sceneModel */
		public final static String SCENE_MODEL = "sceneModel";
		/** sceneId */
		public final static String SCENE_ID = "sceneId";
		/** sceneName */
		public final static String SCENE_NAME = "sceneName";
		/** isUserScene */
		public final static String IS_USER_SCENE = "isUserScene";
		/** UserSubActionsModel */
		public final static String USERSUBACTIONSMODEL = "UserSubActionsModel";
		/** uploadPic */
		public final static String UPLOADPIC = "uploadPic";
		/** subSceneIndex */
		public final static String SUBSCENEINDEX = "subSceneIndex";
		/** userActionsId */
		public final static String USERACTIONID = "userActionsId";
		/** actionsId */
		public final static String ACTIONS_ID = "actionsId";
		/** userActionsId */
		public final static String USER_ACTIONS_ID = "userActionsId";
		/** userSceneId */
		public final static String USER_SCENE_ID = "userSceneId";
		/** queryParamId */
		public final static String QUERYPARAMID = "queryParamId";
		/** activateExpression */
		public final static String ACTIVATEEXPRESSION = "activateExpression";
		/** 拼接上传pic */
		public final static String UPLOAD_PIC = "uploadPic";
		/** userActionsItems */
		public final static String USERACTIONSITEMS = "userActionsItems";
		/** conditionInstanceType */
		public final static String CONDITIONINSTANCETYPE = "conditionInstanceType";
		/** conditionId */
		public final static String CONDITIONID = "conditionId";
		/**
		 * Same value as CONDITIONINSTANCETYPE, so either name produces the key
		 * conditionInstanceType.
		 */
		public final static String CONDITION_INSTANCE_TYPE = "conditionInstanceType";
		/** userActionsId */
		public final static String USERACTIONSID = "userActionsId";
		/**
		 * Same value as USER_SCENE_ID above.
		 */
		public final static String USERSCENEID = "userSceneId";
		/** repetition */
		public final static String REPETITION = "repetition";
		/** delayTime */
		public final static String DELAYTIME = "delayTime";
	}

	/** 消息中心 */
	public static class Message {
		/** title */
		public final static String TITLE = "title";
		/** description */
		public final static String DESCRIPTION = "description";
		/** receiver */
		public final static String RECEIVER = "receiver";
		/** publish_status */
		public final static String PUBLISH_STATUS = "publish_status";
		/** message_type */
		public final static String MESSAGE_TYPE = "message_type";
		/** messageId */
		public final static String MESSAGE_ID = "messageId";
	}

	/** 小节 */
	public static class Section {
		/** sectionId */
		public final static String SECTION_ID = "sectionId";
		/** runStatus */
		public final static String RUN_STATUS = "runStatus";
		/** type */
		public final static String TYPE = "type";
	}

	/** 日志 */
	public static class Log {
		/** 日志数据 */
		public final static String LOG_DATA = "logData";
	}

	/** 房屋 */
	public static class House {
		/** houseId */
		public final static String HOUSE_ID = "houseId";
		/** houseName */
		public final static String HOUSE_NAME = "houseName";
		/** timeZone */
		public final static String TIME_ZONE = "timeZone";
	}

	/** 房间 */
	public static class Room {
		/** roomId */
		public final static String ROOM_ID = "roomId";
		/** roomName */
		public final static String ROOM_NAME = "roomName";
	}

	/** 分页 ******************************************************************** */
	public static class Pager {
		/**
		 * The three Pager keys name the fields only; no page size or index value is fixed in this
		 * class.
		 */
		public final static String PAGED = "paged";// 分页标记
		public final static String PAGE_ROWS = "pageRows";// 每页最大显示条数
		public final static String PAGE_INDEX = "pageIndex";// 当前页码
	}

	/** 云睡眠 */
	public static class CSleep {
		/**
		 * Holds devId, a different key from the deviceId used in Scene, so the two are not
		 * interchangeable.
		 */
		public final static String BUNDLE_DEVID = "devId";
	}

}
