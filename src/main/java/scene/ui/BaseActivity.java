/*
 * Caches getResources() once in onCreate, so subclasses can use mResources only after calling
 * super.onCreate; before that it is null.
 */
package scene.ui;

import android.content.res.Resources;
import android.os.Bundle;

/**
 * 场景页面的基类：通用基类（上下文、加载对话框、点击事件）加上 mResources
 */
public class BaseActivity extends com.calsalio.common.base.BaseActivity {
    protected Resources mResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResources = getResources();
    }
}
