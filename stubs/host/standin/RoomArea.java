/*
 * Stand-in cloud server, rooms: each user's family, its house and the house's rooms. A user's family
 * is made with one house and one room the first time it is needed, as the cloud gives a new user.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RoomArea {

    private final StandInServer server;

    static final class Room {
        String roomId;
        String roomName;
        String houseId;
    }

    static final class House {
        String houseId;
        String houseName;
        String familyId;
        List<Room> rooms = new ArrayList<>();
    }

    static final class Family {
        String familyId;
        String familyName;
        List<House> houses = new ArrayList<>();
    }

    private final Map<String, Family> families = new HashMap<>();
    private int nextId;

    RoomArea(StandInServer server) {
        this.server = server;
        server.userRoute("v1/room/list", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) {
                List<Family> list = new ArrayList<>();
                list.add(family(call.userId));
                return list;
            }
        });
        server.userRoute("v1/room/add", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                String roomName = call.param("roomName");
                if (roomName.trim().isEmpty()) {
                    throw new StandInServer.ApiError(100010200, "roomName empty");
                }
                return addRoom(family(call.userId).houses.get(0), roomName).roomId;
            }
        });
        server.userRoute("v1/room/update", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                room(call.userId, call.param("roomId")).roomName = call.param("roomName");
                return null;
            }
        });
        server.userRoute("v1/room/delete", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                Room room = room(call.userId, call.param("roomId"));
                for (House house : family(call.userId).houses) {
                    house.rooms.remove(room);
                }
                return null;
            }
        });
    }

    void reset() {
        synchronized (server) {
            families.clear();
            nextId = 1;
        }
    }

    private Family family(String userId) {
        Family family = families.get(userId);
        if (family == null) {
            family = new Family();
            family.familyId = "f" + nextId++;
            family.familyName = "我的家庭";
            House house = new House();
            house.houseId = "h" + nextId++;
            house.houseName = "我的家";
            house.familyId = family.familyId;
            family.houses.add(house);
            addRoom(house, "客厅");
            families.put(userId, family);
        }
        return family;
    }

    private Room addRoom(House house, String roomName) {
        Room room = new Room();
        room.roomId = "r" + nextId++;
        room.roomName = roomName;
        room.houseId = house.houseId;
        house.rooms.add(room);
        return room;
    }

    /** The user's room with this id; an error when the user has none. */
    Room room(String userId, String roomId) throws StandInServer.ApiError {
        for (House house : family(userId).houses) {
            for (Room room : house.rooms) {
                if (room.roomId.equals(roomId)) return room;
            }
        }
        throw new StandInServer.ApiError(100023000, "room not exist");
    }

    /** Takes the user's houses away, as the cloud has none for some newly registered accounts. */
    public void removeHouses(String userId) {
        synchronized (server) {
            family(userId).houses.clear();
        }
    }

    /** The names of the user's rooms, in the order they were added. */
    public List<String> roomNames(String userId) {
        synchronized (server) {
            List<String> names = new ArrayList<>();
            for (House house : family(userId).houses) {
                for (Room room : house.rooms) names.add(room.roomName);
            }
            return names;
        }
    }
}
