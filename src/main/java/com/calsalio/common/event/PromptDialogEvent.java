/*
 * Describes a prompt dialog for the receiving page: title, message, confirm-button text, and
 * listeners for confirm and cancel. Only the button text is given at construction. The rest is set
 * afterwards and stays null if skipped.
 */
package com.calsalio.common.event;

import android.content.DialogInterface;

/**
 * 请求在当前页面弹出提示对话框
 */
public class PromptDialogEvent {
    private String title;
    private String msg;
    private String positiveInfo;
    private DialogInterface.OnClickListener onPositiveListener;
    private DialogInterface.OnClickListener onCancelListener;
    /**
     * True by default and has no setter, so every event built from this class reports itself as
     * cancelable.
     */
    private boolean cancelable = true;

    public PromptDialogEvent(String positiveInfo) {
        this.positiveInfo = positiveInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPositiveInfo() {
        return positiveInfo;
    }

    public void setPositiveInfo(String positiveInfo) {
        this.positiveInfo = positiveInfo;
    }

    public DialogInterface.OnClickListener getOnPositiveListener() {
        return onPositiveListener;
    }

    public void setOnPositiveListener(DialogInterface.OnClickListener onPositiveListener) {
        this.onPositiveListener = onPositiveListener;
    }

    public DialogInterface.OnClickListener getOnCancelListener() {
        return onCancelListener;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
