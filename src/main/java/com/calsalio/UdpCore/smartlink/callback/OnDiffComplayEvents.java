package com.calsalio.UdpCore.smartlink.callback;

/**
 * 各模组差异配置的回调; type 为模组编号 (moduleId & 0x0fff). 本 SDK 的模组没有差异配置, 不回调 onConfigure.
 */
public abstract class OnDiffComplayEvents {

    /**
     * Kept for subclasses; onConfigure below does nothing by default.
     */
    protected int type;

    public OnDiffComplayEvents(int type) {
        this.type = type;
    }

    public void onConfigure(Object v) {
    }
}
