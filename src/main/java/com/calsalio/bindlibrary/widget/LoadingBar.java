/*
 * Horizontal ProgressBar fixed in indeterminate mode; it has only the constructor used when
 * inflating from XML.
 */
package com.calsalio.bindlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 页面加载中显示的横向加载条 (不确定进度)
 */
public class LoadingBar extends ProgressBar {

    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }
}
