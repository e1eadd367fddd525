/*
 * Keeps the current house and a cached list of rooms, mirrored in the LitePal local database, and
 * sends room list, create, rename and delete requests through RoomApi. Each server callback
 * updates the database and cache on success, passes the result to the caller's ICallback and posts
 * a RoomListChangeEvent on the default EventBus so open screens reload; on failure it only
 * forwards the code and message. initRoom replaces every stored family, house and room with the
 * server's tree, while disinitRoom clears them locally. getRoomList rereads rooms from the
 * database and replaces the cache, whereas getRoomByRoomId searches only the cache.
 */
package com.calsalio.room.manager;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.room.api.RoomApi;
import com.calsalio.room.model.FamilyModel;
import com.calsalio.room.model.HouseModel;
import com.calsalio.room.model.RoomModel;
import com.calsalio.room.ui.RoomListActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RoomManager {
    private static volatile RoomManager mInstance;
    /**
     * Filled lazily by getHouse from the first stored house and reset to null by disinitRoom.
     */
    private HouseModel mHouseModel;
    /**
     * Starts as an empty synchronized list, but getRoomList and initRoom assign new list objects
     * to this field, so the synchronized wrapper only lasts until the first such assignment.
     */
    private List<RoomModel> mRoomModelList = Collections.synchronizedList(new ArrayList<RoomModel>());

    private RoomManager() {
    }

    private void notifyRoomListChange() {
        // The event carries no data; subscribers reread the rooms themselves.
        RoomListChangeEvent roomListChangeEvent = new RoomListChangeEvent();
        EventBus.getDefault().post(roomListChangeEvent);
    }

    /**
     * Lazy creation with a double check. The second null test inside the lock stops two threads
     * that both saw null from each building an instance; volatile lets no thread see it half built.
     */
    public static RoomManager getInstance() {
        if (mInstance == null) {
            synchronized (RoomManager.class) {
                if (mInstance == null) {
                    mInstance = new RoomManager();
                }
            }
        }
        return mInstance;
    }

    public HouseModel getHouse() {
        List<HouseModel> houseList;
        // The database is queried only while the field is null; once set, the same house is
        // returned until disinitRoom clears it, and an empty house table leaves it null.
        if (this.mHouseModel == null && (houseList = DataSupport.findAll(HouseModel.class)) != null && houseList.size() > 0) {
            this.mHouseModel = houseList.get(0);
        }
        return this.mHouseModel;
    }

    @Nullable
    public RoomModel getRoomByRoomId(String roomId) {
        // A null id returns null; otherwise the first cached room with an equal id wins.
        if (roomId != null && this.mRoomModelList != null) {
            for (RoomModel roomModel : this.mRoomModelList) {
                if (roomId.equals(roomModel.getRoomId())) {
                    return roomModel;
                }
            }
        }
        return null;
    }

    public List<RoomModel> getRoomList() {
        // Every call is a database query and swaps the cached list for the result.
        this.mRoomModelList = DataSupport.findAll(RoomModel.class);
        return this.mRoomModelList;
    }

    public void initRoom(ICallback<List<RoomModel>> callback) {
        // The overloads without an id pass -1 as the request id to RoomApi.
        getServerRoomList(callback, -1);
    }

    public void disinitRoom() {
        // Only local data is cleared; no server call is made and no event is posted.
        DataSupport.deleteAll(FamilyModel.class);
        DataSupport.deleteAll(HouseModel.class);
        DataSupport.deleteAll(RoomModel.class);
        if (this.mRoomModelList != null) {
            this.mRoomModelList.clear();
        }
        this.mHouseModel = null;
    }

    private void getServerRoomList(final ICallback<List<RoomModel>> callback, int id) {
        RoomApi.list(new ICallback<String>() {
            @Override
            public void onFailure(int code, String msg, int callbackId) {
                callback.onFailure(code, msg, callbackId);
            }

            @Override
            public void onSuccess(String response, int callbackId) {
                // The response is parsed as a JSON array of families, each holding houses that
                // hold rooms.
                List<FamilyModel> familyModelList = GsonUtil.getGsonInstance().fromJson(response, new TypeToken<List<FamilyModel>>() {
                }.getType());
                // Replace the local database with the server's family/house/room tree
                DataSupport.deleteAll(FamilyModel.class);
                DataSupport.deleteAll(HouseModel.class);
                DataSupport.deleteAll(RoomModel.class);
                if (RoomManager.this.mRoomModelList != null) {
                    RoomManager.this.mRoomModelList.clear();
                }
                // Saved parent first, family, then each of its houses, then each house's rooms, so
                // every level is stored before its children.
                for (FamilyModel familyModel : familyModelList) {
                    familyModel.save();
                    for (HouseModel houseModel : familyModel.getHouses()) {
                        houseModel.save();
                        for (RoomModel roomModel : houseModel.getRooms()) {
                            roomModel.save();
                        }
                    }
                }
                // Only the rooms of the first house of the first family are kept in memory, none
                // while the server has no family or house yet. Rooms of other houses are stored
                // but not cached.
                RoomManager.this.mRoomModelList = familyModelList.isEmpty() || familyModelList.get(0).getHouses().isEmpty()
                        ? new ArrayList<RoomModel>() : familyModelList.get(0).getHouses().get(0).getRooms();
                // The caller receives the very list object the manager keeps, so later add, rename
                // and delete calls change what it holds.
                callback.onSuccess(RoomManager.this.mRoomModelList, callbackId);
                RoomManager.this.notifyRoomListChange();
            }
        }, null, null, id);
    }

    public void addRoom(ICallback<String> callback, String roomName) {
        addRoom(callback, roomName, null, -1);
    }

    public void addRoom(ICallback<String> callback, String roomName, int id) {
        addRoom(callback, roomName, null, id);
    }

    public void addRoom(final ICallback<String> callback, final String roomName, String houseId, int id) {
        RoomApi.add(new ICallback<String>() {
            @Override
            public void onFailure(int code, String msg, int callbackId) {
                callback.onFailure(code, msg, callbackId);
            }

            @Override
            public void onSuccess(String response, int callbackId) {
                // Loads the house from the database if not yet cached, so the new room can point
                // at it; with no stored house it gets null.
                RoomManager.this.getHouse();
                // The server response string is used as the new room's id.
                RoomModel roomModel = new RoomModel(response, roomName, UserManager.getInstance().getUserModel().getUserId(), RoomManager.this.mHouseModel);
                // Cache and database are updated before the caller hears of success, and the event
                // comes last.
                RoomManager.this.mRoomModelList.add(roomModel);
                roomModel.save();
                callback.onSuccess(response, callbackId);
                RoomManager.this.notifyRoomListChange();
            }
        }, roomName, houseId, id);
    }

    public void modifyRoom(ICallback<String> callback, String roomId, String roomName) {
        modifyRoom(callback, roomId, roomName, -1);
    }

    public void modifyRoom(final ICallback<String> callback, final String roomId, final String roomName, int id) {
        RoomApi.update(new ICallback<String>() {
            @Override
            public void onFailure(int code, String msg, int callbackId) {
                callback.onFailure(code, msg, callbackId);
            }

            @Override
            public void onSuccess(String response, int callbackId) {
                // Unlike addRoom, the caller is told of success before the local copy is renamed.
                callback.onSuccess(response, callbackId);
                // The row comes from the database, not the cache; removing and re-adding it moves
                // the room to the end of the cached list.
                List<RoomModel> roomModelList = DataSupport.where("roomId = ?", roomId).find(RoomModel.class);
                if (roomModelList != null && !roomModelList.isEmpty()) {
                    RoomModel roomModel = roomModelList.get(0);
                    RoomManager.this.mRoomModelList.remove(roomModel);
                    roomModel.setRoomName(roomName);
                    RoomManager.this.mRoomModelList.add(roomModel);
                    // Writes the new name to every row whose roomId matches.
                    roomModel.updateAll("roomId = ?", roomId);
                }
                // Posted even when no stored row had that id.
                RoomManager.this.notifyRoomListChange();
            }
        }, roomId, roomName, id);
    }

    public void deleteRoom(ICallback<String> callback, String roomId) {
        deleteRoom(callback, roomId, -1);
    }

    public void deleteRoom(final ICallback<String> callback, final String roomId, int id) {
        RoomApi.delete(new ICallback<String>() {
            @Override
            public void onFailure(int code, String msg, int callbackId) {
                callback.onFailure(code, msg, callbackId);
            }

            @Override
            public void onSuccess(String response, int callbackId) {
                // Database rows go first, then the cached entry.
                DataSupport.deleteAll(RoomModel.class, "roomId = ?", roomId);
                RoomModel deletedRoom = null;
                // The loop does not stop at a match, so the last cached room with that id is
                // chosen; with no match deletedRoom stays null.
                for (RoomModel roomModel : RoomManager.this.mRoomModelList) {
                    if (roomId.equals(roomModel.getRoomId())) {
                        deletedRoom = roomModel;
                    }
                }
                RoomManager.this.mRoomModelList.remove(deletedRoom);
                // Here the event is posted before the caller's callback, the reverse of addRoom.
                RoomManager.this.notifyRoomListChange();
                callback.onSuccess(response, callbackId);
            }
        }, roomId, id);
    }

    public static void startRoomListActivity(Context context) {
        RoomListActivity.startRoomListActivity(context);
    }

    public static void startRoomListActivity(Context context, String roomId) {
        RoomListActivity.startRoomListActivity(context, roomId);
    }
}
