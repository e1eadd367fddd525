/*
 * A compact picker dialog offering the timer values 2, 4, 6 and 8, plus an entry that cancels the
 * timer. It preselects the entry that matches the byte extra "TIME". Confirming posts a
 * MyBaseEvent with EVENT_TIME_SELECTED and the picker's current selection over EventBus. Both the
 * confirm and the cancel button close the dialog.
 */
package het.com.zm.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.calsalio.common.resource.widget.CommonTopBar;

import de.greenrobot.event.EventBus;

import het.com.zm.MainActivity;
import het.com.zm.R;
import het.com.zm.base.BaseActivity;
import het.com.zm.manager.MyBaseEvent;
import het.com.zm.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initWheelView and read by onClick when the selection is confirmed.
     */
    PickerView pickerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_time);
        // Full width, but only as tall as its content, so the activity shows as a short panel and
        // not a full screen.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initWheelView();
    }

    private void initView() {
    /*—————————————————————————顶部标题区开始———————————————— ———————————————*/
        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setTitle("关于");
        mCommonTopBar.setUpNavigateMode();
        TextView textView = (TextView) mCommonTopBar.findViewById(R.id.title);
        textView.setTextColor(getResources().getColor(R.color.black));

        initWheelView();
    }

    private void initWheelView() {
        // When the extra is missing, 25 is used, which matches none of the entries, so the picker
        // keeps its own default selection. TIME=4 gives "4", which selects index 1.
        String time = (getIntent().getByteExtra("TIME", (byte) 25)) + "";
        List<String> mList = new ArrayList<>();
        mList.add("2");
        mList.add("4");
        mList.add("6");
        mList.add("8");
        mList.add("取消定时");

        pickerView = (PickerView) findViewById(R.id.pickerView);
        pickerView.setData(mList);
        pickerView.setScrollable(true);
        // Stops at the first match; list entries are compared as strings.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).equals(time)) {
                pickerView.setSelected(i);
                break;
            }
        }

        // Both buttons are handled by onClick; only tv_sure sends a result.
        TextView tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);
        TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                MyBaseEvent mMyBaseEvent = new MyBaseEvent();
                mMyBaseEvent.eventCode = MainActivity.EVENT_TIME_SELECTED;
                // The value sent is whatever the picker reports as selected at the moment of
                // confirming.
                mMyBaseEvent.time = pickerView.getCurrentSelected();
                EventBus.getDefault().post(mMyBaseEvent);
                break;
            default:
                break;
        }
        // Runs for every click, so cancel closes the dialog without posting anything.
        finish();
    }

}
