/*
 * Adapter for the hour wheel. Each row is the platform's single-line text item, centred, showing
 * the list value followed by a unit. Subclasses pass their own unit through the protected
 * constructor.
 */
package scene.View.wheeltools.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 小时滚轮的文字：列表中的数字加单位"时"，居中
 */
public class HourDialogAdapter extends ArrayAdapter<String> {
    private final String mUnit;

    public HourDialogAdapter(Context context, ArrayList<String> hours) {
        this(context, hours, "时");
    }

    protected HourDialogAdapter(Context context, ArrayList<String> values, String unit) {
        super(context, android.R.layout.simple_list_item_1, values);
        mUnit = unit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of simple_list_item_1 is a TextView, so the cast holds. super has already set
        // the bare value, and it is replaced here, e.g. "07" becomes "07时".
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setGravity(Gravity.CENTER);
        view.setText(getItem(position) + mUnit);
        return view;
    }
}
