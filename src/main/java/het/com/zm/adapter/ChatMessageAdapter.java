/*
 * Binds each ReplayModel into a chat row: a label shows whether the reply came from the admin side
 * or is a follow-up, then the content and a time string from DateUtil.getTime are filled in.
 */
package het.com.zm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import het.com.zm.R;
import het.com.zm.model.ReplayModel;
import het.com.zm.widget.DateUtil;
import het.com.zm.widget.ViewHolder;

import java.util.List;

public class ChatMessageAdapter extends BaseUniversalAdapter<ReplayModel> {

    public ChatMessageAdapter(Context context, List<ReplayModel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, ReplayModel item, int position) {
        final TextView tv = helper.getView(R.id.tv_show_user);
        // Only an isAdminReply of exactly 1 gets the 客服 label, and any other value gets 追问. Both
        // branches set the same color, so only the text differs.
        if (item.getIsAdminReply()==1) {
            tv.setTextColor(Color.parseColor("#36BCDF"));
            tv.setText("客服: ");
        } else {
            tv.setTextColor(Color.parseColor("#36BCDF"));
            tv.setText("追问: ");
        }

        helper.setText(R.id.question_content, item.getContent());
        helper.setText(R.id.tv_replay_question_time, DateUtil.getTime(item.getRecordTime()));
    }
}
