package com.calsalio.room.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.HttpUtils;

import java.util.TreeMap;

/**
 * 房间接口：家庭/房子/房间列表，房间的添加、改名、删除
 */
public class RoomApi {
    /**
     * All room endpoints live under this prefix.
     */
    private static final String ROOM = "v1/room/";

    /**
     * 成功时返回家庭列表的 json：[{familyId, familyName, houses:[{houseId, houseName, rooms:[{roomId, roomName}]}]}]
     *
     * @param familyId 为空时返回全部家庭
     * @param houseId  为空时返回全部房子
     */
    public static void list(ICallback<String> callback, String familyId, String houseId, int id) {
        TreeMap<String, String> params = new TreeMap<>();
        HttpUtils.putIfNotNull(params, "familyId", familyId);
        HttpUtils.putIfNotNull(params, "houseId", houseId);
        // A null family or house filter is left out of the parameters.
        commit(callback, params, "list", id);
    }

    /**
     * 成功时返回新房间的 roomId
     *
     * @param houseId 为空时加到默认的房子
     */
    public static void add(ICallback<String> callback, String roomName, String houseId, int id) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomName", roomName);
        HttpUtils.putIfNotNull(params, "houseId", houseId);
        commit(callback, params, "add", id);
    }

    public static void update(ICallback<String> callback, String roomId, String roomName, int id) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        // Both the roomId and the new name are always sent.
        params.put("roomName", roomName);
        commit(callback, params, "update", id);
    }

    public static void delete(ICallback<String> callback, String roomId, int id) {
        TreeMap<String, String> params = new TreeMap<>();
        // Only the roomId is sent. The server decides what happens to devices in that room.
        params.put("roomId", roomId);
        commit(callback, params, "delete", id);
    }

    /**
     * The id is passed through so callers can tell their requests apart in the callback.
     */
    private static void commit(ICallback<String> callback, TreeMap<String, String> params, String path, int id) {
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + ROOM + path)
                .setId(id)
                .setHttps()
                .setSign()
                .commit();
    }
}
