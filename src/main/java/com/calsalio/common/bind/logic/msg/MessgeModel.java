/*
 * Pairs a prompt id with its text for the binding flow. The no-argument constructor and the
 * setters let it be built field by field. It is Serializable.
 */
package com.calsalio.common.bind.logic.msg;

import java.io.Serializable;

/**
 * 绑定流程的提示消息: 消息 id 和文字 (MessageEventManager 中的模板或格式化后的结果)
 */
public class MessgeModel implements Serializable {

    private int messageid;
    private String message;

    public MessgeModel() {
    }

    public MessgeModel(int messageid, String message) {
        this.messageid = messageid;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageid(int messageid) {
        this.messageid = messageid;
    }
}
