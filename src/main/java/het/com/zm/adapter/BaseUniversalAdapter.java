/*
 * Base for list adapters that draw every row from one layout resource: getView gets a ViewHolder
 * for that layout from ViewHolder.get, hands it to the subclass's convert with the row's item and
 * position, and returns the holder's view. The list is kept by reference, so callers change it and
 * then call notifyDataSetChanged.
 */
package het.com.zm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import het.com.zm.widget.ViewHolder;

import java.util.List;

/**
 * 通用列表适配器：按同一行布局显示列表，子类在 convert 中填充一行。列表就是调用者传入的那个，改动后调用 notifyDataSetChanged
 */
public abstract class BaseUniversalAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int mItemLayoutId;

    public BaseUniversalAdapter(Context context, List<T> data, int itemLayoutId) {
        mContext = context;
        mDatas = data;
        mItemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
