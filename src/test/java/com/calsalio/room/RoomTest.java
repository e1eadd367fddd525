/*
 * Robolectric tests for rooms. They add rooms and swipe them away in RoomManagerActivity, rename a
 * room through RoomManager, and read the room that RoomListActivity returns. They also load rooms
 * for a user with no house. Screens are reached from MainActivity through the intents their taps
 * start. Outcomes are checked in the UI and in StandInServer's room names for each user. idleUntil
 * waits on a visible row count or on a value set by an ICallback.
 */
package com.calsalio.room;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calsalio.common.R;
import com.calsalio.common.callback.ICallback;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;
import com.calsalio.room.ui.AddRoomActivity;
import com.calsalio.room.ui.RoomListActivity;
import com.calsalio.room.ui.RoomManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import het.com.zm.MainActivity;
import het.com.zm.app.AppTestRunner;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class RoomTest {

    /** Swipes the row left and taps the delete button that shows. */
    private static void swipeDelete(ListView list, int position) {
        // position is a child index among the visible rows, so that row must be on screen.
        View row = list.getChildAt(position);
        // The touches run through the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A leftward swipe from x 300 through 150 to 20 at that height shows the row's delete
        // button.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, y, 0));
        // The delete button is the content of the newest popup window, and tapping it deletes the
        // row.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
    }

    @Test
    public void addAndDeleteRoomsKeepingTheLastOne() {
        String userId = signIn("13900000001", "小张");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(het.com.zm.R.id.main_room).performClick();
        RoomManagerActivity manager = Robolectric.buildActivity(RoomManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = manager.findViewById(R.id.listView_RoomManager);
        // A new user starts with one room.
        idleUntil(() -> list.getChildCount() == 1);

        manager.findViewById(R.id.right_img_one).performClick();
        Intent toAdd = shadowOf(manager).getNextStartedActivity();
        AddRoomActivity add = Robolectric.buildActivity(AddRoomActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.editText_AddRoom)).setText("书房");
        add.findViewById(R.id.right_text).performClick();
        idleUntil(add::isFinishing);
        idleUntil(() -> list.getChildCount() == 2);
        // On the server, the added room follows the existing one.
        assertEquals(Arrays.asList("客厅", "书房"), StandInServer.get().room.roomNames(userId));

        // Deleting the second row succeeds and shows the room-deleted toast.
        swipeDelete(list, 1);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("房间已删除", ShadowToast.getTextOfLatestToast());
        // Deleting the only remaining room is refused with a toast, and the server still lists it.
        swipeDelete(list, 0);
        assertEquals("至少保留一个房间", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("客厅"), StandInServer.get().room.roomNames(userId));
    }

    @Test
    public void roomPickerGivesItsRoomBackOnBackAndRenamesAreSeen() {
        String userId = signIn("13900000002", "小赵");
        // Signing in loads the rooms into RoomManager; this waits until the single default room is
        // there.
        idleUntil(() -> RoomManager.getInstance().getRoomList().size() == 1);
        final String roomId = RoomManager.getInstance().getRoomList().get(0).getRoomId();
        final boolean[] renamed = new boolean[1];
        // onSuccess sets the flag. After that, both RoomManager's cache and the server must show
        // the new name.
        RoomManager.getInstance().modifyRoom(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                renamed[0] = true;
            }

            @Override
            public void onFailure(int code, String msg, int id) {
            }
        }, roomId, "主卧");
        idleUntil(() -> renamed[0]);
        assertEquals("主卧", RoomManager.getInstance().getRoomByRoomId(roomId).getRoomName());
        assertEquals(Collections.singletonList("主卧"), StandInServer.get().room.roomNames(userId));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomListActivity.class).putExtra("roomId", roomId);
        RoomListActivity picker = Robolectric.buildActivity(RoomListActivity.class, intent).setup().get();
        // Leaving with back still gives RESULT_OK, with the room as the Serializable extra "room",
        // carrying the renamed name.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        RoomModel room = (RoomModel) shadowOf(picker).getResultIntent().getSerializableExtra("room");
        assertEquals("主卧", room.getRoomName());
    }

    @Test
    public void aFamilyWithNoHouseLoadsNoRooms() {
        String userId = signIn("13900000003", "小孙");
        // With the user's houses removed, initRoom must still succeed with an empty list and leave
        // RoomManager's list empty.
        StandInServer.get().room.removeHouses(userId);
        final List<?>[] loaded = new List<?>[1];
        RoomManager.getInstance().initRoom(new ICallback<List<RoomModel>>() {
            @Override
            public void onSuccess(List<RoomModel> rooms, int id) {
                loaded[0] = rooms;
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                fail(msg);
            }
        });
        idleUntil(() -> loaded[0] != null);
        assertTrue(loaded[0].isEmpty());
        assertTrue(RoomManager.getInstance().getRoomList().isEmpty());
    }
}
