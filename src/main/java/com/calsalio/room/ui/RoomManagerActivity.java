/*
 * Room management screen: lists every stored room with its name and id in a swipe-to-delete list,
 * opens AddRoomActivity from the top-bar add icon, and deletes a swiped room through RoomManager.
 * initList rebuilds the rows from the database on creation, after a successful delete and on each
 * RoomListChangeEvent. The adapter keeps the mList object it was given, so every rebuild clears
 * and refills that same list and then notifies the adapter.
 */
package com.calsalio.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.RawLeftSideListView;
import com.calsalio.room.manager.RoomListChangeEvent;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RoomManagerActivity extends BaseActivityWithProxy implements View.OnClickListener, RawLeftSideListView.OnItemDeleteListener {
    SimpleAdapter adapter;
    CommonTopBar mCommonTopBar;
    RawLeftSideListView mListView;
    /**
     * One map per room with keys "roomName" and "roomId", matching the adapter's from array and
     * its two text views.
     */
    ArrayList<Map<String, String>> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_manager);
        this.mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        this.mCommonTopBar.setUpNavigateMode();
        this.mCommonTopBar.setTitle(R.string.room_manager);
        this.mCommonTopBar.setUpImgOption(R.drawable.icon_add_clife, this);
        // Filled before the adapter is built so the first display already shows all rooms.
        initList();
        this.adapter = new SimpleAdapter(this, this.mList, R.layout.activity_room_manager_item, new String[]{"roomName", "roomId"}, new int[]{R.id.textView_RoomManagerItem, R.id.textView_RoomManager_RoomID});
        this.mListView = (RawLeftSideListView) findViewById(R.id.listView_RoomManager);
        this.mListView.setAdapter(this.adapter);
        this.mListView.setOnItemDeleteListener(this);
        this.mListView.setFlexible(false);
        this.mProxy.registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mProxy.unregisterEventBus();
    }

    private void initList() {
        this.mList.clear();
        // Each call rereads the rooms from the database through RoomManager.
        for (RoomModel roomModel : RoomManager.getInstance().getRoomList()) {
            Map<String, String> roomMap = new HashMap<>();
            roomMap.put("roomName", roomModel.getRoomName());
            roomMap.put("roomId", roomModel.getRoomId());
            this.mList.add(roomMap);
        }
    }

    @Override
    public void onClick(View view) {
        AddRoomActivity.startAddRoomActivity(this);
    }

    @Override
    public void onItemDelete(View view, int position) {
        // The room id is read from the hidden text view of the swiped item
        String roomId = ((TextView) view.findViewById(R.id.textView_RoomManager_RoomID)).getText().toString();
        // The last room cannot be deleted: with one entry left only a toast is shown and no
        // request is sent.
        if (this.mList.size() <= 1) {
            Toast.makeText(this, getResources().getString(R.string.at_least_one_room), Toast.LENGTH_SHORT).show();
        } else {
            RoomManager.getInstance().deleteRoom(new ICallback<String>() {
                @Override
                public void onSuccess(String response, int callbackId) {
                    // RoomManager posts a RoomListChangeEvent before calling this, so after a
                    // delete the list is rebuilt twice, once by the event handler and once here.
                    RoomManagerActivity.this.initList();
                    RoomManagerActivity.this.adapter.notifyDataSetChanged();
                    Toast.makeText(RoomManagerActivity.this, RoomManagerActivity.this.getResources().getString(R.string.delete_room_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int code, String msg, int callbackId) {
                    // The server message is appended directly to the localized failure text.
                    Toast.makeText(RoomManagerActivity.this, RoomManagerActivity.this.getResources().getString(R.string.delete_room_failure) + msg, Toast.LENGTH_SHORT).show();
                }
            }, roomId);
        }
    }

    /**
     * Called on the main thread, so the adapter can be refreshed here after any add, rename or
     * delete.
     */
    public void onEventMainThread(RoomListChangeEvent roomListChangeEvent) {
        initList();
        this.adapter.notifyDataSetChanged();
    }

    public static void startRoomManagerActivity(Context context) {
        context.startActivity(new Intent(context, RoomManagerActivity.class));
    }
}
