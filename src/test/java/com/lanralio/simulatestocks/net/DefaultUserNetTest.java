package com.lanralio.simulatestocks.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import stubserver.StubServer;

/** The app's own net code reaches the stand-in server through the hosts file and gets its answers. */
@RunWith(RobolectricTestRunner.class)
public class DefaultUserNetTest {

    @Test
    public void registerThenLoginGivesTheServersToken() throws Exception {
        StubServer server = StubServer.ensureStarted();
        DefaultUserNet net = new DefaultUserNet();
        JSONObject reg = call(h -> net.register("13700000001", "pass123", "pass123", h));
        assertEquals(20000, reg.getInt("code"));
        assertEquals(10002, call(h -> net.login("13700000001", "wrong1", h)).getInt("code"));
        JSONObject login = call(h -> net.login("13700000001", "pass123", h));
        assertEquals(20000, login.getInt("code"));
        String uid = server.store.tokens.get(login.getString("data"));
        assertEquals("13700000001", server.store.users.get(uid).mobile);
    }

    private static JSONObject call(Consumer<TextHttpResponseHandler> request) throws Exception {
        String[] reply = new String[1];
        request.accept(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                reply[0] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable t) {
                reply[0] = "{\"code\":" + status + "}";
            }
        });
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return new JSONObject(reply[0]);
    }
}
