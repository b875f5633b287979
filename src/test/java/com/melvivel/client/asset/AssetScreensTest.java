/*
 * Opens screens reached from the asset tab of an investor whom Investing set up with a 10000 buy,
 * and checks what each one shows. These are a row's allocation explanation, the earnings page with
 * its per-day list and one day's details, and the plan page with its two pages. Rows come from
 * rows(), and Investing.open or Investing.started builds each tapped view's started intent into a
 * live activity.
 */
package com.melvivel.client.asset;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.AssetHalfDetailActivity;
import com.melvivel.client.activity.DayDetailsActivity;
import com.melvivel.client.activity.PlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Allocation explanation, earnings, one day's details, the plan page. */
@RunWith(RobolectricTestRunner.class)
public class AssetScreensTest {

    /**
     * lv_project is looked up under the asset pager's parent rather than the whole activity,
     * because the invest tab also holds a view with that id and an activity-wide lookup would
     * return whichever match it reaches first.
     */
    private static ListView rows(Activity home) {
        return (ListView) ((android.view.View) home.findViewById(R.id.pager_asset).getParent()).findViewById(R.id.lv_project);
    }

    @Test
    public void allocationRowOpensItsExplanation() {
        Investing.investor("10000");
        Activity home = Investing.assetTab();
        // Row 1 is an allocation row, and tapping its name label, not the row itself, starts the
        // explanation screen.
        Activity half = Investing.open(home, rows(home).getChildAt(1).findViewById(R.id.tv_project_name));
        assertTrue(half instanceof AssetHalfDetailActivity);
        String text = StandIn.visibleText(half);
        assertTrue(text, text.contains("什么是债券基金？") && text.contains("压舱石"));
        // the last row (the whole holdings) opens nothing
        ListView list = rows(home);
        // getChildCount counts only the children laid out, so this takes the last row on screen.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_project_name).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void earningsShowTotalsAndDaysOpenTheirDetails() {
        Investing.investor("10000");
        // The server's today moves 3 days ahead before any screen loads, and the date asserted
        // later is read after this shift, so the screen and the check use the same day.
        StandIn.server().state.today = StandIn.server().state.today.plusDays(3);
        Activity home = Investing.assetTab();
        Activity earnings = Investing.open(home, home.findViewById(R.id.ib_asset_right));
        // The total appears once the earnings request returns, and the chart container is checked
        // only after that.
        StandIn.await(() -> StandIn.visibleText(earnings).contains("10000.00"));
        assertTrue(((android.widget.FrameLayout) earnings.findViewById(R.id.chart_total)).getChildCount() == 1);

        // The title's right button switches to the per-day list, whose rows arrive asynchronously,
        // hence the wait on its child count.
        earnings.findViewById(R.id.btn_home_title_right).performClick();
        ListView days = (ListView) earnings.findViewById(R.id.lv_dayearnings_data);
        StandIn.await(() -> days.getChildCount() > 0);
        String date = StandIn.server().state.today.toString();
        assertTrue(StandIn.visibleText(earnings), StandIn.visibleText(earnings).contains(date));
        // tapRow passes the row's position as both its position and its id.
        Investing.tapRow(days, 0);
        Activity day = Investing.started(earnings);
        assertTrue(day instanceof DayDetailsActivity);
        StandIn.await(() -> StandIn.visibleText(day).contains(date + "收益(元)"));
        assertTrue(StandIn.visibleText(day), StandIn.visibleText(day).contains("黄金"));
    }

    @Test
    public void shareRowOpensThePlanWithTrendAndManager() {
        Investing.investor("10000");
        Activity home = Investing.assetTab();
        // Row 2 is the share row, which opens PlanActivity instead of an explanation.
        Activity plan = Investing.open(home, rows(home).getChildAt(2).findViewById(R.id.tv_project_name));
        assertTrue(plan instanceof PlanActivity);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) plan.findViewById(R.id.viewpager_plan);
        // The pager gets its adapter asynchronously, so the checks first wait for it.
        StandIn.await(() -> pager.getAdapter() != null);
        assertTrue(((android.widget.TextView) plan.findViewById(R.id.tv_plan_winrate)).getText().toString().endsWith("%"));
        assertEquals(2, pager.getAdapter().getCount());
        // The second title moves the pager to page 1, where the manager's name is shown.
        plan.findViewById(R.id.tv_plan_title2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(StandIn.visibleText(plan).contains("张明远"));
        // a new account's empty fund history leaves the trend chart to the share line
        ((com.melvivel.client.app.ClientApplication) plan.getApplication()).getPlanInfo().data.asset.earningsTrend.fundHistory.list.clear();
        View trend = new com.melvivel.client.ui.IncomeTrendPager(plan).getRootView();
        assertEquals(1, ((android.view.ViewGroup) trend.findViewById(R.id.chart_incometrend)).getChildCount());
    }
}
