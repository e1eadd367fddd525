/*
 * Lists the user scenes that SceneManager holds when the adapter is built, one row per scene with
 * picture, name, summary and a run/stop button. The button's label and selected state come from
 * comparing the scene's run status with SceneManager.OPENING. A tap disables the button and asks
 * SceneManager to stop or start the scene. Success goes to the page's callback; failure shows the
 * message and redraws the rows, which enables the button again.
 */
package scene.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.device.R;

import java.util.List;

import scene.manager.SceneManager;
import scene.model.UserSceneModel;
import scene.utils.PromptUtil;

/**
 * 用户场景列表：SceneManager 的用户场景，每行可启动或停止场景；启动、停止成功后交给页面的回调刷新列表
 */
public class UserSceneListAdapter extends BaseAdapter {
    private Context mContext;
    private ICallback mICallback;
    private List<UserSceneModel> mUserSceneModelList;

    public UserSceneListAdapter(Context context, ICallback iCallback) {
        mContext = context;
        mICallback = iCallback;
        // Read once in the constructor; nothing in this adapter loads the list again.
        mUserSceneModelList = SceneManager.getInstance(context).getUserAllSceneModelList();
    }

    @Override
    public int getCount() {
        return mUserSceneModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserSceneModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every view below, including the button's enabled flag and its click
        // listener, is set again for the current scene.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scene_adapter_user_scene_item, null);
        }
        final UserSceneModel userSceneModel = mUserSceneModelList.get(position);
        SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.scene_icon);
        // A null picture URL clears the image instead of being passed to Uri.parse.
        icon.setImageURI(userSceneModel.getPictureUrl() == null ? null : Uri.parse(userSceneModel.getPictureUrl()));
        ((TextView) convertView.findViewById(R.id.scene_title)).setText(userSceneModel.getSceneName());
        ((TextView) convertView.findViewById(R.id.scene_summary)).setText(userSceneModel.getSummary());
        // Final, so the click listener starts or stops according to the state this row was drawn
        // with.
        final boolean running = SceneManager.OPENING.equals(userSceneModel.getRunStatus());
        final TextView runButton = (TextView) convertView.findViewById(R.id.scene_run_btn);
        runButton.setText(running ? R.string.scene_stop : R.string.scene_run);
        runButton.setSelected(running);
        // Enabled explicitly because a reused row may carry a button that an earlier tap disabled.
        runButton.setEnabled(true);
        runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求期间不能再点，结果回来后列表重建
                runButton.setEnabled(false);
                if (running) {
                    SceneManager.getInstance(mContext).stopScene(userSceneModel.getUserSceneId(), mRunCallback);
                } else {
                    SceneManager.getInstance(mContext).startScence(userSceneModel.getUserSceneId(), mRunCallback);
                }
            }
        });
        return convertView;
    }

    private ICallback mRunCallback = new ICallback() {
        @Override
        public void onSuccess(Object o, int id) {
            // Only the page's callback reacts to success; this adapter does not change runStatus
            // itself.
            mICallback.onSuccess(o, id);
        }

        @Override
        public void onFailure(int code, String msg, int id) {
            PromptUtil.showShortToast(mContext, msg);
            // The status did not change, so redrawing gives each button its old label and enables
            // it again.
            notifyDataSetChanged();
        }
    };
}
