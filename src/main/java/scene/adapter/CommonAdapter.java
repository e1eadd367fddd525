/*
 * Local subclass so scene code can extend the binding library's single-layout adapter from
 * scene.adapter. It only passes the data list and the row layout id through.
 */
package scene.adapter;

import android.content.Context;

import java.util.List;

/**
 * 单一行布局的列表适配器，即绑定库的 {@link com.calsalio.bindlibrary.adpter.CommonAdapter}：子类在 convert 中填充一行
 */
public abstract class CommonAdapter<T> extends com.calsalio.bindlibrary.adpter.CommonAdapter<T> {

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }
}
