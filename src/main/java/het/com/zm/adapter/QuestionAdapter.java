/*
 * Binds FeedBackModel entries into rows showing the content, the feedback time and the reply
 * count.
 */
package het.com.zm.adapter;

import android.content.Context;

import het.com.zm.R;
import het.com.zm.model.FeedBackModel;
import het.com.zm.widget.DateUtil;
import het.com.zm.widget.ViewHolder;

import java.util.Date;
import java.util.List;

public class QuestionAdapter extends BaseUniversalAdapter<FeedBackModel> {

    public QuestionAdapter(Context context, List<FeedBackModel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, FeedBackModel item, int position) {
        holder.setText(R.id.question_content,item.getContent());
        // getFeedbackTime must be a decimal millisecond string, because Long.parseLong throws
        // NumberFormatException on null or non-numeric text. The value goes through
        // DateUtil.getLocalDate before it is formatted.
        holder.setText(R.id.question_time,DateUtil.format(DateUtil.getLocalDate(new Date(Long.parseLong(item.getFeedbackTime()))),"yyyy-MM-dd HH:mm:ss"));
        holder.setText(R.id.question_num,"回复:"+item.getReplyNum());
    }
}
