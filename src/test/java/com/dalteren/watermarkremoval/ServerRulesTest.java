package com.dalteren.watermarkremoval;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The rules of the server stand-in that the app's jobs rest on, called as the app calls them.
 */
public class ServerRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    static JsonObject call(String api, String form) throws Exception {
        return JsonParser.parseString(TestServer.call(api, form)).getAsJsonObject();
    }

    static void assertAnswer(int code, String msg, JsonObject answer) {
        assertEquals(code, answer.get("code").getAsInt());
        assertEquals(msg, answer.get("msg").getAsString());
    }

    /**
     * Registers the phone and logs it in, giving its token.
     */
    static String account(String phone) throws Exception {
        call("sendSms", "phone=" + phone);
        call("register", "username=" + phone + "&code=" + TestServer.smsCode(phone));
        call("sendSms", "phone=" + phone);
        return call("login", "username=" + phone + "&code=" + TestServer.smsCode(phone)).getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void codesAreForOnePhoneAndOneUse() throws Exception {
        assertAnswer(400, "手机号格式不正确", call("sendSms", "phone=2380000000"));
        call("sendSms", "phone=13900000001");
        String code = TestServer.smsCode("13900000001");
        assertAnswer(400, "验证码错误", call("register", "username=13900000002&code=" + code));
        assertAnswer(200, "注册成功", call("register", "username=13900000001&code=" + code));
        assertAnswer(400, "验证码错误", call("login", "username=13900000001&code=" + code));
        call("sendSms", "phone=13900000001");
        assertAnswer(400, "该手机号已注册", call("register", "username=13900000001&code=" + TestServer.smsCode("13900000001")));
    }

    @Test
    public void tokensNameTheirUserUntilDeleted() throws Exception {
        assertAnswer(401, "登录已失效，请重新登录", call("getUserInfo", "token=nobody"));
        String token = account("13900000003");
        JsonObject user = call("getUserInfo", "token=" + token).getAsJsonObject("data");
        assertEquals("13900000003", user.get("username").getAsString());
        assertEquals("", user.get("vip").getAsString());
        assertAnswer(200, "注销成功", call("delUser", "token=" + token));
        assertAnswer(401, "登录已失效，请重新登录", call("getUserInfo", "token=" + token));
    }
}
