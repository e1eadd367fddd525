/*
 * Passes the two standard view constructors through to SimpleListView so the list can be made from
 * code or inflated from XML. It adds no behaviour of its own.
 */
package het.com.zm.widget;

import android.content.Context;
import android.util.AttributeSet;

import scene.View.SimpleListView;

/**
 * 放在 ScrollView 中的列表：量出所有行的高度，由外面的 ScrollView 滚动
 */
public class ListViewForScrollView extends SimpleListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
