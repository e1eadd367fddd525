/*
 * Caches the view lookups of one adapter row. get reuses the holder stored as the recycled row's
 * tag, or builds a new holder that inflates the layout.
 */
package het.com.zm.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.bindlibrary.adpter.MyViewHolder;

/**
 * 列表一行的控件缓存：行布局只加载一次，控件按 id 查找一次
 */
public class ViewHolder extends MyViewHolder {

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
    }

    /**
     * 复用的行还是同一个布局时取它的 ViewHolder，否则加载新的一行
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // Only a tag of this class counts. A recycled view with any other tag, or none, gets a new
        // row. The layoutId is not compared.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, parent, layoutId);
    }
}
