/*
 * Tests order flows after the first payment: resuming unpaid online and phone orders, with a retry
 * after a lost network; rating a finished phone consult; paging the service pager's order list;
 * and keeping an adviser's orders apart from consult orders. Orders are built straight on the
 * server through Planners.post with the stored token. The server's date and one of its routes are
 * changed inside tests and restored in finally blocks, and @After resets the paid answer.
 */
package com.melvivel.client.planner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.*;
import android.view.View;
import android.view.ViewGroup;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.*;
import com.melvivel.client.chat.ChatActivity;
import com.melvivel.client.ui.ServicePager;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.wxapi.WXPayEntryActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.*;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @After
    public void unpaid() {
        // Resets the paid answer so a paid setting from one test cannot reach the next.
        WXPayEntryActivity.setAnswerPaid(false);
    }

    /**
     * Reads the token from the application's preferences, or "" when none is stored.
     */
    private static String token() {
        return (String) SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), "token", "");
    }

    /** With no network the charge never comes: after 10 s the error shows and commit is taken again, once until the payment screen answers. */
    private static void retriesAfterNoNetwork(Activity wait, View commit) {
        // Keeps the current network info so it can be put back after the no-network commit.
        ConnectivityManager cm = wait.getSystemService(ConnectivityManager.class);
        NetworkInfo on = cm.getActiveNetworkInfo();
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(cm).setActiveNetworkInfo(null);
        commit.performClick();
        // Ten seconds of main-looper time lets the request give up; the dialog must be a new one
        // (by identity) whose message starts with "请求出错".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        android.app.AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error != before && shadowOf(error).getMessage().toString().startsWith("请求出错"));
        // With the network back, the first tap is handled (true) and the second is not (false),
        // because commit stays taken until the payment screen answers.
        shadowOf(cm).setActiveNetworkInfo(on);
        assertTrue(commit.performClick());
        assertFalse(commit.performClick());
    }

    /** The unpaid online order in OrderActivity, resumed in WaitOPActivity (paid: the chat); a phone order in WaitPPActivity (paid: the call). */
    @Test
    public void resumesUnpaidOrder() throws Exception {
        Planners.login("13800000401");
        // Builds an unpaid online order and an unpaid 20-minute phone order directly on the
        // server, both by WeChat.
        String orderSn = Planners.post("/api/im/buildOrder", "finaPlannerId", Planners.PLANNER, "token", token(),
                "question", "养老金怎么规划？", "type", "wx").getString("order_no");
        String phoneSn = Planners.post("/api/tel/buildOrder", "finaPlannerId", Planners.PLANNER, "token", token(),
                "time", "20", "type", "wx", "mob", "").getString("order_no");
        Activity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The order list shows the online order at 50; the title's right button switches it to the
        // phone orders, shown at 100.
        StandIn.await(() -> StandIn.visibleText(orders).contains("待支付\n50/次"));
        orders.findViewById(R.id.btn_home_title_right).performClick();
        StandIn.await(() -> StandIn.visibleText(orders).contains("待支付\n100/次"));

        // The online order is resumed by passing only its order number.
        Intent resume = new Intent(orders, WaitOPActivity.class).putExtra("orderSn", orderSn);
        Activity wait = Robolectric.buildActivity(WaitOPActivity.class, resume).setup().get();
        TextView commit = wait.findViewById(R.id.btn_payonline_commit);
        // The commit button reads "继续支付(50…" once the resumed order has loaded.
        StandIn.await(() -> commit.getText().toString().startsWith("继续支付(50"));
        // Paid is set before the retry so that the payment screen run by pay answers paid.
        WXPayEntryActivity.setAnswerPaid(true);
        retriesAfterNoNetwork(wait, commit);
        // The resumed payment keeps the same order number instead of building a new order.
        assertEquals(orderSn, ConsultTest.pay(wait).getString("order_no"));
        Intent chat = Planners.awaitStarted(wait);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Planners.PLANNER_CHAT, chat.getStringExtra("hxName"));
        assertEquals("进行中", ConsultTest.orders(wait, "im").getJSONObject(0).getString("status"));

        Activity waitPhone = Robolectric.buildActivity(WaitPPActivity.class,
                new Intent(orders, WaitPPActivity.class).putExtra("orderSn", phoneSn)).setup().get();
        TextView commitPhone = waitPhone.findViewById(R.id.btn_payphone_commit);
        StandIn.await(() -> commitPhone.getText().toString().startsWith("继续支付(100"));
        retriesAfterNoNetwork(waitPhone, commitPhone);
        assertEquals(phoneSn, ConsultTest.pay(waitPhone).getString("order_no"));
        Planners.awaitToast("电话即将拨出，请稍等...");
        // The wait activity is passed only for its stored token; the phone order must now be in
        // progress.
        assertEquals("进行中", ConsultTest.orders(wait, "tel").getJSONObject(0).getString("status"));
    }

    /** A finished phone consult: the order card, the star and text checks, the comment, the end page. */
    @Test
    public void ratesFinishedOrder() throws Exception {
        Planners.login("13800000371");
        // Builds a 10-minute phone order and marks it called on the server, then moves the
        // server's date one day forward before rating.
        String orderSn = Planners.post("/api/tel/buildOrder", "finaPlannerId", Planners.PLANNER, "token", token(),
                "time", "10", "type", "wx", "mob", "").getString("order_no");
        Planners.post("/api/tel/call", "orderSn", orderSn, "type", "0", "token", token());
        LocalDate today = StandIn.server().state.today;
        StandIn.server().state.today = today.plusDays(1);
        try {
            Intent rate = new Intent(RuntimeEnvironment.getApplication(), EvaluationActivity.class)
                    .putExtra("orderSn", orderSn).putExtra("type", "phone");
            Activity evaluation = Robolectric.buildActivity(EvaluationActivity.class, rate).setup().get();
            // Each poll advances the main looper by 200 ms until the order number appears on
            // screen.
            StandIn.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return StandIn.visibleText(evaluation).contains(orderSn);
            });
            assertTrue(StandIn.visibleText(evaluation).contains("10分钟"));
            // The rating checks run in order: a missing star score first, then missing text.
            evaluation.findViewById(R.id.bt_evaluation_commit).performClick();
            Planners.awaitToast("请为理财师评分");
            ((RatingBar) evaluation.findViewById(R.id.rb_evaluation_star)).setRating(4);
            // A rating of 4 shows as "4.0分".
            assertEquals("4.0分", ((TextView) evaluation.findViewById(R.id.tv_evaluation_score)).getText().toString());
            evaluation.findViewById(R.id.bt_evaluation_commit).performClick();
            Planners.awaitToast("请写出你对理财师的评价");
            ((EditText) evaluation.findViewById(R.id.tv_evaluationexpert_description)).setText("讲得清楚");
            evaluation.findViewById(R.id.bt_evaluation_commit).performClick();
            Planners.awaitToast("感谢你对理财师的评价");
            // After a comment is accepted, the order ends on the server.
            assertEquals("已结束", ConsultTest.orders(evaluation, "tel").getJSONObject(0).getString("status"));
            // rated already: the server's refusal shows and the screen stays
            Activity again = Robolectric.buildActivity(EvaluationActivity.class, rate).setup().get();
            ((RatingBar) again.findViewById(R.id.rb_evaluation_star)).setRating(3);
            ((EditText) again.findViewById(R.id.tv_evaluationexpert_description)).setText("再评一次");
            // A second rating of the same order is refused by the server, and the screen stays
            // open.
            again.findViewById(R.id.bt_evaluation_commit).performClick();
            Planners.awaitToast("该订单已评价");
            assertFalse(again.isFinishing());
        } finally {
            // The server's date is restored even if an assertion failed, so later tests see the
            // real date.
            StandIn.server().state.today = today;
        }
        // The end page closes itself when its commit button is clicked.
        Activity done = Robolectric.buildActivity(ConsultingSucessActivity.class).setup().get();
        done.findViewById(R.id.btn_consulting_commit).performClick();
        assertTrue(done.isFinishing());
    }

    /** Load-more in the personal space's order list asks for the page after the last order shown. */
    @Test
    public void loadsTheNextPageOfOrders() throws Exception {
        Planners.login("13800000291");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String token = token();
        // Eleven online orders make a first page of 10 plus one more; the single phone order fills
        // the other list.
        for (int i = 1; i <= 11; i++) {
            Planners.post("/api/im/buildOrder", "finaPlannerId", Planners.PLANNER, "token", token,
                    "question", "问题" + i, "type", "wx");
        }
        Planners.post("/api/tel/buildOrder", "finaPlannerId", Planners.PLANNER, "token", token,
                "time", "10", "type", "wx", "mob", "");
        ServicePager pager = new ServicePager(activity);
        activity.setContentView(pager.getRootView());
        ListView list = activity.findViewById(R.id.lv_consultation_imagetext);
        // Load-more reads the last order of both lists, so both must have come.
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == 10
                && Planners.app().getPhoneOrderInfo() != null);

        ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
        // Load-more brings in the eleventh online order.
        StandIn.await(() -> list.getAdapter().getCount() - 2 == 11);
    }

    /** Load-more with no orders asks for the first page again. */
    @Test
    public void loadMoreWithNoOrders() {
        Planners.login("13800000331");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new ServicePager(activity).getRootView());
        ListView list = activity.findViewById(R.id.lv_consultation_imagetext);
        // Both the online list's adapter and the phone order info must be present before load-more
        // is clicked.
        StandIn.await(() -> list.getAdapter() != null && Planners.app().getPhoneOrderInfo() != null);
        // The adapter is kept by identity; a new adapter object shows that the first page was
        // asked for again.
        Object shown = list.getAdapter();
        ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
        StandIn.await(() -> list.getAdapter() != shown);
    }

    /** An adviser's own orders (type "1") fill the expert list only: the consult orders and their clicks stay apart. */
    @Test
    public void adviserOrdersStayInTheExpertList() throws Exception {
        // Another user builds a consult order for PLANNER, with a token made from a freshly added
        // user, before the adviser logs in.
        StandInServer s = StandIn.server();
        Planners.post("/api/im/buildOrder", "finaPlannerId", Planners.PLANNER, "question", "问题", "type", "wx",
                "token", s.state.newToken(s.state.addUser("13800000432", "x", "N432")));
        Planners.login("13900000001");
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "userType", "理财师用户");
        // Keeps the original route so the wrapper can delegate to it and the finally block can
        // restore it.
        StandInServer.Route orders = s.route("/api/im/orderList");
        java.util.concurrent.atomic.AtomicBoolean hold = new java.util.concurrent.atomic.AtomicBoolean(true);
        s.route("/api/im/orderList", call -> {
            // Only type "0" (consult) requests are held, for at most 200 × 50 ms = 10 s; type "1"
            // requests pass straight through.
            for (int i = 0; i < 200 && hold.get() && "0".equals(call.param("type")); i++) {
                call.server.state.wait(50); // the consult orders answer once the test has looked
            }
            return orders.answer(call);
        });
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            activity.setContentView(new ServicePager(activity).getRootView());
            ListView expert = activity.findViewById(R.id.lv_consultation_expert_imagetext);
            StandIn.await(() -> expert.getAdapter() != null);
            // More than 2 rows means the expert list holds orders beyond its header and footer.
            assertTrue(expert.getAdapter().getCount() > 2);
            // The consult answer is still held, so the online order info must not be set yet.
            assertNull(Planners.app().getOnlineOrderInfo());
            hold.set(false);
            StandIn.await(() -> Planners.app().getOnlineOrderInfo() != null);
            // Once released, the consult list arrives empty: the adviser's own orders filled only
            // the expert list.
            assertEquals(0, Planners.app().getOnlineOrderInfo().data.size());
        } finally {
            // Releases any held request and puts back the original route even if an assertion
            // failed.
            hold.set(false);
            s.route("/api/im/orderList", orders);
        }
    }
}
