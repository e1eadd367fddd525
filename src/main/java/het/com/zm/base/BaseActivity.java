/*
 * Base page for the app that adds one helper, which colours a top bar either white or the app's
 * green title colour.
 */
package het.com.zm.base;

import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.resource.widget.CommonTopBar;

import het.com.zm.R;

/**
 * 应用页面基类
 */
public class BaseActivity extends BaseActivityWithProxy {

    /**
     * 应用统一的标题栏样式
     *
     * @param white 是否为白底标题栏
     */
    public void setHeaderStyle(CommonTopBar commonTopBar, boolean white) {
        commonTopBar.setBackgroundColor(getResources().getColor(white ? R.color.white : R.color.title_bar_green));
    }
}
