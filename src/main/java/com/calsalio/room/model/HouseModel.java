/*
 * LitePal model of one house in a family. It exposes its rooms and its id, which RoomModel's
 * constructor copies into houseId.
 */
package com.calsalio.room.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;
import java.util.List;

/**
 * 家庭里的一处房子及其房间
 */
public class HouseModel extends DataSupport implements Serializable {
    private String houseId;
    private String houseName;
    private String familyId;
    private List<RoomModel> rooms;

    public String getHouseId() {
        return houseId;
    }

    public List<RoomModel> getRooms() {
        return rooms;
    }
}
