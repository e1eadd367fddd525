/*
 * Stand-in cloud server, accounts: users, sign in, access and refresh tokens, the user's profile
 * and the location the server gives for the request's source.
 */
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class AccountArea {

    private final StandInServer server;

    public static final class User {
        public String userId;
        public String userName;
        public String phone;
        public String email;
        public String password;
        public String avatar;
        public String sex;
        public String birthday;
        public String city;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** Users signed in on another phone, with the time of that sign-in. */
    private final Map<String, String> signedInElsewhere = new HashMap<>();
    private final Map<String, String> sourceLocation = new HashMap<>();
    private int nextUserId;

    AccountArea(StandInServer server) {
        this.server = server;
        server.openRoute("v1/account/login", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                User user = userByAccount(call.param("account"));
                if (user != null && user.password.equals(call.param("password"))) {
                    signedInElsewhere.remove(user.userId);
                    return issueTokens(user.userId);
                }
                throw new StandInServer.ApiError(100021500, "账号或密码错误");
            }
        });
        server.openRoute("v1/account/token/refresh", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                String userId = refreshTokens.remove(call.param("refreshToken"));
                if (userId == null) {
                    throw new StandInServer.ApiError(100010102, "refreshToken expired");
                }
                return issueTokens(userId);
            }
        });
        server.userRoute("v1/user/get", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) {
                return users.get(call.userId);
            }
        });
        server.userRoute("v1/user/update", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) {
                User user = users.get(call.userId);
                if (call.opt("userName") != null) user.userName = call.opt("userName");
                if (call.opt("avatar") != null) user.avatar = call.opt("avatar");
                if (call.opt("sex") != null) user.sex = call.opt("sex");
                if (call.opt("birthday") != null) user.birthday = call.opt("birthday");
                if (call.opt("city") != null) user.city = call.opt("city");
                return null;
            }
        });
        server.userRoute("v1/user/getLocation", new StandInServer.Handler() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ApiError {
                if (sourceLocation.isEmpty()) {
                    throw new StandInServer.ApiError(100010500, "location unknown");
                }
                return sourceLocation;
            }
        });
    }

    void reset() {
        synchronized (server) {
            users.clear();
            accessTokens.clear();
            refreshTokens.clear();
            signedInElsewhere.clear();
            sourceLocation.clear();
            nextUserId = 1000;
        }
    }

    private Map<String, Object> issueTokens(String userId) {
        Map<String, Object> auth = new LinkedHashMap<>();
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        auth.put("accessToken", access);
        auth.put("refreshToken", refresh);
        auth.put("expiresIn", 7200);
        return auth;
    }

    /** The user an access token belongs to; a token error when it is unknown or taken over. */
    String userOfToken(String accessToken) throws StandInServer.ApiError {
        String userId = accessTokens.get(accessToken);
        if (userId == null) {
            throw new StandInServer.ApiError(100010101, "accessToken invalid");
        }
        if (signedInElsewhere.containsKey(userId)) {
            throw new StandInServer.ApiError(100021006, "a#" + signedInElsewhere.get(userId) + "#b");
        }
        return userId;
    }

    /** Adds a user who can sign in with the phone or the email; returns the user id. */
    public String addUser(String phone, String email, String password, String userName) {
        synchronized (server) {
            User user = new User();
            user.userId = String.valueOf(nextUserId++);
            user.phone = phone;
            user.email = email;
            user.password = password;
            user.userName = userName;
            users.put(user.userId, user);
            return user.userId;
        }
    }

    public User user(String userId) {
        synchronized (server) {
            return users.get(userId);
        }
    }

    public User userByAccount(String account) {
        synchronized (server) {
            for (User user : users.values()) {
                if (account.equals(user.phone) || account.equals(user.email)) {
                    return user;
                }
            }
            return null;
        }
    }

    /** The access tokens given so far stop working (the refresh tokens still work). */
    public void expireAccessTokens() {
        synchronized (server) {
            accessTokens.clear();
        }
    }

    /** The refresh tokens given so far stop working too. */
    public void expireRefreshTokens() {
        synchronized (server) {
            refreshTokens.clear();
        }
    }

    /** The user signs in on another phone at the given UTC time ("yyyy-MM-dd HH:mm:ss"). */
    public void signInElsewhere(String userId, String time) {
        synchronized (server) {
            signedInElsewhere.put(userId, time);
        }
    }

    /** The location the server gives for requests from this machine. */
    public void setSourceLocation(String province, String city, String district) {
        synchronized (server) {
            sourceLocation.put("province", province);
            sourceLocation.put("city", city);
            sourceLocation.put("address", district);
        }
    }
}
