/*
 * An input field that shows a clear icon in its right compound-drawable slot whenever it holds
 * text, and empties itself when that icon is tapped. A text watcher drives the icon through
 * setClearIconVisible. onTouchEvent reads the same slot back to decide whether a tap hit the icon.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends EditText {

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps normal EditText styling when the one-argument constructor
        // forwards a null attribute set.
        super(context, attrs, android.R.attr.editTextStyle);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable clear = visible ? getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null) : null;
        if (clear != null) {
            // Square bounds of one line height are needed because setCompoundDrawables draws
            // nothing for a drawable without bounds, and the touch check relies on this width.
            clear.setBounds(0, 0, getLineHeight(), getLineHeight());
        }
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot is replaced; left, top and bottom drawables set elsewhere are kept.
        setCompoundDrawables(drawables[0], drawables[1], clear, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable clear = getCompoundDrawables()[2];
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
