/*
 * Event that carries the room picked in the room list.
 */
package com.calsalio.room.manager;

import com.calsalio.room.model.RoomModel;

/**
 * 房间列表中选定了一个房间
 */
public class RoomChooseEvent {
    public final RoomModel roomModel;

    public RoomChooseEvent(RoomModel roomModel) {
        this.roomModel = roomModel;
    }
}
