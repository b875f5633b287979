/*
 * Tests the message and service pages of the personal space for a registered, logged-in investor,
 * reusing AccountTest's helpers through an instance that carries the per-test phone. The message
 * test sends a chat message from another user through EMChatManager, then checks the conversation
 * list, the row tap before and after logout, and the row menu; the service test books orders
 * through NetTask before the page opens; the last test checks that a destroyed space releases its
 * pages' receivers.
 */
package com.melvivel.client.account;

import static com.melvivel.client.account.AccountTest.next;
import static com.melvivel.client.account.AccountTest.personalPage;
import static com.melvivel.client.account.AccountTest.pref;
import static com.melvivel.client.account.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.LoginActivity;
import com.melvivel.client.activity.MySpaceActivity;
import com.melvivel.client.activity.WaitOPActivity;
import com.melvivel.client.activity.WaitPPActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.chat.ChatActivity;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The message and service pages of the personal space, for a logged-in investor. */
@RunWith(RobolectricTestRunner.class)
public class MySpacePagesTest {

    /**
     * One instance per test object, so the phone set by newInvestor is the one register and logIn
     * use.
     */
    private final AccountTest account = new AccountTest();

    @Before
    public void loggedIn() {
        account.newInvestor();
        account.register("abc123", "小陈");
        // Logs in on a login screen built on its own; the stored token is what later screens read
        // as being logged in.
        account.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "abc123");
    }

    @Test
    public void messagePageListsChatPartnersWithMenuAndOpensChat() {
        Activity space = personalPage();
        space.findViewById(R.id.rb_myspace_message).performClick();
        // The chat calls' results are not needed; the outcome is checked through the list instead.
        EMCallBack ignore = new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String message) { }
            public void onProgress(int progress, String status) { }
        };
        EMChatManager chat = EMChatManager.getInstance();
        // Logs in as another user and sends a text to this investor's chat name, then logs back in
        // as the investor so the message arrives as received.
        chat.login("planner9", "p", ignore);
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        msg.addBody(new TextMessageBody("您好"));
        msg.setReceipt(pref("HXname"));
        chat.sendMessage(msg, ignore);
        chat.login(pref("HXname"), pref("HXp"), ignore);
        ListView list = space.findViewById(R.id.lv_messagecenter_mc);
        // The conversation list fills only after the message arrives, so the test waits for
        // exactly one row.
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("planner9", ((TextView) row.findViewById(R.id.tv_message_username)).getText().toString());
        // While logged in, tapping the row opens chat with the sender's chat name as the hxName
        // extra.
        list.performItemClick(row, 0, 0);
        Intent started = shadowOf(space).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("planner9", started.getStringExtra("hxName"));
        space.findViewById(R.id.rb_myspace_personal).performClick();
        // Logs out from the personal tab; the message list keeps its row.
        toast(space, R.id.btn_myspace_quit);
        // Logged out, a row tap is refused with a toast and starts the login screen, which next
        // takes without tapping again.
        assertEquals("请先登录您的账号", tapRow(list, row));
        next(space, (View) null, LoginActivity.class);
        // The row's second child is its menu; its second entry removes the conversation, leaving
        // the list empty.
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertEquals("标为已读", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(1).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void servicePageListsOnlineAndPhoneOrdersByStatus() {
        // Books one online and one phone order before the page opens, so both lists hold an order
        // for this investor.
        order("/api/im/buildOrder", "question", "如何配置基金");
        order("/api/tel/buildOrder", "time", "10");
        Activity space = personalPage();
        space.findViewById(R.id.rb_myspace_service).performClick();
        ClientApplication app = (ClientApplication) RuntimeEnvironment.getApplication();
        // The service page stores both order lists on the application once they are loaded.
        StandIn.await(() -> app.getOnlineOrderInfo() != null && app.getPhoneOrderInfo() != null);
        assertRowOpens(space, R.id.lv_consultation_imagetext, WaitOPActivity.class);
        assertRowOpens(space, R.id.lv_consultation_phone, WaitPPActivity.class);
    }

    /** A broadcast without "msg" changes nothing; a destroyed space lets go of its pages' receivers. */
    @Test
    public void pagesIgnoreBareBroadcastAndLetGoOnDestroy() {
        org.robolectric.android.controller.ActivityController<MySpaceActivity> space =
                Robolectric.buildActivity(MySpaceActivity.class).setup();
        // Sent with no msg extra, which the pages must take without changing anything or failing.
        space.get().sendBroadcast(new Intent("com.melvivel.broadcast"));
        ShadowLooper.idleMainLooper();
        // After destroy, no receiver whose class is in the ui package may still be registered.
        space.destroy();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertTrue(w.broadcastReceiver.toString(), !w.broadcastReceiver.getClass().getName().startsWith("com.melvivel.client.ui."));
        }
    }

    /**
     * Like toast(), but taps a list row, which has no id to find it by.
     */
    private static String tapRow(ListView list, View row) {
        ShadowToast.reset();
        list.performItemClick(row, 0, 0);
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void assertRowOpens(Activity space, int listId, Class<?> cls) {
        ListView list = space.findViewById(listId);
        // Position 1 is where the booked order row is expected, in the waiting-for-payment state
        // and showing the investor's nickname.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.tv_consultation_state)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_consultation_name)).getText().toString().contains("小陈"));
        list.performItemClick(row, 1, 0);
        Intent started = shadowOf(space).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // The started screen gets a non-empty orderSn extra naming the order.
        assertTrue(started.getStringExtra("orderSn").length() > 0);
    }

    /** Books an order with planner 1 as the appointment screens do, through NetTask. */
    private static void order(String path, String key, String value) {
        // Planner 1 is booked each time; the second key differs per order type, question for
        // online and time for phone.
        Map<String, String> params = new HashMap<String, String>();
        params.put("finaPlannerId", "1");
        params.put(key, value);
        // AtomicInteger lets the anonymous callback change a count that the lambda below reads.
        AtomicInteger answered = new AtomicInteger();
        // Constructing the task sends the request; no further call follows before the wait.
        new NetTask(RuntimeEnvironment.getApplication(), "POST", path, params, new NetworkHelper.CallBack() {
            @Override
            public void getResponse(String response) {
                answered.incrementAndGet();
            }
        });
        StandIn.await(() -> answered.get() == 1);
    }
}
