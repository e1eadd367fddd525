/*
 * A LinearLayout that marks itself clickable on creation, so the whole row takes touches and
 * pressed state even before a listener is set.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 设置页等列表中的一行，整行可点击
 */
public class ItemLinearLayout extends LinearLayout {

    public ItemLinearLayout(Context context) {
        this(context, null);
    }

    public ItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
