/*
 * Stand-in cloud server, scenes: the system (expert) scenes with their sub-scenes, seeded as the
 * server's data; each user's scenes made from them (adaptation) or made by the user (created empty,
 * then named, described and given a picture), their main info, sub-scenes and run status, start,
 * stop and delete; the user's devices that scenes can use, the trigger condition options made from
 * them, a sub-scene's conditions and their relation, its device actions, and deleting either.
 * Pictures are served as small PNGs from this server, or as the user uploaded them.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class SceneArea {

    private static final String PATH = "v1/app/expert/userScene/";

    /** A trigger condition: type "3" timer, "4" start now, others a device's state. */
    public static final class Condition {
        public String conditionTypeId;
        public String conditionName;
        public String conditionValueName;
        String pictureUrl;
    }

    /** One setting of a device action: field, value and the name shown for it. */
    public static final class ActionItem {
        public String configDataField;
        public String actionParamValue;
        public String functionParamName;
        String colorRGB;
        String pictureUrl;
    }

    /**
     * A device action: the device type (14003 LED lamp, 5003 humidifier, 11003 aroma diffuser),
     * the user's device, delay in seconds, settings.
     */
    public static final class Action {
        String userActionsId;
        public String deviceId;
        public String deviceTypeId;
        String deviceTypeName;
        String deviceName;
        public String delayTime;
        public List<ActionItem> items = new ArrayList<>();
    }

    /** A sub-scene: its conditions joined by "||" (any) or "&&" (all), and its actions. */
    public static final class SubScene {
        public String logicalExpression = "||";
        public List<Condition> conditions = new ArrayList<>();
        public List<Action> actions = new ArrayList<>();
    }

    /** A user's device that scene actions and conditions can use. */
    static final class Device {
        String userId;
        String deviceId;
        String deviceName;
        String roomName;
        String deviceSubTypeId;
    }

    /** A device action item's shown name by "field=value", else by field followed by the value. */
    private static final Map<String, String> ITEM_NAMES = new HashMap<>();
    /** Aroma diffuser light colours 1..7 as RGB. */
    private static final String[] COLORS = {"F44336", "F0DC82", "FFEB3B", "4CAF50", "87CEEB", "2196F3", "E91E63"};
    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static {
        String[] names = {"switchStatus=165", "开灯", "switchStatus=90", "关灯", "sceneMode=1", "阅读", "sceneMode=2", "休闲",
                "sceneMode=3", "夜灯", "mist=1", "全雾化", "mist=2", "半雾化", "mist=3", "关雾化", "light=1", "全亮灯",
                "light=2", "半亮灯", "light=3", "关闭灯", "color=1", "红色", "color=2", "米黄", "color=3", "黄色",
                "color=4", "绿色", "color=5", "天蓝", "color=6", "蓝色", "color=7", "粉色",
                "lightness", "亮度", "colorTemp", "色温", "timeClose", "定时关闭"};
        for (int i = 0; i < names.length; i += 2) {
            ITEM_NAMES.put(names[i], names[i + 1]);
        }
    }

    static final class SystemScene {
        String sceneId;
        String sceneName;
        String summary;
        String pictureUrl;
        /** Shown as an example to users who are signed out. */
        boolean experience;
        List<SubScene> subScenes = new ArrayList<>();
    }

    /** A user's scene; sceneId "-1" for one the user made. runStatus "1" running, "0" stopped. */
    public static final class UserScene {
        public String userSceneId;
        public String userId;
        public String sceneId;
        public String sceneName;
        public String summary;
        public String pictureUrl;
        public String runStatus;
        public List<SubScene> subScenes = new ArrayList<>();
    }

    /** The parameter userActionsStr of an action's save. */
    private static final class ActionParams {
        String userSceneId;
        String subSceneIndex;
        String deviceId;
        String userActionsId;
        String delayTime;
        List<ActionItem> userActionsItems = new ArrayList<>();
    }

    /** One element of the parameter userConditionInstancesStr of a condition batch. */
    private static final class ConditionParams {
        String userSceneId;
        String subSceneIndex;
        String conditionTypeId;
        String deviceId;
        String timePoint;
        String repetition;
    }

    private final StandInServer server;
    private final List<SystemScene> systemScenes = new ArrayList<>();
    private final Map<String, UserScene> userScenes = new LinkedHashMap<>();
    private final List<Device> devices = new ArrayList<>();
    /** Uploaded pictures by name. */
    private final Map<String, byte[]> pictures = new HashMap<>();
    private int nextId;

    SceneArea(StandInServer server) {
        this.server = server;
        server.openRoute(PATH + "sceneList", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                String token = call.opt("accessToken");
                String userId = token == null || token.isEmpty() ? null : server.account.userOfToken(token);
                boolean experience = "1".equals(call.opt("experience"));
                List<Object> list = new ArrayList<>();
                for (SystemScene scene : systemScenes) {
                    if (!experience || scene.experience) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("sceneId", scene.sceneId);
                        item.put("sceneName", scene.sceneName);
                        item.put("summary", scene.summary);
                        item.put("pictureUrl", scene.pictureUrl);
                        item.put("addedStatus", added(userId, scene.sceneId) ? "1" : "0");
                        list.add(item);
                    }
                }
                return list;
            }
        });
        server.openRoute(PATH + "getSubScene", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                List<Object> list = new ArrayList<>();
                for (SubScene subScene : systemScene(call.param("sceneId")).subScenes) {
                    List<Object> actions = new ArrayList<>();
                    for (Action action : subScene.actions) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("deviceTypeName", action.deviceTypeName);
                        item.put("delayTime", action.delayTime);
                        item.put("actionsItems", action.items);
                        actions.add(item);
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("conditionInstances", subScene.conditions);
                    item.put("actionses", actions);
                    list.add(item);
                }
                return list;
            }
        });
        server.openRoute(PATH + "picture", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                String name = call.param("name");
                return new StandInServer.Raw("image/png", pictures.containsKey(name) ? pictures.get(name) : picture(name));
            }
        });
        server.userRoute(PATH + "userSceneList", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) {
                List<Object> list = new ArrayList<>();
                for (UserScene scene : userScenes.values()) {
                    if (scene.userId.equals(call.userId)
                            && (call.opt("runStatus") == null || call.opt("runStatus").equals(scene.runStatus))) {
                        list.add(mainInfo(scene));
                    }
                }
                return list;
            }
        });
        server.userRoute(PATH + "sceneAdaptation", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                return mainInfo(adapt(call.userId, systemScene(call.param("sceneId"))));
            }
        });
        server.userRoute(PATH + "getMainInfo", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                return mainInfo(userScene(call));
            }
        });
        server.userRoute(PATH + "getUserSubScene/v1.1", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                UserScene scene = userScene(call);
                String index = call.opt("subSceneIndex");
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < scene.subScenes.size(); i++) {
                    if (index == null || index.equals(String.valueOf(i))) {
                        list.add(userSubScene(i, scene.subScenes.get(i)));
                    }
                }
                return list;
            }
        });
        server.userRoute(PATH + "start", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                userScene(call).runStatus = "1";
                return null;
            }
        });
        server.userRoute(PATH + "stop", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                userScene(call).runStatus = "0";
                return null;
            }
        });
        server.userRoute(PATH + "addOrUpdate/v1.1", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                UserScene scene;
                if (call.opt("userSceneId") == null) {
                    scene = new UserScene();
                    scene.userSceneId = String.valueOf(nextId++);
                    scene.userId = call.userId;
                    scene.sceneId = "-1";
                    scene.sceneName = "自定义场景";
                    scene.runStatus = "0";
                    userScenes.put(scene.userSceneId, scene);
                } else {
                    scene = userScene(call);
                }
                if (call.opt("sceneName") != null) {
                    scene.sceneName = call.opt("sceneName");
                }
                if (call.opt("summary") != null) {
                    scene.summary = call.opt("summary");
                }
                if (call.files.get("uploadPic") != null) {
                    String name = "user" + nextId++;
                    pictures.put(name, call.files.get("uploadPic"));
                    scene.pictureUrl = pictureUrl(name);
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("userSceneId", scene.userSceneId);
                item.put("summary", scene.summary);
                item.put("pictureUrl", scene.pictureUrl);
                return item;
            }
        });
        server.userRoute(PATH + "actions/inDeviceList", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) {
                List<Object> list = new ArrayList<>();
                for (Device device : devices) {
                    if (device.userId.equals(call.userId)) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("deviceId", device.deviceId);
                        item.put("deviceName", device.deviceName);
                        item.put("roomName", device.roomName);
                        item.put("deviceSubTypeId", device.deviceSubTypeId);
                        list.add(item);
                    }
                }
                return list;
            }
        });
        // With no device there is nothing to trigger or act on: no options at all.
        server.userRoute(PATH + "conditionInstance/optionList", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) {
                List<Object> list = new ArrayList<>();
                for (Device device : devices) {
                    if (device.userId.equals(call.userId)) {
                        if (list.isEmpty()) {
                            list.add(option("4", "4", "立即启动", null));
                            list.add(option("4", "3", "定时", null));
                        }
                        list.add(option("1", "1", device.deviceName + " 开启时", device.deviceId));
                    }
                }
                return list;
            }
        });
        server.userRoute(PATH + "conditionInstance/userConditionInstance/addOrUpdateBatchByStrParam/v1.1", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                ConditionParams[] batch = StandInServer.GSON.fromJson(call.param("userConditionInstancesStr"), ConditionParams[].class);
                if (batch.length == 0) {
                    throw new StandInServer.ApiError(100022101, "没有条件");
                }
                List<Condition> conditions = new ArrayList<>();
                for (ConditionParams params : batch) {
                    if ("4".equals(params.conditionTypeId)) {
                        conditions.add(condition("4", "立即启动", "手动启动"));
                    } else if ("3".equals(params.conditionTypeId)) {
                        conditions.add(condition("3", "定时", days(params.repetition) + " " + params.timePoint));
                    } else {
                        conditions.add(condition(params.conditionTypeId, device(call.userId, params.deviceId).deviceName, "开启时"));
                    }
                }
                subScene(call, batch[0].userSceneId, batch[0].subSceneIndex, true).conditions = conditions;
                return null;
            }
        });
        server.userRoute(PATH + "conditionInstance/userConditionInstance/setConditionRelation", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                String expression = call.param("activateExpression");
                if (!expression.equals("||") && !expression.equals("&&")) {
                    throw new StandInServer.ApiError(100022101, "条件关系错误");
                }
                subScene(call, call.param("userSceneId"), call.param("subSceneIndex"), false).logicalExpression = expression;
                return null;
            }
        });
        server.userRoute(PATH + "actions/userActions/addOrUpdateByStrParam", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                ActionParams params = StandInServer.GSON.fromJson(call.param("userActionsStr"), ActionParams.class);
                SubScene subScene = subScene(call, params.userSceneId, params.subSceneIndex, false);
                Action action = params.userActionsId == null ? null : action(call.userId, params.userActionsId);
                if (params.userActionsId != null && action == null) {
                    throw new StandInServer.ApiError(100022102, "动作不存在");
                } else if (action == null) {
                    Device device = device(call.userId, params.deviceId);
                    action = new Action();
                    action.userActionsId = String.valueOf(nextId++);
                    action.deviceId = device.deviceId;
                    action.deviceTypeId = device.deviceSubTypeId;
                    action.deviceName = device.deviceName;
                    subScene.actions.add(action);
                }
                action.delayTime = params.delayTime;
                action.items = params.userActionsItems;
                for (ActionItem item : action.items) {
                    String name = ITEM_NAMES.get(item.configDataField + "=" + item.actionParamValue);
                    item.functionParamName = name != null ? name : ITEM_NAMES.get(item.configDataField) + item.actionParamValue;
                    if ("color".equals(item.configDataField)) {
                        item.colorRGB = COLORS[Integer.parseInt(item.actionParamValue) - 1];
                    }
                }
                return null;
            }
        });
        server.userRoute(PATH + "actions/userActions/delete", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                Action action = action(call.userId, call.param("userActionsId"));
                if (action == null) {
                    throw new StandInServer.ApiError(100022102, "动作不存在");
                }
                for (UserScene scene : userScenes.values()) {
                    for (SubScene subScene : scene.subScenes) {
                        subScene.actions.remove(action);
                    }
                }
                return null;
            }
        });
        server.userRoute(PATH + "deleteUserSubScene", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                UserScene scene = userScene(call);
                scene.subScenes.remove(subScene(call, scene.userSceneId, call.param("subSceneIndex"), false));
                return null;
            }
        });
        server.userRoute(PATH + "delete", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                userScenes.remove(userScene(call).userSceneId);
                return null;
            }
        });
    }

    /** The system scenes the server ships with; no user scenes. */
    void reset() {
        synchronized (server) {
            userScenes.clear();
            systemScenes.clear();
            devices.clear();
            pictures.clear();
            nextId = 1;
            SystemScene home = system("1", "回家模式", "到家时开灯、打开香薰", "home", true);
            SubScene arrive = sub(home, "||", condition("4", "立即启动", "手动启动"));
            action(arrive, "14003", "LED灯", "0", item("switchStatus", "165", "开灯", null), item("sceneMode", "1", "阅读", null));
            action(arrive, "11003", "香薰机", "3720", item("mist", "1", "全喷雾", null), item("color", "4", "绿色", "4CAF50"));
            SubScene evening = sub(home, "&&", condition("3", "定时", "每天 18:30"), condition("1", "空气净化器", "PM2.5 高于 75"));
            action(evening, "14003", "LED灯", "600", item("switchStatus", "165", "开灯", null));
            SystemScene away = system("2", "离家模式", "出门时关灯、关香薰", "away", true);
            SubScene leave = sub(away, "||", condition("4", "立即启动", "手动启动"));
            action(leave, "14003", "LED灯", "0", item("switchStatus", "90", "关灯", null));
            action(leave, "11003", "香薰机", "0", item("mist", "3", "关闭", null), item("light", "3", "关闭", null));
            SystemScene sleep = system("3", "睡眠模式", "22:00 灯光转为夜灯", "sleep", false);
            action(sub(sleep, "||", condition("3", "定时", "每天 22:00")), "14003", "LED灯", "0",
                    item("sceneMode", "3", "夜灯", null));
        }
    }

    /** Gives a user a device that scenes can use (type 14003 LED lamp, 5003 humidifier, 11003 aroma diffuser); returns its id. */
    public String addDevice(String userId, String deviceSubTypeId, String deviceName, String roomName) {
        synchronized (server) {
            Device device = new Device();
            device.userId = userId;
            device.deviceId = String.valueOf(nextId++);
            device.deviceName = deviceName;
            device.roomName = roomName;
            device.deviceSubTypeId = deviceSubTypeId;
            devices.add(device);
            return device.deviceId;
        }
    }

    /** Adds a copy of a system scene to a user's scenes (as the server's adaptation does); returns its id. */
    public String addUserScene(String userId, String sceneId) {
        synchronized (server) {
            try {
                return adapt(userId, systemScene(sceneId)).userSceneId;
            } catch (StandInServer.ApiError e) {
                throw new IllegalArgumentException(sceneId, e);
            }
        }
    }

    /** A user scene, or null once deleted. */
    public UserScene userScene(String userSceneId) {
        synchronized (server) {
            return userScenes.get(userSceneId);
        }
    }

    /** Deletes a user scene as the user's other phone would. */
    public void deleteUserScene(String userSceneId) {
        synchronized (server) {
            userScenes.remove(userSceneId);
        }
    }

    /** The ids of a user's scenes, oldest first. */
    public List<String> userSceneIds(String userId) {
        synchronized (server) {
            List<String> ids = new ArrayList<>();
            for (UserScene scene : userScenes.values()) {
                if (scene.userId.equals(userId)) {
                    ids.add(scene.userSceneId);
                }
            }
            return ids;
        }
    }

    private UserScene adapt(String userId, SystemScene system) {
        UserScene scene = new UserScene();
        scene.userSceneId = String.valueOf(nextId++);
        scene.userId = userId;
        scene.sceneId = system.sceneId;
        scene.sceneName = system.sceneName;
        scene.summary = system.summary;
        scene.pictureUrl = system.pictureUrl;
        scene.runStatus = "0";
        for (SubScene template : system.subScenes) {
            SubScene subScene = new SubScene();
            subScene.logicalExpression = template.logicalExpression;
            subScene.conditions.addAll(template.conditions);
            for (Action model : template.actions) {
                Action action = new Action();
                action.userActionsId = String.valueOf(nextId++);
                action.deviceTypeId = model.deviceTypeId;
                action.deviceTypeName = model.deviceTypeName;
                action.delayTime = model.delayTime;
                action.items = model.items;
                subScene.actions.add(action);
            }
            scene.subScenes.add(subScene);
        }
        userScenes.put(scene.userSceneId, scene);
        return scene;
    }

    private boolean added(String userId, String sceneId) {
        for (UserScene scene : userScenes.values()) {
            if (scene.userId.equals(userId) && scene.sceneId.equals(sceneId)) {
                return true;
            }
        }
        return false;
    }

    private SystemScene systemScene(String sceneId) throws StandInServer.ApiError {
        for (SystemScene scene : systemScenes) {
            if (scene.sceneId.equals(sceneId)) {
                return scene;
            }
        }
        throw new StandInServer.ApiError(100022100, "场景不存在");
    }

    /** The caller's scene named by the parameter userSceneId. */
    private UserScene userScene(StandInServer.Call call) throws StandInServer.ApiError {
        return userScene(call, call.param("userSceneId"));
    }

    /** The caller's scene; another user's scene is not found. */
    private UserScene userScene(StandInServer.Call call, String userSceneId) throws StandInServer.ApiError {
        UserScene scene = userScenes.get(userSceneId);
        if (scene == null || !scene.userId.equals(call.userId)) {
            throw new StandInServer.ApiError(100022100, "场景不存在");
        }
        return scene;
    }

    /** The caller's scene's sub-scene; with create, the one after the last is made. */
    private SubScene subScene(StandInServer.Call call, String userSceneId, String subSceneIndex, boolean create)
            throws StandInServer.ApiError {
        UserScene scene = userScene(call, userSceneId);
        int index = Integer.parseInt(subSceneIndex);
        if (create && index == scene.subScenes.size() && index < 5) {
            scene.subScenes.add(new SubScene());
        }
        if (index < 0 || index >= scene.subScenes.size()) {
            throw new StandInServer.ApiError(100022103, "子场景不存在");
        }
        return scene.subScenes.get(index);
    }

    private Device device(String userId, String deviceId) throws StandInServer.ApiError {
        for (Device device : devices) {
            if (device.userId.equals(userId) && device.deviceId.equals(deviceId)) {
                return device;
            }
        }
        throw new StandInServer.ApiError(100022104, "设备不存在");
    }

    /** The user's action by id, or null. */
    private Action action(String userId, String userActionsId) {
        for (UserScene scene : userScenes.values()) {
            for (SubScene subScene : scene.subScenes) {
                for (Action action : subScene.actions) {
                    if (scene.userId.equals(userId) && action.userActionsId.equals(userActionsId)) {
                        return action;
                    }
                }
            }
        }
        return null;
    }

    /** A timer's days: repetition holds 0 or 1 for Monday to Sunday. */
    private static String days(String repetition) {
        if ("1111111".equals(repetition)) {
            return "每天";
        }
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (repetition.charAt(i) == '1') {
                days.append(days.length() == 0 ? "" : " ").append(WEEK_DAYS[i]);
            }
        }
        return days.toString();
    }

    private static Map<String, Object> option(String instanceType, String typeId, String name, String deviceId) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("conditionInstanceType", instanceType);
        item.put("conditionTypeId", typeId);
        item.put("conditionName", name);
        if (deviceId != null) {
            item.put("conditionId", "1");
            item.put("conditionValue", "1");
            item.put("operatorId", "1");
            item.put("queryParamId", "switchStatus");
            item.put("deviceId", deviceId);
        }
        return item;
    }

    private static Map<String, Object> mainInfo(UserScene scene) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("userSceneId", scene.userSceneId);
        item.put("sceneId", scene.sceneId);
        item.put("sceneName", scene.sceneName);
        item.put("summary", scene.summary);
        item.put("pictureUrl", scene.pictureUrl);
        item.put("runStatus", scene.runStatus);
        return item;
    }

    private static Map<String, Object> userSubScene(int index, SubScene subScene) {
        List<Object> actions = new ArrayList<>();
        for (Action action : subScene.actions) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userActionsId", action.userActionsId);
            item.put("deviceId", action.deviceId);
            item.put("deviceName", action.deviceName != null ? action.deviceName : action.deviceTypeName);
            item.put("deviceTypeId", action.deviceTypeId);
            item.put("delayTime", action.delayTime);
            item.put("userSubActionItems", action.items);
            actions.add(item);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("subSceneIndex", String.valueOf(index));
        item.put("logicalExpression", subScene.logicalExpression);
        item.put("userSubConditions", subScene.conditions);
        item.put("userSubActions", actions);
        return item;
    }

    private SystemScene system(String sceneId, String name, String summary, String picture, boolean experience) {
        SystemScene scene = new SystemScene();
        scene.sceneId = sceneId;
        scene.sceneName = name;
        scene.summary = summary;
        scene.pictureUrl = pictureUrl(picture);
        scene.experience = experience;
        systemScenes.add(scene);
        return scene;
    }

    private static SubScene sub(SystemScene scene, String logicalExpression, Condition... conditions) {
        SubScene subScene = new SubScene();
        subScene.logicalExpression = logicalExpression;
        subScene.conditions.addAll(Arrays.asList(conditions));
        scene.subScenes.add(subScene);
        return subScene;
    }

    private static Condition condition(String typeId, String name, String valueName) {
        Condition condition = new Condition();
        condition.conditionTypeId = typeId;
        condition.conditionName = name;
        condition.conditionValueName = valueName;
        return condition;
    }

    private static void action(SubScene subScene, String typeId, String typeName, String delay, ActionItem... items) {
        Action action = new Action();
        action.deviceTypeId = typeId;
        action.deviceTypeName = typeName;
        action.delayTime = delay;
        action.items.addAll(Arrays.asList(items));
        subScene.actions.add(action);
    }

    private static ActionItem item(String field, String value, String name, String colorRGB) {
        ActionItem item = new ActionItem();
        item.configDataField = field;
        item.actionParamValue = value;
        item.functionParamName = name;
        item.colorRGB = colorRGB;
        return item;
    }

    private static String pictureUrl(String name) {
        return "http://" + StandInServer.HOST + "/" + PATH + "picture?name=" + name;
    }

    /** A 48 x 48 PNG in a colour of its own for each picture name. */
    static byte[] picture(String name) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
