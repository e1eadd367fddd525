/*
 * A title bar inflated from a layout, with a back image on the left, a title in the middle and a
 * text or image action on the right. The constructor caches the four child views and colours the
 * title and right text from the app-wide settings. The setUp methods then fill in icon, text and
 * click listener and make each optional part visible; parts never set up keep the visibility the
 * layout gives them.
 */
package com.calsalio.common.resource.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.AppContext;
import com.calsalio.common.R;

/**
 * 通用标题栏：左侧返回，中间标题（id title），右侧文字（id right_text）或图片（id right_img_one）
 */
public class CommonTopBar extends RelativeLayout {
    private ImageView mBack;
    private TextView mTitle;
    private TextView mRightText;
    private ImageView mRightImg;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the inflated children its descendants, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.common_top_bar_layout, this, true);
        mBack = (ImageView) findViewById(R.id.left_img_back);
        mTitle = (TextView) findViewById(R.id.title);
        mRightText = (TextView) findViewById(R.id.right_text);
        mRightImg = (ImageView) findViewById(R.id.right_img_one);
        mTitle.setTextColor(AppContext.getInstance().getTitleTextColor());
        mRightText.setTextColor(AppContext.getInstance().getTitleTextColor());
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    /**
     * 显示返回箭头，点击关闭当前页面
     */
    public void setUpNavigateMode() {
        int backRes = AppContext.getInstance().getBackDrawableRes();
        // A value of -1 from the app settings means no custom back icon, so the default arrow is
        // used.
        setUpNavigate(backRes != -1 ? backRes : R.drawable.common_icon_arrow_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; in any other context the back click
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setUpNavigate(int drawableRes, OnClickListener listener) {
        mBack.setImageResource(drawableRes);
        mBack.setVisibility(VISIBLE);
        mBack.setOnClickListener(listener);
    }

    public void setUpTextOption(String text, OnClickListener listener) {
        setUpTextOption(-1, text, listener);
    }

    /**
     * @param iconRes 文字左侧的图标，-1 表示没有
     */
    public void setUpTextOption(int iconRes, String text, OnClickListener listener) {
        mRightText.setText(text);
        // A resource id of 0 clears the left drawable, so passing -1 removes an icon left from an
        // earlier call.
        mRightText.setCompoundDrawablesWithIntrinsicBounds(iconRes != -1 ? iconRes : 0, 0, 0, 0);
        mRightText.setVisibility(VISIBLE);
        mRightText.setOnClickListener(listener);
    }

    /**
     * 标题栏背景色
     */
    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    public void setUpImgOption(int drawableRes, OnClickListener listener) {
        mRightImg.setImageResource(drawableRes);
        mRightImg.setVisibility(VISIBLE);
        mRightImg.setOnClickListener(listener);
    }
}
