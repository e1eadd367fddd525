package com.calsalio.room.manager;

/**
 * 房间列表变化（加载、添加、修改、删除）
 */
public class RoomListChangeEvent {
}
