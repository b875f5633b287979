/*
 * Builds ExpertListPager in a bare activity for a city code stored in preferences, then tests the
 * list it fills. It covers the city's planners, load-more and refresh, opening a planner by row
 * click, and toggling a favourite with the flag confirmed through PlannerDetail. It also checks
 * another city, and a city without planners where load-more asks for the first page again.
 */
package com.melvivel.client.planner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.PlannerInfoActivity;
import com.melvivel.client.ui.ExpertListPager;
import com.melvivel.client.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ExpertListPagerTest {

    /**
     * Holds the pager most recently built by list, so the test can call its onRefresh directly.
     */
    private ExpertListPager pager;

    /**
     * The city is stored before the pager is built, and the helper returns only after the list has
     * an adapter.
     */
    private ListView list(Activity activity, String city) {
        SharedPreferencesUtils.put(activity, "cityCode", city);
        pager = new ExpertListPager(activity);
        activity.setContentView(pager.getRootView());
        ListView list = activity.findViewById(R.id.lv_expertlist_info);
        StandIn.await(() -> list.getAdapter() != null);
        return list;
    }

    /** The stored city's planners, load-more and pull-refresh, a row to the planner, favourite toggle. */
    @Test
    public void listsPagesOpensAndFavoursPlanners() throws Exception {
        Planners.login("13800000301");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = list(activity, "110000");
        assertTrue(StandIn.visibleText(activity).contains("周明远 ·"));
        // The adapter count includes the list's header and footer rows, so subtracting 2 leaves
        // the planners: 3 for city 110000.
        assertEquals(3, list.getAdapter().getCount() - 2);

        ((android.view.ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
        // Load-more adds a fourth planner; the refresh below brings the count back to the first
        // page's 3.
        StandIn.await(() -> list.getAdapter().getCount() - 2 == 4);
        pager.onRefresh(); // what the list's pull calls (the stand-in's empty header keeps a fake pull from starting)
        StandIn.await(() -> list.getAdapter().getCount() - 2 == 3);

        // Position 1 is the first planner, just after the header row.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent planner = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlannerInfoActivity.class.getName(), planner.getComponent().getClassName());
        assertEquals(Planners.PLANNER, planner.getStringExtra("fpId"));

        View praise = list.getChildAt(1).findViewById(R.id.ib_expertlist_praise);
        praise.performClick();
        Planners.awaitToast("添加收藏成功");
        // getCreatedFromResId tells which drawable resource the button's background was made from:
        // the liked one after adding.
        assertEquals(R.drawable.btn_findexpter_like, shadowOf(praise.getBackground()).getCreatedFromResId());
        // The server's isCollection flag is "1" after adding and "0" after removing, so the toggle
        // is confirmed on the server and not only on screen.
        assertEquals("1", collected(activity));
        praise.performClick();
        Planners.awaitToast("取消收藏成功");
        assertEquals(R.drawable.btn_findnr_praise, shadowOf(praise.getBackground()).getCreatedFromResId());
        assertEquals("0", collected(activity));

        ListView other = list(Robolectric.buildActivity(Activity.class).setup().get(), "310000");
        assertEquals(1, other.getAdapter().getCount() - 2);

        // A city without planners: load-more asks for the first page again.
        ListView none = list(Robolectric.buildActivity(Activity.class).setup().get(), "999999");
        // The adapter is kept by identity; a different adapter object shows that the reload
        // answered.
        Object shown = none.getAdapter();
        ((android.view.ViewGroup) none.getAdapter().getView(none.getCount() - 1, null, none)).getChildAt(0).performClick();
        StandIn.await(() -> none.getAdapter() != shown);
    }

    /**
     * Asks PlannerDetail, with the activity's stored token, for the planner's isCollection flag.
     */
    private static String collected(Activity activity) throws Exception {
        return Planners.post("/api/Planner/PlannerDetail", "finaPlannerId", Planners.PLANNER,
                "token", (String) SharedPreferencesUtils.get(activity, "token", ""))
                .getJSONObject("data").getString("isCollection");
    }
}
