package com.calsalio.wifi.common.packet;

import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.protocol.coder.utils.StringUtil;
import com.calsalio.wifi.common.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 组包与拆包. 数据帧的格式 (多字节数值为大端):
 * <pre>
 * 0       起始符 0xF2
 * 1       协议版本 0x41
 * 2       协议类型
 * 3-4     命令字
 * 5-10    设备 mac
 * 11      设备大类
 * 12      设备小类
 * 13      数据版本
 * 14-15   数据体长度 n
 * 16..    数据体 (n 字节)
 * 末 2 字节 校验 CRC-16/X-25, 从协议版本到数据体末尾
 * </pre>
 */
public class PacketUtils {

    public static final byte PACKET_START = (byte) 0xF2;
    public static final byte PROTOCOL_VERSION = 0x41;

    public static final int INDEX_PROTOCOL_VERSION = 1;
    public static final int INDEX_COMMAND = 3;
    // 5A 开放平台协议帧: 起始符, 协议版本, 2 字节帧长, 然后是命令字
    public static final int INDEX_OPEN_COMMAND = 4;
    public static final int INDEX_MAC = 5;
    public static final int INDEX_DEVICE_TYPE = 11;
    public static final int INDEX_DEVICE_SUBTYPE = 12;
    public static final int INDEX_DATA_LENGTH = 14;
    public static final int HEAD_LENGTH = 16;
    public static final int CRC_LENGTH = 2;

    // 扫描包不针对某台设备
    private static final String NO_MAC = "000000000000";

    /**
     * 命令字
     */
    public static final short CMD_CONFIG = 0x0001;          //设备 -> app: 配置数据, 也是写配置的应答
    public static final short CMD_RUN = 0x0002;             //设备 -> app: 运行数据
    public static final short CMD_CONTROL = 0x0003;         //app -> 设备: 写配置
    public static final short CMD_SCAN = 0x0010;            //app -> 设备: 局域网发现, 也是心跳; 数据体为用户 key
    public static final short CMD_SCAN_REPLY = 0x0011;      //设备 -> app: 发现应答
    public static final short CMD_SMARTLINK_SCAN = 0x0020;  //app -> 新设备: 扫描; 数据体为路由器密码
    public static final short CMD_SMARTLINK_FOUND = 0x0021; //新设备 -> app: 品牌编号 (4 字节), 是否开放协议 (1 字节)
    public static final short CMD_SMARTLINK_BIND = 0x0022;  //app -> 设备: 服务器地址, 端口, key
    public static final short CMD_SMARTLINK_BOUND = 0x0023; //设备 -> app: 已收到服务器地址

    /**
     * 拆包: 校验 packet 的原始数据帧, 并填入各字段
     *
     * @throws IllegalArgumentException 不是完整的 F2 数据帧, 或校验不符
     */
    public static void in(PacketModel packet) {
        byte[] data = packet.getData();
        // The shortest valid frame is 18 bytes: a 16-byte header, an empty body and a 2-byte CRC.
        if (data == null || data.length < HEAD_LENGTH + CRC_LENGTH || data[0] != PACKET_START) {
            throw new IllegalArgumentException("不是 F2 数据帧");
        }
        // Unsigned 16-bit length, so the body holds 0 to 65535 bytes.
        int bodyLength = (int) ByteUtils.getLong(data, INDEX_DATA_LENGTH, 2);
        // Example: n = 4 requires a frame of exactly 16 + 4 + 2 = 22 bytes. Extra trailing bytes
        // are rejected.
        if (data.length != HEAD_LENGTH + bodyLength + CRC_LENGTH) {
            throw new IllegalArgumentException("帧长与数据体长度不符");
        }
        // The CRC covers 15 + n bytes starting at index 1. With n = 4 that is bytes 1..19, checked
        // against the big-endian value in bytes 20..21.
        if (ByteUtils.crc16(data, 1, HEAD_LENGTH - 1 + bodyLength) != ByteUtils.getLong(data, HEAD_LENGTH + bodyLength, CRC_LENGTH)) {
            throw new IllegalArgumentException("校验错误");
        }
        DeviceModel device = new DeviceModel();
        // Mac bytes 5..10 become 12 hex characters.
        device.setDeviceMac(StringUtil.byteArrayToHexString(Arrays.copyOfRange(data, INDEX_MAC, INDEX_DEVICE_TYPE)));
        device.setDeviceType(data[INDEX_DEVICE_TYPE]);
        device.setDeviceSubType(data[INDEX_DEVICE_SUBTYPE]);
        packet.setPacketStart(data[0]);
        packet.setProtocolVersion(ByteUtils.getProtocolVersion(data));
        // Cast to short, so commands from 0x8000 up become negative.
        packet.setCommand((short) ByteUtils.getCommand(data));
        packet.setMacAddr(device.getDeviceMac());
        packet.setDeviceInfo(device);
        packet.setBody(Arrays.copyOfRange(data, HEAD_LENGTH, HEAD_LENGTH + bodyLength));
    }

    /**
     * 组包: 由命令字, 设备信息 (可为空) 和数据体 (可为空) 组成数据帧
     */
    public static byte[] out(PacketModel packet) {
        DeviceModel device = packet.getDeviceInfo();
        // A null body becomes an empty one, and the length field then holds 0.
        byte[] body = packet.getBody() == null ? new byte[0] : packet.getBody();
        ByteBuffer frame = ByteBuffer.allocate(HEAD_LENGTH + body.length + CRC_LENGTH);
        frame.put(PACKET_START);
        frame.put(PROTOCOL_VERSION);
        frame.put((byte) 0);//协议类型
        frame.putShort(packet.getCommand());
        // A null device gives an all-zero mac, used by scan packets. Otherwise the mac must decode
        // to exactly 6 bytes to keep later fields at their indexes.
        frame.put(StringUtil.hexStringToByteArray(device == null ? NO_MAC : device.getDeviceMac()));
        frame.put(device == null ? 0 : device.getDeviceType());
        frame.put(device == null ? 0 : device.getDeviceSubType());
        frame.put((byte) 0);//数据版本
        // The body must be at most 65535 bytes to fit this 2-byte field.
        frame.putShort((short) body.length);
        frame.put(body);
        // The buffer already holds its 2 trailing zero bytes, but the CRC range 1..15+n stops
        // before them. It is written big-endian into those last 2 bytes.
        frame.putShort((short) ByteUtils.crc16(frame.array(), 1, HEAD_LENGTH - 1 + body.length));
        return frame.array();
    }
}
