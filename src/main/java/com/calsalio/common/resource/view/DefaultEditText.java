/*
 * A plain EditText subclass with no behaviour of its own; both constructors pass straight to
 * EditText, so it keeps the default input style.
 */
package com.calsalio.common.resource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 默认样式的输入框
 */
public class DefaultEditText extends EditText {

    public DefaultEditText(Context context) {
        super(context);
    }

    public DefaultEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
