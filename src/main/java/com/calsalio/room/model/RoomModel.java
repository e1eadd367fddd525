/*
 * LitePal model of a room. Two RoomModel objects are equal when their roomId strings match,
 * whatever their name, user or house, so a lookup such as indexOf finds a room that was loaded
 * separately.
 */
package com.calsalio.room.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 房间，字段名即服务器 json 的键；同一个 roomId 即同一个房间
 */
public class RoomModel extends DataSupport implements Serializable {
    private String roomId;
    private String roomName;
    private String userId;
    private String houseId;
    /**
     * 所属的房子，只在内存中，不存库
     */
    private HouseModel house;

    public RoomModel() {
    }

    public RoomModel(String roomId, String roomName, String userId, HouseModel house) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.userId = userId;
        this.house = house;
        // houseId is taken from the house so the stored row keeps the link even though house
        // itself is not saved; a null house leaves houseId null.
        this.houseId = house != null ? house.getHouseId() : null;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public boolean equals(Object o) {
        // If roomId is null, equals returns false, and hashCode returns 0 in that case.
        return o instanceof RoomModel && roomId != null && roomId.equals(((RoomModel) o).roomId);
    }

    @Override
    public int hashCode() {
        return roomId != null ? roomId.hashCode() : 0;
    }
}
