/*
 * Exercises the top-up and withdrawal screen reached from the asset tab, checking the investor
 * record's cash after each commit. After the 10000 buy, the top-up screen shows a 90000 balance
 * and the withdrawal screen shows 10000 withdrawable. A toast reports each outcome, and the tests
 * wait on that toast before they read cash.
 */
package com.melvivel.client.asset;

import android.app.Activity;
import android.widget.EditText;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.InputOutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Investor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Putting money in from the virtual account and taking it out, no more than is withdrawable. */
@RunWith(RobolectricTestRunner.class)
public class InputOutTest {

    @Test
    public void topUpBuysFromTheBalance() {
        Investor inv = Investing.investor("10000");
        Activity home = Investing.assetTab();
        Activity io = Investing.open(home, home.findViewById(R.id.tv_asset_into));
        assertTrue(io instanceof InputOutActivity);
        // Waiting for the balance text confirms that the screen's data arrived before an amount is
        // typed.
        StandIn.await(() -> StandIn.visibleText(io).contains("90000.00"));
        ((EditText) io.findViewById(R.id.tv_input_amount)).setText("5000");
        io.findViewById(R.id.btn_input_commit).performClick();
        StandIn.await(() -> "投入成功".equals(ShadowToast.getTextOfLatestToast()));
        // The 5000 is taken from the 90000 balance: 90000 − 5000 = 85000.
        assertEquals(85000, inv.cash, 0.001);
    }

    @Test
    public void withdrawIsRefusedAboveTheWithdrawableAmount() {
        Investor inv = Investing.investor("10000");
        Activity home = Investing.assetTab();
        Activity io = Investing.open(home, home.findViewById(R.id.tv_asset_out));
        StandIn.await(() -> StandIn.visibleText(io).contains("10000.00"));
        EditText amount = (EditText) io.findViewById(R.id.tv_out_amount);
        io.findViewById(R.id.btn_out_commit).performClick(); // no amount typed
        StandIn.await(() -> "请输入正确的金额".equals(ShadowToast.getTextOfLatestToast()));
        // An empty amount is refused with a toast, and the button stays enabled for another try.
        assertTrue(io.findViewById(R.id.btn_out_commit).isEnabled());
        amount.setText("10000.01");
        io.findViewById(R.id.btn_out_commit).performClick();
        StandIn.await(() -> "输入的金额不能大于你的最大可取出金额".equals(ShadowToast.getTextOfLatestToast()));
        // 10000.01 is one cent over the 10000 withdrawable, so it is refused and cash stays at
        // 90000.
        assertEquals(90000, inv.cash, 0.001);

        amount.setText("3000");
        io.findViewById(R.id.btn_out_commit).performClick();
        StandIn.await(() -> "取出成功".equals(ShadowToast.getTextOfLatestToast()));
        // The 3000 taken out goes back to cash: 90000 + 3000 = 93000.
        assertEquals(93000, inv.cash, 0.01);
    }
}
