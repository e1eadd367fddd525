package com.calsalio.device.biz.control;

/**
 * 设备数据更新的界面回调
 */
public interface IDeviceUpdateView {
    /**
     * @param type 1 配置数据, 2 运行数据 (HandlerDeviceUpdate.TYPE_CONF_DATA / TYPE_RUN_DATA)
     * @param json 数据
     */
    void updateSuccess(int type, String json);
}
