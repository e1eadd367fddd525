/*
 * Checks the signed network layer against StandInServer. loadProfile and profileFailure ask
 * UserManager for the profile and run the looper until the callback has stored a user or a failure
 * code. The first test rebuilds the sign from the params the server received. The second checks
 * that an expired access token leads to a refresh and a replay with the new token. The third
 * checks that a skewed server clock is learned once, and that a second clock error soon after is
 * passed to the caller.
 */
package com.calsalio.common.business;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.business.network.TimeDiffDeal;
import com.calsalio.common.callback.ICallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import het.com.zm.app.AppTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import het.com.zm.ZMConstant;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class NetworkTest {

    /**
     * All three tests read requests from this one server instance.
     */
    private final StandInServer server = StandInServer.get();

    private UserModel loadProfile() {
        // A one-element array lets the anonymous callback hand back the user.
        final UserModel[] result = new UserModel[1];
        UserManager.getInstance().getUserInfo(new ICallback<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel, int id) {
                result[0] = userModel;
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // An unexpected failure becomes an AssertionError carrying the code and message.
                throw new AssertionError(code + " " + msg);
            }
        }, -1);
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    /** Asks for the profile and returns the failure code it gets. */
    private int profileFailure() {
        final int[] code = new int[1];
        UserManager.getInstance().getUserInfo(new ICallback<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel, int id) {
                throw new AssertionError("no failure");
            }

            @Override
            public void onFailure(int failure, String msg, int id) {
                code[0] = failure;
            }
        }, -1);
        // The wait ends only once a nonzero code arrives.
        idleUntil(() -> code[0] != 0);
        return code[0];
    }

    @Test
    public void signedRequestCarriesCommonParamsAndSign() throws Exception {
        signIn("13900000001", "小张");
        long before = System.currentTimeMillis();
        loadProfile();

        // A TreeMap orders the params by key, the order in which the sign string lists them.
        Map<String, String> sent = new TreeMap<>(server.lastParams("v1/user/get"));
        assertEquals(ZMConstant.APP_ID, sent.get("appId"));
        assertEquals(TokenManager.getInstance().getAuthModel().getAccessToken(), sent.get("accessToken"));
        assertTrue(Long.parseLong(sent.get("timestamp")) >= before);
        // The sign is removed because it is not part of its own input.
        String sign = sent.remove("sign");
        // The input is "POST", the path, each sorted key=value followed by "&", then the secret.
        // For accessToken=t and appId=a it is "POST/v1/user/getaccessToken=t&appId=a&" plus the
        // secret.
        StringBuilder expected = new StringBuilder("POST/v1/user/get");
        for (Map.Entry<String, String> entry : sent.entrySet()) {
            expected.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        expected.append(ZMConstant.APP_SECRET);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(expected.toString().getBytes("UTF-8"));
        // The MD5 is formatted as 32 lowercase hex digits; %032x keeps leading zeros that
        // BigInteger would drop.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
    }

    @Test
    public void tokenErrorRefreshesAndReplays() {
        signIn("13900000002", "小赵");
        String oldToken = TokenManager.getInstance().getAuthModel().getAccessToken();
        // Only access tokens expire here, so the refresh token still works.
        server.account.expireAccessTokens();

        assertEquals("小赵", loadProfile().getUserName());

        List<String> calls = server.requests();
        // The last three requests are the rejected fetch, the token refresh and the replayed
        // fetch.
        assertEquals(Arrays.asList("POST v1/user/get", "POST v1/account/token/refresh", "POST v1/user/get"),
                calls.subList(calls.size() - 3, calls.size()));
        String newToken = TokenManager.getInstance().getAuthModel().getAccessToken();
        // The replay must use a different token from the one first signed in with.
        assertTrue(!newToken.equals(oldToken));
        assertEquals(newToken, server.lastParams("v1/user/get").get("accessToken"));
    }

    @Test
    public void skewedClockIsCorrected() {
        signIn("13900000003", "小钱");
        long hour = 60 * 60 * 1000;
        // The server's clock runs one hour ahead of the device.
        server.setClockSkew(hour);

        assertEquals("小钱", loadProfile().getUserName());

        // The learned difference must be within a minute of the hour of skew.
        assertTrue(Math.abs(TimeDiffDeal.getTimeDiff() - hour) < 60 * 1000);
        long sent = Long.parseLong(server.lastParams("v1/user/get").get("timestamp"));
        // Timestamps sent after the correction are shifted by the learned difference.
        assertTrue(Math.abs(sent - (System.currentTimeMillis() + hour)) < 60 * 1000);

        // a second clock error within 20 s is not replayed: the caller is told
        server.setClockSkew(2 * hour);
        // 100010104 is the failure code the caller must get for the second clock error.
        assertEquals(100010104, profileFailure());
    }
}
