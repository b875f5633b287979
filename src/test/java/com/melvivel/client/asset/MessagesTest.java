/*
 * Sets up an investor with a buy, a redeem and a level change, opens the message list from the
 * asset tab, and taps rows of its unread and read lists. For each tap it checks which record
 * screen starts and what that screen shows. openList must run before tap, because tap reads the
 * list field that openList sets. tap searches adapter-built rows by the leading text of their
 * first child, then builds the started activity through Investing.started.
 */
package com.melvivel.client.asset;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.AssetAdjustActivity;
import com.melvivel.client.activity.InputDetailedActivity;
import com.melvivel.client.activity.LevelAdjustActivity;
import com.melvivel.client.activity.OrderActivity;
import com.melvivel.client.activity.OutDetailedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Investor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The message list and the buy, redeem, rebalance and level-change records it opens. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * The current device's investor record, read directly to check notification read state.
     */
    private Investor inv;
    /**
     * Set by openList; it stays null until that runs.
     */
    private Activity list;

    /** Buys 10000, takes 3000 out and moves from level 5 to 7: notifications 301, 302, 304 and 303. */
    @Before
    public void investorWithRecords() {
        inv = Investing.investor("10000");
        // Redeem and level change follow the buy, so the list holds all four record kinds.
        Investing.post("/api/asset/redeem", "", "money", "3000");
        Investing.post("/api/risk/wealthChange", "", "level", "7");
    }

    private void openList() {
        Activity home = Investing.assetTab();
        ListView messages = (ListView) home.findViewById(R.id.lv_asset_message);
        // Tapping the first message on the asset tab opens the full list.
        Investing.tapRow(messages, 0);
        list = Investing.started(home);
        // The rebalance text marks a loaded list, and without this wait tap could search an empty
        // adapter.
        StandIn.await(() -> StandIn.visibleText(list).contains("您的资产已按风险等级7级调仓"));
    }

    /** Taps the row (scrolled to) of the list, unread or read, whose text starts with `text`; builds what it starts. */
    private Activity tap(int listId, String text) {
        ListView rows = (ListView) list.findViewById(listId);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no convert view, so rows off screen are
            // reached too, and child 0 of each row is taken as the TextView that holds its text.
            View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString().startsWith(text)) {
                // The freshly built row is clicked with i as both position and id.
                rows.performItemClick(row, i, i);
                return Investing.started(list);
            }
        }
        // Putting the visible text in the message shows which rows were there.
        throw new AssertionError("no row " + text + " in " + StandIn.visibleText(list));
    }

    private static String detail(Activity a, String expected) {
        StandIn.await(() -> StandIn.visibleText(a).contains(expected));
        return StandIn.visibleText(a);
    }

    @Test
    public void tapMarksUnreadReadAndRoutes() {
        openList();
        // Nothing is read yet: the empty read list takes no room (a height of -1 would fill the screen).
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_messagelist_isread)).getLayoutParams().height);
        Activity buy = tap(R.id.lv_messagelist_noread, "您已成功投入");
        assertTrue(buy instanceof InputDetailedActivity);
        // Marking as read reaches the server asynchronously; notification 0, the first one
        // recorded, must turn its readState to "1".
        StandIn.await(() -> "1".equals(inv.notifications.get(0).getAsJsonObject().get("readState").getAsString()));
        // now under read, it routes the same way
        StandIn.await(() -> ((ListView) list.findViewById(R.id.lv_messagelist_isread)).getAdapter().getCount() == 1);
        assertTrue(tap(R.id.lv_messagelist_isread, "您已成功投入") instanceof InputDetailedActivity);
    }

    @Test
    public void ordersOpenTheOrderListAndSystemMessagesADialog() {
        // The two extra notifications are added to the record before openList, so they load with
        // the rest.
        inv.addNotification("101", "o1", "您的订单已支付");
        inv.addNotification("203", "", "系统维护通知");
        openList();
        assertTrue(tap(R.id.lv_messagelist_noread, "您的订单已支付") instanceof OrderActivity);
        ((ListView) list.findViewById(R.id.lv_messagelist_noread)).performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("系统维护通知", ((TextView) dialog.findViewById(R.id.tv_certficate_des)).getText().toString());
    }

    @Test
    public void buyRecord() {
        openList();
        // detail waits for the amount and then reads the screen text once.
        String text = detail(tap(R.id.lv_messagelist_noread, "您已成功投入"), "10000.00");
        assertTrue(text, text.contains("投入明细") && text.contains("买入成功") && text.contains(StandIn.server().state.today.toString()));
    }

    @Test
    public void redeemRecord() {
        openList();
        Activity out = tap(R.id.lv_messagelist_noread, "您已成功取出");
        assertTrue(out instanceof OutDetailedActivity);
        String text = detail(out, "3000.00");
        assertTrue(text, text.contains("转出明细") && text.contains("取出成功"));
    }

    @Test
    public void rebalanceRecord() {
        openList();
        Activity adjust = tap(R.id.lv_messagelist_noread, "您的资产已按风险等级7级调仓");
        assertTrue(adjust instanceof AssetAdjustActivity);
        String text = detail(adjust, "已买入");
        assertTrue(text, text.contains("资产仓位调整") && text.contains("已卖出") && text.contains(StandIn.server().state.today.toString()));
    }

    @Test
    public void levelChangeRecord() {
        openList();
        Activity level = tap(R.id.lv_messagelist_noread, "您的风险等级已从5级调整为7级");
        assertTrue(level instanceof LevelAdjustActivity);
        String text = detail(level, "股");
        // The level screen shows the old level as its minimum and the new one as its maximum: 5
        // and 7.
        assertEquals("5", ((TextView) level.findViewById(R.id.tv_risk_min)).getText().toString());
        assertEquals("7", ((TextView) level.findViewById(R.id.tv_risk_max)).getText().toString());
        assertTrue(text, text.contains("已买入"));
    }
}
