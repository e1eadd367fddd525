/*
 * A ListView subclass that adds no behaviour of its own; both constructors pass straight through
 * to ListView.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 场景动作等列表
 */
public class LeftSlideListView extends ListView {

    public LeftSlideListView(Context context) {
        super(context);
    }

    public LeftSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
