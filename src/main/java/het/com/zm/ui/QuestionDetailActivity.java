/*
 * Shows one feedback entry with its reply thread and sends new replies to it. The entry arrives as
 * the Serializable extra "FeedBackModel" and must be present, because its content, time and
 * feedbackId are read right away. Replies load ten per page through getFeedbackReplay, which reads
 * pageIndex and isClear as set by its caller. Pull-up appends the next page, and a sent reply
 * reloads the thread from page 1. Leaving by the back arrow or the back key goes through toFinish,
 * which sets a result before finishing.
 */
package het.com.zm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;
import com.sina.weibo.sdk.utils.NetworkHelper;

import het.com.zm.Api.WeatherBiz;
import het.com.zm.R;
import het.com.zm.adapter.ChatMessageAdapter;
import het.com.zm.base.BaseActivity;
import het.com.zm.model.FeedBackModel;
import het.com.zm.model.PagerModel;
import het.com.zm.model.ReplayModel;
import het.com.zm.model.ReplayModelList;
import het.com.zm.widget.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {


    private ClearEditText ev_userCount;
    private FeedBackModel mFeedBackModel;
    private InputMethodManager imm;
    private PullToRefreshListView mPullRefreshListView;
    private PagerModel mPageModel;
    /**
     * The backing list shared with mChatMessageAdapter; it is assigned once in initView and
     * afterwards only filled or cleared in place, so the adapter keeps seeing the changes.
     */
    private List<ReplayModel> listReplay;
    private ChatMessageAdapter mChatMessageAdapter;
    private static final int pageRows = 10;
    private int pageIndex = 1;
    private boolean isClear = false;
    /**
     * Holds the text being sent while submit's request is pending, and is emptied when the request
     * succeeds.
     */
    private String strContent;
    /**
     * The handler is created on the main thread with the activity, so every message closes the
     * pull indicator on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mPullRefreshListView != null) {
                mPullRefreshListView.onRefreshComplete();
            }
        }
    };
    private ListView refreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mFeedBackModel = (FeedBackModel) getIntent().getSerializableExtra("FeedBackModel");
        initView();
        getFeedbackReplay();

    }

    private void initView() {
        CommonTopBar common_top_bar = (CommonTopBar) findViewById(R.id.commonTopBar);
        common_top_bar.setUpNavigate(R.drawable.common_icon_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFinish();
            }
        });
        common_top_bar.setTitle("意见反馈");
        TextView tv_show_content = (TextView) findViewById(R.id.tv_show_content);
        TextView tv_show_time = (TextView) findViewById(R.id.tv_show_time);
        TextView tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        ev_userCount = (ClearEditText) findViewById(R.id.ev_userCount);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.replayList);
        refreshView = mPullRefreshListView.getRefreshableView();
        listReplay = new ArrayList<>();
        mChatMessageAdapter = new ChatMessageAdapter(this, listReplay, R.layout.replay_question_item);
        refreshView.setAdapter(mChatMessageAdapter);
        // Only pulling from the end is enabled; it loads the next page of replies.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        tv_show_content.setText(mFeedBackModel.getContent()+"");
        tv_show_time.setText(DateUtil.getTime(mFeedBackModel.getFeedbackTime()) + "");

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkHelper.isNetworkAvailable(QuestionDetailActivity.this)) {

                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page loads only with a network, a pager from an earlier load and
                // hasNextPage true; otherwise only the indicator is closed. Example: a pager at
                // page 1 with more replies asks for page 2.
                if (NetworkHelper.isNetworkAvailable(QuestionDetailActivity.this) && mPageModel != null && mPageModel.isHasNextPage()) {
                    isClear = false;
                    pageIndex = mPageModel.getPageIndex() + 1;
                    getFeedbackReplay();
                } else {
                    refreshComplete();
                }
            }
        });
    }

    /**
     * Requests replies for this entry's feedbackId at pageIndex, with pageRows per page. On
     * success it keeps the pager for the next pull-up, replaces or appends rows according to
     * isClear, and closes the indicator; a failure shows a toast and also closes it.
     */
    private void getFeedbackReplay() {
        WeatherBiz.getMsgReplyList(new ICallback<ReplayModelList>() {
            @Override
            public void onSuccess(ReplayModelList replayModelList, int code) {
                if (replayModelList != null) {
                    mPageModel = replayModelList.getPager();
                    if (isClear) {
                        listReplay.clear();
                    }
                    listReplay.addAll(replayModelList.getList());
                    mChatMessageAdapter.notifyDataSetChanged();
                    refreshComplete();
                }
            }

            @Override
            public void onFailure(int code, String message, int extra) {
                Toast.makeText(QuestionDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                refreshComplete();
            }
        }, mFeedBackModel.getFeedbackId() + "", pageIndex + "", pageRows + "");
    }


    /**
     * Waits one second on a background thread and then messages mHandler, so the indicator closes
     * on the main thread about a second later.
     */
    private void refreshComplete() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // The keyboard is hidden before validation, so it closes even when the text is
                // refused.
                imm.hideSoftInputFromWindow(ev_userCount.getWindowToken(), 0);
                String content = ev_userCount.getText().toString();
                if (StringUtils.isNull(content)) {
                    CommonToast.showShortToast(this, "输入的信息不能为空");
                    return;
                }
                // Text longer than 200 characters is refused; exactly 200 characters is still
                // sent.
                if (content.length() > 200) {
                    CommonToast.showShortToast(this, "信息长度最多为" + 200);
                    return;
                }
                submit(content);
                break;
            default:
                break;
        }
    }

    private void submit(String content) {
        strContent = content;
        WeatherBiz.addFeedbackReplay(new ICallback<String>() {
            @Override
            public void onSuccess(String replayId, int code) {
                // After the reply is stored, the input is emptied, the list scrolls to the top,
                // and the thread reloads from page 1 with isClear set, so it is rebuilt from the
                // server.
                ev_userCount.setText("");
                strContent = "";
                isClear = true;
                pageIndex = 1;
                refreshView.setSelection(0);
                getFeedbackReplay();
            }

            @Override
            public void onFailure(int code, String message, int extra) {
                // The typed text stays in the input, so it can be sent again.
                CommonToast.showShortToast(QuestionDetailActivity.this, "提交失败");
            }
        }, mFeedBackModel.getFeedbackId() + "", content);
    }

    @Override
    public void onBackPressed() {
        toFinish();
    }

    /**
     * Sets result code 1 with a non-null, empty Intent. FeedBackActivity checks only for request
     * code 1 and non-null data, so returning through here makes its list reload from page 1.
     */
    private void toFinish() {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
        imm.hideSoftInputFromWindow(ev_userCount.getWindowToken(), 0);
    }

}
