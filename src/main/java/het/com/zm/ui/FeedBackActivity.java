/*
 * Shows the user's feedback entries as a paged list that can be reloaded from the top or extended
 * at the bottom, and opens screens to write new feedback or to read one entry's replies. Every
 * load goes through getFeedBackList, which reads the shared pageIndex and isClear fields, so each
 * caller sets both just before calling it. The pager the server returns is kept in mPageModel and
 * decides whether a pull-up may fetch more. Each finished or refused load ends in refreshComplete,
 * which closes the pull indicator on the main thread after a short wait.
 */
package het.com.zm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.sina.weibo.sdk.utils.NetworkHelper;

import het.com.zm.Api.WeatherBiz;
import het.com.zm.R;
import het.com.zm.adapter.QuestionAdapter;
import het.com.zm.base.BaseActivity;
import het.com.zm.model.FeedBackModel;
import het.com.zm.model.FeedBackModelList;
import het.com.zm.model.PagerModel;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private QuestionAdapter mQuestionAdapter;
    private FeedBackModelList mFeedBackModelList;
    private PagerModel mPageModel;
    private List<FeedBackModel> feedbackList = new ArrayList<>();
    /**
     * Rows asked for per page; it is sent to the server as a string together with pageIndex.
     */
    private static final int pageRows = 10;
    private int pageIndex = 1;
    /**
     * When true, the next non-empty result replaces the rows shown; when false, it is appended
     * below them.
     */
    private boolean isClear = false;
    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there;
     * every message, whatever its code, closes the pull-to-refresh indicator.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mPullRefreshListView != null) {
                mPullRefreshListView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initHeader();
        initView();
        initEvent();
        getFeedBackList();
    }

    private void initHeader() {
        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setTitle("意见反馈");
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setUpTextOption(R.mipmap.new_feed_back, "", newFeedbackClick);
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.questionList);
        ListView refreshView = mPullRefreshListView.getRefreshableView();
        mQuestionAdapter = new QuestionAdapter(this, feedbackList, R.layout.question_item);
        refreshView.setAdapter(mQuestionAdapter);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnItemClickListener(this);
    }

    private void initEvent() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkHelper.isNetworkAvailable(FeedBackActivity.this)) {
                    pageIndex = 1;
                    isClear = true;
                    getFeedBackList();
                } else {
                    refreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // More rows load only with a network, a pager from an earlier load and hasNextPage
                // true; otherwise only the indicator is closed. Example: a pager at page 2 with a
                // next page makes the request ask for page 3.
                if (NetworkHelper.isNetworkAvailable(FeedBackActivity.this) && mPageModel != null && mPageModel.isHasNextPage()) {
                    isClear = false;
                    pageIndex = mPageModel.getPageIndex() + 1;
                    getFeedBackList();
                } else {
                    refreshComplete();
                }
            }
        });
    }

    private void getFeedBackList() {
        WeatherBiz.getFeedbackList(new ICallback<FeedBackModelList>() {
            @Override
            public void onSuccess(FeedBackModelList feedBackModelList, int code) {
                if (feedBackModelList != null) {
                    mFeedBackModelList = feedBackModelList;
                    mPageModel = feedBackModelList.getPager();
                    // A reload (isClear) replaces the list and a next page is appended; an empty
                    // or null list keeps the rows already shown.
                    if (feedBackModelList.getList() != null && feedBackModelList.getList().size() > 0) {
                        if (isClear) feedbackList.clear();
                        feedbackList.addAll(feedBackModelList.getList());
                        mQuestionAdapter.notifyDataSetChanged();
                    }
                }
                refreshComplete();
            }

            @Override
            public void onFailure(int code, String message, int extra) {
                refreshComplete();
            }
        }, pageIndex + "", pageRows + "");
    }

    /**
     * Sleeps one second on a new background thread and then messages mHandler, so
     * onRefreshComplete runs on the main thread about a second after the result or refusal.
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

    private View.OnClickListener newFeedbackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FeedBackActivity.this, QuestionNewActivity.class);
            startActivityForResult(intent, 1);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used for both the new-feedback screen and the detail screen, so a
        // return from either with non-null data reloads from page 1. QuestionDetailActivity always
        // returns an Intent, so coming back from it always reloads.
        if (data != null && requestCode == 1) {
            pageIndex = 1;
            isClear = true;
            getFeedBackList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(FeedBackActivity.this, QuestionDetailActivity.class);
        // The clicked position is one more than the entry's index in feedbackList, hence position
        // - 1. The model goes as a Serializable extra under "FeedBackModel", the key
        // QuestionDetailActivity reads.
        intent.putExtra("FeedBackModel", feedbackList.get(position - 1));
        startActivityForResult(intent, 1);
    }
}
