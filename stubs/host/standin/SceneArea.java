/*
 * Stand-in cloud server, scenes: the system (expert) scenes with their sub-scenes, seeded as the
 * server's data; each user's scenes made from them (adaptation), their main info, sub-scenes and
 * run status, start, stop and delete. Pictures are served as small PNGs from this server.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class SceneArea {

    private static final String PATH = "v1/app/expert/userScene/";

    /** A trigger condition: type "3" timer, "4" start now, others a device's state. */
    static final class Condition {
        String conditionTypeId;
        String conditionName;
        String conditionValueName;
        String pictureUrl;
    }

    /** One setting of a device action: field, value and the name shown for it. */
    static final class ActionItem {
        String configDataField;
        String actionParamValue;
        String functionParamName;
        String colorRGB;
        String pictureUrl;
    }

    /** A device action: the device type (14003 LED lamp, 11003 aroma diffuser), delay in seconds, settings. */
    static final class Action {
        String userActionsId;
        String deviceId;
        String deviceTypeId;
        String deviceTypeName;
        String delayTime;
        List<ActionItem> items = new ArrayList<>();
    }

    /** A sub-scene: its conditions joined by "||" (any) or "&&" (all), and its actions. */
    static final class SubScene {
        String logicalExpression = "||";
        List<Condition> conditions = new ArrayList<>();
        List<Action> actions = new ArrayList<>();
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
        List<SubScene> subScenes = new ArrayList<>();
    }

    private final StandInServer server;
    private final List<SystemScene> systemScenes = new ArrayList<>();
    private final Map<String, UserScene> userScenes = new LinkedHashMap<>();
    private int nextId;

    SceneArea(StandInServer server) {
        this.server = server;
        server.openRoute(PATH + "sceneList", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                String token = call.opt("accessToken");
                String userId = token == null || token.isEmpty() ? null : SceneArea.this.server.account.userOfToken(token);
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
                return new StandInServer.Raw("image/png", picture(call.param("name")));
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

    /** The caller's scene named by userSceneId; another user's scene is not found. */
    private UserScene userScene(StandInServer.Call call) throws StandInServer.ApiError {
        UserScene scene = userScenes.get(call.param("userSceneId"));
        if (scene == null || !scene.userId.equals(call.userId)) {
            throw new StandInServer.ApiError(100022100, "场景不存在");
        }
        return scene;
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
            item.put("deviceName", action.deviceTypeName);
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
        scene.pictureUrl = "http://" + StandInServer.HOST + "/" + PATH + "picture?name=" + picture;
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

    /** A 48 x 48 PNG in a colour of its own for each picture name. */
    private static byte[] picture(String name) {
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
