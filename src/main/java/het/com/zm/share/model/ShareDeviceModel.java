/*
 * Mutable row for picking devices to share, pairing a library DeviceModel with a selected flag
 * that starts false.
 */
package het.com.zm.share.model;

import com.calsalio.device.model.DeviceModel;

/**
 * 选择要分享的设备时的一行：设备和是否选中
 */
public class ShareDeviceModel {
    private DeviceModel deviceModel;
    private boolean select;

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
