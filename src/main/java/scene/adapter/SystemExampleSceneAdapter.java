/*
 * Shows the same rows as SystemSceneListAdapter, built from SceneManager's system scene list, but
 * hides the help button in every row.
 */
package scene.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.device.R;

import scene.manager.SceneManager;

/**
 * 示例场景列表（未登录或没有用户场景时）：SceneManager 的系统场景，按同样的顺序显示，不带添加按钮
 */
public class SystemExampleSceneAdapter extends SystemSceneListAdapter {

    public SystemExampleSceneAdapter(Context context) {
        super(context, SceneManager.getInstance(context).getSystemSceneModelList());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // This runs after super.getView, so it overrides whatever visibility the parent gave this
        // row, recycled rows included.
        view.findViewById(R.id.scene_btn_help).setVisibility(View.GONE);
        return view;
    }
}
