/*
 * Lists the user's share messages page by page, keeping only types "0" and "2", and lets the user
 * accept a device share or delete a message. Paging is keyed by message id: the first page is
 * requested with no id, and each later page with lastMessageId, the id of the last message the
 * server sent. Accepting chains three server calls: agree, then update for the same message, then
 * a reload, with the shared model field carrying that message between them. Deleting removes the
 * row locally only after the server confirms, and both accepting and deleting post a MyBaseEvent
 * on the default EventBus. After each load, the EmptyView switches between the list, an empty text
 * and an error text.
 */
package het.com.zm.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.HandlerUtil;
import com.sina.weibo.sdk.utils.NetworkHelper;

import de.greenrobot.event.EventBus;

import het.com.zm.Api.ShareApi;
import het.com.zm.MainActivity;
import het.com.zm.R;
import het.com.zm.adapter.ShareAdapter;
import het.com.zm.base.BaseActivity;
import het.com.zm.manager.MyBaseEvent;
import het.com.zm.share.model.MessageListModel;
import het.com.zm.share.model.MessageModel;
import het.com.zm.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    private PullToRefreshListView remindList;
    private ShareAdapter mShareAdapter;
    private List<MessageModel> mDatas = new ArrayList<>();
    /**
     * The message whose share is being accepted; markMessageRead reads its id after
     * agreeShareDevice succeeds, so it must keep that message until the chain ends.
     */
    private MessageModel model;
    private EmptyView mEmptyView;
    private static final int pageRows = 10;
    /** The last message of the pages loaded; pulling up loads the page after it. */
    private String lastMessageId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_message);
        initView();
        initPullToRefresh();
        getMsgData();
    }

    private void initView() {

        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setTitle("我的消息");
        mCommonTopBar.setUpNavigateMode();
        initPullToRefresh();
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.bindView(remindList);
        // The empty or error view's button receives this activity and the method name "getMsgData"
        // as a string, so renaming the public no-argument getMsgData requires changing this string
        // too.
        mEmptyView.buttonClick(this,"getMsgData");
    }

    private void initPullToRefresh() {
        remindList = (PullToRefreshListView) findViewById(R.id.remindList);
        ListView refreshView = remindList.getRefreshableView();
        remindList.setMode(PullToRefreshBase.Mode.BOTH);

        mShareAdapter = new ShareAdapter(this, mDatas, R.layout.msg_device_push);
        refreshView.setAdapter(mShareAdapter);
        // The adapter reports an accept action with the row's index into mDatas. That message's
        // businessParam is sent to agreeShareDevice as the device id, and a message with an empty
        // businessParam is ignored.
        mShareAdapter.setActionCallback(new ICallback<String>() {
            @Override
            public void onSuccess(String userCode, int pos) {
                model = mDatas.get(pos);
                if (model != null && !TextUtils.isEmpty(model.getBusinessParam())) {
                    agreeShareDevice(model.getBusinessParam());
                }
            }

            @Override
            public void onFailure(int code, String msg, int extra) {
            }
        });
        refreshView.setAdapter(mShareAdapter);
        refreshView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning true marks the long click as handled, so no ordinary item click
                // follows it.
                showDeleteDialog(position);
                return true;
            }
        });
        remindList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads the first pageRows items; pull-up adds the page after the last
                // message loaded.
                if (NetworkHelper.isNetworkAvailable(mContext)) {
                    getMsgData();
                } else {
                    remindList.onRefreshComplete();
                    CommonToast.showShortToast(mContext, "没有网络");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkHelper.isNetworkAvailable(mContext)) {
                    getMsgData(lastMessageId);
                } else {
                    remindList.onRefreshComplete();
                    CommonToast.showShortToast(mContext, "没有网络");
                }
            }
        });
    }

    private void showDeleteDialog(final int pos) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("提示").setIcon(android.R.drawable.ic_dialog_info).setMessage("删除")
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog receives the list position, which is one above the index in
                        // mDatas. isonclick acts as a guard: it is cleared as soon as a delete is
                        // sent and set again only if the server refuses, so confirming again on
                        // the same row sends nothing while the first request is pending.
                        if (mDatas.get(pos - 1).isIsonclick()) {
                            delMsg(mDatas.get(pos - 1).getMessageId(), pos - 1);
                            mDatas.get(pos - 1).setIsonclick(false);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();// 创建按钮
        alertDialog.show();// 显示对话框
    }

    private void delMsg(String messageId, final int pos) {
        showDialog();
        ShareApi.del(new ICallback<String>() {
            @Override
            public void onSuccess(String shared, int code) {
                hideDialog();
                mDatas.remove(pos);
                mShareAdapter.notifyDataSetChanged();
                MyBaseEvent myBaseEvent = new MyBaseEvent();
                // Event code 107 is posted after each successful delete, and listeners match on
                // this number.
                myBaseEvent.eventCode = 107;
                EventBus.getDefault().post(myBaseEvent);
                // Once the last row is deleted, the first page is requested again, which either
                // refills the list or shows the empty text.
                if (mDatas.size() == 0) {
                    getMsgData();
                }
            }

            @Override
            public void onFailure(int code, String message, int extra) {
                hideDialog();
                CommonToast.showShortToast(mContext, "删除失败");
                // Sets the row's flag again, so the delete dialog can send another request for it.
                mDatas.get(pos).setIsonclick(true);
            }
        }, messageId);

    }

    private void agreeShareDevice(String deviceId) {
        showDialog();
        ShareApi.agree(new ICallback<String>() {
            @Override
            public void onSuccess(String shared, int code) {
                // After a share is accepted, the message is marked updated, and only then is the
                // list reloaded; the progress dialog stays open until markMessageRead finishes.
                markMessageRead();
                MyBaseEvent myBaseEvent = new MyBaseEvent();
                myBaseEvent.eventCode = MainActivity.EVENT_SHARE_ACCEPTED;
                EventBus.getDefault().post(myBaseEvent);
            }

            @Override
            public void onFailure(int code, String msg, int extra) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, deviceId);
    }

    /**
     * Sends update for model's messageId. On success it closes the progress dialog and reloads the
     * first page, so the list is rebuilt from the server; on failure it shows the server's message
     * and leaves the list as it is.
     */
    private void markMessageRead() {
        ShareApi.update(new ICallback<String>() {
            @Override
            public void onSuccess(String shared, int code) {
                hideDialog();
                getMsgData();
            }

            @Override
            public void onFailure(int code, String msg, int extra) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, model.getMessageId());
    }

    public void getMsgData() {
        getMsgData(null);
    }

    /** The first page when messageId is null, else the page after that message, added below the rows shown. */
    private void getMsgData(final String messageId) {
        // Requests pageRows messages after messageId, or from the start when messageId is null. In
        // both outcomes the pull indicator is closed first, and a failure switches the EmptyView
        // to its error state with a load-failure text.
        ShareApi.getListByPage(new ICallback<MessageListModel>() {
            @Override
            public void onSuccess(MessageListModel listModel, int code) {
                remindList.onRefreshComplete();
                showUI(listModel, messageId != null);
            }

            @Override
            public void onFailure(int code, String message, int extra) {
                remindList.onRefreshComplete();
                mEmptyView.showErr();
                mEmptyView.setErrMsg("获取数据失败,请稍后再试!");
            }
        }, pageRows + "", messageId);
    }

    private void showUI(MessageListModel listModel, boolean nextPage) {
        if (listModel != null) {
            // hasNextPage is compared as the string "false": that value switches to
            // PULL_FROM_START, which turns pull-up off, and any other value keeps both directions.
            if (listModel.getPager().getHasNextPage().equals("false")) {
                remindList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                remindList.setMode(PullToRefreshBase.Mode.BOTH);
            }
            if (listModel != null && listModel.getList() != null && listModel.getList().size() > 0) {
                if (!nextPage) {
                    mDatas.clear();
                }
                // lastMessageId is taken from the last item before filtering, so paging moves past
                // messages that are not shown. Example: a page of 10 with 3 items of type "1" adds
                // 7 rows, and the next pull-up starts after the tenth item's id.
                lastMessageId = listModel.getList().get(listModel.getList().size() - 1).getMessageId();
                for	(int i=0;i<listModel.getList().size();i++){
                    // Only types "2" and "0" are kept; getMessageType() is compared on every item,
                    // so each item needs a non-null type.
                    if(listModel.getList().get(i).getMessageType().equals("2")|| listModel.getList().get(i).getMessageType().equals("0")){
                        mDatas.add(listModel.getList().get(i));
                    }
                }

                mShareAdapter.notifyDataSetChanged();
                // If every item on a first-page load is filtered out, mDatas stays empty and the
                // empty text shows; on a next-page load the earlier rows remain and the content
                // stays visible.
                if (mDatas.size() == 0) {
                    mEmptyView.showEmpty();
                    mEmptyView.setEmptyMsg("暂无分享消息记录!");
                } else {
                    mEmptyView.showContent();
                }
            } else {
                // A null or empty list shows the empty text without clearing mDatas.
                mEmptyView.showEmpty();
                mEmptyView.setEmptyMsg("暂无分享消息记录!");
            }

        }

    }

    /**
     * Posts a message with what = msgValue after delayTime milliseconds, first dropping any
     * pending message with the same what, so only the latest one is delivered.
     */
    protected void sendMsg(int msgValue, long delayTime) {
        if (mStableHandler != null) {
            Message message = new Message();
            message.what = msgValue;
            mStableHandler.removeMessages(msgValue);
            mStableHandler.sendMessageDelayed(message, delayTime);
        }
    }

    private HandlerUtil.MessageListener mMessageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message inputMessage) {

            switch (inputMessage.what) {
                // Message 2 closes the pull indicator and shows the list content.
                case 2:
                    remindList.onRefreshComplete();
                    mEmptyView.showContent();
                    break;
            }
        }
    };

    /**
     * This field must stay below mMessageListener: field initializers run in declaration order, so
     * moving it above would hand the handler a null listener.
     */
    private HandlerUtil.StaticHandler mStableHandler = new HandlerUtil.StaticHandler(mMessageListener);
}
