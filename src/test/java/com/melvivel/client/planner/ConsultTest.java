/*
 * Orders an online consult and a phone consult through the planner info, appointment and payment
 * screens. pay polls for the started-for-result intent that carries the charge, runs
 * WXPayEntryActivity with it, and hands its result back; whether that screen answers paid depends
 * on setAnswerPaid, which @After resets. orders reads the first page of the "im" or "tel" order
 * list straight from the server, so tests can check each order's status on the server's side.
 */
package com.melvivel.client.planner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.chat.ChatActivity;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.wxapi.WXPayEntryActivity;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

    /**
     * The intent extra whose presence marks the payment request among other started activities.
     */
    private static final String CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @After
    public void unpaid() {
        // Resets the paid answer so a paid setting made in one test cannot leak into the next.
        WXPayEntryActivity.setAnswerPaid(false);
    }

    /** Runs the payment screen the activity starts and hands its answer back; returns the charge. */
    static JSONObject pay(Activity from) throws Exception {
        // A one-element array lets the polling lambda hand the matched intent out.
        Intent[] got = new Intent[1];
        StandIn.await(() -> {
            // the screen checks for the charge every 500 ms on the main looper, whose clock moves here no faster than real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Each call takes one recorded intent off the queue; intents without the charge are
            // dropped as the polling goes on.
            ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
            return r != null && (got[0] = r.intent).hasExtra(CHARGE);
        });
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, got[0]).setup().get();
        // Feeds the payment screen's result code and intent back to the caller, as returning from
        // that screen would.
        shadowOf(from).receiveResult(got[0], shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // The charge is JSON; callers read its order_no to tell orders apart.
        return new JSONObject(got[0].getStringExtra(CHARGE));
    }

    static JSONArray orders(Activity a, String kind) throws Exception {
        // type 0 with lastId 0 asks for the first page; kind picks the online ("im") or phone
        // ("tel") list.
        return Planners.post("/api/" + kind + "/orderList", "type", "0", "lastId", "0",
                "token", (String) SharedPreferencesUtils.get(a, "token", "")).getJSONArray("data");
    }

    /** Online consult: topic check, unpaid result dialog, then a paid retry opens the chat. */
    @Test
    public void ordersOnlineConsult() throws Exception {
        Planners.login("13800000341");
        Activity info = Planners.openPlanner();
        // followWhenLoaded is given the condition that the application holds the online pay info.
        Activity appoint = Planners.followWhenLoaded(info, R.id.btn_plannerinfo_tuwen,
                () -> Planners.app().getPayOnlineInfo() != null);
        TextView price = appoint.findViewById(R.id.iv_online_prise);
        // The price text contains the "/次" unit only once the price has loaded.
        StandIn.await(() -> price.getText().toString().contains("/次"));
        Activity pay = Planners.follow(appoint, R.id.btn_online_apply);

        // The commit checks run in order: first a missing topic, then a missing payment method.
        pay.findViewById(R.id.btn_payonline_commit).performClick();
        Planners.awaitToast("请填写你要咨询的问题");
        ((EditText) pay.findViewById(R.id.et_payonline_topic)).setText("二十万闲钱怎么配置？");
        pay.findViewById(R.id.btn_payonline_commit).performClick();
        Planners.awaitToast("请选择支付方式");
        pay.findViewById(R.id.rl_payonline_wechat).performClick();
        // an expired session: the server's refusal shows, no payment starts, and commit is taken again
        String token = (String) SharedPreferencesUtils.get(pay, "token", "");
        SharedPreferencesUtils.put(pay, "token", "expired");
        // The empty body is deliberate: each call removes one recorded intent, so the null check
        // below sees only what the expired commit started.
        while (shadowOf(pay).getNextStartedActivityForResult() != null) {
        }
        pay.findViewById(R.id.btn_payonline_commit).performClick();
        Planners.awaitToast("请先登录账号");
        assertNull(shadowOf(pay).getNextStartedActivityForResult());
        // The real token is put back so the next commit can build an order.
        SharedPreferencesUtils.put(pay, "token", token);
        pay.findViewById(R.id.btn_payonline_commit).performClick();
        String first = pay(pay).getString("order_no");
        // An unpaid answer leaves a result dialog showing and the order still unpaid on the
        // server.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("待支付", orders(pay, "im").getJSONObject(0).getString("status"));

        WXPayEntryActivity.setAnswerPaid(true);
        pay.findViewById(R.id.btn_payonline_commit).performClick();
        String second = pay(pay).getString("order_no");
        // The paid retry builds a new order rather than reusing the unpaid one.
        assertNotEquals(first, second);
        // The started chat must carry the planner's chat name, the paid order number and the typed
        // topic.
        Intent chat = Planners.awaitStarted(pay);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Planners.PLANNER_CHAT, chat.getStringExtra("hxName"));
        assertEquals(second, chat.getStringExtra("orderSn"));
        assertEquals("二十万闲钱怎么配置？", chat.getStringExtra("problem"));
        assertEquals("进行中", orders(pay, "im").getJSONObject(0).getString("status"));
    }

    /** Phone consult: duration steps of 10 and the 10-minute floor, payment, the call. */
    @Test
    public void ordersPhoneConsult() throws Exception {
        Planners.login("13800000351");
        Activity info = Planners.openPlanner();
        Activity appoint = Planners.followWhenLoaded(info, R.id.btn_plannerinfo_phone,
                () -> Planners.app().getPayPhoneInfo() != null);
        // the app goes to the background and back before the user applies
        info.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        Activity pay = Planners.follow(appoint, R.id.btn_appoinment_phone_apply);
        TextView duration = pay.findViewById(R.id.tv_payphone_duration);
        // The unit shows once, with the duration.
        assertEquals("10分钟", duration.getText().toString());
        // Checks that no separate unit line appears next to the duration.
        assertFalse(StandIn.visibleText(pay).contains("\n分钟\n"));

        // The steps are: subtract at 10 gives the floor toast; add, add, subtract then goes 10 →
        // 20 → 30 → 20.
        pay.findViewById(R.id.btn_payphone_sub).performClick();
        Planners.awaitToast("通话时长不能小于10分钟");
        pay.findViewById(R.id.btn_payphone_add).performClick();
        pay.findViewById(R.id.btn_payphone_add).performClick();
        pay.findViewById(R.id.btn_payphone_sub).performClick();
        assertEquals("20分钟", duration.getText().toString());

        // Committing before a payment method is chosen is refused with a toast.
        pay.findViewById(R.id.btn_payphone_commit).performClick();
        Planners.awaitToast("请选择支付方式");
        WXPayEntryActivity.setAnswerPaid(true);
        pay.findViewById(R.id.rl_payphone_wechat).performClick();
        // After this commit, performClick returns false for the next tap because no click handler
        // runs until the order's answer comes.
        pay.findViewById(R.id.btn_payphone_commit).performClick();
        // a second tap before the order's answer builds no second order
        assertFalse(pay.findViewById(R.id.btn_payphone_commit).performClick());
        pay(pay);
        Planners.awaitToast("电话即将拨出，请稍等...");
        JSONObject order = orders(pay, "tel").getJSONObject(0);
        assertEquals("进行中", order.getString("status"));
        // This is only a substring check that "100" appears somewhere in the order's JSON text.
        assertTrue(order.toString(), order.toString().contains("100"));
    }
}
