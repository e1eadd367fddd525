/*
 * Grid adapter that lists device types. Each cell shows a SimpleDraweeView icon loaded from the
 * type's icon URL, and the type name. setList swaps the list and clearList empties it, and both
 * notify the grid. getView reuses cells through a HoldView holder stored in the view's tag.
 */
package com.calsalio.bindlibrary.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.model.DeviceInfoModel;

import java.util.List;

public class MainGridViewAdpter extends BaseAdapter {
    private Context mContext;
    private List<DeviceInfoModel> list;


    /**
     * The list is kept by reference, and getCount calls size on it, so it must not be null.
     */
    public MainGridViewAdpter(Context context, List<DeviceInfoModel> list) {

        mContext = context;

        inflater = LayoutInflater.from(context);

        this.list = list;


    }

    /**
     * Replaces the reference rather than copying, then redraws the grid.
     */
    public void setList(List<DeviceInfoModel> muiltList) {
        list = muiltList;
        notifyDataSetChanged();
    }

    private LayoutInflater inflater;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        HoldView mHoldView;
        // A new cell is inflated and its holder attached as the tag. A recycled cell reuses its
        // holder, which skips the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.bind_main_gridview_item, null);
            mHoldView = new HoldView();
            mHoldView.device_icon = (SimpleDraweeView) view.findViewById(R.id.main_item_icon);
            mHoldView.device_name = (TextView) view
                    .findViewById(R.id.main_item_device_name);
            view.setTag(mHoldView);
        } else {
            mHoldView = (HoldView) view.getTag();
        }
        // Null entries are skipped, so fill only ever receives a model.
        if (list != null && list.get(position) != null) {
            fill(list.get(position), mHoldView);
        }
        return view;

    }

    private void fill(DeviceInfoModel model, HoldView mHoldView) {

        if (model != null) {

            String url = model.getDeviceTypeIcon();

            // A null URL clears the icon, so a recycled row does not keep another type's icon.
            if (null != url) {
                // The URL string is parsed as is and handed to the drawee view, which loads the
                // image.
                Uri uri = Uri.parse(url);
                mHoldView.device_icon.setImageURI(uri);
            } else {
                mHoldView.device_icon.setImageURI(null);
            }


            mHoldView.device_name.setText(model.getDeviceTypeName());
        }

    }

    static class HoldView {

        SimpleDraweeView device_icon;
        TextView device_name;

    }

    /**
     * Clears the caller's own list object, because the adapter holds it by reference.
     */
    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }
}
