/*
 * Screen for creating a room. The top bar's Save option calls onClick, which trims the typed name,
 * rejects an empty one with a toast, and otherwise asks RoomManager to add it while a progress
 * dialog shows. Success closes the screen; failure shows the server message and keeps the screen
 * open for another try.
 */
package com.calsalio.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.room.manager.RoomManager;

/**
 * 添加房间：输入房间名，保存成功后关闭
 */
public class AddRoomActivity extends BaseActivity {
    CommonTopBar mCommonTopBar;
    EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room);
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mEditText = (EditText) findViewById(R.id.editText_AddRoom);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.add_room);
        // Passing this as the listener sends taps on the Save text to onClick below.
        mCommonTopBar.setUpTextOption(-1, getString(R.string.save), this);
    }

    @Override
    public void onClick(View v) {
        // Because of trim(), a name made only of spaces counts as empty and never reaches the
        // server.
        String roomName = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(roomName)) {
            CommonToast.showShortToast(this, R.string.room_name_not_empty);
            return;
        }
        showDialog();
        RoomManager.getInstance().addRoom(new ICallback<String>() {
            @Override
            public void onSuccess(String roomId, int id) {
                hideDialog();
                // The new room id is not used; the screen just closes.
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(AddRoomActivity.this, msg);
            }
        }, roomName);
    }

    public static void startAddRoomActivity(Context context) {
        context.startActivity(new Intent(context, AddRoomActivity.class));
    }
}
