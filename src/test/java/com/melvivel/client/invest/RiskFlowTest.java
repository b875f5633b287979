/*
 * Drives the risk-profile flow end to end under Robolectric by following each started intent from
 * screen to screen. Most tests begin in questionnaire(): it creates a new investor on the StandIn
 * server, starts the home screen and answers the questionnaire through the WebView's JavaScript
 * bridge. setRisk() opens the level screen that the questionnaire leads to, and invest() drives
 * PutMoney from that screen. questionnaire() also sets the investor and home fields, which later
 * assertions read. Assertions compare on-screen text with the SetRiskInfo the application holds
 * and with the server-side investor record.
 */
package com.melvivel.client.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.BuyoutActivity;
import com.melvivel.client.activity.CPQActivity;
import com.melvivel.client.activity.ConfigurationActivity;
import com.melvivel.client.activity.HalfDetailActivity;
import com.melvivel.client.activity.HomeActivity;
import com.melvivel.client.activity.PutMoneyActivity;
import com.melvivel.client.activity.SetRiskActivity;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.data.BuyoutInfo;
import com.melvivel.client.data.SetRiskInfo;
import com.melvivel.client.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.Investor;

/** Questionnaire, risk level, plan detail, investing and the level change. */
@RunWith(RobolectricTestRunner.class)
public class RiskFlowTest {
    /** QA.html's answer string; average 2.0 scores level 3. */
    private static final String ANSWERS = "&q1=2&q2=2&q3=2&q4=2&q5=2";

    /**
     * Server-side record of the investor made by questionnaire(). Tests read its cash, riskLevel
     * and trades directly to confirm that a screen's action reached the server.
     */
    private Investor investor;
    /**
     * HomeActivity built by questionnaire(), kept so tests can wait for its invest tab to react to
     * broadcasts sent from later screens.
     */
    private Activity home;

