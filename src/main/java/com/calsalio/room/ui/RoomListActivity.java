/*
 * Room picker: shows the names of all stored rooms as a single-choice list, preselects the room
 * whose id came in the "roomId" extra, or the first room, and reports the chosen room when the
 * screen closes. The report is a RoomChooseEvent on EventBus plus a "room" extra returned with
 * RESULT_OK. The top-bar text option opens RoomManagerActivity, and each RoomListChangeEvent
 * reruns checkRoom so the list follows adds, renames and deletes. Event delivery is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.calsalio.room.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.room.manager.RoomChooseEvent;
import com.calsalio.room.manager.RoomListChangeEvent;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RoomListActivity extends BaseActivityWithProxy implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final boolean DEBUG = true;
    /**
     * Request code for startRoomListActivityWithRoomIdForResult; callers match it in
     * onActivityResult.
     */
    public static final int REQUEST_ROOM = 111;
    private static final String TAG = "DeviceLocationActivity";
    ArrayAdapter<String> adapter;
    CommonTopBar mCommonTopBar;
    ListView mListView;
    /**
     * The room reported on finish; while null, nothing is posted and no result is set.
     */
    private RoomModel backRoomModel = null;
    /**
     * Names shown by the adapter, in the same order as getRoomList, so a position indexes both.
     */
    final ArrayList<String> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_device_location);
        this.mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        this.mListView = (ListView) findViewById(R.id.list_base_device_location);
        this.mCommonTopBar.setUpNavigateMode();
        this.mCommonTopBar.setTitle(R.string.device_location);
        this.mCommonTopBar.setUpTextOption(-1, getString(R.string.room_manager), this);
        this.adapter = new ArrayAdapter<>(this, R.layout.widget_simple_list_item_single_choice, this.mList);
        this.mListView.setAdapter(this.adapter);
        // Looked up in the cached list only; a missing or unknown id gives null, and checkRoom
        // then falls back to the first room.
        this.backRoomModel = RoomManager.getInstance().getRoomByRoomId(getIntent().getStringExtra("roomId"));
        checkRoom();
        this.mListView.setOnItemClickListener(this);
        this.mProxy.registerEventBus();
    }

    @Override
    protected void onDestroy() {
        this.mProxy.unregisterEventBus();
        super.onDestroy();
    }

    /**
     * Reporting on finish means pressing back still delivers the preselected or fallback room;
     * the result must be set before finish to reach the caller.
     */
    @Override
    public void finish() {
        notifyRoomChooseEvent();
        super.finish();
    }

    private void notifyRoomChooseEvent() {
        if (this.backRoomModel != null) {
            RoomChooseEvent roomChooseEvent = new RoomChooseEvent(this.backRoomModel);
            EventBus.getDefault().post(roomChooseEvent);
            Intent intent = new Intent();
            intent.putExtra("room", this.backRoomModel);
            setResult(RESULT_OK, intent);
        }
    }

    public void checkRoom() {
        // getRoomList queries the database on each call, so one pass of checkRoom runs several
        // queries.
        if (RoomManager.getInstance().getRoomList() == null) {
            CommonToast.showShortToast(this.mContext, getString(R.string.device_room_loading_fail));
        } else if (RoomManager.getInstance().getRoomList().size() > 0) {
            this.mListView.setVisibility(View.VISIBLE);
            this.mList.clear();
            boolean isChecked = false;
            for (int i = 0; i < RoomManager.getInstance().getRoomList().size(); i++) {
                this.mList.add(RoomManager.getInstance().getRoomList().get(i).getRoomName());
                // On a match the stored model replaces backRoomModel, so the reported room carries
                // current data such as a new name.
                if (this.backRoomModel != null && RoomManager.getInstance().getRoomList().get(i).getRoomId().equals(this.backRoomModel.getRoomId())) {
                    isChecked = true;
                    if (this.mListView == null) {
                        this.mListView = (ListView) findViewById(R.id.list_base_device_location);
                    }
                    this.mListView.setItemChecked(i, true);
                    // Without a break, a later room with the same id would overwrite this choice.
                    this.backRoomModel = RoomManager.getInstance().getRoomList().get(i);
                }
            }
            // Fall back to the first room when the requested one is not in the list
            if (!isChecked) {
                this.mListView.setItemChecked(0, true);
                this.backRoomModel = RoomManager.getInstance().getRoomList().get(0);
            }
            // With an empty room list none of this runs, leaving the old names and selection in
            // place.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        RoomManagerActivity.startRoomManagerActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (RoomManager.getInstance().getRoomList() != null) {
            // Relies on getRoomList returning rooms in the same order that filled mList.
            this.backRoomModel = RoomManager.getInstance().getRoomList().get(position);
        }
        // finish posts the choice and sets the result.
        finish();
    }

    public static void startRoomListActivityWithRoomIdForResult(Activity activity, String roomId) {
        Intent intent = new Intent(activity, RoomListActivity.class);
        intent.putExtra("roomId", roomId);
        activity.startActivityForResult(intent, REQUEST_ROOM);
    }

    public static void startRoomListActivity(Context context) {
        context.startActivity(new Intent(context, RoomListActivity.class));
    }

    public static void startRoomListActivity(Context context, String roomId) {
        Intent intent = new Intent(context, RoomListActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    /**
     * EventBus calls this on the main thread, so it may update the list views directly.
     */
    public void onEventMainThread(RoomListChangeEvent roomListChangeEvent) {
        checkRoom();
    }
}
