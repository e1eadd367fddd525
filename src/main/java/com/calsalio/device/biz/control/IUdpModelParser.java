package com.calsalio.device.biz.control;

/**
 * 小循环数据的解析: 设备数据体与 json 之间的转换, 由具体设备实现
 */
public interface IUdpModelParser {
    /**
     * 配置 json 转为发给设备的数据体
     */
    byte[] paserJson2Byte(String json);

    /**
     * 设备数据体转为 json
     *
     * @param cmd 1 配置数据, 2 运行数据
     */
    String paserByte2Json(int cmd, byte[] body);
}