    /**
     * Polls until the activity has started another one and returns that intent.
     * getNextStartedActivity removes the intent it returns, so each started intent is seen by one
     * call only. The one-element array lets the lambda pass the intent out.
     */
    private static Intent started(Activity a) {
        Intent[] next = new Intent[1];
        StandIn.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Checks the target class first, so a wrong hop fails with both class names, then runs the
     * activity through setup to its resumed state.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Actions of the broadcasts the application has sent so far in this test, in the order they
     * were sent.
     */
    private static List<String> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).collect(Collectors.toList());
    }

    /**
     * The application's cached SetRiskInfo. The level screens are built from this object, so the
     * expected texts come from the same data the screen shows.
     */
    private static SetRiskInfo riskInfo() {
        return ((ClientApplication) RuntimeEnvironment.getApplication()).getSetRiskInfo();
    }

    /** A new investor on the home screen takes the questionnaire; returns the progress screen. */
    private ConfigurationActivity questionnaire(String answers) {
        // A new device gets a new investor who has no level yet, so each test starts from the
        // questionnaire.
        investor = StandIn.server().state.investor("device:" + StandIn.newDevice());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The invest button may not exist as soon as setup returns, so the test polls for it
        // before clicking.
        StandIn.await(() -> home.findViewById(R.id.btn_investment_commit) != null);
        home.findViewById(R.id.btn_investment_commit).performClick();
        CPQActivity cpq = open(CPQActivity.class, started(home));
        // Calls the object registered as "WebViewFunc" directly, as the page's script would,
        // passing the same answer string the page builds.
        WebView page = cpq.findViewById(R.id.cpq_wv);
        ((CPQActivity) shadowOf(page).getJavascriptInterface("WebViewFunc")).jsCallWebView(answers);
        return open(ConfigurationActivity.class, started(cpq));
    }

    /**
     * With ANSWERS this lands on level 3.
     */
    private SetRiskActivity setRisk() {
        return open(SetRiskActivity.class, started(questionnaire(ANSWERS)));
    }

    /**
     * Returns null when the view is absent, so polling conditions can run before the screen has
     * built the view.
     */
    private static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** SetRisk's "马上投资" to PutMoney, which invests money; returns PutMoney. */
    private static PutMoneyActivity invest(SetRiskActivity risk, String money) {
        // In the questionnaire route the commit button leads to PutMoney.
        risk.findViewById(R.id.btn_setrisk_commit).performClick();
        PutMoneyActivity put = open(PutMoneyActivity.class, started(risk));
        ((EditText) put.findViewById(R.id.tv_input_amount)).setText(money);
        put.findViewById(R.id.btn_input_commit).performClick();
        // Returns once PutMoney either closes on success or has its commit button enabled again
        // after a refusal, so callers can assert either outcome.
        StandIn.await(() -> put.isFinishing() || put.findViewById(R.id.btn_input_commit).isEnabled());
        return put;
    }

    @Test
    public void questionnaireStoresLevelAndShowsInvestTab() {
        Intent next = started(questionnaire(ANSWERS));
        assertEquals(SetRiskActivity.class.getName(), next.getComponent().getClassName());
        // The questionnaire opens SetRisk with state "1". Opened with no extras, as in the
        // level-change test, the same screen shows "确认修改" instead of "马上投资".
        assertEquals("1", next.getStringExtra("state"));
        // ANSWERS averages 2.0, which gives level 3 in both the cached info and the server record.
        assertEquals("3", riskInfo().risk.riskLevel);
        assertEquals(Integer.valueOf(3), investor.riskLevel);
        assertEquals(true, SharedPreferencesUtils.get(home, "cpq", false));
        assertTrue(broadcasts().contains("com.melvivel.broadcast.configuration"));
        // the home screen, told by the broadcast, swaps in the invest tab with the level
        StandIn.await(() -> "3".equals(text(home, R.id.tv_investinfo_grade)));
        assertTrue(StandIn.visibleText(home).contains("私人投顾"));
    }

    @Test
    public void seekbarReductionAndPlanBarsFollowOneLevel() {
        SetRiskActivity risk = setRisk();
        SeekBar bar = risk.findViewById(R.id.seekbar_setrisk);
        SetRiskInfo info = riskInfo();
        assertEquals("3", text(risk, R.id.btn_setrisk_grade_type));
        assertEquals("马上投资", text(risk, R.id.btn_setrisk_commit));
        // Lists are zero-based, so level 3 reads balance index 2.
        assertTrue(StandIn.visibleText(risk).contains(info.planList.get(0).balance.get(2)));

        // The maximum knob position is level 9, whose income sits at riskList index 8.
        bar.setProgress(bar.getMax());
        assertEquals("9", text(risk, R.id.btn_setrisk_grade_type));
        assertEquals(info.riskList.get(8).income, text(risk, R.id.tv_setrisk_title2));
        StandIn.await(() -> StandIn.visibleText(risk).contains(info.planList.get(2).balance.get(8)));

        // Reduction returns to the questionnaire's level 3 and its income at index 2.
        risk.findViewById(R.id.btn_setrisk_reduction).performClick();
        assertEquals("3", text(risk, R.id.btn_setrisk_grade_type));
        assertEquals(info.riskList.get(2).income, text(risk, R.id.tv_setrisk_title2));
        // the knob where reduction put it means the same level when moved there again
        int p = bar.getProgress();
        // Moving the knob away and back must map position p to level 3 again.
        bar.setProgress(0);
        bar.setProgress(p);
        assertEquals("3", text(risk, R.id.btn_setrisk_grade_type));
    }

    @Test
    public void planRowOpensItsDetail() {
        SetRiskActivity risk = setRisk();
        ListView plans = risk.findViewById(R.id.lv_setrisk);
        // Position 1 is the second plan row. The "position" extra must match planList index 1,
        // which the detail screen then shows.
        plans.performItemClick(plans.getChildAt(1), 1, 1);
        Intent next = started(risk);
        assertEquals(1, next.getIntExtra("position", -1));
        HalfDetailActivity detail = open(HalfDetailActivity.class, next);
        SetRiskInfo.PlanList plan = riskInfo().planList.get(1);
        String shown = StandIn.visibleText(detail);
        assertTrue(shown, shown.contains(plan.question));
        assertTrue(shown, shown.contains(plan.explain));
        assertTrue(shown, shown.contains(plan.infoList.get(0).title));
    }

    @Test
    public void investThenLevelIsFixed() {
        SetRiskActivity risk = setRisk();
        // Cash before investing, so the exact deduction of 20000 can be checked.
        double cash = investor.cash;
        PutMoneyActivity put = invest(risk, "20000");
        assertTrue(put.isFinishing());
        // A delta of 0.001 absorbs floating-point rounding in the cash value.
        assertEquals(cash - 20000, investor.cash, 0.001);
        assertEquals(1, SharedPreferencesUtils.get(put, "type", 0));
        // SetRisk hears the putmoney broadcast, fixes the level with wealthChange and closes
        StandIn.await(risk::isFinishing);
        assertEquals("投入金额成功", ShadowToast.getTextOfLatestToast());
        assertTrue(broadcasts().contains("com.melvivel.broadcast.ol"));
        // Investing fixes the current level and leaves it unchanged at 3.
        assertEquals(Integer.valueOf(3), investor.riskLevel);
    }

    @Test
    public void levelChangeSellsAndBuysThenGoesHome() {
        invest(setRisk(), "20000");
        // Trade count after the first investment, so only the trades made by the level change are
        // counted below.
        int trades = investor.trades.size();
        // as InvestPager opens it after a manual update: no extras
        SetRiskActivity risk = open(SetRiskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetRiskActivity.class));
        // Opened with no extras, the screen works in change mode with the "确认修改" label.
        assertEquals("确认修改", text(risk, R.id.btn_setrisk_commit));
        ((SeekBar) risk.findViewById(R.id.seekbar_setrisk)).setProgress(60);
        // Knob position 60 gives level 7. The started intent carries type "7", and level 7's
        // income sits at riskList index 6.
        risk.findViewById(R.id.btn_setrisk_commit).performClick();
        Intent next = started(risk);
        assertEquals("7", next.getStringExtra("type"));
        BuyoutActivity buyout = open(BuyoutActivity.class, next);
        String shown = StandIn.visibleText(buyout);
        assertTrue(shown, shown.contains("卖出") && shown.contains("买入") && shown.contains("¥"));
        assertEquals(riskInfo().riskList.get(6).income, text(buyout, R.id.tv_buyout_title2));

        ListView rows = buyout.findViewById(R.id.lv_buyout);
        // Tapping a sell/buy row opens that plan's detail. started() takes that intent, so the
        // later commit is checked on its own.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(HalfDetailActivity.class.getName(), started(buyout).getComponent().getClassName());

        buyout.findViewById(R.id.btn_buyout_commit).performClick();
        StandIn.await(buyout::isFinishing);
        // Confirming on Buyout also closes the SetRisk screen that opened it.
        assertTrue(risk.isFinishing());
        assertEquals(Integer.valueOf(7), investor.riskLevel);
        assertTrue(investor.trades.size() > trades);
        // the invest tab hears "ol" and shows the new level
        StandIn.await(() -> "7".equals(text(home, R.id.tv_investinfo_grade)));
        assertEquals(riskInfo().riskList.get(6).income, text(home, R.id.tv_invest_yield));
    }

    /** A key other than Back reaches the questionnaire screen's focused view; Back still closes it. */
    @Test
    public void questionnairePassesKeysOnToItsViews() {
        // Built directly with no intent; key handling needs no investor or server data.
        CPQActivity cpq = Robolectric.buildActivity(CPQActivity.class).setup().get();
        List<Integer> keys = new ArrayList<>();
        // ArrayList.add returns true, so the listener returns false: it records the key without
        // consuming it.
        cpq.getWindow().getDecorView().findFocus().setOnKeyListener((v, code, e) -> !keys.add(code));
        cpq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        assertEquals(List.of(KeyEvent.KEYCODE_5), keys);
        // Back is not passed on like other keys and closes the screen.
        cpq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(cpq.isFinishing());
    }

    @Test
    public void refusedLevelChangeTakesTheWaitAway() {
        // Only a new device is registered here; no investor is created for it.
        StandIn.newDevice();
        BuyoutInfo info = new BuyoutInfo();
        info.data = new ArrayList<>();
        // An empty sell/buy list with type "0" is sent, and the test expects this request to fail.
        BuyoutActivity buyout = open(BuyoutActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BuyoutActivity.class).putExtra("buyoutInfo", info).putExtra("type", "0"));
        buyout.findViewById(R.id.btn_buyout_commit).performClick();
        // The most recent popup is the wait indicator shown by commit.
        PopupWindow wait = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(wait.isShowing());
        StandIn.await(() -> "请求出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the error toast the wait popup is gone and Buyout stays open for another try.
        assertFalse(wait.isShowing());
        assertFalse(buyout.isFinishing());
    }

    @Test
    public void refusedAnswersStayOnProgressWithServerMessage() {
        // An answer of 9 to question 1 makes the server reply with an error naming that question.
        ConfigurationActivity progress = questionnaire("&q1=9&q2=2");
        StandIn.await(() -> "第1题的答案无效".equals(ShadowToast.getTextOfLatestToast()));
        // No screen starts, and the investor's level stays unset.
        assertNull(shadowOf(progress).getNextStartedActivity());
        assertNull(investor.riskLevel);
    }

    @Test
    public void refusedAmountKeepsPutMoneyOpen() {
        SetRiskActivity risk = setRisk();
        double cash = investor.cash;
        // Each pair is an amount to type and the start of the toast expected for it: an empty
        // amount, then one above the balance.
        String[][] cases = {{"", "请输入正确的金额"}, {"99999999", "虚拟账户余额不足"}};
        for (String[] c : cases) {
            // Each case opens a new PutMoney from the same SetRisk screen.
            PutMoneyActivity put = invest(risk, c[0]);
            assertFalse(put.isFinishing());
            assertTrue(((Button) put.findViewById(R.id.btn_input_commit)).isEnabled());
            // Only the prefix is compared, so text after the message does not break the check.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(c[1]));
        }
        assertFalse(risk.isFinishing());
        // Neither refusal changed the investor's cash.
        assertEquals(cash, investor.cash, 0.001);
    }
}
