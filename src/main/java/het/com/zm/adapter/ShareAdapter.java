/*
 * Binds MessageModel items into rows showing a title, an avatar, a creation time, a description
 * and a status button. Only items with messageType 2 and status 1 get the green 同意 button. Its tap
 * forwards the row position to the callback set by setActionCallback. Views are recycled, so every
 * branch sets the status view's text, background and click listener, and no earlier row's button
 * action can carry over.
 */
package het.com.zm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.TimeUtils;

import het.com.zm.R;
import het.com.zm.share.model.MessageModel;
import het.com.zm.widget.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShareAdapter extends BaseUniversalAdapter<MessageModel> {

    /**
     * Null until setActionCallback is called; accept taps before then are ignored.
     */
    private ICallback<String> listener;
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    public ShareAdapter(Context context, List<MessageModel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(final ViewHolder helper, final MessageModel item, final int position) {

        SimpleDraweeView userIcon = helper.getView(R.id.user_icon);
        TextView userPhone = helper.getView(R.id.userPhone);
        TextView msgDate = helper.getView(R.id.Msgdate);
        TextView desContent = helper.getView(R.id.desContent);

        if (!TextUtils.isEmpty(item.getTitle())) {
            // Titles longer than 8 characters are cut to their first 8 plus an ellipsis, so
            // abcdefghijk becomes abcdefgh.... An empty or null title shows 新成员 instead.
            if (item.getTitle().length() > 8) {
                userPhone.setText(item.getTitle().substring(0, 8) + "...");
            } else {
                userPhone.setText(item.getTitle());
            }
        } else {
            userPhone.setText("新成员");
        }

        TextView status = helper.getView(R.id.Stuat);

        if (!TextUtils.isEmpty(item.getIcon())) {
            userIcon.setImageURI(Uri.parse(item.getIcon()));
        } else {
            // default avatar resource
            userIcon.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar));
        }
        // A new formatter is made for each row. It formats in the default time zone, and
        // TimeUtils.getUserZoneString then converts the resulting string.
        SimpleDateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM);
        if (!TextUtils.isEmpty(item.getCreateTime())) {
            // createTime must be a decimal millisecond string, because parseLong throws on
            // non-numeric text.
            long l = Long.parseLong(item.getCreateTime());

            String userTimeString = null;
            // If getUserZoneString throws ParseException, the exception is only printed and
            // userTimeString stays null. The date view then keeps its current text.
            try {
                userTimeString = TimeUtils.getUserZoneString(dateFormat.format(new Date(l)), YYYY_MM_DD_HH_MM, null);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(userTimeString)) {
                msgDate.setText(userTimeString);
            }
        }
        // When the description is empty, desContent keeps its current text.
        if (!TextUtils.isEmpty(item.getDescription())) {
            desContent.setText(item.getDescription());
        }
        //0 :无  1申请者未回复 2申请者已添加 3 申请者已拒绝
        if (item.getMessageType().equals("2")) {
            // Status 1 is the only state given an action; getStatus must be non-null once the
            // message type is 2.
            if (item.getStatus().equals("1")) {
                status.setText("同意");

                status.setTextColor(Color.WHITE);
                status.setTextSize(14);
                status.setPadding(30, 10, 30, 10);
                status.setBackgroundResource(R.drawable.green_cir_tx);

                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes an empty string with this row's position, captured as final
                            // when the row was bound.
                            listener.onSuccess("", position);
                        }
                    }
                });
            } else if (item.getStatus().equals("2")) {
                status.setText("已添加");
                // 0xffc0c0c0 is an opaque ARGB light grey.
                status.setTextColor(0xffc0c0c0);
                status.setTextSize(12);
                status.setBackgroundResource(R.color.white);
                // An empty listener replaces any 同意 handler a recycled view may still hold, so
                // tapping 已添加 does nothing.
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                // Any status other than 1 or 2 shows a blank, inert button.
                status.setText("");
                status.setBackgroundResource(R.color.white);
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else {
            // A system message ("0") or any other type has no action: a recycled accept button is
            // blanked and its listener replaced.
            status.setText("");
            status.setBackgroundResource(R.color.white);
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }


    }

    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    /**
     * Sets the callback used by the accept button.
     */
    public void setActionCallback(ICallback<String> listener) {
        // Replaces any earlier callback; passing null turns the accept action off.
        this.listener = listener;
    }
}
