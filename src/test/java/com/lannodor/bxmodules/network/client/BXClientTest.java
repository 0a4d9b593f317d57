/*
 * Tests the network client against a local test API server. Replies are unwrapped into a Response
 * that holds either a result or an error. Cacheable replies are kept apart by user token. The
 * request interceptor adds the app key, the current user's token and a Content-Length for bodies.
 * Each test starts and ends logged out, because AccountManager is reached through getInstance()
 * and its current account would otherwise carry into the next test and change the headers and
 * cache keys.
 */
package com.lannodor.bxmodules.network.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalsaria.data.Account;
import com.jalsaria.data.AccountManager;
import com.jalsaria.data.GroupInfo;
import com.jalsaria.data.User;
import com.jalsaria.network.Response;
import com.jalsaria.testsupport.TestServers;
import com.lannodor.bxmodules.network.api.ApiChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import stub.marketplace.MarketplaceApiServer;

@RunWith(RobolectricTestRunner.class)
public class BXClientTest {
    /**
     * Server obtained from TestServers before each test; tests use it to register users and groups
     * and to count requests per API method.
     */
    private MarketplaceApiServer api;

    @Before
    public void setUp() throws Exception {
        api = TestServers.api();
        AccountManager.getInstance().logout();
    }

    @After
    public void logOut() {
        AccountManager.getInstance().logout();
    }

    /**
     * Builds the smallest account the client needs, a user id and a token, and makes it the
     * current account so later requests carry that token.
     */
    static void login(String userId, String token) {
        User user = new User();
        user.setId(userId);
        Account account = new Account();
        account.setUser(user);
        account.setToken(token);
        AccountManager.getInstance().setCurrentAccount(account);
    }

    @Test
    public void repliesAreUnwrappedAndErrorsReachTheCaller() throws Exception {
        // Made while logged out, so the server refuses it; the error is expected to carry code 1,
        // the login-required message and, in ext, the API method name.
        Response<ApiChat.SelfChatPeer> refused = ApiChat.enableChat("com.jalsaria.trinity", "1.0.0", "dev-1").execute();
        assertFalse(refused.isSuccess());
        assertEquals(1, refused.getError().getCode());
        assertEquals("请先登录", refused.getError().getMessage());
        assertEquals("Chat.enableChat", refused.getError().getExt());

        // Once user 31 is registered and logged in with the matching token, the same call
        // succeeds; the expected self id is "u31_1", built from user id 31.
        api.registerUser("31", "user-token-31", "小王", "http://img/31.png");
        login("31", "user-token-31");
        ApiChat.SelfChatPeer peer = ApiChat.enableChat("com.jalsaria.trinity", "1.0.0", "dev-1").execute().getResult();
        assertEquals("u31_1", peer.getSelfId());
        assertTrue(peer.getToken().length() > 0);

        Response<String> merged = ApiChat.mergeChatGroup("u30_1", "u31_1").execute();
        assertEquals("success", merged.getResult());

        // The relative path leaves the API root and reaches a route with no JSON reply; the client
        // is expected to turn that into code -1 with the generic network-error message.
        Response<String> notJson = BXClient.getClient().url("../../missing/").get().<String>makeCall(String.class).execute();
        assertEquals(-1, notJson.getError().getCode());
        assertEquals("网络错误，请稍候重试", notJson.getError().getMessage());

        // Binding port 0 lets the system pick a free port, and closing the socket before the
        // request leaves nothing listening there, so the connection fails. That failure is
        // expected as Integer.MIN_VALUE, apart from the -1 for an unreadable reply.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Response<String> unreachable = BxFullUrlClient.getClient().url("http://127.0.0.1:" + closedPort + "/x")
                .get().<String>makeCall(String.class).execute();
        assertEquals(Integer.MIN_VALUE, unreachable.getError().getCode());
    }

    @Test
    public void cacheableRepliesAreKeptPerUserToken() throws Exception {
        api.registerUser("41", "user-token-41", "甲", null);
        api.registerUser("42", "user-token-42", "乙", null);
        api.registerGroup("g41", "二手车群", null, "41");
        login("41", "user-token-41");
        // Counts are checked against this baseline rather than zero, so requests made before this
        // point don't affect the result.
        int before = api.requestCount("Chat.getGroupInfo");
        GroupInfo group = ApiChat.getGroupInfo("g41").execute().getResult();
        assertEquals("二手车群", group.getName());
        // A second identical call with the same token must not reach the server: across both calls
        // the count rises by exactly one.
        assertEquals("二手车群", ApiChat.getGroupInfo("g41").execute().getResult().getName());
        assertEquals("the second reply comes from the cache", before + 1, api.requestCount("Chat.getGroupInfo"));

        // User 42 has a different token, so the same group request misses the cache and the count
        // reaches before + 2.
        login("42", "user-token-42");
        ApiChat.getGroupInfo("g41").execute();
        assertEquals("another user's token misses the cache", before + 2, api.requestCount("Chat.getGroupInfo"));
    }

    @Test
    public void interceptorAddsAppKeyTokenWhileLoggedInAndPostLength() throws Exception {
        // The body {"a":"中"} is 9 characters, but 中 takes 3 bytes in UTF-8, so it is 8 + 3 = 11
        // bytes; the expected Content-Length of 11 shows the byte count is used.
        Request post = new Request.Builder().url("http://127.0.0.1/x")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"a\":\"中\"}")).build();
        Request out = new BXInterceptor().interceptRequest(post);
        assertEquals("YOUR_BAPI_APP_KEY", out.header(BXInterceptor.KEY_APP_KEY));
        // No account is set yet, so no user-token header is added.
        assertNull(out.header(BXInterceptor.KEY_USERTOKEN));
        assertEquals("11", out.header("Content-Length"));
        assertEquals(11, out.body().contentLength());

        login("51", "user-token-51");
        Request get = new BXInterceptor().interceptRequest(new Request.Builder().url("http://127.0.0.1/y").build());
        assertEquals("user-token-51", get.header(BXInterceptor.KEY_USERTOKEN));
        // A GET has no body, so no Content-Length is added.
        assertNull(get.header("Content-Length"));
        // After logout, a request stripped of its token header gets none back, so the token comes
        // from the account current at call time.
        AccountManager.getInstance().logout();
        assertNull(new BXInterceptor().interceptRequest(get.newBuilder().removeHeader(BXInterceptor.KEY_USERTOKEN).build())
                .header(BXInterceptor.KEY_USERTOKEN));
    }
}
