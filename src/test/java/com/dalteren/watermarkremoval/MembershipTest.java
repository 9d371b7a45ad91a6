/*
 * Robolectric tests for the membership flow: the plan list reached from the banner, choosing a
 * plan, creating an order and handing PayTask its order string, and showing a member's end date.
 * Tests that need a logged-in user get a token from ServerRulesTest.account and write it into the
 * "userData" preferences before opening the screen. The server's state.json, read through state(),
 * is used to check the orders the app created. In one test it is also edited to make a user a
 * member. PayTask's test result status is set within tests and reset after each one.
 */
package com.dalteren.watermarkremoval;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalteren.watermarkremoval.activity.LoginActivity;
import com.dalteren.watermarkremoval.activity.OpenVipActivity;
import com.dalteren.watermarkremoval.activity.PayActivity;
import com.dalteren.watermarkremoval.activity.PersonalActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.dalteren.watermarkremoval.AccountTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void unpaid() {
        // After each test PayTask is reset to "6001", the status under which the pay test expects
        // a failure. This keeps a test that switched to "9000" from affecting the next one.
        PayTask.setResultStatusForTest("6001");
    }

    /**
     * Home → banner's first picture → membership screen, its plans loaded.
     */
    private static OpenVipActivity openVip(Activity home) throws Exception {
        ((android.view.ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0).performClick();
        // Opening waits until the adapter is set and all 5 plan rows are laid out, because the
        // list fills only after loading.
        OpenVipActivity vip = TestServer.follow(home, OpenVipActivity.class);
        ListView plans = vip.findViewById(R.id.open_vip_lv);
        TestServer.waitFor(() -> plans.getAdapter() != null && plans.getChildCount() == 5);
        return vip;
    }

    /**
     * The row is rendered into a bitmap and sampled 5 pixels in from its right edge at half
     * height, which reads the row's background. That is 0xFFFFF3E0 for the chosen plan and white
     * otherwise.
     */
    private static int fill(View row) {
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        return bitmap.getPixel(row.getWidth() - 5, row.getHeight() / 2);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void membershipListsThePlansAndChoosesOne() throws Exception {
        Activity home = StartTest.launch();
        OpenVipActivity vip = openVip(home);
        ListView plans = vip.findViewById(R.id.open_vip_lv);
        // Without a token the screen shows the default name, and the third plan is preselected
        // with its price.
        assertEquals("用户", text(vip, R.id.open_username));
        assertEquals("49.90", text(vip, R.id.open_vip_price));
        assertEquals("季会员", ((TextView) plans.getChildAt(2).findViewById(R.id.vip_price_list_name)).getText().toString());
        assertEquals("三个月会员", ((TextView) plans.getChildAt(2).findViewById(R.id.vip_price_list_des)).getText().toString());
        assertEquals(0xFFFFF3E0, fill(plans.getChildAt(2)));
        assertEquals(0xFFFFFFFF, fill(plans.getChildAt(0)));
        // Confirming without a token must lead to LoginActivity.
        click(vip, R.id.open_vip_confirm);
        TestServer.started(vip, LoginActivity.class);

        String token = ServerRulesTest.account("13700000001");
        home.getSharedPreferences("userData", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        vip = openVip(home);
        plans = vip.findViewById(R.id.open_vip_lv);
        // Choosing row 0 moves the highlight and the price to it. Idling the main looper lets the
        // click's UI updates run before the checks.
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("9.90", text(vip, R.id.open_vip_price));
        assertEquals(0xFFFFF3E0, fill(plans.getChildAt(0)));
        assertEquals(0xFFFFFFFF, fill(plans.getChildAt(2)));
        assertEquals(View.GONE, vip.findViewById(R.id.open_vip_show).getVisibility());
        click(vip, R.id.open_vip_confirm);
        PayActivity pay = TestServer.follow(vip, PayActivity.class);
        assertEquals("9.90", text(pay, R.id.pay_money));
        // Row 0 is passed on as plan "1". With the preselected third row, the next test finds
        // vip_id 3, so rows map to ids one up from their index.
        assertEquals("1", pay.getIntent().getStringExtra("theVip"));
    }

    @Test
    public void payMakesTheOrderAndHandsPayTaskItsOrderString() throws Exception {
        Activity home = StartTest.launch();
        String token = ServerRulesTest.account("13700000002");
        home.getSharedPreferences("userData", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        OpenVipActivity vip = openVip(home);
        click(vip, R.id.open_vip_confirm);
        PayActivity pay = TestServer.follow(vip, PayActivity.class);
        click(pay, R.id.pay_confirm);
        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        JsonObject order = null;
        // This finds the order created for this test's user in the server state; if several match,
        // the last one wins.
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : state().getAsJsonObject("orders").entrySet()) {
            if (e.getValue().getAsJsonObject().get("username").getAsString().equals("13700000002")) {
                order = e.getValue().getAsJsonObject();
            }
        }
        assertEquals(3, order.get("vip_id").getAsInt());
        String orderNo = order.get("order_no").getAsString();
        // The order string is read from the "orderInfo" log tag. It must name the app-pay method,
        // include this order number and carry a signature.
        String orderInfo = ShadowLog.getLogsForTag("orderInfo").get(0).msg;
        assertTrue(orderInfo.contains("method=alipay.trade.app.pay") && orderInfo.contains(orderNo) && orderInfo.contains("&sign="));

        // With status "9000" the same order flow now succeeds and the pay screen finishes.
        PayTask.setResultStatusForTest("9000");
        click(pay, R.id.pay_confirm);
        TestServer.waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberSeesTheEndDate() throws Exception {
        Activity home = StartTest.launch();
        String token = ServerRulesTest.account("13700000003");
        home.getSharedPreferences("userData", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        // The user becomes a member through a direct edit of state.json, the same file state()
        // reads, made before the membership screen asks for the user's info.
        File file = new File(TestServer.data, "state.json");
        JsonObject state = state();
        JsonObject user = state.getAsJsonObject("users").getAsJsonObject("13700000003");
        user.addProperty("vip", "年会员");
        user.addProperty("end_time", "2027-12-17");
        Files.write(file.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));

        OpenVipActivity vip = openVip(home);
        // The membership block appears only once the user's info has loaded, hence the wait.
        TestServer.waitFor(() -> vip.findViewById(R.id.open_vip_show).getVisibility() == View.VISIBLE);
        assertEquals("2027-12-17", text(vip, R.id.open_vip_time));
        assertEquals("13700000003", text(vip, R.id.open_username));
        click(home, R.id.main_personal);
        PersonalActivity personal = TestServer.follow(home, PersonalActivity.class);
        // The personal screen must show the member block with the same end date and hide the
        // ordinary-user block.
        TestServer.waitFor(() -> personal.findViewById(R.id.personal_is_vip).getVisibility() == View.VISIBLE);
        assertEquals("2027-12-17", text(personal, R.id.personal_vip_time));
        assertEquals(View.GONE, personal.findViewById(R.id.personal_ordinary_users).getVisibility());
    }

    static JsonObject state() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(TestServer.data, "state.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
