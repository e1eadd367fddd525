/*
 * Stand-in cloud server, device sharing: an owner finds a user by phone or email and invites them
 * to one or several of the owner's devices (each invitation lands in the user's messages, where
 * MessageArea's accept makes it a share), revokes a share, and lists who a device is shared with,
 * the devices shared out and the devices shared with the user. The shares are MessageArea's.
 */
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShareArea {

    /** No such user, sharing with oneself, or no such share. */
    public static final int SHARE_REFUSED = 100022100;

    private final StandInServer server;

    ShareArea(StandInServer server) {
        this.server = server;
        server.userRoute("v1/user/getUserByAccount", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                AccountArea.User user = invitee(call);
                String deviceId = call.opt("deviceId");
                Map<String, Object> found = new LinkedHashMap<>();
                found.put("userId", user.userId);
                found.put("userName", user.userName);
                found.put("phone", user.phone);
                found.put("avatar", user.avatar);
                found.put("share", deviceId == null ? 1 : shareOf(deviceId, user.userId) != null ? 3
                        : server.message.invited(user.userId, deviceId) ? 2 : 1);
                return found;
            }
        });
        server.userRoute("v1/device/auth/invite", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                return invite(call, call.param("deviceId"));
            }
        });
        server.userRoute("v1/device/auth/multiInvite", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                return invite(call, call.param("deviceIds").split(","));
            }
        });
        server.userRoute("v1/device/auth/del", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                String deviceId = call.param("deviceId");
                String userId = call.opt("userId");
                // the owner revokes one user (or everyone); anyone else can only drop their own share
                if (!call.userId.equals(server.device.ownerOf(deviceId))) {
                    if (userId != null && !userId.equals(call.userId)) {
                        throw new StandInServer.ApiError(SHARE_REFUSED, "不是设备的主人");
                    }
                    userId = call.userId;
                }
                boolean removed = false;
                for (Iterator<MessageArea.Share> it = server.message.shares.iterator(); it.hasNext(); ) {
                    MessageArea.Share share = it.next();
                    if (share.deviceId.equals(deviceId) && (userId == null || share.userId.equals(userId))) {
                        it.remove();
                        removed = true;
                    }
                }
                if (!removed) {
                    throw new StandInServer.ApiError(SHARE_REFUSED, "没有这个分享");
                }
                return null;
            }
        });
        server.userRoute("v1/device/auth/getDeviceAuthUser", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                String deviceId = owned(call, call.param("deviceId"));
                List<Map<String, String>> users = new ArrayList<>();
                for (MessageArea.Share share : server.message.shares) {
                    if (share.deviceId.equals(deviceId)) {
                        AccountArea.User user = server.account.user(share.userId);
                        Map<String, String> row = new LinkedHashMap<>();
                        row.put("userId", user.userId);
                        row.put("userName", user.userName);
                        row.put("avatar", user.avatar);
                        row.put("authTime", share.authTime);
                        users.add(row);
                    }
                }
                return users;
            }
        });
        server.userRoute("v1/device/auth/getAuthDevice", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) {
                Map<String, Map<String, String>> devices = new LinkedHashMap<>();
                for (MessageArea.Share share : server.message.shares) {
                    if (call.userId.equals(server.device.ownerOf(share.deviceId)) && !devices.containsKey(share.deviceId)) {
                        devices.put(share.deviceId, device(share));
                    }
                }
                return new ArrayList<>(devices.values());
            }
        });
        server.userRoute("v1/device/auth/getAuthFriendDevice", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) {
                List<Map<String, String>> devices = new ArrayList<>();
                for (MessageArea.Share share : server.message.shares) {
                    if (share.userId.equals(call.userId) && server.device.ownerOf(share.deviceId) != null) {
                        devices.add(device(share));
                    }
                }
                return devices;
            }
        });
    }

    /** The user the account names; not the caller. */
    private AccountArea.User invitee(StandInServer.Call call) throws StandInServer.ApiError {
        AccountArea.User user = server.account.userByAccount(call.param("account"));
        if (user == null) {
            throw new StandInServer.ApiError(SHARE_REFUSED, "用户不存在");
        }
        if (user.userId.equals(call.userId)) {
            throw new StandInServer.ApiError(SHARE_REFUSED, "不能分享设备给自己");
        }
        return user;
    }

    private String owned(StandInServer.Call call, String deviceId) throws StandInServer.ApiError {
        if (!call.userId.equals(server.device.ownerOf(deviceId))) {
            throw new StandInServer.ApiError(SHARE_REFUSED, "不是设备的主人");
        }
        return deviceId;
    }

    /** Invites the account's user to each of the caller's devices not yet shared with or offered to them. */
    private Object invite(StandInServer.Call call, String... deviceIds) throws StandInServer.ApiError {
        AccountArea.User user = invitee(call);
        for (String deviceId : deviceIds) {
            owned(call, deviceId);
        }
        for (String deviceId : deviceIds) {
            if (shareOf(deviceId, user.userId) == null && !server.message.invited(user.userId, deviceId)) {
                server.message.addShareInvitation(user.userId, deviceId, call.userId,
                        server.device.infoOf(deviceId).get("deviceName"));
            }
        }
        return null;
    }

    /** The device's share with the user, or null. */
    MessageArea.Share shareOf(String deviceId, String userId) {
        for (MessageArea.Share share : server.message.shares) {
            if (share.deviceId.equals(deviceId) && share.userId.equals(userId)) {
                return share;
            }
        }
        return null;
    }

    /** A shared device as the share lists give it. */
    private Map<String, String> device(MessageArea.Share share) {
        Map<String, String> info = server.device.infoOf(share.deviceId);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("deviceId", share.deviceId);
        row.put("deviceName", info.get("deviceName"));
        row.put("macAddress", info.get("macAddress"));
        row.put("deviceIcon", info.get("productIcon"));
        row.put("authTime", share.authTime);
        return row;
    }
}
