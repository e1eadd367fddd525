/*
 * Event naming which kind of user-info change happened; the no-argument constructor leaves it as
 * MODIFY.
 */
package com.calsalio.account.event;

/**
 * 用户信息事件：SET、JUMP、THIRD_LOGIN 让前台页面回到主页面，MODIFY 只表示资料已修改
 */
public class UserInfoEvent {

    public enum OptType {
        SET, JUMP, THIRD_LOGIN, MODIFY
    }

    public OptType mOptType = OptType.MODIFY;

    public UserInfoEvent() {
    }

    public UserInfoEvent(OptType optType) {
        mOptType = optType;
    }
}
