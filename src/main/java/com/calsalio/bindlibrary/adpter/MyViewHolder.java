/*
 * Caches the child views of one list row. get() either inflates a new row and stores the holder in
 * the row's tag, or recovers the holder from a recycled row. getView looks up each id once and
 * keeps the result, and the chained setters are built on it.
 */
package com.calsalio.bindlibrary.adpter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表一行的视图缓存, 保存在行视图的 tag 中
 */
public class MyViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    protected MyViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() finds this holder again when the list passes the row back for
        // reuse.
        mConvertView.setTag(this);
    }

    public static MyViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new MyViewHolder(context, parent, layoutId);
        }
        // layoutId is used only when inflating, so a recycled row keeps the layout it was first
        // created with.
        return (MyViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id stores null, so it is searched again on the next call. The cast to T is
        // unchecked and fails at the caller if the view has a different type.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public MyViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public MyViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public MyViewHolder setCheckable(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * 显示网络图片; url 为空时不改变
     */
    public MyViewHolder setNetWorkImageiew(int viewId, String url) {
        // Only a null url is skipped; any other string is parsed into a Uri and set on the view.
        if (url != null) {
            ImageView view = getView(viewId);
            view.setImageURI(Uri.parse(url));
        }
        return this;
    }
}
