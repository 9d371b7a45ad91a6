/*
 * Plain JUnit tests, without Robolectric, of the local server's rules: SMS codes, registration and
 * login, tokens, plans and orders, the signed order string, and the removal job. call sends a form
 * to a named API through TestServer.call and parses the JSON answer, and assertAnswer checks its
 * code and msg. account registers and logs in a phone in four calls, and MembershipTest reuses it
 * to get tokens. Each test uses its own phone numbers, so accounts in the shared state do not
 * collide.
 */
package com.dalteren.watermarkremoval;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        // Register uses up a code, so a fresh one is sent before login.
        call("sendSms", "phone=" + phone);
        call("register", "username=" + phone + "&code=" + TestServer.smsCode(phone));
        call("sendSms", "phone=" + phone);
        return call("login", "username=" + phone + "&code=" + TestServer.smsCode(phone)).getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void codesAreForOnePhoneAndOneUse() throws Exception {
        // A 10-digit number fails the phone format check.
        assertAnswer(400, "手机号格式不正确", call("sendSms", "phone=2380000000"));
        call("sendSms", "phone=13900000001");
        String code = TestServer.smsCode("13900000001");
        // A code is bound to the phone it was sent to, so one sent to the number ending 01 fails
        // for the one ending 02.
        assertAnswer(400, "验证码错误", call("register", "username=13900000002&code=" + code));
        assertAnswer(200, "注册成功", call("register", "username=13900000001&code=" + code));
        // The same code, already spent on register, is refused for login.
        assertAnswer(400, "验证码错误", call("login", "username=13900000001&code=" + code));
        call("sendSms", "phone=13900000001");
        // Even a fresh, valid code cannot register a phone twice.
        assertAnswer(400, "该手机号已注册", call("register", "username=13900000001&code=" + TestServer.smsCode("13900000001")));
    }

    @Test
    public void tokensNameTheirUserUntilDeleted() throws Exception {
        assertAnswer(401, "登录已失效，请重新登录", call("getUserInfo", "token=nobody"));
        String token = account("13900000003");
        JsonObject user = call("getUserInfo", "token=" + token).getAsJsonObject("data");
        assertEquals("13900000003", user.get("username").getAsString());
        // A new account has an empty vip field.
        assertEquals("", user.get("vip").getAsString());
        assertAnswer(200, "注销成功", call("delUser", "token=" + token));
        // Once the user is deleted, its token no longer names anyone.
        assertAnswer(401, "登录已失效，请重新登录", call("getUserInfo", "token=" + token));
    }

    @Test
    public void ordersNeedAUserAPlanAndSignTheirString() throws Exception {
        JsonObject plans = call("vipPrice", "");
        assertEquals(5, plans.getAsJsonArray("data").size());
        assertEquals("永久会员", plans.getAsJsonArray("data").get(4).getAsJsonObject().get("vip").getAsString());
        assertAnswer(401, "登录已失效，请重新登录", call("createOrder", "token=nobody&vip_id=1"));
        String token = account("13900000004");
        // There are 5 plans, so vip_id 6 is unknown.
        assertAnswer(400, "套餐不存在", call("createOrder", "token=" + token + "&vip_id=6"));
        assertAnswer(400, "订单不存在", call("alipay", "order_no=nothing"));
        String orderNo = call("createOrder", "token=" + token + "&vip_id=4").getAsJsonObject("data").get("order_no").getAsString();

        // the order string: the sorted parameters, signed SHA256withRSA by the server's merchant key
        Map<String, String> params = new TreeMap<>();
        // Each pair is split at its first '=', so an '=' inside a value survives, and the value is
        // URL-decoded. The TreeMap keeps keys sorted for rebuilding the signed content.
        for (String pair : TestServer.call("alipay", "order_no=" + orderNo).split("&")) {
            params.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        // biz_content must carry this order's number and plan 4's price of 99.90.
        assertTrue(params.get("biz_content").contains("\"out_trade_no\":\"" + orderNo + "\"") && params.get("biz_content").contains("\"total_amount\":\"99.90\""));
        // sign is removed from the map before rebuilding, because it is not part of the signed
        // content.
        byte[] sign = Base64.getDecoder().decode(params.remove("sign"));
        StringBuilder content = new StringBuilder();
        // This rebuilds key=value pairs in sorted key order with decoded values, joined by '&'
        // with none before the first pair.
        for (Map.Entry<String, String> e : params.entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        // Only the merchant private key is on disk, so the public key is rebuilt from its modulus
        // and public exponent to verify the signature.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Files.readAllBytes(new File(TestServer.data, "merchant_key.der").toPath())));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
        verifier.update(content.toString().getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(sign));
    }

    @Test
    public void removalFillsTheBoxBetweenItsSidesWithinThePicture() throws Exception {
        // a 10 x 3 picture: black in column 0, white in column 9, red between
        BufferedImage picture = new BufferedImage(10, 3, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 10; x++) {
                picture.setRGB(x, y, x == 0 ? 0 : x == 9 ? 0xFFFFFF : 0xFF0000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        // The upload is a hand-written multipart body with boundary "part" and one "image" field.
        // The answer's data.path names the stored file used below.
        HttpURLConnection upload = (HttpURLConnection) new URL(TestServer.url + "api/uploadImage").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        upload.getOutputStream().write(("--part\r\nContent-Disposition: form-data; name=\"image\"; filename=\"picture.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        upload.getOutputStream().write(png.toByteArray());
        upload.getOutputStream().write("\r\n--part--\r\n".getBytes(StandardCharsets.UTF_8));
        String answer = new String(upload.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String path = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("path").getAsString();

        assertAnswer(400, "图片不存在", call("image_watermark_removal", "image=none.png&left=1&top=0&width=8&height=3"));
        // left 2 plus width 9 ends at column 11, past the 10-pixel width, and top -1 starts above
        // the picture, so both are refused.
        assertAnswer(400, "区域超出图片范围", call("image_watermark_removal", "image=" + path + "&left=2&top=0&width=9&height=3"));
        assertAnswer(400, "区域超出图片范围", call("image_watermark_removal", "image=" + path + "&left=1&top=-1&width=8&height=3"));
        JsonObject done = call("image_watermark_removal", "image=" + path + "&left=1&top=0&width=8&height=3");
        BufferedImage result = ImageIO.read(new URL(done.get("data").getAsString()));
        // no row above or below the box: each pixel lies between black and white by its column
        assertEquals(0x1C1C1C, result.getRGB(1, 1) & 0xFFFFFF);
        assertEquals(0x8E8E8E, result.getRGB(5, 0) & 0xFFFFFF);
        assertEquals(0xE3E3E3, result.getRGB(8, 2) & 0xFFFFFF);
    }
}
