/*
 * Reuses the hour adapter's layout and centring and changes only the unit, so "05" shows as "05分".
 */
package scene.View.wheeltools.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 分钟滚轮的文字：与小时的相同，单位为"分"
 */
public class MinuteDialogAdapter extends HourDialogAdapter {

    public MinuteDialogAdapter(Context context, ArrayList<String> minutes) {
        super(context, minutes, "分");
    }
}
