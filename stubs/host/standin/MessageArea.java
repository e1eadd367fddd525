/*
 * Stand-in cloud server, messages: each user's system messages and device-share invitations,
 * newest first; deleting, marking read, and accepting an invitation, which makes the device one
 * the invited user has been given.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MessageArea {

    private final StandInServer server;

    private static final class Message {
        String userId;
        boolean read;
        /** What the app is sent. */
        final Map<String, String> row = new LinkedHashMap<>();
    }

    /** A device given to a user by its owner, once the user accepted the invitation. */
    public static final class Share {
        public String deviceId;
        public String deviceName;
        public String fromUserId;
        public String userId;
        public String authTime;
    }

    /** Oldest first. */
    private final List<Message> messages = new ArrayList<>();
    /** The accepted shares; ShareArea lists and revokes them. */
    final List<Share> shares = new ArrayList<>();
    private int nextMessageId;

    MessageArea(StandInServer server) {
        this.server = server;
        server.userRoute("v1/app/cms/message/getListByPage", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                // with a messageId, the messages older than that one
                String after = call.opt("messageId");
                List<Map<String, String>> rows = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).userId.equals(call.userId) && (after == null
                            || Integer.parseInt(messages.get(i).row.get("messageId")) < Integer.parseInt(after))) {
                        rows.add(messages.get(i).row);
                    }
                }
                return FeedbackArea.page(rows, call);
            }
        });
        server.userRoute("v1/app/cms/message/delete", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                messages.remove(messageOf(call));
                return null;
            }
        });
        server.userRoute("v1/app/cms/message/update", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                messageOf(call).read = true;
                return null;
            }
        });
        server.userRoute("v1/device/auth/agree", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                String deviceId = call.param("deviceId");
                if (!accept(call.userId, deviceId)) {
                    throw new StandInServer.ApiError(100022100, "no invitation to device " + deviceId);
                }
                return null;
            }
        });
    }

    void reset() {
        synchronized (server) {
            messages.clear();
            shares.clear();
            nextMessageId = 0;
        }
    }

    private Message messageOf(StandInServer.Call call) throws StandInServer.ApiError {
        String messageId = call.param("messageId");
        for (Message message : messages) {
            if (message.userId.equals(call.userId) && message.row.get("messageId").equals(messageId)) {
                return message;
            }
        }
        throw new StandInServer.ApiError(100010201, "no such message " + messageId);
    }

    private String add(String userId, String messageType, String title, String description) {
        Message message = new Message();
        message.userId = userId;
        message.row.put("messageId", String.valueOf(++nextMessageId));
        message.row.put("title", title);
        message.row.put("description", description);
        message.row.put("createTime", String.valueOf(System.currentTimeMillis()));
        message.row.put("messageType", messageType);
        message.row.put("status", "1");
        messages.add(message);
        return message.row.get("messageId");
    }

    /** A system message (type "0") for the user; returns its id. */
    public String addSystemMessage(String userId, String title, String description) {
        synchronized (server) {
            return add(userId, "0", title, description);
        }
    }

    /** An invitation (type "2", status "1") to share the device, from its owner; returns its id. */
    public String addShareInvitation(String toUserId, String deviceId, String fromUserId, String deviceName) {
        synchronized (server) {
            AccountArea.User from = server.account.user(fromUserId);
            String messageId = add(toUserId, "2", from.userName != null ? from.userName : from.phone,
                    "邀请您共享设备“" + deviceName + "”");
            Message message = messages.get(messages.size() - 1);
            message.row.put("businessParam", deviceId);
            message.row.put("deviceName", deviceName);
            message.row.put("fromUserId", fromUserId);
            return messageId;
        }
    }

    /** The user's invitation to the device not yet accepted, or null. */
    private Message invitation(String userId, String deviceId) {
        for (Message message : messages) {
            if (message.userId.equals(userId) && "2".equals(message.row.get("messageType"))
                    && "1".equals(message.row.get("status")) && deviceId.equals(message.row.get("businessParam"))) {
                return message;
            }
        }
        return null;
    }

    /** The user accepts the invitation to the device: the device is shared with them. False when there is none. */
    public boolean accept(String userId, String deviceId) {
        synchronized (server) {
            Message message = invitation(userId, deviceId);
            if (message == null) {
                return false;
            }
            message.row.put("status", "2");
            Share share = new Share();
            share.deviceId = deviceId;
            share.deviceName = message.row.get("deviceName");
            share.fromUserId = message.row.get("fromUserId");
            share.userId = userId;
            share.authTime = String.valueOf(System.currentTimeMillis());
            shares.add(share);
            return true;
        }
    }

    /** Whether the user has an invitation to the device not yet accepted. */
    boolean invited(String userId, String deviceId) {
        return invitation(userId, deviceId) != null;
    }

    /** The devices the user accepted, oldest first. */
    public List<Share> sharesOf(String userId) {
        synchronized (server) {
            List<Share> of = new ArrayList<>();
            for (Share share : shares) {
                if (share.userId.equals(userId)) {
                    of.add(share);
                }
            }
            return of;
        }
    }

    /** The user stops using the device shared with them, as from their own phone. */
    public void drop(String userId, String deviceId) {
        synchronized (server) {
            shares.removeIf(share -> share.userId.equals(userId) && share.deviceId.equals(deviceId));
        }
    }

    /** The message's ids of the user, newest first, with "(read)" after those marked read. */
    public List<String> messagesOf(String userId) {
        synchronized (server) {
            List<String> of = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message message = messages.get(i);
                if (message.userId.equals(userId)) {
                    of.add(message.row.get("messageId") + (message.read ? " (read)" : ""));
                }
            }
            return of;
        }
    }
}
