package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The server's rules the user jobs rest on, asked over HTTP through the hosts file. */
public class StubServerTest {

    private final StubServer server = StubServer.ensureStarted();

    @Test
    public void tokenChecks() throws Exception {
        assertEquals(10010, post("/user/info", null, "").get("code").getAsInt());
        assertEquals(10010, post("/user/info", "Bearer ", "").get("code").getAsInt());
        assertEquals(10011, post("/user/info", "Token abc", "").get("code").getAsInt());
        assertEquals(10012, post("/user/info", "Bearer abc", "").get("code").getAsInt());
        String token = post("/user/register", null, "user_name=13600000001&user_pass=abc123&re_user_pass=abc123").get("data").getAsString();
        assertEquals("13600000001", post("/user/info", "Bearer " + token, "").getAsJsonObject("data").get("mobile").getAsString());
    }

    @Test
    public void loginAndResetPasswordWithSmsCode() throws Exception {
        post("/user/register", null, "user_name=13600000002&user_pass=abc123&re_user_pass=abc123");
        assertEquals(10001, post("/user/login", null, "user_name=13600000009&user_pass=abc123").get("code").getAsInt());
        assertEquals(10002, post("/user/login", null, "user_name=13600000002&user_pass=abc124").get("code").getAsInt());
        String code = post("/user/sendcode", null, "mobile=13600000002").get("data").getAsString();
        String reset = "mobile=13600000002&pass=new123&repass=new123&verifyCode=";
        assertEquals(30016, post("/user/reset_pass", null, reset + (code.equals("000000") ? "1" : "0") + "00000").get("code").getAsInt());
        assertEquals(20000, post("/user/reset_pass", null, reset + code).get("code").getAsInt());
        assertEquals(30016, post("/user/reset_pass", null, reset + code).get("code").getAsInt());
        assertEquals(20000, post("/user/login", null, "user_name=13600000002&user_pass=new123").get("code").getAsInt());
    }

    @Test
    public void adviserApplicationWaitsForReview() throws Exception {
        String auth = "Bearer " + post("/user/register", null, "user_name=13600000003&user_pass=abc123&re_user_pass=abc123").get("data").getAsString();
        server.store.images.put("/id.jpg", new byte[1]);
        String apply = "ia_name=张三&idCardNo=110101199001011234&sex=M&organization=某证券&certification_id=1&certificationNo=S001"
                + "&position_id=2&province=北京&city=北京&identification_photo=/id.jpg&tags=短线&intro=&employ_time=2010&mobile=13600000003";
        assertEquals(30802, post("/ia/ia_apply", auth, apply.replace("position_id=2", "position_id=3")).get("code").getAsInt());
        assertEquals(20000, post("/ia/ia_apply", auth, apply).get("code").getAsInt());
        assertEquals(30805, post("/ia/ia_apply", auth, apply).get("code").getAsInt());
        assertEquals(0, post("/ia/ia_check_status", auth, "").getAsJsonObject("data").get("ia_status").getAsInt());
        server.review("13600000003", false, "资料不全");
        JsonObject status = post("/ia/ia_check_status", auth, "").getAsJsonObject("data");
        assertEquals(2, status.get("ia_status").getAsInt());
        assertEquals("资料不全", status.get("disagree_desc").getAsString());
    }

    private static JsonObject post(String path, String auth, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.stocks-app.example/api" + path).openConnection();
        c.setDoOutput(true);
        if (auth != null)
            c.setRequestProperty("authorization", auth);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
