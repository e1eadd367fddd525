/*
 * A user device that can be picked for a scene action, with its room name and sub-type. Its fields
 * can only be read here, and toString prints all four of them.
 */
package scene.model.custom;

/**
 * 可用于场景动作的用户设备
 */
public class SceneDeviceModel {
    private String deviceId;
    private String deviceName;
    private String roomName;
    /**
     * 设备类型："14003" LED灯，"5003" 加湿器，"11003" 香薰机
     */
    private String deviceSubTypeId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * The sub-type is a string code compared as text, such as "5003", not a number.
     */
    public String getDeviceSubTypeId() {
        return deviceSubTypeId;
    }

    @Override
    public String toString() {
        return "SceneDeviceModel{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", roomName='" + roomName + '\'' +
                ", deviceSubTypeId='" + deviceSubTypeId + '\'' +
                '}';
    }
}
