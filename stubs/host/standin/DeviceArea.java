/*
 * Stand-in cloud server, devices: the users' devices (list, info, rename, room, unbind), their
 * online status, and the purifier's run data and config as the cloud keeps them. A config write
 * takes the settings whose update-flag bit is set, as the device does, and answers with the
 * whole config; an offline device answers 100022006.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DeviceArea {

    public static final int DEVICE_OFFLINE = 100022006;
    public static final int DEVICE_NOT_EXIST = 100022000;

    /** ConfigModel's update-flag bits and the settings they stand for. */
    private static final Object[][] FLAG_FIELDS = {
            {0x0100, "raysSet"}, {0x0200, "anionSet"}, {0x0400, "ozoneSet"}, {0x0800, "lockSet"},
            {0x1000, "swicthSet"}, {0x2000, "wifiSet"}, {0x4000, "filterSet"}, {0x8000, "runModel"},
            {0x0001, "timeSet"}, {0x0002, "windSet"}};

    private static final class Device {
        String userId;
        boolean online = true;
        /** DeviceModel's fields, as the app reads them. */
        final Map<String, String> info = new LinkedHashMap<>();
        /** ConfigModel's and RunModel's fields. */
        final Map<String, Integer> config = new LinkedHashMap<>();
        final Map<String, Integer> run = new LinkedHashMap<>();
    }

    private final StandInServer server;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private int nextDeviceId;

    DeviceArea(StandInServer server) {
        this.server = server;
        server.userRoute("v1/device/getBind", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) {
                List<Map<String, String>> list = new ArrayList<>();
                for (Device device : devices.values()) {
                    if (device.userId.equals(call.userId)) {
                        list.add(info(device));
                    }
                }
                //shared with the user: share "1"
                for (MessageArea.Share share : server.message.shares) {
                    if (share.userId.equals(call.userId) && devices.containsKey(share.deviceId)) {
                        Map<String, String> info = info(devices.get(share.deviceId));
                        info.put("share", "1");
                        list.add(info);
                    }
                }
                return list;
            }
        });
        server.userRoute("v1/device/getDeviceInfo", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                return info(usable(call));
            }
        });
        server.userRoute("v1/device/getOnlineStatus", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                return usable(call).online ? "1" : "2";
            }
        });
        server.userRoute("v1/device/update", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                Device device = own(call);
                if (call.opt("deviceName") != null) device.info.put("deviceName", call.opt("deviceName"));
                if (call.opt("roomId") != null) {
                    device.info.put("roomName", server.room.room(call.userId, call.opt("roomId")).roomName);
                    device.info.put("roomId", call.opt("roomId"));
                }
                return null;
            }
        });
        server.userRoute("v1/device/unbind", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                devices.remove(own(call).info.get("deviceId"));
                return null;
            }
        });
        server.userRoute("v1/device/data/getRun", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                return online(usable(call)).run;
            }
        });
        server.userRoute("v1/device/config/get", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                return online(usable(call)).config;
            }
        });
        server.userRoute("v1/device/config/set", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                Device device = online(usable(call));
                JsonObject json = JsonParser.parseString(call.param("json")).getAsJsonObject();
                int flag = json.get("updateFlag").getAsInt();
                for (Object[] field : FLAG_FIELDS) {
                    if ((flag & (Integer) field[0]) != 0) {
                        device.config.put((String) field[1], json.get((String) field[1]).getAsInt());
                    }
                }
                return device.config;
            }
        });
    }

    void reset() {
        synchronized (server) {
            devices.clear();
            nextDeviceId = 1;
        }
    }

    private Device own(StandInServer.Call call) throws StandInServer.ApiError {
        Device device = devices.get(call.param("deviceId"));
        if (device == null || !device.userId.equals(call.userId)) {
            throw new StandInServer.ApiError(DEVICE_NOT_EXIST, "设备不存在");
        }
        return device;
    }

    /** The device the call names: the user's own, or one shared with them (its data and settings). */
    private Device usable(StandInServer.Call call) throws StandInServer.ApiError {
        String deviceId = call.param("deviceId");
        return devices.containsKey(deviceId) && server.share.shareOf(deviceId, call.userId) != null ? devices.get(deviceId) : own(call);
    }

    /** The product of a device the caller may use (its H5 package is the product's). */
    String productId(StandInServer.Call call) throws StandInServer.ApiError {
        return usable(call).info.get("productId");
    }

    private static Device online(Device device) throws StandInServer.ApiError {
        if (!device.online) {
            throw new StandInServer.ApiError(DEVICE_OFFLINE, "设备不在线");
        }
        return device;
    }

    private static Map<String, String> info(Device device) {
        Map<String, String> info = new LinkedHashMap<>(device.info);
        info.put("onlineStatus", device.online ? "1" : "2");
        return info;
    }

    /**
     * Binds a purifier (device type 2, subtype 3) to the user, online, with the stand-in
     * purifier's factory settings; returns its device id.
     */
    public String addPurifier(String userId, String deviceName, String macAddress) {
        synchronized (server) {
            String deviceId = "dev" + nextDeviceId++;
            Map<String, String> info = new LinkedHashMap<>();
            info.put("deviceName", deviceName);
            info.put("macAddress", macAddress);
            info.put("productId", "1");
            info.put("productIcon", BindArea.icon(2));
            info.put("deviceTypeId", "2");
            info.put("deviceSubtypeId", "3");
            add(deviceId, userId, info);
            return deviceId;
        }
    }

    /**
     * A device just bound joins the user's devices, online (a purifier with the stand-in purifier's
     * factory settings); returns its info as the app reads it.
     */
    Map<String, String> add(String deviceId, String userId, Map<String, String> fields) {
        Device device = new Device();
        device.userId = userId;
        device.info.put("deviceId", deviceId);
        device.info.putAll(fields);
        device.info.put("share", "2");
        device.info.put("userKey", "key" + fields.get("macAddress"));
        device.info.put("authUserId", userId);
        if ("2".equals(fields.get("deviceTypeId")) && "3".equals(fields.get("deviceSubtypeId"))) {
            String[] names = {"raysSet", "anionSet", "ozoneSet", "lockSet", "swicthSet", "wifiSet", "filterSet",
                    "runModel", "timeSet", "windSet", "updateFlag"};
            int[] values = {1, 1, 1, 0, 1, 1, 0, 0, 0x19, 1, 0};
            for (int i = 0; i < names.length; i++) {
                device.config.put(names[i], values[i]);
            }
            device.run.put("curWarn", 24);
            device.run.put("curHumidity", 45);
            device.run.put("pmValue", 35);
            device.run.put("airRank", 1);
        }
        devices.put(deviceId, device);
        return info(device);
    }

    /** The user the device is bound to, or null when there is no such device. */
    String ownerOf(String deviceId) {
        Device device = devices.get(deviceId);
        return device == null ? null : device.userId;
    }

    /** The device's fields as the app reads them. */
    Map<String, String> infoOf(String deviceId) {
        return info(devices.get(deviceId));
    }

    /** The device goes offline (its data calls answer 100022006) or comes back. */
    public void setOnline(String deviceId, boolean online) {
        synchronized (server) {
            devices.get(deviceId).online = online;
        }
    }

    /** Sets one of the run data's fields (RunModel's names). */
    public void setRunValue(String deviceId, String name, int value) {
        synchronized (server) {
            devices.get(deviceId).run.put(name, value);
        }
    }

    /** The device's config as the cloud keeps it. */
    public Map<String, Integer> config(String deviceId) {
        synchronized (server) {
            return new LinkedHashMap<>(devices.get(deviceId).config);
        }
    }

    /** The device's fields as the app reads them. */
    public Map<String, String> info(String deviceId) {
        synchronized (server) {
            return info(devices.get(deviceId));
        }
    }
}
