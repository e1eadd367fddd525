/*
 * Lists the weekday names from the scene_weekday string array resource. Each row has a checkbox
 * image drawn on or off from a parallel list of integer flags supplied by the caller.
 */
package scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能描述：星期的适配器
 */

public class WeekDayAdapter extends BaseAdapter {
    private List<String> list = new ArrayList<String>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Flags by row position, where 1 means selected and any other value unselected. It needs at
     * least one entry per weekday name; the adapter only reads it, so a change must come from the
     * caller followed by a refresh.
     */
    private List<Integer> selectedList;

    public WeekDayAdapter(Context context, List<Integer> selectedList) {
        this.context = context;
        this.selectedList = selectedList;
        inflater = LayoutInflater.from(context);
        String[] weekStr = context.getResources().getStringArray(R.array.scene_weekday);
        // Replaces the empty initial list with a fixed-size view of the resource array, so the row
        // count equals the array length.
        list = Arrays.asList(weekStr);
    }

    @Override

    public int getCount() {
        return list.size();

    }

    @Override

    public Object getItem(int position) {
        // No item object is supplied, and every row reports the id 0.
        return null;

    }

    @Override

    public long getItemId(int position) {
        return 0;

    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView mHolderView = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.scene_adapter_weekday_item, null);
            mHolderView = new HolderView();
            mHolderView.nameTv = (TextView) convertView
                    .findViewById(R.id.nameTv);
            mHolderView.selectedIv = (ImageView) convertView
                    .findViewById(R.id.selectedIv);
            convertView.setTag(mHolderView);

        } else {
            mHolderView = (HolderView) convertView.getTag();

        }
        // The image stays visible in both branches; only its background switches between the on
        // and off checkbox drawables. The Integer flag is unboxed for the comparison.
        if (selectedList.get(position) == 1) {
            mHolderView.selectedIv.setVisibility(View.VISIBLE);
            mHolderView.selectedIv.setBackgroundResource(R.drawable.scene_checkbox_on);
        } else {
            mHolderView.selectedIv.setVisibility(View.VISIBLE);
            mHolderView.selectedIv.setBackgroundResource(R.drawable.scene_checkbox_off);
        }
        mHolderView.nameTv.setText(list.get(position));
        return convertView;

    }

    static class HolderView {
        TextView nameTv;
        ImageView selectedIv;

    }

}
