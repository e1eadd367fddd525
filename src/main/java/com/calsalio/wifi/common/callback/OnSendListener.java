package com.calsalio.wifi.common.callback;

/**
 * 局域网发送结果回调
 */
public interface OnSendListener {

    /**
     * 设备已应答
     *
     * @param command 应答包的命令字
     * @param data    应答包 (PacketModel)
     */
    void onSendSucess(int command, Object data);

    /**
     * 设备不在线或超时未应答
     *
     * @param command 发送包的命令字
     * @param data    为 null
     */
    void onSendFailed(int command, Object data);
}
