/*
 * Password field that starts masked and switches between masked and plain text when the right
 * compound drawable is tapped. Without a right drawable it behaves like a plain EditText.
 */
package com.calsalio.bindlibrary.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 密码输入框: 默认隐藏密码, 点击右侧图标在显示和隐藏之间切换
 */
public class HidePwdEditText extends EditText {

    private boolean mShowPwd;

    public HidePwdEditText(Context context) {
        this(context, null);
    }

    public HidePwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right-hand drawable; the order is left, top,
        // right, bottom.
        Drawable right = getCompoundDrawables()[2];
        // A tap counts only on ACTION_UP inside the right padding strip that holds the drawable.
        // Earlier events in the same gesture still reach the EditText.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            mShowPwd = !mShowPwd;
            setTransformationMethod(mShowPwd ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            setSelection(getText().length());
            return true;
        }
        return super.onTouchEvent(event);
    }
}
